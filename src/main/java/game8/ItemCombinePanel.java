/*
 * Runs a crafting panel whose mode byte, stored in type, picks the slot layout, the action button,
 * the title and the animation. layoutSlots prepares a mode and allocates the shared
 * CraftWindow.inputItems array. onPointerPressed dispatches the action codes carried by Actor3
 * buttons; most codes check the input slots and send one NetworkSender request. updateCraft then
 * advances a frame-counted animation, driven by state, stateTimer and nextTime, that moves items
 * between the slots. The draw methods paint extras for each mode. catalystItem is shared: action 0
 * picks it, actions 3 and 20 send it, drawDecor paints it, and the animation clears it.
 */
package game8;

/** Panel for item crafting interactions; the mode passed to layoutSlots picks the
 *  action button, title and animation. */
public final class ItemCombinePanel extends CraftWindow {

    /**
     * Single static reference to a panel; clears() resets it to null.
     */
    public static ItemCombinePanel instance20;

    /** Item id looked up to fill the result slot after mode 14 finishes, or -1 */
    public short targetItemId = -1;
    /**
     * Optional extra item for modes 2, 15 and 19. Action 0 sets it, or clears it when the same id
     * is chosen again. Actions 3 and 20 send it, and updateCraft drops it once its effect has
     * played.
     */
    private GameItem catalystItem;
    /**
     * Makes drawDecor paint the extra frame above slot 0 in modes other than 19. It is set by
     * layoutSlots for mode 19 and by refreshCatalystFlag.
     */
    private boolean showCatalyst = false;
    /**
     * Prompt opened by action 9; action 6 later parses its input text as an amount.
     */
    private PromptDialog quantityDialog;
    public int pendingCount = 0;
    /**
     * Percentage shown by drawStats in modes 8 and 13; nothing in this class assigns it.
     */
    public byte successChance = 0;
    public ObjectList actionMenu = new ObjectList();
    public short selectedSlot = -1;
    public String statusText3 = "";

    static {
        Static.regClass(25);
        cinitclone();
    }

    /** @param kind mode of the panel */
    public ItemCombinePanel(byte kind) {
        super(kind, -1);
    }

