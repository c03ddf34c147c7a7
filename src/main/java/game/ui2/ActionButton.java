/*
 * Runs an item grid whose buttons each carry an action code and a parameter, and onReleased turns
 * those codes into sub-menus, quantity prompts, confirmations or network requests about the chosen
 * item. buildItems fills the selected field from the item under selectedIndex, and most actions
 * then read that field. Multi-step actions pass values through shared fields: hoverInfo holds the
 * open text prompt whose text a later code parses, and the static sellCount and sellList carry a
 * quantity or an item batch from one step to its confirm step. buildActions must run before codes
 * 17, 23, 24 and 25, which reuse the buttons it stores.
 */
package game.ui2;

public final class ActionButton
        extends ItemGridMenu {

    /**
     * Picks the button set: buildActions treats 4, 5, 6 and 7 specially and any other value as the
     * full set; buildItems adds attribute diffs for 0 and the options button for 5, and selectItem
     * matches on code in 7 and on dataId otherwise.
     */
    private byte mode4;
    public Button primaryAction;
    public Button secondaryAction;
    public Button tertiaryAction;
    public Button unequipAction;
    public Button equipAction;
    public Button upgradeAction;
    public Button repairAction;
    public Button dismantleAction;
    private Button combineAction;
    private Button socketAction;
    public Button mergeAction;
    public Button buyAction;
    public Button stackAction;
    public Button splitAction;
    private Button unsocketAction;
    private Button extraOptions;
    public Button dismissAction;
    /**
     * Static, so the last instance that ran buildActions in the default mode owns it; case 17 puts
     * it and withdrawAction in one list menu, and clearStatics sets both to null.
     */
    public static Button depositAction;

    public static Button withdrawAction;
    private static Button confirmAction;
    /**
     * Used only by the category 3 fee formula in case 8, together with maxFee as its cap and
     * pricePerUnit for other categories.
     */
    public static short feeRate;
    public static short maxFee;
    public static short pricePerUnit;
    public Button dropAction;
    /**
     * pendingCount, pendingQty and pendingItemId are written by case 37 just before a
     * DelayedAction thread starts with this instance; initStatics sets the last two to -1.
     */
    public static int pendingCount;
    public static int pendingQty;
    public static short pendingItemId;
    /**
     * Carries the quantity chosen in case 8 into the send in case 9, so the confirm must follow
     * that prompt.
     */
    private static short sellCount;
    /**
     * Filled by case 14 or 15 and sent item by item by case 16; it is cleared only at the start of
     * the next collect.
     */
    private static ObjectList sellList;
    /**
     * Enhance level picked in case 31 (0 for the item's own view); onCursorMoved sets it back to
     * 0.
     */
    public static int selectedSlot;

    static {
        // Runs once at class load, so the statics have their starting values before any instance
        // exists.
        Static.regClass(104);
        initStatics();
    }
    
    public ActionButton(String title, ObjectList itemList, byte mode, int gridCols) {
        super(title, itemList, GameData.spawnLimit, gridCols);
        // pageIndex starts at 0; buildActions is not called here and must run before any of its
        // buttons is used.
        mode4 = (byte) mode;
        pageIndex = 0;
    }
    
    public final void setMode(byte mode2) {
        mode4 = (byte) mode2;
    }
    
    /**
     * Every action code and parameter handed to a Button here matches a case in onReleased, e.g.
     * equipAction (26, 0) and unequipAction (26, 1) pick the two branches of case 26.
     */
    public final void buildActions() {
        if (mode4 == 7) {
            primaryAction = new Button(Strings.labelUse, 34, this);
            dismissAction = new Button(Strings.labelDismiss, 35, this);
            primaryButton = new Button(Strings.labelBack, 10, this);
        } else if (mode4 == 6) {
            primaryAction = new Button(Strings.labelUse, 32, this);
            dismissAction = new Button(Strings.labelDismiss, 33, this);
            primaryButton = new Button(Strings.labelBack, 10, this);
        } else if (mode4 == 4) {
            primaryAction = new Button(Strings.labelUse, 0, this);
            primaryButton = new Button(Strings.labelBack, 10, this);
        } else if (mode4 == 5) {
            splitAction = new Button(Strings.labelOk, 27, this);
            primaryButton = new Button(Strings.labelBack, 10, this);
            extraOptions = new Button(Strings.labelOptions, 29, this);
        } else {
            primaryAction = new Button(Strings.labelUse, 0, this);
            secondaryAction = new Button(Strings.labelSplit, 1, this);
            tertiaryAction = new Button(Strings.labelUse, 7, this);
            equipAction = new Button(Strings.labelOk, 26, 0, this);
            unequipAction = new Button(Strings.labelCancel, 26, 1, this);
            dismantleAction = new Button(Strings.labelDismantle, 17, this);
            upgradeAction = new Button(Strings.labelSelect, 11, 0, this);
            repairAction = new Button(Strings.labelSelect, 21, 0, this);
            primaryButton = new Button(Strings.labelBack, 10, this);
            new Button(Strings.labelRemove, 18, this);
            combineAction = new Button(Strings.labelCombine, 19, this);
            socketAction = new Button(Strings.labelSocket, 28, 0, this);
            unsocketAction = new Button(Strings.labelUnsocket, 28, 1, this);
            mergeAction = new Button(Strings.labelMerge, 23, this);
            buyAction = new Button(Strings.labelBack, 24, this);
            stackAction = new Button(Strings.labelBack, 25, this);
            depositAction = new Button(Strings.labelDeposit, 14, this);
            withdrawAction = new Button(Strings.labelWithdraw, 15, this);
            confirmAction = new Button(Strings.labelOk, 16, this);
            secondaryButton = new Button(Strings.labelEnhance, 31, this);
            dropAction = new Button(Strings.labelDrop, 36, 10, this);
        }

    }

    
    public final void onSelect(int itemCount2) {
        itemCount = itemCount2;
        // Rows are (itemCount - 1) / columns + 1, which rounds up: 7 items in 3 columns give 6 / 3
        // + 1 = 3 rows. For 0 items, -1 / 3 truncates to 0 in Java, so one row is still counted.
        int contentHeight = (((itemCount - 1) / ItemGridMenu.columns) + 1) * ItemPanel2.slotWidth - boxWidth + padding;
        scrollBar = new ScrollBar2(originX, originY, barWidth, boxWidth, contentHeight, true);
        // Fills the title strip inset by padding from each side of the box, starting just right of
        // the scroll bar.
        titleBar.fillRect(originX + barWidth + padding, originY + (padding / 2), boxWidth - (padding << 1), -7967666);
    }
    
    /**
     * Switches on the action code; several cases return early when no item is selected, and cases
     * 32 to 35 read the item at selectedIndex instead of selected.
     */
    public final void onReleased(int action, int param) {
	    ObjectList itemList;
        switch (action) {

            case 1:
                ObjectList splitButtons;
                Button button;
                int qty;

                splitButtons = new ObjectList();
                int step = 1;
                // Makes exactly two buttons, for qty 3 and 4, both with code 2. Numeric labels
                // show 4 and 5, the name table shows splitLabels[3] and [4], and the fallback
                // shows qty * 2 + 1, i.e. 7 and 9.
                for (qty = 3; qty < 5; qty += step) {
                    if (GameState2.numericLabels) {
                        button = new Button("" + Strings.labelSplitTo + " " + (qty + 1), 2, qty, this);
                    } else if (Scrollbar.useNames) {
                        button = new Button("" + Strings.labelSplitTo + " " + Strings.splitLabels[qty], 2, qty, this);
                    } else {
                        button = new Button("" + Strings.labelSplitTo + " " + ((qty << 1) + 1), 2, qty, this);
                    }
                    splitButtons.add(button);
                }
                GameState2.listMenu.openList(splitButtons, 2, Strings.labelSplit);
                break;

            case 2:
                // Applies only to category 4 items; param is the split choice from case 1, passed
                // straight to setSlot.
                if (selected != null && selected.category == 4) {
                    GameData.setSlot(param, (Event) null, selected);
                    Format.pendingTicks = 100;
                }
                break;
            case 0:
                // Only categories 4 and 8 react; any other item ignores the press.
                if (selected != null && (selected.category == 4 || selected.category == 8)) {
                    selected.onTick();
                }
                break;
            case 7:
                if (selected == null) {
                    return;
                }
                Network.getInstance().requestDetails(selected.code, selected.category);
                break;
            case 11:

                if (selected == null) {
                    return;
                }
                Network.getInstance().sendAction((byte) 1, selected.code, selected.category, 1);
                break;

            case 12:
                // Closes the menu first; an item with one charge is sent with quantity 1 at once,
                // otherwise a prompt opens whose button returns code 13.
                GameState2.closeMenu();
                if (selected == null) {
                    return;
                }
                if (selected.charges == 1) {
                    Network.getInstance().sendAction((byte) 1, selected.code, selected.category, 1);
                } else {
                    hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelSelect, 13, 0, this),
                            selected.displayName);
                }
                GameState2.activeInput = hoverInfo;
                break;

            case 13:
                if (selected == null) {
                    return;
                }
                Item2 entry;
                try {
                    // A negative or unparseable entry becomes 1; 0 passes through unchanged.
                    qty = Integer.parseInt(hoverInfo.input.getText());
                    if (qty < 0) {
                        qty = 1;
                    }
                } catch (Exception e) {
                    qty = 1;
                }
                // The quantity is capped by the matching entry in GameData.entities, e.g. input 50
                // with 12 charges sends 12. With no matching entry nothing is sent and the prompt
                // stays open.
                entry = Item2.findByTypeAndId(selected.category, selected.code, GameData.entities);
                if (entry != null) {
                    if (qty > entry.charges) {
                        qty = entry.charges;
                    }
                    GameState2.closeMenu();
                    Network.getInstance().sendAction((byte) 1, selected.code, selected.category, qty);
                }
                break;

            case 14:
                collectSellable(items);
                break;

            case 15:
                collectSellableRange(items);
                break;

            case 16:
                sellAll();
                break;

            case 17:
                itemList = new ObjectList();
                itemList.add(depositAction);
                itemList.add(withdrawAction);
                // Uses the static buttons, so it depends on buildActions having run in the default
                // mode.
                GameState2.listMenu.openList(itemList, 2, Strings.labelDismantle);
                break;

            case 18:
                if (selected == null) {
                    return;
                }
                Network.getInstance().sendFlag((byte) 1, selected.code, (byte) 0);
                break;
                
            case 19:
                itemList = new ObjectList();
                // Four choices with parameters 1 to 4, all handled by case 20.
                Button button2 = new Button(Strings.labelModeOne, 20, 1, this);
                itemList.add(button2);
                button2 = new Button(Strings.labelModeTwo, 20, 2, this);
                itemList.add(button2);
                button2 = new Button(Strings.labelModeThree, 20, 3, this);
                itemList.add(button2);
                button2 = new Button(Strings.labelModeFour, 20, 4, this);
                itemList.add(button2);
                GameState2.showMenu(Strings.titleMode, itemList, false);
                break;
                
            case 20:
                // Parameter 4 clears resetFlag and opens no panel; 1 opens the left panel, 2 the
                // right, 3 both. ItemPanel.refresh runs before the panels open.
                if (param == 4) {
                    GameData.resetFlag = (byte) 0;
                    ItemPanel.refresh();
                    GameState2.closeMenu();
                } else {
                    GameData.resetFlag = (byte) param;
                    ItemPanel.refresh();
                    if (GameData.resetFlag == 1 || GameData.resetFlag == 3) {
                        GameData.showLeftPanel();
                    }
                    if (GameData.resetFlag == 2 || GameData.resetFlag == 3) {
                        GameData.showRightPanel();
                    }
                    GameState2.closeMenu();
                }
                break;
            case 21:
                if (selected == null) {
                    return;
                }
                // A single charge is sent at once; otherwise the choice goes to code 22 (one) or
                // code 12 (all, with its own quantity prompt).
                if (selected.charges == 1) {
                    Network.getInstance().sendAction((byte) 1, selected.code, selected.category, 1);
                } else {
                    itemList = new ObjectList();
	                button = new Button(Strings.labelOne, 22, 0, this);
                    itemList.add(button);
                    button = new Button(Strings.labelAll, 12, 0, this);
                    itemList.add(button);
                    GameState2.showMenuWithTitle(Strings.titlePrefix + selected.displayName, itemList, selected.name);
                }

                break;

            case 22:
                if (selected == null) {
                    return;
                }
                // Parameter 0 sends the whole charges count in one request; the menu closes in
                // either case.
                if (param == 0) {
                    Network.getInstance().sendAction((byte) 1, selected.code, selected.category, selected.charges);
                }
                GameState2.closeMenu();
                break;

            case 23:
                itemList = new ObjectList();
                itemList.add(socketAction);
                itemList.add(unsocketAction);
                itemList.add(combineAction);
                GameState2.listMenu.openList(itemList, 2, Strings.titleSelect);
                break;

            case 24:
                itemList = new ObjectList();
                itemList.add(unequipAction);
                GameState2.listMenu.openList(itemList, 2, Strings.titleSelect);
                break;

            case 25:
                itemList = new ObjectList();
                itemList.add(equipAction);
                GameState2.listMenu.openList(itemList, 2, Strings.titleSelect);
                break;

            case 26:
                if (selected == null) {
                    return;
                }
                // Category 3 skips the prompt; case 8 ignores hoverInfo for that category, so
                // sellCount stays 1.
                if (selected.category == 3) {
                    // same as action 8 with the current param
                    onReleased(8, param);
                } else {
                    // The prompt's button carries code 8 with the same 0 or 1, so the sell or
                    // stack choice survives the text entry.
                    if (param == 0) {
                        hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelOk, 8, 0, this),
                                selected.displayName);
                    } else {
                        hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelCancel, 8, 1, this),
                                selected.displayName);
                    }
                    GameState2.activeInput = hoverInfo;
                }
                break;

            case 27:
                if (selected == null) {
                    return;
                }
                // Category 3 sends quantity 1 straight away; others prompt and send through case
                // 30 with parameter 1.
                if (selected.category == 3) {
                    Network.getInstance().sendSlotAction((byte) 10, slotIndex, selected.code, selected.category, (short) 1);
                } else {
                    hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelOk, 30, 1, this),
                            selected.displayName);
                    GameState2.activeInput = hoverInfo;
                }
                break;

            case 28:
                if (param == 0) {
                    GameData.showLeftPanel();
                }
                if (param == 1) {
                    GameData.showRightPanel();
                }
                break;

            case 29:
                // Parameter 0 on the return code tells case 30 that the number is a price, not an
                // item quantity.
                hoverInfo = GameState2.showTextInput(Strings.titleEnterPrice, new Button(Strings.labelOk, 30, 0, this),
                        Strings.labelGold);
                GameState2.activeInput = hoverInfo;
                break;

            case 30:
                try {
                    // Parsed as in case 13, but the (short) casts below keep only the low 16 bits,
                    // so 40000 would go out as -25536.
                    qty = Integer.parseInt(hoverInfo.input.getText());
                    if (qty < 0) {
                        qty = 1;
                    }
                } catch (Exception e) {
                    qty = 1;
                }
                if (param == 0) {
                    // A price is sent as item code 0 with category 4 and the amount in the
                    // quantity field.
                    Network.getInstance().sendSlotAction((byte) 10, slotIndex, (short) 0, (byte) 4, (short) qty);
                } else if (selected == null) {
                    return;
                } else {
                    Network.getInstance().sendSlotAction((byte) 10, slotIndex, selected.code, selected.category, (short) qty);
                }
                break;

            case 31:
                // Loads the module at most once per subLoaded reset; the flag is set to 1 even
                // when invoke throws.
                if (GameState2.subLoaded == 0) {
                    GameState2.showMessage(Strings.messageLoading);
                    try {
                        MathUtil.invoke("SUB_SSITEM", new byte[]{1});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameState2.subLoaded = 1;
                }
                if (selected != null) {
                    Item2 detailItem = (Item2) MapScene.defaultPlayer.itemTable.lookup("" + selected.refId);

                    // Parameter 0 shows the diff scaled to the player's copy's enhance level and
                    // labels the button with the selected item's level; parameter 1 returns to the
                    // plain attribute diff and the player's copy's level.
                    if (param == 0) {
                        selectedSlot = detailItem.enhanceLevel;
                        slots = Item2.computeScaledDiff(selected, selectedSlot);
                        secondaryButton.text = "  +" + selected.enhanceLevel;
                        secondaryButton.frame = 1;
                    } else if (param == 1) {
                        selectedSlot = 0;
                        slots = Item2.computeAttributeDiff(selected);
                        secondaryButton.text = "  +" + detailItem.enhanceLevel;
                        secondaryButton.frame = 0;
                    }
                }
                break;

            case 32:
                // Mode 6 buttons send a toggle on (32) or off (33) by dataId; mode 7 buttons (34,
                // 35) send a mark by code.
                Item2 toggleItem = (Item2) items.get(selectedIndex);
                Network.getInstance().sendToggle((byte) 2, (byte) 1, toggleItem.dataId);
                break;

            case 33:
                toggleItem = (Item2) items.get(selectedIndex);
                Network.getInstance().sendToggle((byte) 2, (byte) 0, toggleItem.dataId);
                break;

            case 34:
                toggleItem = (Item2) items.get(selectedIndex);
                Network.getInstance().sendMark((byte) 1, toggleItem.code);
                break;

            case 35:
                toggleItem = (Item2) items.get(selectedIndex);
                Network.getInstance().sendMark((byte) 0, toggleItem.code);
                break;

            case 36:
                // Opens the quantity prompt whose button returns code 37.
                hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelEnterAmount, 37, 1, this),
                        selected.displayName);
                GameState2.activeInput = hoverInfo;
                break;

            case 37:
                GameState2.closeMenu();
                // Non-numeric text becomes -1; the value is capped at the item's charges, e.g. 8
                // with 5 charges becomes 5.
                if (MathUtil.isNumber(hoverInfo.input.getText())) {
                    qty = (short) Integer.parseInt(hoverInfo.input.getText());
                } else {
                    qty = (short) -1;
                }
                pendingQty = qty;
                if (pendingQty > selected.charges) {
                    pendingQty = selected.charges;
                }
                // A negative result shows an error and reopens the same prompt, looping until a
                // value of 0 or more is given.
                if (pendingQty < 0) {
                    GameState2.showMessage(Strings.messageInvalidQty);
                    hoverInfo = GameState2.showTextInput(Strings.titleQuantity, new Button(Strings.labelEnterAmount, 37, 1, this),
                            selected.displayName);
                    GameState2.activeInput = hoverInfo;
                } else {
                    // Stores the request in the statics before the thread starts, so DelayedAction
                    // finds them already set.
                    pendingCount = pendingQty;
                    pendingItemId = selected.code;
                    new Thread(new DelayedAction(this)).start();
                }
                break;

            case 8:
                if (selected == null) {
                    return;
                }
                sellCount = (short) 1;
                // Category 3 always uses 1; others parse the prompt, so 40000 casts to -25536,
                // fails the negative check and becomes 1, and any result is then capped at the
                // charges.
                if (selected.category != 3 && hoverInfo != null) {
                    try {
                        sellCount = (short) Integer.parseInt(hoverInfo.input.getText());
                        if (sellCount < 0) {
                            sellCount = (short) 1;
                        }
                    } catch (Exception e) {
                        sellCount = (short) 1;
                    }
                    if (sellCount > selected.charges) {
                        sellCount = (short) selected.charges;
                    }
                }
                if (param == 0) {
                    if (selected.category == 3) {
                        // Category 3 pays a fee: with tier 2, bonusMp 25 and feeRate 10, 30 + (4 +
                        // 2 + 1) * 10 = 100, lowered to maxFee when that is smaller. Other
                        // categories cost sellCount * pricePerUnit.
                        qty = 30 + (selected.tier * 2 + (selected.bonusMp / 10) + 1) * feeRate;
                        if (qty > maxFee) {
                            qty = maxFee;
                        }
                    } else {
                        qty = sellCount * pricePerUnit;
                    }
                    GameState2.showConfirm(
                            GameMidlet.format(Strings.titleSellFormat, new String[]{
                                    "" + sellCount, selected.name, "" + qty, Strings.labelGold}),
                            new Button(Strings.labelOk, 9, 0, this), true);
                } else {
                    GameState2.showConfirm(GameMidlet.format(Strings.titleStackFormat, new String[]{
                            "" + sellCount, selected.name}),
                            new Button(Strings.labelCancel, 9, 1, this), true);
                }
                break;

            case 9:
                if (selected == null) {
                    return;
                }
                // The parameter (0 sell, 1 stack, from case 8) becomes the action byte, and
                // sellCount is the amount case 8 stored.
                Network.getInstance().sendAction((byte) param, selected.code, selected.category, sellCount);
                GameState2.closeMenu();
                break;

            case 10:
                // Opens the menu only when buildItems returns a list.
                if ((itemList = buildItems()) != null) {
                    GameState2.listMenu.openList(itemList, 2, Strings.titleSelect);
                }
                break;

        }
    }

    /**
     * Sends one request with quantity 1 per collected item, then closes the menu; sellList is left
     * filled.
     */
    private static void sellAll() {
        for (int i = 0; i < sellList.size(); ++i) {
            Item2 entry = (Item2) sellList.get(i);
            Network.getInstance().sendAction((byte) 0, entry.code, entry.category, (short) 1);
        }
        GameState2.closeMenu();
    }

    /**
     * Collects category 3 items of tier 0 whose refId is 0 to 5, then asks for confirmation
     * through confirmAction (code 16, handled by sellAll).
     */
    private static void collectSellable(ObjectList list) {
        sellList.clear();
        for (int i = 0; i < list.size(); i++) {
            Item2 item;
            if ((item = (Item2) list.get(i)).category == 3 && item.tier == 0
                    && item.refId >= 0 && item.refId <= 5) {
                sellList.add(item);
            }
        }

        if (sellList.size() > 0) {
            GameState2.showConfirm(
                    "" + Strings.messageCountPrefix + sellList.size() + " " + Strings.messageItems + " " + Strings.labelDeposit + "?",
                    confirmAction, true);
        } else {
            GameState2.showMessage(Strings.messageNoItems);
        }
    }

    /**
     * Same as collectSellable but also accepts tier 1 and shows its own prompt and empty-list
     * message.
     */
    private static void collectSellableRange(ObjectList list) {
        sellList.clear();
        for (int i = 0; i < list.size(); i++) {
            Item2 item;
            if ((item = (Item2) list.get(i)).category == 3 && (item.tier == 0
                    || item.tier == 1) && item.refId >= 0 && item.refId <= 5) {
                sellList.add(item);
            }
        }

        if (sellList.size() > 0) {
            GameState2.showConfirm(
                    "" + Strings.messageCountPrefix + sellList.size() + " " + Strings.messageItems + " " + Strings.labelWithdraw + "?",
                    confirmAction, true);
        } else {
            GameState2.showMessage(Strings.messageNoneSelected);
        }
    }


    /**
     * Returns null and leaves selected unchanged when no item sits at selectedIndex; otherwise
     * selected becomes that item and its options come from buildOptions.
     */
    public final ObjectList buildItems() {
        ObjectList itemList = null;
        Item2 entry;
        int i = 0;
        entry = (Item2) items.get(selectedIndex);
        // Marks the entry visible when its code equals any value in MapScene.spawnList.
        while (i < MapScene.spawnList.size()) {
            ShortValue item = (ShortValue) MapScene.spawnList.get(i);
            if (entry != null && entry.code == item.value) entry.visible = true;
            ++i;
        }
        if (entry != null) {
            selected = entry;
            itemList = selected.buildOptions(mode4);
            if (mode4 == 0) {
	            slots = Item2.computeAttributeDiff(selected);
            }
            // Mode 5 always ends with the options button, creating the list when buildOptions
            // returned null.
            if (mode4 == 5) {
                if (itemList == null) {
                    itemList = new ObjectList();
                }
                itemList.add(extraOptions);
            }
        }
        return itemList;
    }
    
    
    /**
     * Resets the chosen enhance level, then shows the enhance button only for a category 3 item
     * owned by the player or unowned (ownerId <= 0) whose enhance level differs from the player's
     * item with the same refId.
     */
    public final void onCursorMoved() {
        selectedSlot = 0;
        if (selected != null && selected.category == 3 && (selected.ownerId == MapScene.defaultPlayer.playerId || selected.ownerId <= 0)) {
            Item2 detailItem = (Item2) MapScene.defaultPlayer.itemTable.lookup("" + selected.refId);
            if (selected != null && detailItem != null && selected.enhanceLevel != detailItem.enhanceLevel) {
                // A new button is made each time, placed 10 pixels in from the popup's right edge
                // and bottom and labelled with the player's copy's level.
                secondaryButton = new Button(Strings.labelEnhance, 31, 0, this);
                int totalHeight = selected.height - selected.overflowHeight;
                secondaryButton.reposition(popupX + selected.maxWidth - 10, popupY + totalHeight - 10,
                        HudPanel2.uiSpriteOo, "  +" + detailItem.enhanceLevel);
            } else if (secondaryButton != null) {
                // Hiding means moving the button to (-50, -50) with empty text.
                secondaryButton.reposition(-50, -50, HudPanel2.uiSpriteOo, "");
            }
        } else if (secondaryButton != null) {
            secondaryButton.reposition(-50, -50, HudPanel2.uiSpriteOo, "");
        }
    }
    
    public final void selectItem(short id) {
        // Matching items get tier 1 and others tier 0; with duplicates, the last match sets
        // selectedIndex. With no match selectedIndex keeps its value. The fee formula and the
        // collect filters also read tier, so this changes their results.
        for (int i = 0; i < items.size(); i++) {
            Item2 item = (Item2) items.get(i);
            if (mode4 == 7) {
                if (item.code == id) {
                    selectedIndex = i;
                    item.tier = 1;
                } else {
                    item.tier = 0;
                }
            } else if (item.dataId == id) {
                selectedIndex = i;
                item.tier = 1;
            } else {
                item.tier = 0;
            }
        }
        needsRefresh = false;

        ObjectList popupItems = buildItems();
        setItems(popupItems);
    }

    /**
     * Returns true when two or fewer places remain under spawnLimit (e.g. limit 20 with 18
     * entities), and false if reading them throws.
     */
    public static boolean hasFreeSlots() {
        boolean full = false;
        try {
            int freeSlots = GameData.entities.size();
            if (GameData.spawnLimit - freeSlots <= 2) {
                full = true;
            }
            return full;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the starting values; it must run again after clearStatics before sell actions touch
     * sellList, which clearStatics sets to null.
     */
    public static void initStatics() {
        pendingCount = 0;
        pendingQty = -1;
        pendingItemId = -1;
        sellCount = (short) 1;
        sellList = new ObjectList((byte) 0);
        selectedSlot = 0;
    }

    public static void clearStatics() {
        depositAction = null;
        withdrawAction = null;
        confirmAction = null;
        feeRate = (short) 0;
        maxFee = (short) 0;
        pricePerUnit = (short) 0;
        pendingCount = 0;
        pendingQty = 0;
        pendingItemId = (short) 0;
        sellCount = (short) 0;
        sellList = null;
        selectedSlot = 0;
    }

}
