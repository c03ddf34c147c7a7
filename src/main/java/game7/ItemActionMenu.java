/*
 * Builds a menu of item actions over a grid of GameItem entries and handles the button presses.
 * createButtons picks a button set from the mode byte, and each ActionButton carries an action
 * code and an optional value that match the cases in onPointerUp. Many actions take several steps:
 * one code opens a list, confirmation or text input whose button carries a later code, and that
 * later case parses the typed text from headerBar and sends a Network request. getItems records
 * the focused entry in selected, and most cases read selected, so the selection must be made
 * first. Static selection, count and transfer values are shared across instances; cinitclone sets
 * their defaults and clears wipes them.
 */
package game7;

public final class ItemActionMenu extends GridMenu
{

    /**
     * Chooses the button set in createButtons and is passed to buildShopList. Values 4, 5, 6 and 7
     * have their own branches and any other value gets the full set; selectItemById matches on
     * itemId in mode 7 and on spriteId otherwise.
     */
    private byte mode6;
    public  ActionButton useButton;
    public  ActionButton sellButton;
    public  ActionButton repairButton;
    public  ActionButton equipButton;
    public  ActionButton unequipButton;
    public  ActionButton splitButton;
    public  ActionButton mergeButton;
    public  ActionButton dismantleButton;
    private ActionButton confirmButton;
    private ActionButton yesButton;
    public  ActionButton infoButton;
    public  ActionButton sortButton;
    public  ActionButton filterButton;
    public  ActionButton socketButton;
    private ActionButton noButton;
    private ActionButton skipButton;
    public  ActionButton dropButton;
    /**
     * Shared by every instance and created only in the default branch of createButtons, so case 17
     * and the selection helpers read whatever the last such menu built, or null after clears.
     */
    public  static ActionButton stackButton;
    public  static ActionButton splitStackButton;
    private static ActionButton useConfirmButton;
    /**
     * Inputs to the case 8 price: category 3 items use baseCost with maxCost as the cap, and other
     * items use costPerUnit times the count.
     */
    public  static short baseCost;
    public  static short maxCost;
    public  static short costPerUnit;
    public  ActionButton quantityButton;
    /**
     * Set by case 37 just before the ActionPump thread starts.
     */
    public  static int   transferAmount;
    public  static int   maxTransfer;
    public  static short transferItemId;
    /**
     * Count chosen in case 8 and sent by case 9, so the confirmation shown in case 8 and the
     * request sent in case 9 use the same count.
     */
    private static short selectedCount;
    /**
     * Filled by selectForRecycling or selectForDismantling and sent item by item by
     * useSelectedItems.
     */
    private static ObjectList selectedItems;
    /**
     * Set by case 31 when the bonus preview is toggled and reset to 0 by onTouchExtra.
     */
    public static int bonusAmount;

    static
    {
        Static.regClass(104);
        // Sets the static defaults once, when the class loads.
        cinitclone();
    }

    public ItemActionMenu(String title, ObjectList list, byte mode, int size)
    {
        // Player.alarmThreshold is passed as the third argument to GridMenu; hasSpareCapacity
        // compares the same value against the player's item count.
        super(title, list, Player.alarmThreshold, size);
        this.mode6 = mode;
        this.cursor = 0;
    }

    public final void setMode(byte mode)
    {
        this.mode6 = mode;
    }

