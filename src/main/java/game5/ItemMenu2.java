/*
 * A grid menu of game items in which the mode byte chooses which command buttons buildCommands
 * creates and which list buildItems asks the selected item for. Every button carries an action
 * code and an optional value, and onPress dispatches on that pair. Codes often chain: 26 opens a
 * quantity prompt whose button fires 8, which shows a priced confirmation whose button fires 9,
 * which sends the request. buildItems sets selected from selectedIndex, and most actions read it.
 * The static fields are shared by every instance and hold bulk-selection, quantity and price
 * state; clearStatics nulls selectedItems, so initStatics has to run again before actions 14 or 15
 * call clear on it.
 */
package game5;

public final class ItemMenu2 extends ItemMenu {

    /**
     * Modes 4, 5, 6 and 7 get their own small command sets in buildCommands; any other value gets
     * the full set.
     */
    private byte mode;
    public MenuItem useCommand;
    public MenuItem equipCommand;
    public MenuItem dropCommand;
    public MenuItem cancelCommand;
    public MenuItem confirmCommand;
    public MenuItem sellCommand;
    public MenuItem storeCommand;
    public MenuItem infoCommand;
    private MenuItem sortCommand;
    private MenuItem upgradeCommand;
    public MenuItem detailCommand;
    public MenuItem listCommand;
    public MenuItem compareCommand;
    public MenuItem sellToCommand;
    private MenuItem repairCommand;
    private MenuItem selectCommand;
    public MenuItem sellOneCommand;
    /**
     * Static, so each default-mode buildCommands call replaces these buttons for every instance;
     * action 17 shows the pair as a submenu.
     */
    public static MenuItem enableCommand;
    public static MenuItem disableCommand;
    private static MenuItem confirmDialogCommand;
    /**
     * Price inputs for action 8: priceStep and maxPrice apply to kind 3 items, unitPrice to all
     * other kinds.
     */
    public static short priceStep;
    public static short maxPrice;
    public static short unitPrice;
    public MenuItem tradeCommand;
    /**
     * Set by action 37 just before the RepeatTask thread starts, which is how that thread receives
     * the amount.
     */
    public static int quantity;
    public static int maxQuantity;
    public static short pendingItemId;
    /**
     * Quantity parsed by action 8 and later sent by action 9, so the two steps must run in that
     * order.
     */
    private static short selectedCount;
    /**
     * Filled by collectForEnable or collectForDisable and consumed by sellSelected through the
     * shared confirm button.
     */
    private static ObjectList selectedItems;
    /**
     * Enhance level whose diff action 31 shows; updateSelection resets it to 0.
     */
    public static int pendingValue;

    /**
     * Starting values, run from the static initializer; selectedCount starts at 1, so a send with
     * no earlier parse uses a quantity of one.
     */
    public static void initStatics() {
        quantity = 0;
        maxQuantity = -1;
        pendingItemId = -1;
        selectedCount = 1;
        selectedItems = new ObjectList((byte) 0);
        pendingValue = 0;
    }

    public final void setMode(byte newMode) {
        mode = newMode;
    }

    /**
     * Hands Hero.minCount to the parent as its count and shows the list from its first row.
     */
    public ItemMenu2(String text, ObjectList list, byte newMode, int width) {
        super(text, list, Hero.minCount, width);
        mode = newMode;
        startIndex = 0;
    }