    /** Lays out the input slots, scroll bar and buttons, and sets the title for the given mode. */
    public final void layoutSlots(byte kind, int x) {
        // Every other method branches on type, so it must be set before any slot or button is
        // built.
        type = kind;
        // The incoming x is overwritten. The space right of the grid is split into sixths.
        // Example: left 10, gridWidth 120, width 300, padding 8 gives (300-24-120)/6 = 26, so x =
        // 10+120+26+4 = 160.
        x = left + gridWidth + (width - padding * 3 - gridWidth) / 6 + 4;
        // Centres one cell vertically in the panel.
        int y = top + height / 2 - cellSize / 2;
        // Catalyst state is reset so a previous mode's pick cannot carry into the new mode.
        catalystItem = null;
        showCatalyst = false;

        // Mode 21 uses a single slot, shifted one and a half cells right and two thirds of a cell
        // down from the base point.
        if (kind == 21) {
            slotPos = new int[1][2];
            slotPos[0][0] = x + cellSize * 3 / 2;
            slotPos[0][1] = y + cellSize * 2 / 3;
        } else {
            slotPos = new int[2][2];
            slotPos[0][0] = x;
            slotPos[0][1] = y;
            // The second slot sits four sixth-units right of the first. With the unit of 26 above,
            // that is 104 px.
            slotPos[1][0] = x + ((width - padding * 3 - gridWidth) / 6) * 4;
            slotPos[1][1] = y;
            if (kind == 19) {
                // Mode 19 lowers slot 0 by almost a cell. This leaves room for the catalyst frame
                // that drawDecor paints two cells above it.
                slotPos[0][1] = y + cellSize - 5;
            }
        }

        // Number of cells that fit across the grid width.
        maxVisibleRows = gridWidth / cellSize;
        // Row count, found by ceiling division. Example: extraSlotBase 20 with 5 cells per row
        // gives 19/5+1 = 4 rows.
        int totalSlots = (GameData.extraSlotBase - 1) / maxVisibleRows + 1;
        // Scroll range is the content height minus the visible height. Example: 4 rows of 30 px in
        // a 100 px grid gives 20.
        int scrollY = totalSlots * cellSize - gridHeight;
        scrollBar = new ScrollBar3(gridLeft, gridTop, gridWidth, gridHeight, scrollY, true);
        // Code 0 is the action that places or submits the selected inventory item.
        craftButton = new Actor3(Strings.labelClose, 0, this);

        // Default action code 1. Most mode branches below replace this button.
        actionButton = new Actor3(Strings.labelStart, 1, this);
        // Code 10 opens the menu for switching to another crafting mode.
        backButton = new Actor3(Strings.labelOptions, 10, this);

        panelTitle = Strings.titleDefault;

        // Each branch sets the inventory filter, the action button with its code, and the title.
        // Modes 8 and 14 keep the filterType they already had.
        if (kind == 1) {
            filterType = 2;
            actionButton = new Actor3(Strings.labelUse, 2, this);
            panelTitle = Strings.titleUse;
        } else if (kind == 21) {
            filterType = 1;
            actionButton = new Actor3(Strings.labelUse, 22, this);
            panelTitle = Strings.titleUse;
        } else if (kind == 2) {
            filterType = 4;
            actionButton = new Actor3(Strings.labelCombine, 3, this);
            panelTitle = Strings.titleCombine;
        } else if (kind == 3) {
            filterType = 2;
            actionButton = new Actor3(Strings.labelEnhance, 4, this);
            panelTitle = Strings.titleEnhance;
        } else if (kind == 4) {
            filterType = 1;
            actionButton = new Actor3(Strings.labelDisassemble, 5, this);
            infoButton = new Actor3(Strings.labelMenu, 8, this);
            panelTitle = Strings.titleMenu;
        } else if (kind == 7) {
            filterType = 3;
            actionButton = new Actor3(Strings.labelRepair, 7, this);
            panelTitle = Strings.titleRepair;
        } else if (kind == 8) {
            actionButton = new Actor3(Strings.labelSocket, 12, this);
            panelTitle = Strings.titleSocket;
        } else if (kind == 10) {
            filterType = 2;
            actionButton = new Actor3(Strings.labelUpgrade, 13, this);
            panelTitle = Strings.titleUpgrade;
        } else if (kind == 11) {
            filterType = 2;
            actionButton = new Actor3(Strings.labelRefine, 14, this);
            panelTitle = Strings.titleRefine;
        } else if (kind == 12) {
            filterType = 3;
            actionButton = new Actor3(Strings.labelAttach, 15, this);
            panelTitle = Strings.titleAttach;
            // Mode 12 replaces the two-slot layout with one centred slot. As a result, inputItems
            // gets length 1 below.
            slotPos = new int[1][2];
            slotPos[0][0] = left + gridWidth + (width - padding * 3 - gridWidth) / 2;
            slotPos[0][1] = y;
        } else if (kind == 13) {
            filterType = 1;
            actionButton = new Actor3(Strings.labelAttach, 18, this);
            panelTitle = Strings.titleSignal;
        } else if (kind == 14) {
            actionButton = new Actor3(Strings.labelTransmute, 19, this);
            panelTitle = Strings.titleTransmute;
        } else if (kind == 15) {
            filterType = 5;
            actionButton = new Actor3(Strings.labelCombine, 20, this);
            panelTitle = Strings.titleCombine;
        } else if (kind == 19) {
            filterType = 5;
            actionButton = new Actor3(Strings.labelCombine, 3, this);
            panelTitle = Strings.titleCombine;
            // Mode 19 shows its catalyst frame from the start, not only once slot 0 is filled.
            showCatalyst = true;
        }

        // The back button is positioned in every mode but added as a widget only outside modes 19
        // and 21. getExtraButton follows the same rule.
        HudPanel.positionButton(backButton, 2);
        if (kind != 19 && kind != 21) {
            widgets.add(backButton);
        }

        // On touch screens the action button sits centred under the slots, near the bottom edge.
        if (GameState.touchMode) {
            actionButton.setSlot(left + gridWidth + (width - padding * 3 - gridWidth) / 2 + cellSize * 3 / 4, top + height - Actor3.slotHeight / 2 - 10, (SpriteSheet) null, actionButton.label);
            widgets.add(actionButton);
        }

        // Sizes the static slot array to this mode's slot count: 1 for modes 12 and 21, otherwise
        // 2. Any items already in the slots are discarded. Code that reads index 1 relies on the
        // mode having two slots.
        CraftWindow.inputItems = new GameItem[slotPos.length];

        // Without touch, the soft keys carry the actions: action on the left, back on the right
        // (not in modes 19 and 21).
        if (!GameState.touchMode) {
            HudPanel.positionButton(actionButton, 1);
            mainButton.label = Strings.nameCraft + " " + Strings.suffixCraft;
            if (kind != 19 && kind != 21) {
                rightButton = backButton;
            }
            leftButton = actionButton;
        }

        // Devices with touch also map the up key to mainButton and fire to the action button.
        if (GameState.hasTouch()) {
            upButton = mainButton;
            fireButton = actionButton;
        }

        // Re-applies an existing inventory selection after a rebuild, except in mode 21, which
        // fills its slot only through action 0.
        if (selectedIndex >= 0 && kind != 21) {
            refreshSelection();
        }
    }