    public final void createButtons()
    {
        if (this.mode6 == 7)
        {
            // Mode 7: the two buttons carry codes 34 and 35, which send a lock and an unlock
            // request for the focused item.
            this.useButton  = new ActionButton(Strings.actionLabel, 34, this);
            this.dropButton = new ActionButton(Strings.dropLabel,   35, this);
            this.pressEvent = new ActionButton(Strings.genericLabel, 10, this);
        }
        else if (this.mode6 == 6)
        {
            // Mode 6: codes 32 and 33 send an equip change with flag 1 and flag 0 for the focused
            // item.
            this.useButton  = new ActionButton(Strings.actionLabel, 32, this);
            this.dropButton = new ActionButton(Strings.dropLabel,   33, this);
            this.pressEvent = new ActionButton(Strings.genericLabel, 10, this);
        }
        else if (this.mode6 == 4)
        {
            this.useButton  = new ActionButton(Strings.actionLabel,  0, this);
            this.pressEvent = new ActionButton(Strings.genericLabel, 10, this);
        }
        else if (this.mode6 == 5)
        {
            // Mode 5: code 27 starts the slot command, and code 29 asks for an amount without any
            // item; getItems appends skipButton to the list.
            this.socketButton = new ActionButton(Strings.confirmLabel,  27, this);
            this.pressEvent   = new ActionButton(Strings.genericLabel,  10, this);
            this.skipButton   = new ActionButton(Strings.skipLabel,     29, this);
        }
        else
        {
            this.useButton      = new ActionButton(Strings.actionLabel,  0,     this);
            this.sellButton     = new ActionButton(Strings.sellLabel,    1,      this);
            this.repairButton   = new ActionButton(Strings.actionLabel,  7,    this);
            // Both buttons carry code 26 and differ only by value, 0 or 1, which case 26 passes on
            // to the confirmation code 8.
            this.unequipButton  = new ActionButton(Strings.confirmLabel, 26,  0, this);
            this.equipButton    = new ActionButton(Strings.altLabel,     26,  1, this);
            this.dismantleButton= new ActionButton(Strings.dismantleLabel,17,  this);
            this.splitButton    = new ActionButton(Strings.amountLabel,  11,  0, this);
            this.mergeButton    = new ActionButton(Strings.amountLabel, 21,  0, this);
            this.pressEvent     = new ActionButton(Strings.genericLabel, 10,  this);
            new ActionButton(Strings.unusedLabel, 18, this);
            this.confirmButton  = new ActionButton(Strings.applyLabel, 19,  this);
            // Code 28 with value 0 or 1 broadcasts through Player.broadcastSeven or
            // Player.broadcastFour.
            this.yesButton      = new ActionButton(Strings.yesLabel,   28,  0, this);
            this.noButton       = new ActionButton(Strings.noLabel,    28,  1, this);
            this.infoButton     = new ActionButton(Strings.infoLabel,  23,  this);
            this.sortButton     = new ActionButton(Strings.genericLabel, 24,  this);
            this.filterButton   = new ActionButton(Strings.genericLabel, 25,  this);
            stackButton         = new ActionButton(Strings.stackLabel,  14,  this);
            splitStackButton    = new ActionButton(Strings.splitStackLabel, 15, this);
            useConfirmButton    = new ActionButton(Strings.confirmLabel, 16, this);
            this.hoverEvent     = new ActionButton(Strings.tooltipLabel, 31, this);
            // Code 36 opens the amount input that leads to case 37 and the background transfer.
            this.quantityButton = new ActionButton(Strings.quantityLabel, 36, 10, this);
        }
    }

