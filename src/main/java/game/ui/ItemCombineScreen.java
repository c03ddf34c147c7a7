/*
 * Runs a forge-style item panel: the player moves inventory cards into one or two slots, and the
 * panel sends the server a request for the mode picked by forgeMode (its labels name fuse, refine,
 * enhance, charge, transfer, split, dye, coat, dismantle, gem and restore). layoutSlots must run
 * before drawing or input, because it builds slotPositions, slots, the scroll bar and the buttons.
 * It also sets slotFilter and picks the action widget whose id routes each press through onPress.
 * onPress turns widget ids into NetworkClient calls, reading selectedItem, the slots array and
 * selectedItem2, an optional extra material card drawn above slot 0. updateState is stepped each
 * tick to run an animation counted by state, stateTicks and stateEnd, and in most modes it moves
 * the card from slot 0 to slot 1 when the animation ends.
 */
package game.ui;

public final class ItemCombineScreen
        extends ForgePanel {
    /**
     * Optional extra material card for modes 2, 15 and 19, held apart from the slots. drawFooter
     * draws it above slot 0, and the refine presses (ids 3 and 20) send it with the request.
     * layoutSlots, a second press on the same id and the end of the animation all clear it.
     */
    private ItemCard selectedItem2;
    /**
     * Tells drawFooter to draw the material frame above slot 0 in modes other than 19; layoutSlots
     * sets it for mode 19 and refreshHighlight recomputes it from slot 0.
     */
    private boolean highlighted = false;

    /**
     * Static reference that clears() resets to null.
     */
    public static ItemCombineScreen instance6;
    /**
     * Input dialog opened by widget 9; widget 6 parses its text when the player confirms.
     */
    private MessageBox amountInput;
    public int count = 0;
    /**
     * Percentage shown by drawStats in modes 8 and 13; nothing in this class assigns it.
     */
    public byte successPercent = 0;

    public ObjectList menu = new ObjectList();
    /**
     * Item id that mode 14 matches against kind-3 grid cards when its animation ends, to rebuild
     * slot 1.
     */
    public short pendingItemId = -1;
    public short selectedIndex3 = -1;
    public String label = "";

    static {
        Static.regClass(25);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Drops the static instance reference so a later open does not reach a stale panel.
     */
    public static void clears() {
        instance6 = null;
    }

    /**
     * Passes the mode and -1 to the base panel; slots and buttons are not built until layoutSlots
     * runs.
     */
    public ItemCombineScreen(byte forgeMode) {
        super(forgeMode, -1);
    }

    /**
     * Lays out the slots and buttons for a mode and resets the material state; tabIndex is not
     * read here.
     */
    public final void layoutSlots(byte forgeMode, int tabIndex) {
        this.forgeType = forgeMode;

        int slotX = left + contentWidth + (width - gap * 3 - contentWidth) / 6 + 4;
        // Top edge that vertically centres a slot-sized box in the panel.
        int sectionTop = top + height / 2 - slotSize / 2;
        selectedItem2 = null;
        highlighted = false;
        // Mode 21 uses a single slot, shifted one and a half slots right and two thirds of a slot
        // down from the usual spot.
        if (forgeMode == 21) {
            slotPositions = new int[1][2];
            slotPositions[0][0] = slotX + slotSize * 3 / 2;
            slotPositions[0][1] = top + height / 2 - slotSize / 2 + slotSize * 2 / 3;
        } else {
            slotPositions = new int[2][2];
            slotPositions[0][0] = slotX;
            slotPositions[0][1] = sectionTop;
            slotPositions[1][0] = slotX + (width - gap * 3 - contentWidth) / 6 * 4;
            slotPositions[1][1] = sectionTop;

            if (forgeMode == 19) {
                // Mode 19 lowers slot 0 by slotSize-5 so drawFooter's material frame, drawn
                // 2*slotSize-5 above slot 0, lands exactly one slot height above sectionTop.
                slotPositions[0][1] += (slotSize - 5);
            }

        }
        // contentWidth must be at least slotSize, or columns is 0 and the next line throws
        // ArithmeticException.
        columns = contentWidth / slotSize;
        // Rows are ceil(inventorySize/columns) via (n-1)/c+1, so 25 items in 6 columns give 24/6+1
        // = 5 rows. With slotSize 30 and contentHeight 120 the range is 150-120 = 30. An empty
        // inventory still counts one row, because Java truncates -1/c to 0.
        int scrollRange = ((Hero.inventorySize - 1) / columns + 1) * slotSize - contentHeight;
        scroller = new ScrollBar2(contentX, contentY, contentWidth, contentHeight, scrollRange, true);

        // Default widgets; their ids 0, 1 and 10 are the onPress cases for picking a grid card,
        // the default action and the panel switch menu.
        infoButton = new Widget(Strings.selectLabel, 0, this);
        actionButton = new Widget(Strings.actionLabel, 1, this);
        backButton = new Widget(Strings.switchPanelLabel, 10, this);
        title = Strings.forgeTitle;

        // Each mode replaces the action widget with one whose id selects its onPress case (mode 1
        // → 2, 21 → 22, 2 and 19 → 3, and so on) and sets which cards the grid accepts. Modes 8
        // and 14 leave slotFilter as it was.
        if (forgeMode == 1) {
            slotFilter = 2;
            actionButton = new Widget(Strings.fuseLabel, 2, this);
            title = Strings.fuseTitle;
        } else if (forgeMode == 21) {
            slotFilter = 1;
            actionButton = new Widget(Strings.fuseLabel, 22, this);
            title = Strings.fuseTitle;
        } else if (forgeMode == 2) {
            slotFilter = 4;
            actionButton = new Widget(Strings.refineLabel, 3, this);
            title = Strings.refineTitle;
        } else if (forgeMode == 3) {
            slotFilter = 2;
            actionButton = new Widget(Strings.enhanceLabel, 4, this);
            title = Strings.enhanceTitle;
        } else if (forgeMode == 4) {
            slotFilter = 1;
            actionButton = new Widget(Strings.chargeLabel, 5, this);
            cancelButton = new Widget(Strings.allLabel, 8, this);
            title = Strings.chargeTitle;
        } else if (forgeMode == 7) {
            slotFilter = 3;
            actionButton = new Widget(Strings.transferLabel, 7, this);
            title = Strings.transferTitle;
        } else if (forgeMode == 8) {
            actionButton = new Widget(Strings.splitLabel, 12, this);
            title = Strings.splitTitle;
        } else if (forgeMode == 10) {
            slotFilter = 2;
            actionButton = new Widget(Strings.dyeLabel, 13, this);
            title = Strings.dyeTitle;
        } else if (forgeMode == 11) {
            slotFilter = 2;
            actionButton = new Widget(Strings.coatLabel, 14, this);
            title = Strings.coatTitle;
        } else if (forgeMode == 12) {
            slotFilter = 3;
            actionButton = new Widget(Strings.dismantleLabel, 15, this);
            title = Strings.dismantleTitle;
            // Dismantle replaces the two-slot layout with one slot centred in the free width; this
            // must happen before slots is sized below.
            slotPositions = new int[1][2];
            slotPositions[0][0] = left + contentWidth + (width - gap * 3 - contentWidth) / 2;
            slotPositions[0][1] = sectionTop;
        } else if (forgeMode == 13) {
            slotFilter = 1;
            actionButton = new Widget(Strings.dismantleLabel, 18, this);
            title = Strings.gemTitle;
        } else if (forgeMode == 14) {
            actionButton = new Widget(Strings.restoreLabel, 19, this);
            title = Strings.restoreTitle;
        } else if (forgeMode == 15) {
            slotFilter = 5;
            actionButton = new Widget(Strings.refineLabel, 20, this);
            title = Strings.refineTitle;
        } else if (forgeMode == 19) {
            slotFilter = 5;
            actionButton = new Widget(Strings.refineLabel, 3, this);
            title = Strings.refineTitle;

            highlighted = true;
        }
        UiFrames.positionButton(backButton, 2);

        // Modes 19 and 21 get no back button, which matches getExtraButton returning null for
        // them.
        if( !(forgeMode == 19 || forgeMode == 21)) {
            buttons.add(backButton);
 }

        if (GameState.touchScreen) {
            // On touch screens the action widget is drawn as an on-screen button under the slot
            // area, half a button width plus 10px above the bottom edge.
            actionButton.place(left + contentWidth + (width - gap * 3 - contentWidth) / 2 + slotSize * 3 / 4,
                    top + height - Widget.minWidth / 2 - 10,
                    null, actionButton.label);
            buttons.add(actionButton);
        }

        // Sized from slotPositions only after the mode chain, so dismantle gets one slot and mode
        // 21 keeps its one slot.
        slots = new ItemCard[slotPositions.length];
        // Without touch input the soft keys carry the actions: left runs the action widget, and
        // right opens the switch menu except in modes 19 and 21.
        if (!GameState.touchScreen) {
            UiFrames.positionButton(actionButton, 1);
            closeButton.label = Strings.exitLabel + " " + Strings.exitTarget;

            if (forgeMode != 19 && forgeMode != 21) {
                this.rightButton = backButton;
            }
            this.leftButton = actionButton;
        }
        if (GameState.hasExtraKeys()) {
            this.secondaryButton = closeButton;
            this.primaryButton = actionButton;
        }
        // When a grid cell is already selected, its selection is re-applied for the new mode; mode
        // 21 skips this.
        if (selectedIndex >= 0) {
            if (forgeMode != 21) {
                refreshSelection();
            }
        }

    }

    /**
     * Dispatches a widget press by id. secondaryId is the widget's extra value: a panel code for
     * id 11, a gem option for id 17, and the amount in the default forge request of id 0. Most
     * cases check their slots first and show a message instead of sending a half-filled request.
     */
    public final void onPress(int buttonId, int secondaryId) {
        switch (buttonId) {
            case -1:
                // go back to the previous panel, or to the main screen when there is none
                if (parentPanel != null) {
                    parentPanel.open(parentPanel.parentPanel);
                    return;
                }
                GameState.mainScreen.show();
                break;
            // Acts on the card picked in the inventory grid; what it does depends on the mode.
            case 0:
                if (selectedItem != null) {
                    if( forgeType == 21) {
                        // Mode 21 places the card in its only slot locally, without contacting the
                        // server.
                        slots[0] = selectedItem;
                        return;
                    }
                    if (forgeType == 0) {
                        NetworkClient.getInstance().requestItemAction((byte) 0, (byte) 0, selectedItem.primaryId, selectedItem.kind, (short) 1);
                    } else if (forgeType == 4) {
                        // Charge asks for an amount first: "all" is widget 8 and "enter amount" is
                        // widget 9. The all widget is created once and reused.
                        if (cancelButton == null) {
                            cancelButton = new Widget(Strings.allLabel, 8, this);
                        }
                        ObjectList actions = new ObjectList();
                        actions.add(cancelButton);
                        actions.add(new Widget(Strings.enterAmountLabel, 9, this));
                        GameState.showMenu(Strings.amountTitle, actions, true);
                    } else if (forgeType == 7) {
                        NetworkClient.getInstance().requestPairAction((byte) 1, selectedItem.primaryId, (short) 0);
                    } else if (forgeType == 8) {
                        NetworkClient.getInstance().requestItemOperation((byte) 14, selectedItem.primaryId, selectedItem.kind, (short) 1);
                    } else if (forgeType == 13) {

                        ObjectList ol = new ObjectList();
                        // Both gem options route to case 17 with option 28 or 29 as secondaryId.
                        ol.add(new Widget(Strings.firstGemOption, 17, 28, this) );
                        ol.add(new Widget(Strings.secondGemOption, 17, 29, this));
                        GameState.popupMenu.open(ol, 2, Strings.gemTitle);
                    } else if (forgeType == 2) {
                        // Kind-3 cards are sent as the main item. A kind-4 card with id 323 or 339
                        // becomes the material, and picking the same id again removes it. Other
                        // kind-4 cards are ignored.
                        if (selectedItem.kind == 3) {
                            NetworkClient.getInstance().requestForge(forgeType, (byte) 1, selectedItem.primaryId, selectedItem.kind, (short) secondaryId);
                        } else if (selectedItem.kind == 4) {
                            if (selectedItem2 != null && selectedItem.primaryId == selectedItem2.primaryId) {
                                selectedItem2 = null;
                            } else if (selectedItem.primaryId == 323 || selectedItem.primaryId == 339) {
                                selectedItem2 = selectedItem;
                            }

                        }
                    } else if (forgeType == 19) {
                        if (selectedItem.kind == 3) {
                            NetworkClient.getInstance().requestForge(forgeType, (byte) 1, selectedItem.primaryId, selectedItem.kind, (short) secondaryId);
                        } else if (selectedItem.kind == 4) {
                            if (selectedItem2 != null && selectedItem.primaryId == selectedItem2.primaryId) {
                                selectedItem2 = null;
                            } else if (selectedItem.primaryId == 457) {
                                selectedItem2 = selectedItem;
                            }

                        }

                    } else if (forgeType == 15) {
                        if (selectedItem.kind == 3) {
                            NetworkClient.getInstance().requestForge(forgeType, (byte) 1, selectedItem.primaryId, selectedItem.kind, (short) secondaryId);
                        } else if (selectedItem.kind == -8) {
                            if (selectedItem2 != null && selectedItem.primaryId == selectedItem2.primaryId) {
                                selectedItem2 = null;
                            } else {

                                selectedItem2 = selectedItem;
                            }
                        }
                    } else {
                        NetworkClient.getInstance().requestForge(forgeType, (byte) 1, selectedItem.primaryId, selectedItem.kind, (short) secondaryId);
                        if (forgeType == 2 || forgeType == 3 || forgeType == 4 || forgeType == 15) {
                            // Clears the result card that the last animation left in slot 1.
                            if (slots[1] != null) {
                                slots[1] = null;
                            }
                        }
                    }
                }
                break;
            case 1:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingLearnItemMessage);
                    return;
                }
                // Sends the card in slot 0 with the same action code 0 that mode 0 uses for a grid
                // pick, but with step 1.
                NetworkClient.getInstance().requestItemAction((byte) 0, (byte) 1, slots[0].primaryId, slots[0].kind, (short) 1);
                break;
            case 2:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] == null) {
                    GameState.showMessage(Strings.missingMaterialMessage);
                    return;
                }
                // Fuse needs both the item and the material slots filled; the request itself
                // carries no item ids.
                NetworkClient.getInstance().requestForge(forgeType, (byte) 4, (short) 0, (byte) 0, (short) 0);
                break;
            case 3:

                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                // Clears slot 1 so the old result is not shown while the new refine runs.
                if (slots[1] != null) {
                    slots[1] = null;
                }

                // The step code tells the server which material goes with the refine: 7 for none,
                // 33 for id 339, 34 for id 323. Mode 19 sends any other material id through
                // requestForgeWithExtra.
                if (selectedItem2 == null ) {
                    NetworkClient.getInstance().requestForge(forgeType, (byte) 7, slots[0].primaryId, slots[0].kind, (short) 1);
                } else {
                    if (selectedItem2.primaryId == 339) {
                        NetworkClient.getInstance().requestForge(forgeType, (byte) 33, slots[0].primaryId, slots[0].kind, (short) 1);
                    } else if (selectedItem2.primaryId == 323) {
                        NetworkClient.getInstance().requestForge(forgeType, (byte) 34, slots[0].primaryId, slots[0].kind, (short) 1);
                    }else if (forgeType == 19) {
                        new StringBuffer(" potionBua id = ").append(selectedItem2.primaryId);
                        NetworkClient.getInstance().requestForgeWithExtra(forgeType, slots[0].primaryId,slots[0].kind,selectedItem2.primaryId);
                    }
                }

                break;
            case 4:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] != null) {
                    slots[1] = null;
                }
                NetworkClient.getInstance().requestForge(forgeType, (byte) 6, slots[0].primaryId, slots[0].kind, (short) 1);
                break;
            case 5:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] != null) {
                    slots[1] = null;
                }
                // Charge sends the whole stack count of the card in slot 0.
                NetworkClient.getInstance().requestForge(forgeType, (byte) 5, slots[0].primaryId, slots[0].kind, slots[0].count);

                break;
            case 6:
                int count;
                try {
                    // Bad or negative text falls back to 1, while 0 passes through: "-3" → 1,
                    // "abc" → 1, "0" → 0. submitAmount then caps the value at the owned count.
                    count = Integer.parseInt(this.amountInput.input.getText());
                    if (count < 0) {
                        count = 1;
                    }
                } catch (Exception ex) {
                    count = 1;
                }
                submitAmount(count);
                GameState.closeDialog();
                break;
            case 7:
                // Transfer pairs the ids of the two slot cards; it does nothing unless both slots
                // are filled.
                if (slots[0] == null || slots[1] == null) {
                    return;
                }
                NetworkClient.getInstance().requestPairAction((byte) 2, slots[0].primaryId, slots[1].primaryId);
                break;
            case 8:
                if (selectedItem != null) {
                    // "All" sends the picked card's whole count through the same cap in
                    // submitAmount.
                    submitAmount(selectedItem.count);
                }
                GameState.closeDialog();
                break;
            case 9:
                GameState.closeDialog();
                // The dialog's confirm widget has id 6, which reads this input back; making it the
                // active input routes key presses into its text field.
                amountInput = GameState.showInputDialog(Strings.amountTitle, new Widget(Strings.confirmLabel, 6, 0, this), Strings.chargeTitle);
                GameState.activeInput = amountInput;
                break;
            case 10:
                // Builds the panel switch menu: each entry is widget 11 carrying a panel code as
                // secondaryId, and the entry for the current mode is skipped. The close widget is
                // added only without touch input.
                ObjectList transitMenu = new ObjectList();
                if (!GameState.touchScreen) {
                    transitMenu.add(closeButton);
                }
                if (forgeType != 1) {
                    Widget aButton = new Widget(Strings.fuseTitle, 11, 9, this);
                    transitMenu.add(aButton);
                }
                if (forgeType != 4) {
                    Widget aButton = new Widget(Strings.chargeTitle, 11, 12, this);
                    transitMenu.add(aButton);
                }
                if (forgeType != 2) {
                    Widget aButton = new Widget(Strings.refineTitle, 11, 10, this);
                    transitMenu.add(aButton);

                }
                if( forgeType != 19){
                    Widget aButton = new Widget(Strings.refineTitle, 11, 10, this);
                    transitMenu.add(aButton);

                }
                if (forgeType != 3) {
                    Widget aButton = new Widget(Strings.enhanceTitle, 11, 13, this);
                    transitMenu.add(aButton);
                }
                if (forgeType != 6) {
                    Widget aButton = new Widget(Strings.otherPanelTitle, 11, 11, this);
                    transitMenu.add(aButton);
                }
                if( forgeType != 15){
                    Widget aButton = new Widget(Strings.refineTitle, 11, 10, this);
                    transitMenu.add(aButton);

                }

                GameState.popupMenu.open(transitMenu, 2, Strings.switchPanelLabel);
                break;
            case 11:
                // Asks the server to open the panel whose code the menu entry carried.
                NetworkClient.getInstance().requestOpenPanel((byte) secondaryId, (short) 0, (byte) 0);
                break;
            case 12:
                if (slots[0] == null || slots[1] == null) {
                    return;
                }
                // Split needs both slots, but sends only slot 0's id, kind and count.
                NetworkClient.getInstance().requestItemOperation((byte) 17, slots[0].primaryId, slots[0].kind, slots[0].count);
                break;
            case 13:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] == null) {
                    GameState.showMessage(Strings.missingSecondItemMessage);
                    return;
                }
                // Dye (step 20) and coat (step 22, below) both need two cards placed and send no
                // ids; any missing card gets its own message.
                NetworkClient.getInstance().requestForge(forgeType, (byte) 20, (short) 0, (byte) 0, (short) 0);

                break;
            case 14:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] == null) {
                    GameState.showMessage(Strings.missingSecondItemMessage);
                    return;
                }
                NetworkClient.getInstance().requestForge(forgeType, (byte) 22, (short) 0, (byte) 0, (short) 0);
                break;
            case 15:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }

                NetworkClient.getInstance().requestForge(forgeType, (byte) 24, (short) 0, (byte) 0, (short) 0);
                break;
            case 16:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                NetworkClient.getInstance().requestForge(forgeType, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;


            case 17:
                if (selectedItem != null) {
                    // Sends the chosen gem option (28 or 29) as the step code with the picked grid
                    // card.
                    NetworkClient.getInstance().requestForge(forgeType, (byte) secondaryId, selectedItem.primaryId, selectedItem.kind, (short) 0);
                }
                break;
            case 18:
                if (slots[0] == null || slots[1] == null) {
                    GameState.showMessage(Strings.missingItemsMessage);
                    return;
                } else {
                    NetworkClient.getInstance().requestForge(forgeType, (byte) 26, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 19:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemsMessage);
                    return;
                } else {
                    if (slots[1] != null) {
                        // Restore marks the slot 1 card as selected before the request;
                        // updateState unmarks it when its animation ends.
                        slots[1].selected = true;
                    }
                    NetworkClient.getInstance().requestForge(forgeType, (byte) 31, (short) 0, (byte) 0, (short) 0);
                }
                break;
            case 20:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (slots[1] != null) {
                    slots[1] = null;
                }
                if (selectedItem2 != null) {
                    // Refine with material sends the material id, or -1 when none is chosen.
                    NetworkClient.getInstance().requestForgeWithMaterial(forgeType , slots[0].primaryId, slots[0].kind, selectedItem2.primaryId);
                } else {
                    NetworkClient.getInstance().requestForgeWithMaterial(forgeType , slots[0].primaryId, slots[0].kind, (short) -1);
                }
                break;
            case 22:
                if (slots[0] == null) {
                    GameState.showMessage(Strings.missingItemMessage);
                    return;
                }
                if (forgeType == 21) {
                    // Sends fuse step 2 for the slot card, then plays sound and effect 53 centred
                    // on the slot at once, without waiting on updateState.
                    NetworkClient.getInstance().requestFuse((byte) 2, slots[0].primaryId);
                    GameSettings.playEffectSound();
                        spawnEffect((short) 53, 0,
                                slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2,
                                slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                }
                break;
            case 23:
                // Only mode 21 with a filled slot sends fuse step 3.
                if (slots[0] == null || forgeType != 21) {
                    return;
                }
                NetworkClient.getInstance().requestFuse((byte) 3, (slots[0].primaryId));

                break;
        }
    }

    /**
     * Finds the picked card in the grid list by kind and id and caps the amount at what is owned:
     * entering 50 with 12 owned sends 12. Nothing is sent if the card is no longer in the list,
     * and an amount of 0 is sent as is.
     */
    private void submitAmount(int amount) {
        ItemCard selected;
        selected = ItemCard._find(selectedItem.kind, selectedItem.primaryId, slotItems);
        if (selected != null) {
            if (amount > selected.count) {
                amount = selected.count;
            }
            if( selectedItem != null ){
                NetworkClient.getInstance().requestForge(forgeType, (byte) 1, selectedItem.primaryId, selectedItem.kind, (short) amount);
            }
        }
    }

    /**
     * Draws the per-mode success rate or indicator at labelX/contentY; modes without a branch draw
     * nothing here.
     */
    public final void drawStats(DrawContext d) {
        int f;
        if (forgeType == 4) {
            if (slots[0] != null) {

                // Charge picks its cost entry from the slot id in groups of six, plus one.
                // Example: id 47 gives (47-44)%6 = 3 and f = 4, and id 223 gives (223-221)%6 = 2
                // and f = 3. The text is drawn only when f is inside costs.
                f = (slots[0].primaryId - 44) % 6;
                if (slots[0].primaryId >= 221) {
                    f = (slots[0].primaryId - 221) % 6;
                }
                f++;
                if (f < costs.length) {
                    Fonts.small.drawString(d, Strings.successRateLabel + costs[f] + "%", labelX, contentY, 0);
                }
            }
        } else if (forgeType == 7) {
            if (state == 0) {
                // The image loads on the first frame that needs it, and that frame returns without
                // drawing; later frames draw a 33x14 region between the slots.
                if (UiFrames.uiImage11 == null) {
                    UiFrames.uiImage11 = SpriteImage.loadFromPath("/interface/muiten.png");
                    return;
                }
                d.drawRegion(UiFrames.uiImage11, 20, 0, 33, 14, 0, left + contentWidth + (width - contentWidth) / 2 - 2, slotPositions[0][1] + slotSize, 33);
            }
        } else if (forgeType == 8) {
            if (slots[0] != null) {
                Fonts.small.drawString(d, Strings.successRateLabel + successPercent + "%", labelX, contentY, 0);
            }
        } else if (forgeType == 8) {
            if (slots[0] != null) {
                Fonts.small.drawString(d, Strings.successRateLabel + successPercent + "%", labelX, contentY, 0);
            }
        } else if (forgeType == 11 || forgeType == 10) {

            if (slots[1] != null) {
                // Dye and coat show "25" only when slot 1 holds id 226, and "< 5" for anything
                // else.
                String percent = "< 5";
                if (slots[1].primaryId == 226) {
                    percent = "25";
                }

                Fonts.small.drawString(d, Strings.successRateLabel + percent + "%", labelX, contentY, 0);

                // Ids 221 to 226 map to effectNames entries 0 to 5 on the next text line.
                if (slots[1].primaryId >= 221 && slots[1].primaryId <= 226) {
                    Fonts.small.drawString(d, Strings.effectLabel + Strings.effectNames[slots[1].primaryId - 221], labelX, contentY + GameState.lineHeight, 0);
                }
            }
        } else if (forgeType == 13) {
            if (slots[0] != null && slots[1] != null) {
                Fonts.small.drawString(d, Strings.successRateLabel + successPercent + "%", labelX, contentY, 0);
            }
        }
    }



    /**
     * Draws the material frame and, when chosen, the material card. In mode 19 it goes one slot
     * height above the section top (see layoutSlots); in other highlighted modes it goes
     * slotSize+3 above slot 0.
     */
    public final void drawFooter(DrawContext d) {
        if (forgeType == 19) {
            UiFrames.drawTabFrame(d, slotPositions[0][0], slotPositions[0][1] -2*slotSize + 5, slotSize, slotSize, (byte) 1, 3);
            if (selectedItem2 != null) {
                selectedItem2.drawCard(d, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2 -2*slotSize + 5, slotSize, selectedItem2.row, (short) 1);
            }
        } else if (highlighted) {
            UiFrames.drawTabFrame(d, slotPositions[0][0], slotPositions[0][1] - slotSize - 3, slotSize, slotSize, (byte) 1, 3);
            if (selectedItem2 != null) {
                selectedItem2.drawCard(d, slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2 - slotSize - 3, slotSize, selectedItem2.row, (short) 1);
            }
        }
    }

    /**
     * Overlays the marker on a grid cell only when its card matches the slot 0 card in both id and
     * kind; matching id alone is not enough.
     */
    public final void drawSlotHighlight(DrawContext d, int x, int y, ItemCard item) {
        if (slots[0] != null) {
            if (slots[0].primaryId == item.primaryId) {
                if (slots[0].kind == item.kind) {
                    d.drawImage(UiFrames.uiImage13, x, y - slotSize / 2 + 2, 36);
                }
            }
        }
    }

    /**
     * Reports no item as contained, for any id and kind.
     */
    public final boolean containsItem(short _id, byte _kind) {
        return false;
    }

    /**
     * Clears the confirmed flag and re-applies the grid selection once a fuse result arrives.
     */
    public final void refreshAfterFuse() {
        confirmed = false;
        refreshSelection();
    }

    /**
     * Makes the card under the grid cursor the picked card and returns its extra actions, or null
     * when nothing is picked. If the cell is empty, the previously picked card stays.
     */
    public final ObjectList selectSlot() {
        ItemCard c;
        ObjectList actions = null;
        c = (ItemCard) slotItems.get(selectedIndex);
        if (c != null) {
            selectedItem = c;

            infoButton.label = Strings.selectLabel;
            infoButton.targetY = 1;
        }
        if (selectedItem != null) {
            actions = selectedItem.getExtras();
        }
        return actions;
    }

    /**
     * Advances the per-mode animation by one tick. state 1 runs the move from slot 0 to slot 1,
     * state 2 waits and then shows the message, and state 0 is idle.
     */
    public final void updateState() {
        if (forgeType == 0) {
            if (state == 1) {
                stateTicks++;
                // Mode 0 checks only every fifth tick. Example: free width 65 gives 65/6*4/5 = 8,
                // so stateEnd = 5+11+8 = 24 on the first check, and the ending runs at tick 25,
                // the next multiple of 5.
                if (stateTicks % 5 == 0) {
                    if (stateEnd == 0) {
                        GameSettings.playEffectSound();
                        GameSettings.playEffectSound();
                        spawnEffect((short) 75, 0,
                                slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2,
                                slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
                        slots[0].selected = true;
                        // The effect's length follows the gap between the slots, so a wider panel
                        // gives a longer flight.
                        stateEnd = stateTicks + 11 + ((width - gap * 3 - contentWidth) / 6) * 4 / 5;

                    } else if (stateTicks >= stateEnd) {
                        GameSettings.playEffectSound();
                        spawnEffect((short) 53, 0,
                                slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2,
                                slotPositions[1][0] + slotSize / 2, slotPositions[1][1] + slotSize / 2);
                        state = 0;
                        stateTicks = 0;
                        stateEnd = 0;
                        // Mode 0 empties slot 0 and returns straight to idle, with no state 2
                        // pause.
                        slots[0] = null;
                        if (slots[1] != null) {
                            slots[1].selected = false;
                        }

                    }

                }
            }
        } else if (forgeType == 1 ||forgeType == 21 || forgeType == 10 || forgeType == 11 || forgeType == 13 || forgeType == 8) {
            updateResult();
        } else if (forgeType == 2 ||forgeType == 19|| forgeType == 3 || forgeType == 4 || forgeType == 7 || forgeType == 14 || forgeType == 15) {
            if (state == 1) {
                stateTicks++;
                // The first tick plays effect 75 from slot 0 to slot 1, and a second one from the
                // material frame when a material is set, then sets the end tick. Example: width
                // 200 and contentWidth 120 give 80/6*4/5 = 10, so stateEnd = 1+11+10 = 22.
                if (stateEnd == 0) {
                    GameSettings.playEffectSound();
                    GameSettings.playEffectSound();
                    int stin = 0;
                    if (forgeType == 7) {
                        // Transfer resets slot 0's bonus and offsets the effect points by a
                        // quarter slot instead of marking the card.
                        slots[0].bonus = 0;
                        stin = slotSize / 4;
                    } else {
                        slots[0].selected = true;
                    }
                    spawnEffect((short) 75, 0,
                            slotPositions[0][0] + slotSize / 2 + stin, slotPositions[0][1] + slotSize / 2 + stin,
                            slotPositions[1][0] + slotSize / 2 + stin, slotPositions[1][1] + slotSize / 2 + stin);
                    if( selectedItem2 != null ){
                        spawnEffect((short) 75, 0,
                            slotPositions[0][0] + slotSize / 2 + stin, slotPositions[0][1] - slotSize-2 + slotSize / 2 + stin,
                            slotPositions[1][0] + slotSize / 2 + stin, slotPositions[1][1] + slotSize / 2 + stin);
                        selectedItem2 = null;

                    }

                    stateEnd = stateTicks + 11 + ((width - stin*3 - contentWidth) / 6) * 4 / 5;

                } else if (stateTicks >= stateEnd) {
                    GameSettings.playEffectSound();

                    int stin = 0;
                    if (forgeType == 7) {
                        stin = slotSize / 4;
                    }
                    spawnEffect((short) 53, 0,
                            slotPositions[1][0] + slotSize / 2 + stin, slotPositions[1][1] + slotSize / 2 + stin ,
                            slotPositions[1][0] + slotSize / 2 + stin, slotPositions[1][1] + slotSize / 2 + stin);
                    state = 2;
                    stateTicks = 0;
                    stateEnd = 0;
                    if (slots[0] != null) {
                        if (forgeType == 7) {
                            // Transfer keeps both cards and gives slot 1 the bonus held in
                            // Session.pendingBonus; case 7 in onPress only starts a transfer with
                            // both slots filled.
                            slots[1].bonus = Session.pendingBonus;
                        } else {
                            // The other modes move the card into slot 1 as the result; charge
                            // leaves slot 1 as it was.
                            if (forgeType != 4) {
                                slots[1] = slots[0];
                            }
                            if (slots[1] != null) {
                                slots[1].selected = false;
                            }
                            slots[0] = null;
                            selectedItem2 = null;
                        }

                    }


                    if (forgeType == 14) {
                        // Restore rebuilds slot 1 from the kind-3 grid card whose id matches
                        // pendingItemId, with its fourth value set to 0. If several cards match,
                        // the last one wins.
                        for (int i = 0; i < slotItems.size(); i++) {
                            ItemCard item = (ItemCard) slotItems.get(i);

                            if (item.kind == 3 && item.primaryId == pendingItemId) {
                                item = new ItemCard((byte) 3, item.primaryId, item.secondaryId, (short) 0, item.row, item.bonus);
                                slots[1] = item;
                            }
                        }

                    }
                }
            } else if (state == 2) {
                stateTicks++;
                // The result stays on screen for 20 ticks before the server message is shown and
                // the panel goes idle.
                if (stateTicks >= 20) {
                    state = 0;
                    stateTicks = 0;
                    stateEnd = 0;
                    GameState.showMessage(message);
                }
            }
        } else if (forgeType == 12) {
            if (state == 1) {
                stateTicks++;
                // Dismantle plays its two effects once, at tick 2, then shows the message at tick
                // 30.
                if (stateTicks == 2) {
                    GameSettings.playEffectSound();
                    spawnEffect((short) 76, 0,
                            slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2,
                            slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);
                    spawnEffect((short) 53, 0,
                            slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2,
                            slotPositions[0][0] + slotSize / 2, slotPositions[0][1] + slotSize / 2);

                }
                if (stateTicks >= 30) {
                    state = 0;
                    stateTicks = 0;
                    GameState.showMessage(message);
                }
            }
        }
    }

    /**
     * Recomputes whether the material frame shows. Mode 2 shows it only when slot 0's extraHeight
     * is at least 4, and drops any chosen material otherwise; modes 19 and 15 show it whenever
     * slot 0 holds a card. Other modes keep the current value.
     */
    public final void refreshHighlight() {
        if (forgeType == 2) {
            highlighted = false;
            if (slots[0] != null) {
                if (slots[0].extraHeight >= 4) {
                    highlighted = true;
                } else {
                    selectedItem2 = null;
                }
            }
        } else if (forgeType == 19) {
            highlighted = false;
            if (slots[0] != null) {
                highlighted = true;
            }
        } else if (forgeType == 15) {
            highlighted = false;
            if (slots[0] != null) {
                highlighted = true;
            }
        }
    }

    /**
     * Gives the base panel the back widget, except in modes 19 and 21, which never add it to
     * buttons.
     */
    public final Widget getExtraButton() {
        if( forgeType == 19 || forgeType == 21){
            return null;
        }
        return this.backButton;
    }

    /**
     * Switches the action widget between the fuse label with 22 and the enhance label with 23, by
     * whether slot 0 holds a card; 22 and 23 are the onPress ids that handle mode 21.
     */
    public final void updateButtonLabel() {
        if (slots[0] == null) {
            actionButton.label = Strings.fuseLabel;
            actionButton.targetX = 22;
        } else {
            actionButton.label = Strings.enhanceLabel;
            actionButton.targetX = 23;
        }
    }
}