    /** Handles button actions by action code. */
    public final void onPointerPressed(int action, int value) {
        // action is the code of the pressed Actor3. value carries an amount or a sub-code: action
        // 11 forwards it as the mode byte and action 17 as the request byte.
        switch (action) {
            // Closing returns to the parent screen when there is one, else re-enters the current
            // screen.
            case -1:
                if (parentScreen != null) {
                    parentScreen.attachParent(parentScreen.parentScreen);
                } else {
                    GameState.currentScreen.onEnter();
                }
                break;

            // Nothing happens until an inventory item is selected.
            case 0:
                if (selectedItem == null) {
                    return;
                }
                // Mode 21 places the item locally; no request is sent until action 22.
                if (type == 21) {
                    CraftWindow.inputItems[0] = selectedItem;
                    return;
                }
                if (type == 0) {
                    NetworkSender.getInstance().sendUse((byte) 0, (byte) 0, selectedItem.spriteId, selectedItem.category, (short) 1);
                } else if (type == 4) {
                    if (infoButton == null) {
                        infoButton = new Actor3(Strings.labelMenu, 8, this);
                    }
                    ObjectList menu = new ObjectList();
                    menu.add(infoButton);
                    menu.add(new Actor3(Strings.labelAmount, 9, this));
                    GameState.showMenu(Strings.titleDialog, menu, true);
                } else if (type == 7) {
                    NetworkSender.getInstance().sendPair((byte) 1, selectedItem.spriteId, (short) 0);
                } else if (type == 8) {
                    NetworkSender.getInstance().sendItemOp((byte) 14, selectedItem.spriteId, selectedItem.category, (short) 1);
                } else if (type == 13) {
                    ObjectList menu = new ObjectList();
                    menu.add(new Actor3(Strings.labelYes, 17, 28, this));
                    menu.add(new Actor3(Strings.labelNo, 17, 29, this));
                    GameState.menuHost.showList(menu, 2, Strings.titleSignal);
                } else if (type == 2) {
                    // Category 3 items are sent as the main input, with value as the count.
                    // Category 4 items only toggle the catalyst, and only ids 323 and 339 are
                    // accepted; action 3 maps these to request codes 34 and 33.
                    if (selectedItem.category == 3) {
                        NetworkSender.getInstance().sendCraft(type, (byte) 1, selectedItem.spriteId, selectedItem.category, (short) value);
                    } else if (selectedItem.category == 4) {
                        if (catalystItem != null && selectedItem.spriteId == catalystItem.spriteId) {
                            catalystItem = null;
                        } else if (selectedItem.spriteId == 323 || selectedItem.spriteId == 339) {
                            catalystItem = selectedItem;
                        }
                    }
                } else if (type == 19) {
                    if (selectedItem.category == 3) {
                        NetworkSender.getInstance().sendCraft(type, (byte) 1, selectedItem.spriteId, selectedItem.category, (short) value);
                    } else if (selectedItem.category == 4) {
                        if (catalystItem != null && selectedItem.spriteId == catalystItem.spriteId) {
                            catalystItem = null;
                        } else if (selectedItem.spriteId == 457) {
                            catalystItem = selectedItem;
                        }
                    }
                } else if (type == 15) {
                    if (selectedItem.category == 3) {
                        NetworkSender.getInstance().sendCraft(type, (byte) 1, selectedItem.spriteId, selectedItem.category, (short) value);
                    } else if (selectedItem.category == -8) {
                        if (catalystItem != null && selectedItem.spriteId == catalystItem.spriteId) {
                            catalystItem = null;
                        } else {
                            catalystItem = selectedItem;
                        }
                    }
                } else {
                    // All other modes send sub-code 1 with value as the amount.
                    NetworkSender.getInstance().sendCraft(type, (byte) 1, selectedItem.spriteId, selectedItem.category, (short) value);
                    // Modes 2 and 15 are handled in earlier branches, so only modes 3 and 4 can
                    // clear slot 1 here.
                    if ((type == 2 || type == 3 || type == 4 || type == 15)
                            && CraftWindow.inputItems[1] != null) {
                        CraftWindow.inputItems[1] = null;
                    }
                }
                break;

            // Sends a use request with sub-code 1 for the item in slot 0.
            case 1:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNoItem);
                    return;
                }
                NetworkSender.getInstance().sendUse((byte) 0, (byte) 1, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) 1);
                break;

            // After checking both slots, sends only the mode and sub-code 4, with zero ids.
            case 2:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] == null) {
                    GameState.showMessage(Strings.msgNeedSecond);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 4, (short) 0, (byte) 0, (short) 0);
                break;

            // Slot 1 holds the previous result, so it is emptied before a new combine. The
            // sub-code depends on the catalyst: none gives 7, id 339 gives 33, id 323 gives 34.
            // Any other catalyst is sent only in mode 19.
            case 3:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] != null) {
                    CraftWindow.inputItems[1] = null;
                }
                if (catalystItem == null) {
                    NetworkSender.getInstance().sendCraft(type, (byte) 7, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) 1);
                } else if (catalystItem.spriteId == 339) {
                    NetworkSender.getInstance().sendCraft(type, (byte) 33, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) 1);
                } else if (catalystItem.spriteId == 323) {
                    NetworkSender.getInstance().sendCraft(type, (byte) 34, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) 1);
                } else if (type == 19) {
                    new StringBuffer(" potionBua id = ").append(catalystItem.spriteId);
                    NetworkSender.getInstance().sendCraftWith(type, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, catalystItem.spriteId);
                }
                break;

            // Enhance request, sub-code 6, for slot 0 after clearing the old result.
            case 4:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] != null) {
                    CraftWindow.inputItems[1] = null;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 6, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) 1);
                break;

            // Disassemble request, sub-code 5, using slot 0's whole stack as the count.
            case 5:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] != null) {
                    CraftWindow.inputItems[1] = null;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 5, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, CraftWindow.inputItems[0].stack);
                break;

            // Reads the amount typed into the prompt. "-3" becomes 1 and unparsable text becomes
            // 1, while "0" passes through unchanged. applyQuantity then caps the amount at the
            // stock.
            case 6:
                int count;
                try {
                    count = Integer.parseInt(quantityDialog.input.getText());
                    if (count < 0) {
                        count = 1;
                    }
                } catch (Exception e) {
                    count = 1;
                }
                applyQuantity(count);
                GameState.closeMenu();
                break;

            // Repair needs both slots; a press with one empty is ignored without a message.
            case 7:
                if (CraftWindow.inputItems[0] == null || CraftWindow.inputItems[1] == null) {
                    return;
                }
                NetworkSender.getInstance().sendPair((byte) 2, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[1].spriteId);
                break;

            // Commits the selected item's full stack, then closes the menu from action 0.
            case 8:
                if (selectedItem != null) {
                    applyQuantity(selectedItem.stack);
                }
                GameState.closeMenu();
                break;

            // The prompt's confirm button carries action 6. It is also made the active prompt so
            // input reaches it.
            case 9:
                GameState.closeMenu();
                quantityDialog = GameState.showPrompt(Strings.titleDialog, new Actor3(Strings.labelInput, 6, 0, this), Strings.titleMenu);
                GameState.activePrompt = quantityDialog;
                break;

            // Lists crafting modes to switch to, each as action 11 with the target mode number,
            // and skips the entry for the current mode.
            case 10: {
                ObjectList menu = new ObjectList();
                if (!GameState.touchMode) {
                    menu.add(mainButton);
                }
                if (type != 1) {
                    Actor3 option = new Actor3(Strings.titleUse, 11, 9, this);
                    menu.add(option);
                }
                if (type != 4) {
                    Actor3 option = new Actor3(Strings.titleMenu, 11, 12, this);
                    menu.add(option);
                }
                if (type != 2) {
                    Actor3 option = new Actor3(Strings.titleCombine, 11, 10, this);
                    menu.add(option);
                }
                if (type != 19) {
                    Actor3 option = new Actor3(Strings.titleCombine, 11, 10, this);
                    menu.add(option);
                }
                if (type != 3) {
                    Actor3 option = new Actor3(Strings.titleEnhance, 11, 13, this);
                    menu.add(option);
                }
                if (type != 6) {
                    Actor3 option = new Actor3(Strings.labelBoost, 11, 11, this);
                    menu.add(option);
                }
                if (type != 15) {
                    Actor3 option = new Actor3(Strings.titleCombine, 11, 10, this);
                    menu.add(option);
                }
                GameState.menuHost.showList(menu, 2, Strings.labelOptions);
                break;
            }

            // Asks the server to open the mode chosen in the action-10 menu.
            case 11:
                NetworkSender.getInstance().sendOpenCraft((byte) value, (short) 0, (byte) 0);
                break;

            // Socket requires both slots filled but sends only slot 0's id, category and stack.
            case 12:
                if (CraftWindow.inputItems[0] == null || CraftWindow.inputItems[1] == null) {
                    return;
                }
                NetworkSender.getInstance().sendItemOp((byte) 17, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, CraftWindow.inputItems[0].stack);
                break;

            // Sub-code 20 is sent only when both the item and the catalyst slot are filled.
            case 13:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] == null) {
                    GameState.showMessage(Strings.msgNeedCatalyst);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 20, (short) 0, (byte) 0, (short) 0);
                break;

            // Same checks as action 13, but with sub-code 22.
            case 14:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] == null) {
                    GameState.showMessage(Strings.msgNeedCatalyst);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 22, (short) 0, (byte) 0, (short) 0);
                break;

            // Needs only slot 0; sends sub-code 24.
            case 15:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 24, (short) 0, (byte) 0, (short) 0);
                break;

            // Needs only slot 0; sends sub-code 26.
            case 16:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;

            // Sends value as the request byte for the selected item, with count 0.
            case 17:
                if (selectedItem != null) {
                    NetworkSender.getInstance().sendCraft(type, (byte) value, selectedItem.spriteId, selectedItem.category, (short) 0);
                }
                break;

            // Needs both slots, then sends sub-code 26 like action 16.
            case 18:
                if (CraftWindow.inputItems[0] == null || CraftWindow.inputItems[1] == null) {
                    GameState.showMessage(Strings.msgNotReady);
                    return;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 26, (short) 0, (byte) 0, (short) 0);
                break;

            // Marks slot 1 as selected before sending sub-code 31.
            case 19:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNotReady);
                    return;
                }
                if (CraftWindow.inputItems[1] != null) {
                    CraftWindow.inputItems[1].selected = true;
                }
                NetworkSender.getInstance().sendCraft(type, (byte) 31, (short) 0, (byte) 0, (short) 0);
                break;

            // sendRecipe gets the catalyst id, or -1 when no catalyst is chosen.
            case 20:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (CraftWindow.inputItems[1] != null) {
                    CraftWindow.inputItems[1] = null;
                }
                if (catalystItem != null) {
                    NetworkSender.getInstance().sendRecipe(type, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, catalystItem.spriteId);
                } else {
                    NetworkSender.getInstance().sendRecipe(type, CraftWindow.inputItems[0].spriteId, CraftWindow.inputItems[0].category, (short) -1);
                }
                break;

            // Only mode 21 acts: it sends query 2 for slot 0 and plays effect 53 centred on that
            // slot.
            case 22:
                if (CraftWindow.inputItems[0] == null) {
                    GameState.showMessage(Strings.msgNeedItem);
                    return;
                }
                if (type == 21) {
                    NetworkSender.getInstance().sendQuery((byte) 2, CraftWindow.inputItems[0].spriteId);
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                    spawnEffect((short) 53, 0, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2);
                }
                break;

            // Query 3 is sent only in mode 21 with slot 0 filled. updateButtonLabel switches the
            // button to this code.
            case 23:
                if (CraftWindow.inputItems[0] == null || type != 21) {
                    return;
                }
                NetworkSender.getInstance().sendQuery((byte) 3, CraftWindow.inputItems[0].spriteId);
                break;
        }
    }

    /**
     * Sends the amount for selectedItem, capped at the stack of the matching entry in items.
     * Example: a request of 8 against a stack of 5 sends 5. When no entry matches, nothing is
     * sent.
     */
    private void applyQuantity(int count) {
        GameItem stored;
        if ((stored = GameItem.findByCategory(selectedItem.category, selectedItem.spriteId, items)) != null) {
            if (count > stored.stack) {
                count = stored.stack;
            }
            if (selectedItem != null) {
                NetworkSender.getInstance().sendCraft(type, (byte) 1, selectedItem.spriteId, selectedItem.category, (short) count);
            }
        }
    }

    /** Draws the success rate and tier name for the current mode. */
    public final void drawStats(Painter painter) {
        // Mode 4 shows a rate from costTable, indexed by the slot-0 item's tier plus one.
        if (type == 4) {
            int tier;
            if (CraftWindow.inputItems[0] != null) {
                // Position of the item within its run of six ids
                tier = (CraftWindow.inputItems[0].spriteId - 44) % 6;
                // Ids from 221 upward use their own base. Example: id 224 gives tier 3, read from
                // costTable[4]; id 50 gives tier 0, read from costTable[1].
                if (CraftWindow.inputItems[0].spriteId >= 221) {
                    tier = (CraftWindow.inputItems[0].spriteId - 221) % 6;
                }
                // Skips drawing when the tier would index past the end of the table.
                if (tier + 1 < CraftWindow.costTable.length) {
                    Fonts.game.drawString(painter, Strings.rateLabel + CraftWindow.costTable[tier + 1] + "%", labelX, gridTop, 0);
                }
            }
        } else if (type == 7) {
            // Mode 7 draws the arrow only while idle. The first call loads the image and drawing
            // starts on the next call.
            if (state == 0) {
                if (HudPanel.arrowImage == null) {
                    HudPanel.arrowImage = Image2.loadFromPath("/interface/muiten.png");
                } else {
                    painter.drawRegion(HudPanel.arrowImage, 20, 0, 33, 14, 0, left + gridWidth + (width - gridWidth) / 2 - 2, slotPos[0][1] + cellSize, 33);
                }
            }
        } else if (type == 8) {
            if (CraftWindow.inputItems[0] != null) {
                Fonts.game.drawString(painter, Strings.rateLabel + successChance + "%", labelX, gridTop, 0);
            }
        } else if (type == 8) {
            if (CraftWindow.inputItems[0] != null) {
                Fonts.game.drawString(painter, Strings.rateLabel + successChance + "%", labelX, gridTop, 0);
            }
        } else if (type == 11 || type == 10) {
            if (CraftWindow.inputItems[1] != null) {
                String rate = "< 5";
                if (CraftWindow.inputItems[1].spriteId == 226) {
                    rate = "25";
                }
                Fonts.game.drawString(painter, Strings.rateLabel + rate + "%", labelX, gridTop, 0);
                if (CraftWindow.inputItems[1].spriteId >= 221 && CraftWindow.inputItems[1].spriteId <= 226) {
                    Fonts.game.drawString(painter, Strings.tierLabel + Strings.tierNames[CraftWindow.inputItems[1].spriteId - 221], labelX, gridTop + GameState.textOffsetY, 0);
                }
            }
        } else if (type == 13 && CraftWindow.inputItems[0] != null && CraftWindow.inputItems[1] != null) {
            Fonts.game.drawString(painter, Strings.rateLabel + successChance + "%", labelX, gridTop, 0);
        }
    }

    /** Draws the catalyst slot above the first input slot */
    public final void drawDecor(Painter painter) {
        // Mode 19's frame is drawn 2 cells minus 5 px above slot 0. layoutSlots lowered that slot
        // by a cell minus 5 px, so the frame lands one cell above the unshifted row.
        if (type == 19) {
            HudPanel.drawCardFrame(painter, slotPos[0][0], slotPos[0][1] - cellSize * 2 + 5, cellSize, cellSize, (byte) 1, 3);
            if (catalystItem != null) {
                catalystItem.drawItem(painter, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2 - cellSize * 2 + 5, cellSize, catalystItem.subtype, (short) 1);
            }
        } else if (showCatalyst) {
            HudPanel.drawCardFrame(painter, slotPos[0][0], slotPos[0][1] - cellSize - 3, cellSize, cellSize, (byte) 1, 3);
            if (catalystItem != null) {
                catalystItem.drawItem(painter, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2 - cellSize - 3, cellSize, catalystItem.subtype, (short) 1);
            }
        }
    }

    /** Marks the grid item that sits in the first input slot */
    public final void drawDuplicateMark(Painter painter, int x, int y, GameItem item) {
        // A grid item counts as placed only when both its id and its category match slot 0.
        if (CraftWindow.inputItems[0] != null && CraftWindow.inputItems[0].spriteId == item.spriteId && CraftWindow.inputItems[0].category == item.category) {
            painter.drawImage(HudPanel.trackImage, x, y - cellSize / 2 + 2, 36);
            return;
        }
    }

    /**
     * Reports no item for any id and category.
     */
    public final boolean hasItem(short id, byte category) {
        return false;
    }

    /**
     * Clears the hint flag and rebuilds the selection from the current index.
     */
    public final void consumeInputs() {
        hintShown = false;
        refreshSelection();
    }

    /** Selects the focused inventory item and returns its option list */
    public final ObjectList selectCurrent() {
        // An empty entry at the index keeps the previous selectedItem. The result is that item's
        // getDrops list, or null when nothing is selected.
        ObjectList result = null;
        GameItem focused;
        if ((focused = (GameItem) items.get(selectedIndex)) != null) {
            selectedItem = focused;
            craftButton.label = Strings.labelClose;
            craftButton.subtype = 1;
        }
        if (selectedItem != null) {
            result = selectedItem.getDrops();
        }
        return result;
    }

    /** Advances the crafting animation for the current mode */
    public final void updateCraft() {
        // Mode 0 checks its timer only on every fifth frame.
        if (type == 0) {
            if (state == 1) {
                ++stateTimer;
                if (stateTimer % 5 == 0) {
                    // The first check, at stateTimer 5, starts the move. Example: with a 26 px
                    // unit, 104/5 = 20, so nextTime = 5+11+20 = 36. Because checks fall on
                    // multiples of 5, the move ends at frame 40.
                    if (nextTime == 0) {
                        float speed = Tuning.speedScale;
                        Tuning.noOpB();
                        speed = Tuning.speedScale;
                        Tuning.noOpB();
                        spawnEffect((short) 75, 0, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2, slotPos[1][0] + cellSize / 2, slotPos[1][1] + cellSize / 2);
                        CraftWindow.inputItems[0].selected = true;
                        nextTime = stateTimer + 11 + (((width - padding * 3 - gridWidth) / 6) * 4) / 5;
                    } else if (stateTimer >= nextTime) {
                        float speed = Tuning.speedScale;
                        Tuning.noOpB();
                        spawnEffect((short) 53, 0, slotPos[1][0] + cellSize / 2, slotPos[1][1] + cellSize / 2, slotPos[1][0] + cellSize / 2, slotPos[1][1] + cellSize / 2);
                        // Ends the move: the animation resets, slot 0 is emptied and slot 1 is
                        // unmarked.
                        state = 0;
                        stateTimer = 0;
                        nextTime = 0;
                        CraftWindow.inputItems[0] = null;
                        if (CraftWindow.inputItems[1] != null) {
                            CraftWindow.inputItems[1].selected = false;
                        }
                    }
                }
            }
        } else if (type == 1 || type == 10 || type == 11 || type == 13 || type == 8 || type == 21) {
            // These modes have no timed animation here and defer to handleInput.
            handleInput();
        } else if (type == 2 || type == 19
                || type == 3 || type == 4
                || type == 7 || type == 14
                || type == 15) {
            // state 1 plays the move, state 2 holds for 20 frames before showing doneMessage, and
            // state 0 is idle. This method never sets state to 1 itself.
            if (state == 1) {
                ++stateTimer;
                // nextTime 0 marks the first frame of the move.
                if (nextTime == 0) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                    speed = Tuning.speedScale;
                    Tuning.noOpB();
                    int offset = 0;
                    // Mode 7 resets slot 0's enhanceLevel instead of marking it selected, and
                    // shifts its effects by a quarter cell.
                    if (type == 7) {
                        CraftWindow.inputItems[0].enhanceLevel = 0;
                        offset = cellSize / 4;
                    } else {
                        CraftWindow.inputItems[0].selected = true;
                    }
                    spawnEffect((short) 75, 0, slotPos[0][0] + cellSize / 2 + offset, slotPos[0][1] + cellSize / 2 + offset, slotPos[1][0] + cellSize / 2 + offset, slotPos[1][1] + cellSize / 2 + offset);
                    // The catalyst gets its own effect starting above slot 0 and is cleared, so it
                    // is neither drawn nor sent again.
                    if (catalystItem != null) {
                        spawnEffect((short) 75, 0, slotPos[0][0] + cellSize / 2 + offset, slotPos[0][1] + cellSize / 2 + offset - cellSize - 2, slotPos[1][0] + cellSize / 2 + offset, slotPos[1][1] + cellSize / 2 + offset);
                        catalystItem = null;
                    }
                    // Example: width 300, gridWidth 120, offset 0 gives (180/6*4)/5 = 24. On the
                    // first frame stateTimer is 1, so nextTime = 1+11+24 = 36.
                    nextTime = stateTimer + 11 + (((width - offset * 3 - gridWidth) / 6) * 4) / 5;
                } else if (stateTimer >= nextTime) {
                    float speed = Tuning.speedScale;
                    Tuning.noOpB();
                    int offset = 0;
                    if (type == 7) {
                        offset = cellSize / 4;
                    }
                    spawnEffect((short) 53, 0, slotPos[1][0] + cellSize / 2 + offset, slotPos[1][1] + cellSize / 2 + offset, slotPos[1][0] + cellSize / 2 + offset, slotPos[1][1] + cellSize / 2 + offset);
                    // On arrival the panel moves to the state-2 hold.
                    state = 2;
                    stateTimer = 0;
                    nextTime = 0;
                    if (CraftWindow.inputItems[0] != null) {
                        // Mode 7 copies Camera.scrollX into slot 1's enhanceLevel and leaves both
                        // slots in place. This needs slot 1 to be filled.
                        if (type == 7) {
                            CraftWindow.inputItems[1].enhanceLevel = Camera.scrollX;
                        } else {
                            // The input moves into the result slot, except in mode 4, where slot 1
                            // keeps its current item.
                            if (type != 4) {
                                CraftWindow.inputItems[1] = CraftWindow.inputItems[0];
                            }
                            if (CraftWindow.inputItems[1] != null) {
                                CraftWindow.inputItems[1].selected = false;
                            }
                            CraftWindow.inputItems[0] = null;
                            catalystItem = null;
                        }
                    }
                    // Mode 14 builds the result from the last category-3 entry in items whose id
                    // equals targetItemId. If none matches, slot 1 keeps what the move put there.
                    if (type == 14) {
                        for (offset = 0; offset < items.size(); ++offset) {
                            GameItem item;
                            if ((item = (GameItem) items.get(offset)).category == 3 && item.spriteId == targetItemId) {
                                item = new GameItem((byte) 3, item.spriteId, item.itemId, (short) 0, item.subtype, item.enhanceLevel);
                                CraftWindow.inputItems[1] = item;
                            }
                        }
                    }
                }
            } else if (state == 2) {
                // Holds for 20 frames before reporting completion.
                ++stateTimer;
                if (stateTimer >= 20) {
                    state = 0;
                    stateTimer = 0;
                    nextTime = 0;
                    GameState.showMessage(doneMessage);
                }
            }
        } else if (type == 12 && state == 1) {
            ++stateTimer;
            if (stateTimer == 2) {
                float speed = Tuning.speedScale;
                Tuning.noOpB();
                spawnEffect((short) 76, 0, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2);
                spawnEffect((short) 53, 0, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2, slotPos[0][0] + cellSize / 2, slotPos[0][1] + cellSize / 2);
            }
            if (stateTimer >= 30) {
                state = 0;
                stateTimer = 0;
                GameState.showMessage(doneMessage);
            }
        }
    }

    /**
     * Mode 2 offers a catalyst only when slot 0 has extraRows of 4 or more, and otherwise drops
     * any chosen catalyst. Modes 15 and 19 offer one whenever slot 0 is filled.
     */
    public final void refreshCatalystFlag() {
        if (type == 2) {
            showCatalyst = false;
            if (CraftWindow.inputItems[0] != null) {
                if (CraftWindow.inputItems[0].extraRows >= 4) {
                    showCatalyst = true;
                } else {
                    catalystItem = null;
                }
            }
        } else if (type == 19) {
            showCatalyst = false;
            if (CraftWindow.inputItems[0] != null) {
                showCatalyst = true;
            }
        } else if (type == 15) {
            showCatalyst = false;
            if (CraftWindow.inputItems[0] != null) {
                showCatalyst = true;
            }
        }
    }

    /**
     * Returns the back button only in modes that added it as a widget in layoutSlots.
     */
    public final Actor3 getExtraButton() {
        return type != 19 && type != 21 ? backButton : null;
    }

    /**
     * Mode 21 toggles its button: with slot 0 empty it shows Use with code 22; once filled it
     * shows Enhance with code 23.
     */
    public final void updateButtonLabel() {
        if (CraftWindow.inputItems[0] == null) {
            actionButton.label = Strings.labelUse;
            actionButton.kind = 22;
        } else {
            actionButton.label = Strings.labelEnhance;
            actionButton.kind = 23;
        }
    }

    /**
     * Empty hook run by the static initializer.
     */
    public static void cinitclone() {}

    /**
     * Drops the static panel reference.
     */
    public static void clears() {
        instance20 = null;
    }

}