    /**
     * Dispatches on the button's action code; value is the button's second argument. The parameter
     * code is reused to hold a computed price in case 8 and a parsed amount in case 30.
     */
    public final void onPointerUp(int code, int value)
    {
        ObjectList list;
        int n;

        switch (code)
        {
            case  0:
                // Only items of category 4 or 8 react to the use action; for any other category,
                // or with nothing selected, nothing happens.
                if (this.selected != null && (this.selected.category == 4 || this.selected.category == 8)) { this.selected.update(); return; }
                return;

            case  1:
                list = new ObjectList();
                // Builds two buttons, for n = 3 and n = 4, each with code 2 and value n. The
                // labels read 4 and 5 with numbered labels, slotNames[3] and slotNames[4] with
                // slot names, and 7 and 9 otherwise (1 + 2n).
                for (n = 3; n < 5; n++)
                {
                    ActionButton btn;
                    String label;
                    if (GameState.numberedLabels)
                    {
                        label = Strings.slotPrefix + " " + (n + 1);
                        btn   = new ActionButton(label, 2, n, this);
                    }
                    else if (ChatTextField.useSlotNames)
                    {
                        label = Strings.slotPrefix + " " + Strings.slotNames[n];
                        btn   = new ActionButton(label, 2, n, this);
                    }
                    else
                    {
                        label = Strings.slotPrefix + " " + (1 + (n << 1));
                        btn   = new ActionButton(label, 2, n, this);
                    }
                    list.add(btn);
                }
                GameState.listPanel.show(list, 2, Strings.sellLabel);
                return;

            case  2:
                if (this.selected != null && this.selected.category == 4)
                {
                    // Only a category 4 item is placed, into slot number value.
                    Player.placeSlot(value, null, this.selected);
                    NumberFormat.delay = 100;
                }
                return;

            case  7:
                if (this.selected == null) return;
                Network.instance().repairItem(this.selected.itemId, this.selected.category);
                return;

            case  8:
                if (this.selected == null) return;
                // Defaults to 1. For items other than category 3 that have an open input, the
                // typed number is used: a negative or unparsable number becomes 1, and the number
                // is capped at the item's level. It is narrowed to short before the checks, so
                // 70000 becomes 4464 before the cap.
                selectedCount = 1;
                if (this.selected.category != 3 && this.headerBar != null)
                {
                    try { selectedCount = (short) Integer.parseInt(this.headerBar.input.getText()); if (selectedCount < 0) selectedCount = 1; }
                    catch (Exception e) { selectedCount = 1; }
                    if (selectedCount > this.selected.level) selectedCount = this.selected.level;
                }
                if (value == 0)
                {
                    if (this.selected.category == 3)
                    {
                        // Category 3 price is 30 + (2*subType + grade/10 + 1) * baseCost with
                        // integer division, capped at maxCost. For example, subType 1, grade 25
                        // and baseCost 10 give 30 + 5*10 = 80. Other categories pay selectedCount
                        // * costPerUnit.
                        code = 30 + ((this.selected.subType << 1) + this.selected.grade / 10 + 1) * baseCost;
                        if (code > maxCost) code = maxCost;
                    }
                    else code = selectedCount * costPerUnit;
                    // Value 0 shows the price confirmation and value 1 shows a count-only
                    // confirmation. Both confirm buttons carry code 9 with the same value, and
                    // case 9 sends that value as the action byte.
                    GameState.showConfirm(GameMidlet.format(Strings.priceConfirmFormat,
                            new String[]{ String.valueOf(selectedCount), this.selected.displayName, String.valueOf(code), Strings.unitName }),
                            new ActionButton(Strings.confirmLabel, 9, 0, this), true);
                    return;
                }
                GameState.showConfirm(GameMidlet.format(Strings.countConfirmFormat,
                        new String[]{ "" + selectedCount, this.selected.displayName }),
                        new ActionButton(Strings.altLabel, 9, 1, this), true);
                return;

            case  9:
                if (this.selected == null) return;
                // value (0 or 1 from case 8) becomes the action type, and the count is the
                // selectedCount stored in case 8.
                Network.instance().sendItemAction((byte) value, this.selected.itemId, this.selected.category, selectedCount);
                GameState.closeMenu();
                return;

            case 10:
                ObjectList list6 = this.getItems();
                // Shows the action list only when getItems finds an entry at selectedIndex.
                if (list6 != null) GameState.listPanel.show(list6, 2, Strings.listTitle);
                return;

            case 11:
                if (this.selected == null) return;
                Network.instance().sendItemAction((byte) 1, this.selected.itemId, this.selected.category, 1);
                return;

            case 12:
                // The menu is closed before the level check. With a single unit, the action is
                // sent at once. Otherwise an amount input opens, and its button, code 13,
                // completes the action.
                GameState.closeMenu();
                if (this.selected == null) return;
                if (this.selected.level == 1)
                    Network.instance().sendItemAction((byte) 1, this.selected.itemId, this.selected.category, 1);
                else
                    this.headerBar = GameState.openTextInput(Strings.inputTitle,
                            new ActionButton(Strings.amountLabel, 13, 0, this), this.selected.baseName);
                GameState.activeInput = this.headerBar;
                return;

            case 13:
                if (this.selected == null) return;
                int qty;
                // A negative or unparsable amount becomes 1.
                try { qty = Integer.parseInt(this.headerBar.input.getText()); if (qty < 0) qty = 1; }
                catch (Exception e) { qty = 1; }
                {
                    // Looks the item up again in Player.items so the cap uses its current level.
                    // If it is no longer there, nothing is sent and the input stays open.
                    GameItem gi = GameItem.findByTypeAndId(this.selected.category, this.selected.itemId, Player.items);
                    if (gi != null)
                    {
                        if (qty > gi.level) qty = gi.level;
                        GameState.closeMenu();
                        Network.instance().sendItemAction((byte) 1, this.selected.itemId, this.selected.category, qty);
                    }
                }
                return;

            case 14:
                selectForRecycling(this.items);
                return;

            case 15:
                selectForDismantling(this.items);
                return;

            case 16:
                useSelectedItems();
                return;

            case 17:
                list = new ObjectList();
                // Both buttons are the static ones from the default branch; their codes 14 and 15
                // run the two selection helpers.
                list.add(stackButton);
                list.add(splitStackButton);
                GameState.listPanel.show(list, 2, Strings.dismantleLabel);
                return;

            case 18:
                if (this.selected == null) return;
                Network.instance().sendItemFlag((byte) 1, this.selected.itemId, (byte) 0);
                return;

            case 19:
                list = new ObjectList();
                // Offers four options with code 20 and values 1 to 4; case 20 stores the value in
                // Player.fallback.
                ActionButton b7 = new ActionButton(Strings.sortLabelA, 20, 1, this);
                list.add(b7);
                ActionButton b2 = new ActionButton(Strings.sortLabelB, 20, 2, this);
                list.add(b2);
                ActionButton b3 = new ActionButton(Strings.sortLabelC, 20, 3, this);
                list.add(b3);
                ActionButton b4 = new ActionButton(Strings.sortLabelD, 20, 4, this);
                list.add(b4);
                GameState.showOptions(Strings.sortTitle, list, false);
                return;

            case 20:
                switch (value)
                {
                    // Value 4 stores 0. Values 1 and 3 call broadcastSeven, and values 2 and 3
                    // call broadcastFour, so 3 triggers both. The audio reset and the menu close
                    // happen on every path.
                    case 4:
                        Player.fallback = 0;
                        GameState.audio.reset();
                        GameState.closeMenu();
                        return;
                    default:
                        Player.fallback = (byte) value;
                        GameState.audio.reset();
                        if (Player.fallback == 1 || Player.fallback == 3) Player.broadcastSeven();
                        if (Player.fallback == 2 || Player.fallback == 3) Player.broadcastFour();
                        GameState.closeMenu();
                        return;
                }

            case 21:
                if (this.selected == null) return;
                // A single unit is sent at once. Otherwise the user chooses between moving the
                // whole stack (code 22) and entering an amount (code 12).
                if (this.selected.level == 1)
                {
                    Network.instance().sendItemAction((byte) 1, this.selected.itemId, this.selected.category, 1);
                    return;
                }
                list = new ObjectList();
                ActionButton b8 = new ActionButton(Strings.moveLabel, 22, 0, this);
                list.add(b8);
                ActionButton b6 = new ActionButton(Strings.setAmountLabel, 12, 0, this);
                list.add(b6);
                GameState.showNamedOptions(Strings.titlePrefix + this.selected.baseName, list, this.selected.displayName);
                return;

            case 22:
                if (this.selected == null) return;
                switch (value)
                {
                    case 0:
                        // Only value 0 sends, and it sends the item's full level as the count; any
                        // other value just closes the menu.
                        Network.instance().sendItemAction((byte) 1, this.selected.itemId, this.selected.category, this.selected.level);
                        break;
                }
                GameState.closeMenu();
                return;

            case 23:
                list = new ObjectList();
                // Shows the yes/no broadcast buttons (code 28) and the sort button (code 19) in
                // one list.
                list.add(this.yesButton);
                list.add(this.noButton);
                list.add(this.confirmButton);
                GameState.listPanel.show(list, 2, Strings.listTitle);
                return;

            case 24:
                list = new ObjectList();
                // Shows the button with value 1, which case 26 turns into the value 1 confirmation
                // of case 8.
                list.add(this.equipButton);
                GameState.listPanel.show(list, 2, Strings.listTitle);
                return;

            case 25:
                list = new ObjectList();
                // Shows the button with value 0, which leads to the value 0 price confirmation of
                // case 8.
                list.add(this.unequipButton);
                GameState.listPanel.show(list, 2, Strings.listTitle);
                return;

            case 26:
                if (this.selected == null) return;
                // Category 3 skips the amount input and goes straight to case 8, so selectedCount
                // stays 1 and the price uses the category 3 formula.
                if (this.selected.category == 3) { this.onPointerUp(8, value); return; }
                if (value == 0)
                    this.headerBar = GameState.openTextInput(Strings.inputTitle,
                            new ActionButton(Strings.confirmLabel, 8, 0, this), this.selected.baseName);
                else
                    this.headerBar = GameState.openTextInput(Strings.inputTitle,
                            new ActionButton(Strings.altLabel, 8, 1, this), this.selected.baseName);
                GameState.activeInput = this.headerBar;
                return;

            case 27:
                if (this.selected == null) return;
                if (this.selected.category == 3)
                {
                    // Category 3 sends a count of 1 directly. Other categories ask for an amount
                    // first, and case 30 with value 1 sends the command for the selected item.
                    Network.instance().sendSlotCommand((byte) 10, sourceId, this.selected.itemId, this.selected.category, (short) 1);
                    return;
                }
                this.headerBar = GameState.openTextInput(Strings.inputTitle,
                        new ActionButton(Strings.confirmLabel, 30, 1, this), this.selected.baseName);
                GameState.activeInput = this.headerBar;
                return;

            case 28:
                // Value 0 calls broadcastSeven and value 1 calls broadcastFour; any other value
                // does nothing.
                if (value == 0) Player.broadcastSeven();
                if (value == 1) Player.broadcastFour();
                return;

            case 29:
                // The amount asked here ends in case 30 with value 0, which sends no item: id 0
                // with category 4.
                this.headerBar = GameState.openTextInput(Strings.amountPrompt,
                        new ActionButton(Strings.confirmLabel, 30, 0, this), Strings.unitName);
                GameState.activeInput = this.headerBar;
                return;

            case 30:
                try
                {
                    // A negative or unparsable amount becomes 1; the amount is narrowed to short
                    // when it is sent.
                    int n2 = Integer.parseInt(this.headerBar.input.getText());
                    if (n2 < 0) n2 = 1;
                    code = n2;
                }
                catch (Exception e2) { code = 1; }
                if (value == 0) Network.instance().sendSlotCommand((byte) 10, sourceId, (short) 0, (byte) 4, (short) code);
                else if (this.selected != null) Network.instance().sendSlotCommand((byte) 10, sourceId, this.selected.itemId, this.selected.category, (short) code);
                return;

            case 31:
                // The hint is shown once. The flag is written to storage, and if the write fails
                // the stack trace is printed but the flag is still set in memory for this session.
                if (GameState.subItemHintShown == 0)
                {
                    GameState.showMessage(Strings.subItemHint);
                    try { MathUtil.saveData("SUB_SSITEM", new byte[]{1}); }
                    catch (Exception e2) { e2.printStackTrace(); }
                    GameState.subItemHintShown = 1;
                }
                if (this.selected != null)
                {
                    // Looks up the template entry by the selected item's templateId, used as a
                    // string key. This is the same map that onTouchExtra checks before it creates
                    // the button with code 31.
                    GameItem gi = (GameItem)(GameScreen.player.itemMap.get("" + this.selected.templateId));
                    if (value == 0)
                    {
                        // Value 0 previews the diff at the template's bonus level and labels the
                        // button with the selected item's own bonus, frame 1. Value 1 restores the
                        // plain diff and the template's label, frame 0, and sets bonusAmount to 0.
                        bonusAmount = gi.bonusValue;
                        this.extras = GameItem.buildDiffListAtLevel(this.selected, bonusAmount);
                        this.hoverEvent.label = "  +" + this.selected.bonusValue;
                        this.hoverEvent.frame = 1;
                    }
                    else if (value == 1)
                    {
                        bonusAmount = 0;
                        this.extras = GameItem.buildDiffList(this.selected);
                        this.hoverEvent.label = "  +" + gi.bonusValue;
                        this.hoverEvent.frame = 0;
                    }
                }
                return;

            case 32:
                // Cases 32 to 35 use the entry at selectedIndex directly, not selected, so they
                // act on the focused grid entry even before getItems has run.
                GameItem eq = (GameItem)this.items.get(this.selectedIndex);
                Network.instance().sendEquipChange((byte) 2, (byte) 1, eq.spriteId);
                return;

            case 33:
                GameItem uneq = (GameItem)this.items.get(this.selectedIndex);
                Network.instance().sendEquipChange((byte) 2, (byte) 0, uneq.spriteId);
                return;

            case 34:
                GameItem lock = (GameItem)this.items.get(this.selectedIndex);
                Network.instance().setLocked((byte) 1, lock.itemId);
                return;

            case 35:
                GameItem unlock = (GameItem)this.items.get(this.selectedIndex);
                Network.instance().setLocked((byte) 0, unlock.itemId);
                return;

            case 36:
                // The typed amount is handled by case 37.
                this.headerBar = GameState.openTextInput(Strings.inputTitle,
                        new ActionButton(Strings.bonusLabel, 37, 1, this), this.selected.baseName);
                GameState.activeInput = this.headerBar;
                return;

            case 37:
            {
                GameState.closeMenu();
                // Non-numeric text becomes -1. A number above the item's level is capped at the
                // level. A negative result shows a message and reopens the same input, so the
                // prompt repeats until a valid amount is entered.
                final short n3 = MathUtil.isNumeric(this.headerBar.input.getText())
                                    ? (short) Integer.parseInt(this.headerBar.input.getText()) : (short) -1;
                ItemActionMenu.maxTransfer = n3;
                if (n3 > this.selected.level) ItemActionMenu.maxTransfer = this.selected.level;
                if (ItemActionMenu.maxTransfer < 0)
                {
                    GameState.showMessage(Strings.invalidAmountMsg);
                    this.headerBar = GameState.openTextInput(Strings.inputTitle,
                            new ActionButton(Strings.bonusLabel, 37, 1, this), this.selected.baseName);
                    GameState.activeInput = this.headerBar;
                    return;
                }
                // The amount and the item id are stored in static fields before the ActionPump
                // thread starts on this menu.
                ItemActionMenu.transferAmount = ItemActionMenu.maxTransfer;
                ItemActionMenu.transferItemId = this.selected.itemId;
                new Thread(new ActionPump(this)).start();
                return;
            }
        }
    }