    /**
     * Call after setMode, because buttons are chosen by the mode held at this moment. Each
     * MenuItem takes a label, an action code, an optional value and this panel as the receiver of
     * the press.
     */
    public final void buildCommands() {
        // Modes 6 and 7 both get use and sell-one buttons, but mode 7 sends 34/35 (toggle by item
        // id), while mode 6 sends 32/33 (icon action by iconIndex).
        if (mode == 7) {
            useCommand = new MenuItem(Strings.useLabel, 34, this);
            sellOneCommand = new MenuItem(Strings.sellOneLabel, 35, this);
            primaryButton = new MenuItem(Strings.optionsLabel, 10, this);
        } else if (mode == 6) {
            useCommand = new MenuItem(Strings.useLabel, 32, this);
            sellOneCommand = new MenuItem(Strings.sellOneLabel, 33, this);
            primaryButton = new MenuItem(Strings.optionsLabel, 10, this);
        } else if (mode == 4) {
            useCommand = new MenuItem(Strings.useLabel, 0, this);
            primaryButton = new MenuItem(Strings.optionsLabel, 10, this);
        } else if (mode == 5) {
            sellToCommand = new MenuItem(Strings.confirmLabel, 27, this);
            primaryButton = new MenuItem(Strings.optionsLabel, 10, this);
            selectCommand = new MenuItem(Strings.selectLabel, 29, this);
        } else {
            useCommand = new MenuItem(Strings.useLabel, 0, this);
            equipCommand = new MenuItem(Strings.equipLabel, 1, this);
            dropCommand = new MenuItem(Strings.useLabel, 7, this);
            confirmCommand = new MenuItem(Strings.confirmLabel, 26, 0, this);
            cancelCommand = new MenuItem(Strings.cancelLabel, 26, 1, this);
            infoCommand = new MenuItem(Strings.infoLabel, 17, this);
            sellCommand = new MenuItem(Strings.sellLabel, 11, 0, this);
            storeCommand = new MenuItem(Strings.sellLabel, 21, 0, this);
            primaryButton = new MenuItem(Strings.optionsLabel, 10, this);
            new MenuItem(Strings.transferLabel, 18, this);
            sortCommand = new MenuItem(Strings.sortLabel, 19, this);
            upgradeCommand = new MenuItem(Strings.upgradeLabel, 28, 0, this);
            repairCommand = new MenuItem(Strings.repairLabel, 28, 1, this);
            detailCommand = new MenuItem(Strings.detailLabel, 23, this);
            listCommand = new MenuItem(Strings.optionsLabel, 24, this);
            compareCommand = new MenuItem(Strings.optionsLabel, 25, this);
            enableCommand = new MenuItem(Strings.enableLabel, 14, this);
            disableCommand = new MenuItem(Strings.disableLabel, 15, this);
            confirmDialogCommand = new MenuItem(Strings.confirmLabel, 16, this);
            secondaryButton = new MenuItem(Strings.enhanceLabel, 31, this);
            tradeCommand = new MenuItem(Strings.tradeLabel, 36, 10, this);
        }
    }