    /**
     * Sends action 0 with a count of 1 for each item the last selection helper collected, then
     * closes the menu.
     */
    private static void useSelectedItems()
    {
        for (int n = 0; n < ItemActionMenu.selectedItems.size(); ++n)
        {
            GameItem gi = (GameItem)ItemActionMenu.selectedItems.get(n);
            Network.instance().sendItemAction((byte) 0, gi.itemId, gi.category, (short) 1);
        }
        GameState.closeMenu();
    }

    /**
     * Rebuilds the shared selection from category 3 items with subType 0 and templateId 0 to 5. If
     * any are found, the confirmation uses the static button with code 16, which leads to
     * useSelectedItems; if none, a message is shown instead.
     */
    private static void selectForRecycling(ObjectList list)
    {
        ItemActionMenu.selectedItems.clear();
        for (int n = 0; n < list.size(); ++n)
        {
            GameItem gi = (GameItem)list.get(n);
            if (gi.category == 3 && gi.subType == 0 && gi.templateId >= 0 && gi.templateId <= 5)
                ItemActionMenu.selectedItems.add(gi);
        }
        if (ItemActionMenu.selectedItems.size() > 0)
            GameState.showConfirm(Strings.selectedPrefix + ItemActionMenu.selectedItems.size()
                + " " + Strings.selectedUnit + " " + Strings.stackLabel + "?",
                ItemActionMenu.useConfirmButton, true);
        else
            GameState.showMessage(Strings.noRecycleMsg);
    }

    /**
     * Works like selectForRecycling but also accepts subType 1; the prompt uses the split-stack
     * label and the empty case shows its own message.
     */
    private static void selectForDismantling(ObjectList list)
    {
        ItemActionMenu.selectedItems.clear();
        for (int n = 0; n < list.size(); ++n)
        {
            GameItem gi = (GameItem)list.get(n);
            if (gi.category == 3 && (gi.subType == 0 || gi.subType == 1) && gi.templateId >= 0 && gi.templateId <= 5)
                ItemActionMenu.selectedItems.add(gi);
        }
        if (ItemActionMenu.selectedItems.size() > 0)
            GameState.showConfirm(Strings.selectedPrefix + ItemActionMenu.selectedItems.size()
                + " " + Strings.selectedUnit + " " + Strings.splitStackLabel + "?",
                ItemActionMenu.useConfirmButton, true);
        else
            GameState.showMessage(Strings.noDismantleMsg);
    }

    /**
     * Takes the entry at selectedIndex and marks it visible if its itemId equals the value of any
     * ShortBox on the screen. It then makes the entry the selection and builds its action list for
     * the current mode. Mode 0 also refreshes the diff extras, and mode 5 appends the skip button,
     * creating the list if buildShopList returned null. With no entry, it returns null and leaves
     * selected unchanged.
     */
    public final ObjectList getItems()
    {
        ObjectList result = null;
        GameItem entry = (GameItem)this.items.get(this.selectedIndex);
        for (int n = 0; n < GameScreen.shortBoxes.size(); ++n)
        {
            ShortBox sb = (ShortBox)GameScreen.shortBoxes.get(n);
            if (entry != null && entry.itemId == sb.value) entry.visible = true;
        }
        if (entry != null)
        {
            this.selected = entry;
            result = this.selected.buildShopList(this.mode6);
            if (this.mode6 == 0) this.extras = GameItem.buildDiffList(this.selected);
            if (this.mode6 == 5)
            {
                if (result == null) result = new ObjectList();
                result.add(this.skipButton);
            }
        }
        return result;
    }