    /**
     * The action parameter doubles as scratch storage: cases 8, 13 and 30 overwrite it with a
     * computed price or quantity.
     */
    public final void onPress(int action, int value) {
        GameItem item;
        ItemMenu2 panel;
        ObjectList list;
        MenuItem entry;
        switch (action) {
            case 0:
                // Only kinds 4 and 8 respond to use; presses on other kinds are ignored.
                if (selected != null && (selected.kind == 4 || selected.kind == 8)) {
                    selected.use();
                }
                break;
            case 1:
                panel = this;
                list = new ObjectList();
                // Builds entries for slot indices 3 and 4 only, each firing action 2 with the
                // index as its value. The labels read 4 and 5 with plain numbering, slotNames[3]
                // and [4] with named slots, and otherwise (i << 1) + 1, which gives 7 and 9.
                for (int i = 3; i < 5; i++) {
                    if (GameState.plainNumbering) {
                        entry = new MenuItem(Strings.slotLabel + " " + (i + 1), 2, i, panel);
                    } else if (ChatInputField.namedSlots) {
                        entry = new MenuItem(Strings.slotLabel + " " + Strings.slotNames[i], 2, i, panel);
                    } else {
                        entry = new MenuItem(Strings.slotLabel + " " + ((i << 1) + 1), 2, i, panel);
                    }
                    list.add(entry);
                }
                GameState.popupMenu.show(list, 2, Strings.equipLabel);
                break;
            case 2:
                // Only kind 4 items can be placed into a slot.
                if (selected == null || selected.kind != 4) {
                    return;
                }
                Hero.setSlot(value, (ActionEvent) null, selected);
                Formatter.delay = 100;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            default:
                break;
            case 7:
                if (selected == null) {
                    return;
                }
                Network.getInstance().requestItem(selected.id, selected.kind);
                break;
            case 8:
                if (selected == null) {
                    return;
                }
                // Reset on each pass, so kind 3 items, which never parse the field, always count
                // as one. The parsed int is cast to short, so 70000 becomes 4464. A negative
                // result becomes 1, "0" stays 0, and the result is then capped at the stack size.
                selectedCount = 1;
                if (selected.kind != 3 && infoPanel != null) {
                    try {
                        selectedCount = (short) Integer.parseInt(infoPanel.textField.getText());
                        if (selectedCount < 0) {
                            selectedCount = 1;
                        }
                    } catch (Exception ex) {
                        selectedCount = 1;
                    }
                    if (selectedCount > selected.stackCount) {
                        selectedCount = selected.stackCount;
                    }
                }
                // Value 0 shows a price and its button fires 9 with value 0; any other value shows
                // a plain count and fires 9 with value 1. For kind 3 the price is 30 + (subType*2
                // + maxDamage/10 + 1) * priceStep, capped at maxPrice: subType 1, maxDamage 25 and
                // priceStep 10 give 30 + (2+2+1)*10 = 80.
                if (value == 0) {
                    if (selected.kind == 3) {
                        action = 30 + (((selected.subType << 1) + (selected.maxDamage / 10) + 1) * priceStep);
                        if (action > maxPrice) {
                            action = maxPrice;
                        }
                    } else {
                        action = selectedCount * unitPrice;
                    }
                    GameState.showConfirm(GameMidlet.format(Strings.priceConfirmFormat, new String[]{String.valueOf(selectedCount), selected.baseName, String.valueOf(action), Strings.currencyName}), new MenuItem(Strings.confirmLabel, 9, 0, this), true);
                } else {
                    GameState.showConfirm(GameMidlet.format(Strings.countConfirmFormat, new String[]{"" + selectedCount, selected.baseName}), new MenuItem(Strings.cancelLabel, 9, 1, this), true);
                }
                break;
            case 9:
                if (selected == null) {
                    return;
                }
                // The value chosen in action 8 is forwarded as the request's action byte, together
                // with the quantity stored there.
                Network.getInstance().sendItemAction((byte) value, selected.id, selected.kind, selectedCount);
                GameState.closeDialog();
                break;
            case 10:
                // buildItems also makes the item under the cursor the selected one; if that slot
                // is empty, no popup appears.
                if ((list = buildItems()) != null) {
                    GameState.popupMenu.show(list, 2, Strings.optionsTitle);
                    break;
                } else {
                    break;
                }
            case 11:
                if (selected == null) {
                    return;
                }
                Network.getInstance().sendItemAction((byte) 1, selected.id, selected.kind, 1);
                break;
            case 12:
                GameState.closeDialog();
                if (selected == null) {
                    return;
                }
                // A single-item stack is sent straight away; a larger stack opens a quantity
                // prompt whose button fires 13.
                if (selected.stackCount == 1) {
                    Network.getInstance().sendItemAction((byte) 1, selected.id, selected.kind, 1);
                } else {
                    infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.sellLabel, 13, 0, this), selected.displayName);
                }
                GameState.activeInput = infoPanel;
                break;
            case 13:
                if (selected == null) {
                    return;
                }
                try {
                    // Non-numeric input becomes 1, and so does a negative number. The amount is
                    // then capped by the stack of the matching kind and id found in Hero.skills.
                    // If no match is found, nothing is sent and the prompt stays open.
                    action = Integer.parseInt(infoPanel.textField.getText());
                    if (action < 0) {
                        action = 1;
                    }
                } catch (Exception ex) {
                    action = 1;
                }
                item = GameItem.findItem(selected.kind, selected.id, Hero.skills);
                if (item != null) {
                    if (action > item.stackCount) {
                        action = item.stackCount;
                    }
                    GameState.closeDialog();
                    Network.getInstance().sendItemAction((byte) 1, selected.id, selected.kind, action);
                    break;
                } else {
                    break;
                }
            case 14:
                // Cases 14 and 15 only gather the items and ask; the send happens later through
                // action 16.
                collectForEnable(items);
                break;
            case 15:
                collectForDisable(items);
                break;
            case 16:
                sellSelected();
                break;
            case 17:
                ObjectList list7 = new ObjectList();
                list7.add(enableCommand);
                list7.add(disableCommand);
                GameState.popupMenu.show(list7, 2, Strings.infoLabel);
                break;
            case 18:
                if (selected == null) {
                    return;
                }
                Network.getInstance().moveItem((byte) 1, selected.id, (byte) 0);
                break;
            case 19:
                ObjectList list8 = new ObjectList();
                // The four choices all fire action 20, with values 1 to 4.
                MenuItem menuItem8 = new MenuItem(Strings.sortOptionFirst, 20, 1, this);
                list8.add(menuItem8);
                menuItem8 = new MenuItem(Strings.sortOptionSecond, 20, 2, this);
                list8.add(menuItem8);
                menuItem8 = new MenuItem(Strings.sortOptionBoth, 20, 3, this);
                list8.add(menuItem8);
                menuItem8 = new MenuItem(Strings.noneLabel, 20, 4, this);
                list8.add(menuItem8);
                GameState.showMenu(Strings.sortTitle, list8, false);
                break;
            case 20:
                // Value 4 resets lastMode to 0 and reloads the panel without applying anything.
                // Values 1 to 3 are stored: 1 applies the first option, 2 the second, and 3 both,
                // first then second, after the panel reloads.
                if (value == 4) {
                    Hero.lastMode = 0;
                    ItemPanel itemMenu1;
                    itemMenu1 = GameState.itemPanel;
                    ItemPanel.reload();
                    GameState.closeDialog();
                    break;
                } else {
                    Hero.lastMode = (byte) value;
                    ItemPanel itemMenu1;
                    itemMenu1 = GameState.itemPanel;
                    ItemPanel.reload();
                    if (Hero.lastMode == 1 || Hero.lastMode == 3) {
                        Hero.applyFirstOption();
                    }
                    if (Hero.lastMode == 2 || Hero.lastMode == 3) {
                        Hero.applySecondOption();
                    }
                    GameState.closeDialog();
                    break;
                }
            case 21:
                if (selected == null) {
                    return;
                }
                // A single-item stack is sent directly. Otherwise "all" fires 22, which sends the
                // whole stack, and "some" fires 12, which asks for a quantity.
                if (selected.stackCount == 1) {
                    Network.getInstance().sendItemAction((byte) 1, selected.id, selected.kind, 1);
                } else {
                    ObjectList list10 = new ObjectList();
                    MenuItem menuItem10 = new MenuItem(Strings.storeAllLabel, 22, 0, this);
                    list10.add(menuItem10);
                    menuItem10 = new MenuItem(Strings.storeSomeLabel, 12, 0, this);
                    list10.add(menuItem10);
                    GameState.showNamedMenu(Strings.storePrefix + selected.displayName, list10, selected.baseName);
                }
                break;
            case 22:
                if (selected == null) {
                    return;
                }
                // Any value other than 0 just closes the dialog without sending.
                if (value == 0) {
                    Network.getInstance().sendItemAction((byte) 1, selected.id, selected.kind, selected.stackCount);
                }
                GameState.closeDialog();
                break;
            case 23:
                ObjectList list12 = new ObjectList();
                list12.add(upgradeCommand);
                list12.add(repairCommand);
                list12.add(sortCommand);
                GameState.popupMenu.show(list12, 2, Strings.optionsTitle);
                break;
            case 24:
                ObjectList list13 = new ObjectList();
                list13.add(cancelCommand);
                GameState.popupMenu.show(list13, 2, Strings.optionsTitle);
                break;
            case 25:
                ObjectList list14 = new ObjectList();
                list14.add(confirmCommand);
                GameState.popupMenu.show(list14, 2, Strings.optionsTitle);
                break;
            case 26:
                if (selected == null) {
                    return;
                }
                // Value 0 or 1 passes through to the button of the prompt, so action 8 later
                // chooses between the priced and the plain confirmation.
                if (selected.kind == 3) {
                    // no quantity prompt for this kind, continue as action 8
                    onPress(8, value);
                    break;
                } else if (value == 0) {
                    infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.confirmLabel, 8, 0, this), selected.displayName);
                } else {
                    infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.cancelLabel, 8, 1, this), selected.displayName);
                }
                GameState.activeInput = infoPanel;
                break;
            case 27:
                if (selected == null) {
                    return;
                }
                // Kind 3 items go to the trade target at once with a quantity of 1; other kinds
                // first ask for an amount, which is handled by action 30 with value 1.
                if (selected.kind == 3) {
                    Network.getInstance().sendTradeItem((byte) 10, targetIndex, selected.id, selected.kind, (short) 1);
                } else {
                    infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.confirmLabel, 30, 1, this), selected.displayName);
                    GameState.activeInput = infoPanel;
                }
                break;
            case 28:
                // Value 1 returns right after the second option, so no value ever applies both
                // options.
                if (value == 0) {
                    Hero.applyFirstOption();
                }
                if (value == 1) {
                    Hero.applySecondOption();
                    return;
                }
                break;
            case 29:
                // The price prompt feeds action 30 with value 0, which does not need a selected
                // item.
                infoPanel = GameState.showInput(Strings.pricePrompt, new MenuItem(Strings.confirmLabel, 30, 0, this), Strings.currencyName);
                GameState.activeInput = infoPanel;
                break;
            case 30:
                try {
                    // Parsed the same way as in action 13: bad or negative input becomes 1, and
                    // the result is cast to short when sent. Value 0 sends the amount with id 0
                    // and kind 4 instead of an item; value 1 sends the selected item with the
                    // amount as its quantity.
                    action = Integer.parseInt(infoPanel.textField.getText());
                    if (action < 0) {
                        action = 1;
                    }
                } catch (Exception ex) {
                    action = 1;
                }
                if (value == 0) {
                    Network.getInstance().sendTradeItem((byte) 10, targetIndex, (short) 0, (byte) 4, (short) action);
                    return;
                } else {
                    if (selected == null) {
                        return;
                    }
                    Network.getInstance().sendTradeItem((byte) 10, targetIndex, selected.id, selected.kind, (short) action);
                    break;
                }
            case 31:
                // The hint appears once: the flag is set even if saving the record fails, and such
                // a failure is only printed.
                if (GameState.itemHintShown == 0) {
                    GameState.showMessage(Strings.enhanceHint);
                    try {
                        MathUtil.saveRecord("SUB_SSITEM", new byte[]{1});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    GameState.itemHintShown = 1;
                }
                if (selected != null) {
                    // Templates are keyed by the decimal string of templateId.
                    item = (GameItem) WorldScreen.clearAll.itemTemplates.get("" + selected.templateId);
                    // The button toggles between two views. Value 0 shows the diff at the
                    // template's enhance level and relabels the button with the item's own level,
                    // so the next press sends 1; value 1 restores the plain diff and the template
                    // label.
                    if (value == 0) {
                        pendingValue = item.enhanceLevel;
                        pending = GameItem.buildDiffListAt(selected, pendingValue);
                        secondaryButton.label = "  +" + selected.enhanceLevel;
                        secondaryButton.actionParam = 1;
                        break;
                    } else if (value == 1) {
                        pendingValue = 0;
                        pending = GameItem.buildDiffList(selected);
                        secondaryButton.label = "  +" + item.enhanceLevel;
                        secondaryButton.actionParam = 0;
                        break;
                    }
                }
                break;
            case 32:
                // Cases 32 to 35 read the item under the cursor straight from items, not selected.
                // 32/33 send its iconIndex and 34/35 its id, with a leading byte of 1 or 0
                // choosing the direction.
                item = (GameItem) items.get(selectedIndex);
                Network.getInstance().sendIconAction((byte) 2, (byte) 1, item.iconIndex);
                break;
            case 33:
                item = (GameItem) items.get(selectedIndex);
                Network.getInstance().sendIconAction((byte) 2, (byte) 0, item.iconIndex);
                break;
            case 34:
                item = (GameItem) items.get(selectedIndex);
                Network.getInstance().sendItemToggle((byte) 1, item.id);
                break;
            case 35:
                item = (GameItem) items.get(selectedIndex);
                Network.getInstance().sendItemToggle((byte) 0, item.id);
                break;
            case 36:
                infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.tradeConfirmLabel, 37, 1, this), selected.displayName);
                GameState.activeInput = infoPanel;
                break;
            case 37:
                GameState.closeDialog();
                short itemId;
                // Non-numeric text becomes -1, which shows an error and reopens the same prompt. A
                // number is cast to short and capped at the stack, so "5" with a stack of 3 starts
                // the thread with quantity 3; "0" also reaches the thread.
                if (MathUtil.isNumeric(infoPanel.textField.getText())) {
                    itemId = (short) Integer.parseInt(infoPanel.textField.getText());
                } else {
                    itemId = -1;
                }
                maxQuantity = itemId;
                if (maxQuantity > selected.stackCount) {
                    maxQuantity = selected.stackCount;
                }
                if (maxQuantity < 0) {
                    GameState.showMessage(Strings.invalidNumber);
                    infoPanel = GameState.showInput(Strings.quantityPrompt, new MenuItem(Strings.tradeConfirmLabel, 37, 1, this), selected.displayName);
                    GameState.activeInput = infoPanel;
                } else {
                    quantity = maxQuantity;
                    pendingItemId = selected.id;
                    new Thread(new RepeatTask(this)).start();
                }
                break;
        }
    }

    /**
     * Sends action byte 0 with a quantity of 1 for each collected item, the same byte as the
     * value-0 path of action 9, then closes the dialog.
     */
    private static void sellSelected() {
        GameItem item;
        byte b;
        for (int i = 0; i < selectedItems.size(); i++) {
            item = (GameItem) selectedItems.get(i);
            b = 0;
            Network.getInstance().sendItemAction(b, item.id, item.kind, (short) 1);
        }
        GameState.closeDialog();
    }

    /**
     * Collects kind 3 items with subType 0 and templateId from 0 to 5. The confirmation reuses the
     * static confirmDialogCommand, which only default-mode buildCommands creates and whose action
     * 16 runs sellSelected.
     */
    private static void collectForEnable(ObjectList list) {
        selectedItems.clear();
        for (int i = 0; i < list.size(); i++) {
            GameItem item;
            if ((item = (GameItem) list.get(i)).kind == 3 && item.subType == 0 && item.templateId >= 0 && item.templateId <= 5) {
                selectedItems.add(item);
            }
        }
        if (selectedItems.size() > 0) {
            GameState.showConfirm(Strings.bulkPrefix + selectedItems.size() + " " + Strings.itemsWord + " " + Strings.enableLabel + "?", confirmDialogCommand, true);
        } else {
            GameState.showMessage(Strings.noItemsToEnable);
        }
    }

    /**
     * Same as collectForEnable, except that subType 1 items also qualify.
     */
    private static void collectForDisable(ObjectList list) {
        selectedItems.clear();
        for (int i = 0; i < list.size(); i++) {
            GameItem item;
            if ((item = (GameItem) list.get(i)).kind == 3 && (item.subType == 0 || item.subType == 1) && item.templateId >= 0 && item.templateId <= 5) {
                selectedItems.add(item);
            }
        }
        if (selectedItems.size() > 0) {
            GameState.showConfirm(Strings.bulkPrefix + selectedItems.size() + " " + Strings.itemsWord + " " + Strings.disableLabel + "?", confirmDialogCommand, true);
        } else {
            GameState.showMessage(Strings.noItemsToDisable);
        }
    }

    /**
     * Marks the item under the cursor as enabled when its id matches a value in
     * WorldScreen.overlayList; the flag is never cleared here. Returns null when the slot holds no
     * item, and otherwise whatever list the item builds for the current mode.
     */
    public final ObjectList buildItems() {
        ObjectList list = null;
        GameItem item = (GameItem) items.get(selectedIndex);
        for (int i = 0; item != null && i < WorldScreen.overlayList.size(); i++) {
            ShortValue shortValue = (ShortValue) WorldScreen.overlayList.get(i);
            if (item.id == shortValue.value) {
                item.enabled = true;
            }
        }
        if (item != null) {
            selected = item;
            list = selected.buildActionList(mode);
            // Mode 0 also prepares the diff list against equipped gear, and mode 5 always appends
            // the select button, creating the list if the item gave none.
            if (mode == 0) {
                pending = GameItem.buildDiffList(selected);
            }
            if (mode == 5) {
                if (list == null) {
                    list = new ObjectList();
                }
                list.add(selectCommand);
            }
        }
        return list;
    }

    /**
     * Resetting pendingValue makes the enhance toggle start from value 0 for each new selection.
     */
    public final void updateSelection() {
        pendingValue = 0;
        // Applies only to kind 3 items owned by the player's class or with an ownerClass of 0 or
        // less.
        if (selected != null && selected.kind == 3 && (selected.ownerClass == WorldScreen.clearAll.playerClass || selected.ownerClass <= 0)) {
            GameItem item = (GameItem) WorldScreen.clearAll.itemTemplates.get("" + selected.templateId);
            if (selected != null && item != null && selected.enhanceLevel != item.enhanceLevel) {
                secondaryButton = new MenuItem(Strings.enhanceLabel, 31, 0, this);
                // The button sits 10 pixels inside the item panel's corner: with posY 40,
                // panelHeight 120 and scrollOffset 30, y = 40 + 90 - 10 = 120.
                int y = selected.panelHeight - selected.scrollOffset;
                secondaryButton.setPosition(posX + selected.panelWidth - 10, posY + y - 10, UiPainter.buttonSprite, "  +" + item.enhanceLevel);
                return;
            }
            if (secondaryButton != null) {
                // Moving the button to (-50, -50) with an empty label takes it off screen without
                // nulling it.
                secondaryButton.setPosition(-50, -50, UiPainter.buttonSprite, "");
                return;
            }
            return;
        }
        if (secondaryButton != null) {
            secondaryButton.setPosition(-50, -50, UiPainter.buttonSprite, "");
        }
    }

    /**
     * Rows are (count-1)/columns + 1, rounded up: 7 items in 3 columns give 3 rows. Integer
     * division truncates toward zero, so 0 items still count as one row.
     */
    public final void onResize(int itemCount) {
        super.itemCount = itemCount;
        // total content height of all rows beyond the visible area
        itemCount = ((super.itemCount - 1) / ItemMenu.columns + 1) * GamePanel.rowHeight - height + padding;
        // The value passed here is the scroll range, meaning how far the content extends past the
        // visible height.
        super.scroller = new Scroller(left, top, width, height, itemCount, true);
        scrollBar.setBounds(left + width + padding, top + (padding / 2), height - (padding << 1), -7967666);
    }

    /**
     * Mode 7 matches on item id and other modes on iconIndex. The match gets subType 1 and every
     * other item 0. With no match, selectedIndex keeps its old value, and the action list is
     * rebuilt either way.
     */
    public final void selectItemById(short id) {
        for (int i = 0; i < items.size(); i++) {
            GameItem item = (GameItem) items.get(i);
            if (mode == 7) {
                if (item.id == id) {
                    selectedIndex = i;
                    item.subType = 1;
                } else {
                    item.subType = 0;
                }
            } else if (item.iconIndex == id) {
                selectedIndex = i;
                item.subType = 1;
            } else {
                item.subType = 0;
            }
        }
        refreshNeeded = false;
        setActionList(buildItems());
    }

    /**
     * True when Hero.minCount exceeds the size of Hero.skills by at most 2: 20 and 18 give true,
     * 20 and 17 give false. Any exception returns false.
     */
    public static boolean hasFreeSlots() {
        try {
            int count = Hero.skills.size();
            return Hero.minCount - count <= 2;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Drops references and zeroes every static field; maxQuantity and pendingItemId become 0 here,
     * not the -1 that initStatics sets.
     */
    public static void clearStatics() {
        enableCommand = null;
        disableCommand = null;
        confirmDialogCommand = null;
        priceStep = 0;
        maxPrice = 0;
        unitPrice = 0;
        quantity = 0;
        maxQuantity = 0;
        pendingItemId = 0;
        selectedCount = 0;
        selectedItems = null;
        pendingValue = 0;
    }

    static {
        // Registers the class under 104 first, then sets the static defaults.
        Static.regClass(104);
        initStatics();
    }
}