    /**
     * Resets the bonus preview and hides the hover button by moving it to (-50, -50), unless the
     * selection is category 3 and its bonusTier equals the player's tierLimit or is 0 or less.
     * When the item's bonus differs from its template's, a new code 31 button with value 0 is
     * placed 10 pixels in from the panel's bottom-right corner, shifted by the scroll offset, and
     * labelled with the template's bonus.
     */
    public final void onTouchExtra()
    {
        ItemActionMenu.bonusAmount = 0;
        if (this.selected == null || this.selected.category != 3 ||
            (this.selected.bonusTier != GameScreen.player.tierLimit && this.selected.bonusTier > 0))
        {
            if (this.hoverEvent != null) this.hoverEvent.setTarget(-50, -50, Draw.uiAnim51, "");
            return;
        }
        GameItem tmpl = (GameItem)GameScreen.player.itemMap.get("" + this.selected.templateId);
        if (this.selected != null && tmpl != null && this.selected.bonusValue != tmpl.bonusValue)
        {
            this.hoverEvent = new ActionButton(Strings.tooltipLabel, 31, 0, this);
            final int off = this.selected.panelHeight - this.selected.scrollOffset;
            this.hoverEvent.setTarget(this.popupX + this.selected.panelWidth - 10,
                                      this.popupY + off - 10, Draw.uiAnim51,
                                      "  +" + tmpl.bonusValue);
        }
        else if (this.hoverEvent != null)
        {
            this.hoverEvent.setTarget(-50, -50, Draw.uiAnim51, "");
        }
    }

    /**
     * Stores the item count as scrollRow and reuses the parameter for the scroll length. For 10
     * items in 4 columns, (9/4 + 1) = 3 rows, so the length is 3*rowHeight - areaHeight + margin.
     * Java division truncates toward zero, so with more than one column a count of 0 still counts
     * as one row.
     */
    public final void onEvent(int itemCount)
    {
        this.scrollRow = itemCount;
        itemCount      = ((this.scrollRow - 1) / GridMenu.columns + 1) * UiMetrics.rowHeight - this.areaHeight + this.margin;
        this.scroll    = new ScrollBar2(this.areaX, this.areaY, this.areaWidth, this.areaHeight, itemCount, true);
        this.frame.setRect(this.areaX + this.areaWidth + this.margin,
                           this.areaY + this.margin / 2,
                           this.areaHeight - (this.margin << 1),
                           -7967666);
    }

    /**
     * Highlights the match by setting subType to 1, and sets every other entry to 0. The same
     * field feeds the recycling and dismantling filters and the case 8 price, so this changes
     * their results. With no match, selectedIndex keeps its old value. The action list is then
     * rebuilt from the new selection.
     */
    public final void selectItemById(short id)
    {
        for (int n = 0; n < this.items.size(); ++n)
        {
            GameItem gi2 = (GameItem)this.items.get(n);
            if (this.mode6 == 7)
            {
                if (gi2.itemId == id) { this.selectedIndex = n; gi2.subType = 1; }
                else gi2.subType = 0;
            }
            else
            {
                if (gi2.spriteId == id) { this.selectedIndex = n; gi2.subType = 1; }
                else gi2.subType = 0;
            }
        }
        this.needsRefresh = false;
        this.setItems(this.getItems());
    }

    /**
     * Returns true when 2 or fewer places remain below alarmThreshold. For example, a threshold of
     * 20 with 18 items leaves 2, so it returns true; any exception returns false.
     */
    public static boolean hasSpareCapacity()
    {
        boolean result = false;
        try
        {
            if (Player.alarmThreshold - Player.items.size() <= 2) result = true;
        }
        catch (Exception e) { return false; }
        return result;
    }

    /**
     * A value of -1 marks maxTransfer and transferItemId as unset. The count defaults to 1, and a
     * new selection list is created.
     */
    public static void cinitclone()
    {
        ItemActionMenu.transferAmount = 0;
        ItemActionMenu.maxTransfer = -1;
        ItemActionMenu.transferItemId = -1;
        ItemActionMenu.selectedCount = 1;
        ItemActionMenu.selectedItems = new ObjectList((byte) 0);
        ItemActionMenu.bonusAmount = 0;
    }

    /**
     * Differs from cinitclone: maxTransfer and transferItemId become 0, not -1, and selectedItems
     * becomes null, so cinitclone must run again before the selection helpers or case 16 are used.
     */
    public static void clears()
    {
        ItemActionMenu.stackButton = null;
        ItemActionMenu.splitStackButton = null;
        ItemActionMenu.useConfirmButton = null;
        ItemActionMenu.baseCost = 0;
        ItemActionMenu.maxCost  = 0;
        ItemActionMenu.costPerUnit = 0;
        ItemActionMenu.transferAmount = 0;
        ItemActionMenu.maxTransfer = 0;
        ItemActionMenu.transferItemId = 0;
        ItemActionMenu.selectedCount = 0;
        ItemActionMenu.selectedItems = null;
        ItemActionMenu.bonusAmount = 0;
    }
}
