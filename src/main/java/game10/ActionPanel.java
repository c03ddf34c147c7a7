/*
 * Runs a mode-driven item panel on top of UnitGridPanel: kind picks one or two slot positions, the
 * buttons and the title, and onClick turns each button's action code into a network request or a
 * local change to slotUnits and pendingItem. layoutSlots has to run before the other methods,
 * because it creates slotPositions, slotUnits, the scroller and the buttons that onClick, the draw
 * methods and updatePhase read. updatePhase animates a transfer once phase is 1, moving the item
 * from slot 0 to slot 1 for most modes and ending with an alert of resultMessage. refreshState
 * decides whether the extra pending-item card is shown, and drawExtras draws that card.
 */
package game10;

public final class ActionPanel extends UnitGridPanel
{
    /**
     * Single shared reference to a panel; clears() sets it back to null.
     */
    public static ActionPanel instance26;

    /**
     * Compared with the ids of category-3 entries in updatePhase for kind 14; it starts at -1.
     */
    public short locked = -1;
    /**
     * Extra item picked next to the main slot in modes 2, 15 and 19. Picking the same id again
     * clears it, and so do layoutSlots, the start of the transfer animation and refreshState in
     * mode 2.
     */
    private Item2 pendingItem;
    /**
     * Controls whether drawExtras draws the pending card in modes other than 19. layoutSlots sets
     * it true only for type 19, and refreshState updates it afterwards.
     */
    private boolean showPending = false;
    /** 数量输入对话框 */
    private ChoiceDialog quantityDialog;
    public int extraCount = 0;
    /** 显示的百分比 */
    public byte progressPercent2 = 0;
    public ObjectList menu = new ObjectList();
    public short lastId = -1;
    public String label = "";

    static
    {
        // Registers under 25 with Static.regClass and then runs cinitclone, which has an empty
        // body.
        Static.regClass(25);
        cinitclone();
    }

    public ActionPanel(byte kind)
    {
        // The slot layout and buttons do not exist yet; layoutSlots must be called before the
        // panel is drawn or clicked.
        super(kind, -1);
    }

    // ======== 功能 1: 构造槽位 — 切换模式, 构造槽位 ========
    public final void layoutSlots(byte type, int gridWidth2)
    {
        // Stored first because the branches below, and every other method, dispatch on kind.
        this.kind = type;
        // x of the first slot is the grid's right edge plus one sixth of the free width (width
        // minus three paddings minus the grid) plus 4. For example, originX 10, gridWidth 120,
        // width 300 and padding 10 give a free width of 150, so x = 10 + 120 + 25 + 4 = 159.
        gridWidth2 = originX + gridWidth + (width - padding * 3 - gridWidth) / 6 + 4;
        // Vertical position that centres one cell in the panel height; originY 20, height 200 and
        // cellSize 30 give 20 + 100 - 15 = 105.
        int slotX = originY + height / 2 - cellSize / 2;
        // Clears pending state from the previous mode so an extra item does not carry over into
        // the new one.
        pendingItem = null;
        showPending = false;
        if (type == 21)
        {
            // Type 21 gets a single slot, shifted right by one and a half cells and down by two
            // thirds of a cell.
            slotPositions = new int[1][2];
            slotPositions[0][0] = gridWidth2 + cellSize * 3 / 2;
            slotPositions[0][1] = slotX + (cellSize << 1) / 3;
        } else {
            // The other types get two slots on one row, with the second placed four sixths of the
            // free width right of the first; a free width of 150 gives (150 / 6) << 2 = 100
            // pixels.
            slotPositions = new int[2][2];
            slotPositions[0][0] = gridWidth2;
            slotPositions[0][1] = slotX;
            slotPositions[1][0] = gridWidth2 + ((width - padding * 3 - gridWidth) / 6 << 2);
            slotPositions[1][1] = slotX;
            if (type == 19)
            {
                // Lowers the first slot by cellSize - 5. drawExtras draws the type-19 card 2 *
                // cellSize - 5 above it, which puts the card exactly one cell above the original
                // row.
                slotPositions[0][1] = slotX + cellSize - 5;
            }
        }
        // Number of whole cells across the grid; gridWidth must be at least cellSize, or the next
        // line divides by zero.
        columns = gridWidth / cellSize;
        // Ceiling of Hero.detectRange / columns; 25 with 6 columns gives 24 / 6 + 1 = 5 rows. A
        // value of 0 still gives one row, because -1 / columns is 0 in integer division.
        int totalRows = (Hero.detectRange - 1) / columns + 1;
        // Scroll extent is the full content height minus the visible grid height, so it is
        // negative when everything fits.
        int contentHeight = totalRows * cellSize - gridHeight;
        scroller = new ScrollBar2(gridX, gridY, gridWidth, gridHeight, contentHeight, true);
        // The second argument is the action code that onClick receives through this panel; code 10
        // opens the mode-switch menu.
        primaryButton = new ActionButton(Strings.labelPrimary, 0, this);
        confirmButton = new ActionButton(Strings.labelConfirm, 1, this);
        cancelButton = new ActionButton(Strings.labelMenu, 10, this);
        title = Strings.titleDefault;
        
        // Each mode sets filterMode, a confirm button whose action code selects the onClick case,
        // and a title. Modes not listed here, such as 0, keep confirm code 1, and types 8 and 14
        // leave filterMode as it was.
        if (type == 1) {
            filterMode = 2;
            confirmButton = new ActionButton(Strings.labelSelect, 2, this);
            title = Strings.titleSelect;
        } else if (type == 21) {
            filterMode = 1;
            confirmButton = new ActionButton(Strings.labelSelect, 22, this);
            title = Strings.titleSelect;
        } else if (type == 2) {
            filterMode = 4;
            confirmButton = new ActionButton(Strings.labelCombine, 3, this);
            title = Strings.titleCombine;
        } else if (type == 3) {
            filterMode = 2;
            confirmButton = new ActionButton(Strings.labelUse, 4, this);
            title = Strings.titleUse;
        } else if (type == 4) {
            filterMode = 1;
            confirmButton = new ActionButton(Strings.labelTrade, 5, this);
            // Trade mode also gets the code-8 button, which applies the action to the whole
            // selected stack.
            extraButton = new ActionButton(Strings.labelExtra, 8, this);
            title = Strings.titleTrade;
        } else if (type == 7) {
            filterMode = 3;
            confirmButton = new ActionButton(Strings.labelUpgrade, 7, this);
            title = Strings.titleUpgrade;
        } else if (type == 8) {
            confirmButton = new ActionButton(Strings.labelDismantle, 12, this);
            title = Strings.titleDismantle;
        } else if (type == 10) {
            filterMode = 2;
            confirmButton = new ActionButton(Strings.labelRepair, 13, this);
            title = Strings.titleRepair;
        } else if (type == 11) {
            filterMode = 2;
            confirmButton = new ActionButton(Strings.labelReforge, 14, this);
            title = Strings.titleReforge;
        } else if (type == 12) {
            filterMode = 3;
            confirmButton = new ActionButton(Strings.labelEnchant, 15, this);
            title = Strings.titleEnchant;
            // Enchant mode replaces the two-slot layout with one slot centred in the free area, so
            // slotUnits gets only one entry.
            slotPositions = new int[1][2];
            slotPositions[0][0] = originX + gridWidth + (width - padding * 3 - gridWidth) / 2;
            slotPositions[0][1] = slotX;
        } else if (type == 13) {
            filterMode = 1;
            confirmButton = new ActionButton(Strings.labelEnchant, 18, this);
            title = Strings.titleEnchantMenu;
        } else if (type == 14) {
            confirmButton = new ActionButton(Strings.labelSocket, 19, this);
            title = Strings.titleSocket;
        } else if (type == 15) {
            filterMode = 5;
            confirmButton = new ActionButton(Strings.labelCombine, 20, this);
            title = Strings.titleCombine;
        } else if (type == 19) {
            filterMode = 5;
            confirmButton = new ActionButton(Strings.labelCombine, 3, this);
            title = Strings.titleCombine;
            // Type 19 shows the pending card from the start, whereas other modes wait for
            // refreshState.
            showPending = true;
        }
        
        HudPanel.positionButton(cancelButton, 2);
        // Types 19 and 21 get no cancel button, which matches getSwapButton returning null for
        // them.
        if (type != 19 && type != 21) children.add(cancelButton);
        // In touch mode the confirm button is placed on screen under the centre of the free area;
        // without touch it is bound to the left key further down.
        if (GameState2.touchMode) {
            confirmButton.setPlacement(originX + gridWidth + (width - padding * 3 - gridWidth) / 2 + cellSize * 3 / 4, originY + height - ActionButton.defaultBoxHeight / 2 - 10, null, confirmButton.label);
            children.add(confirmButton);
        }

        // One entry per slot position, so it is sized only after the mode branches have fixed
        // slotPositions.
        slotUnits = new Item2[slotPositions.length];

        if (!GameState2.touchMode) {
            HudPanel.positionButton(confirmButton, 1);
            backButton.label = Strings.nameLabel + " " + Strings.statusLabel;
            // The right key opens the mode menu except in types 19 and 21, which have no cancel
            // button.
            if (type != 19 && type != 21) rightButton = cancelButton;
            leftButton = confirmButton;
        }
        if (GameState2.hasWideLayout()) {
            menuButton = backButton;
            actionButton = confirmButton;
        }
        // Reapplies an existing selection to the new layout; this is skipped when no entry is
        // selected or in type 21.
        if (selectedIndex >= 0 && type != 21) {
            refreshSelection();
        }
    }

    // ======== 功能 2: 点击响应 — 按钮点击, 输入框 ========
    public final void onClick(int actionCode, int actionParam)
    {
        ObjectList menu;
        int amount;
        ActionButton extra;
        ActionButton swapBtn;
        // actionCode is the code given to ActionButton. actionParam is its extra value where one
        // was given, such as 28 or 29 for code 17, or a target mode for code 11.
        switch (actionCode)
        {
            // Primary button: acts on the highlighted grid entry according to the mode, and does
            // nothing when no entry is selected.
            case 0:
                if (selectedUnit != null)
                {
                    if (kind == 21)
                    {
                        // Type 21 only copies the selection into its single slot and sends
                        // nothing; the confirm code 22 or 23 sends later.
                        slotUnits[0] = selectedUnit;
                        return;
                    }
                    if (kind == 0)
                    {
                        Network.getInstance().sendAction((byte)0, (byte)0, selectedUnit.itemId, selectedUnit.category, (short)1);
                        return;
                    }
                    if (kind == 4)
                    {
                        // Trade mode opens a two-entry menu: code 8 uses the whole stack, and code
                        // 9 asks for an amount that returns through code 6.
                        if (extraButton == null)
                        {
                            extraButton = new ActionButton(Strings.labelExtra, 8, this);
                        }
                        menu = new ObjectList();
                        menu.add(extraButton);
                        swapBtn = new ActionButton(Strings.labelBuyMore, 9, this);
                        menu.add(swapBtn);
                        GameState2.showMenu(Strings.dialogTitle, menu, true);
                        return;
                    }
                    if (kind == 7)
                    {
                        Network.getInstance().sendIdPair((byte)1, selectedUnit.itemId, (short)0);
                        return;
                    }
                    if (kind == 8)
                    {
                        Network.getInstance().sendCommand((byte)14, selectedUnit.itemId, selectedUnit.category, (short)1);
                        return;
                    }
                    if (kind == 13)
                    {
                        menu = new ObjectList();
                        // The chosen value, 28 or 29, comes back as actionParam of code 17 and is
                        // sent as the option byte.
                        menu.add(new ActionButton(Strings.labelAttach, 17, 28, this));
                        menu.add(new ActionButton(Strings.labelDetach, 17, 29, this));
                        GameState2.listDialog.showList(menu, 2, Strings.titleEnchantMenu);
                        return;
                    }
                    if (kind == 2)
                    {
                        // Modes 2, 19 and 15 send category-3 entries straight away. An entry of
                        // the other category becomes pendingItem, and picking the same id again
                        // clears it. Mode 2 accepts only ids 323 and 339 and mode 19 only 457; any
                        // other entry in these modes does nothing.
                        if (selectedUnit.category == 3)
                        {
                            Network.getInstance().sendOption(kind, (byte)1, selectedUnit.itemId, selectedUnit.category, (short)actionParam);
                            return;
                        }
                        if (selectedUnit.category == 4)
                        {
                            if (pendingItem != null && selectedUnit.itemId == pendingItem.itemId)
                            {
                                pendingItem = null;
                                return;
                            }
                            if (selectedUnit.itemId == 323 || selectedUnit.itemId == 339)
                            {
                                pendingItem = selectedUnit;
                                return;
                            }
                        }
                    }
                    else if (kind == 19)
                    {
                        if (selectedUnit.category == 3)
                        {
                            Network.getInstance().sendOption(kind, (byte)1, selectedUnit.itemId, selectedUnit.category, (short)actionParam);
                            return;
                        }
                        if (selectedUnit.category == 4)
                        {
                            if (pendingItem != null && selectedUnit.itemId == pendingItem.itemId)
                            {
                                pendingItem = null;
                                return;
                            }
                            if (selectedUnit.itemId == 457)
                            {
                                pendingItem = selectedUnit;
                                return;
                            }
                        }
                    }
                    else if (kind == 15)
                    {
                        if (selectedUnit.category == 3)
                        {
                            Network.getInstance().sendOption(kind, (byte)1, selectedUnit.itemId, selectedUnit.category, (short)actionParam);
                            return;
                        }
                        if (selectedUnit.category == -8)
                        {
                            if (pendingItem != null && selectedUnit.itemId == pendingItem.itemId)
                            {
                                pendingItem = null;
                                return;
                            }
                            // Mode 15 accepts any category -8 entry as the pending item.
                            pendingItem = selectedUnit;
                            return;
                        }
                    }
                    else
                    {
                        // Every remaining mode sends the entry with option 1 and actionParam as
                        // the amount, and empties a filled second slot for the listed modes.
                        Network.getInstance().sendOption(kind, (byte)1, selectedUnit.itemId, selectedUnit.category, (short)actionParam);
                        if ((kind == 2 || kind == 3 || kind == 4 || kind == 15) && slotUnits[1] != null)
                        {
                            slotUnits[1] = null;
                            return;
                        }
                        return;
                    }
                }
                break;
            case 1:
                // Every slot-based case below checks slot 0 first and shows an alert rather than
                // sending a request for an empty slot.
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgNoItem);
                    return;
                }
                Network.getInstance().sendAction((byte)0, (byte)1, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                return;
            case 2:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] == null)
                {
                    GameState2.showAlert(Strings.msgSelectSecond);
                    return;
                }
                // Sends only the option code, with zeroed item fields, once both slots are filled.
                Network.getInstance().sendOption(kind, (byte)4, (short)0, (byte)0, (short)0);
                return;
            case 3:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                // Empties the second slot before the request, so any item left from the previous
                // operation is no longer shown there.
                if (slotUnits[1] != null)
                {
                    slotUnits[1] = null;
                }
                // The option depends on pendingItem: none sends 7, id 339 sends 33 and id 323
                // sends 34. In mode 19 any other pending id goes through sendTrade, and otherwise
                // nothing is sent.
                if (pendingItem == null)
                {
                    Network.getInstance().sendOption(kind, (byte)7, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                    return;
                }
                if (pendingItem.itemId == 339)
                {
                    Network.getInstance().sendOption(kind, (byte)33, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                    return;
                }
                if (pendingItem.itemId == 323)
                {
                    Network.getInstance().sendOption(kind, (byte)34, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                    return;
                }
                if (kind == 19)
                {
                    Network.getInstance().sendTrade(kind, slotUnits[0].itemId, slotUnits[0].category, pendingItem.itemId);
                    return;
                }
                break;
            case 4:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] != null)
                {
                    slotUnits[1] = null;
                }
                Network.getInstance().sendOption(kind, (byte)6, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                return;
            case 5:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] != null)
                {
                    slotUnits[1] = null;
                }
                // Sends the whole stack of slot 0 as the amount.
                Network.getInstance().sendOption(kind, (byte)5, slotUnits[0].itemId, slotUnits[0].category, slotUnits[0].stack);
                return;
            case 6:
                try
                {
                    // Text that does not parse falls back to 1, and so does a negative number;
                    // zero is passed on as it is. useQuantity then caps the value at the stack
                    // size.
                    amount = Integer.parseInt(quantityDialog.singleButton.getText());
                    if (amount < 0)
                    {
                        amount = 1;
                    }
                }
                catch (Exception e) 
                {
                    amount = 1;
                }
                useQuantity(amount);
                GameState2.closeMenu();
                return;
            case 7:
                // Needs both slots and sends their two ids; with either slot empty nothing happens
                // and no alert is shown.
                if (slotUnits[0] != null && slotUnits[1] != null)
                {
                    Network.getInstance().sendIdPair((byte)2, slotUnits[0].itemId, slotUnits[1].itemId);
                    return;
                }
                break;
            case 8:
                if (selectedUnit != null)
                {
                    // Uses the whole stack; the menu closes even when nothing is selected.
                    useQuantity(selectedUnit.stack);
                }
                GameState2.closeMenu();
                return;
            case 9:
                GameState2.closeMenu();
                // The Apply button returns as code 6, which reads its text through quantityDialog,
                // so the dialog has to be stored here before Apply is pressed.
                quantityDialog = GameState2.showInputDialog(Strings.dialogTitle, new ActionButton(Strings.labelApply, 6, 0, this), Strings.titleTrade);
                GameState2.activeDialog = quantityDialog;
                return;
            case 10:
                // Builds the mode-switch menu. Each entry sends code 11 with the target mode as
                // its parameter, and the entry for the current mode is left out.
                menu = new ObjectList();
                if (!GameState2.touchMode)
                {
                    menu.add(backButton);
                }
                if (kind != 1)
                {
                    extra = new ActionButton(Strings.titleSelect, 11, 9, this);
                    menu.add(extra);
                }
                if (kind != 4)
                {
                    extra = new ActionButton(Strings.titleTrade, 11, 12, this);
                    menu.add(extra);
                }
                if (kind != 2)
                {
                    extra = new ActionButton(Strings.titleCombine, 11, 10, this);
                    menu.add(extra);
                }
                if (kind != 19)
                {
                    extra = new ActionButton(Strings.titleCombine, 11, 10, this);
                    menu.add(extra);
                }
                if (kind != 3)
                {
                    extra = new ActionButton(Strings.titleUse, 11, 13, this);
                    menu.add(extra);
                }
                if (kind != 6)
                {
                    extra = new ActionButton(Strings.labelSplit, 11, 11, this);
                    menu.add(extra);
                }
                if (kind != 15)
                {
                    extra = new ActionButton(Strings.titleCombine, 11, 10, this);
                    menu.add(extra);
                }
                GameState2.listDialog.showList(menu, 2, Strings.labelMenu);
                return;
            case 11:
                // The target mode goes to the server as a flag byte; this panel does not change
                // kind itself here.
                Network.getInstance().sendFlag((byte)actionParam, (short)0, (byte)0);
                return;
            case 12:
                if (slotUnits[0] != null && slotUnits[1] != null)
                {
                    // Needs both slots but sends only the data of slot 0.
                    Network.getInstance().sendCommand((byte)17, slotUnits[0].itemId, slotUnits[0].category, slotUnits[0].stack);
                    return;
                }
                break;
            case 13:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] == null)
                {
                    GameState2.showAlert(Strings.msgNeedSecond);
                    return;
                }
                Network.getInstance().sendOption(kind, (byte)20, (short)0, (byte)0, (short)0);
                return;
            case 14:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] == null)
                {
                    GameState2.showAlert(Strings.msgNeedSecond);
                    return;
                }
                Network.getInstance().sendOption(kind, (byte)22, (short)0, (byte)0, (short)0);
                return;
            case 15:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                Network.getInstance().sendOption(kind, (byte)24, (short)0, (byte)0, (short)0);
                // Requires only slot 0; code 16 is the same with option 26.
                return;
            case 16:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                Network.getInstance().sendOption(kind, (byte)26, (short)0, (byte)0, (short)0);
                return;
            case 17:
                if (selectedUnit != null)
                {
                    // Forwards the option chosen in the mode-13 menu (28 or 29) together with the
                    // selected entry.
                    Network.getInstance().sendOption(kind, (byte)actionParam, selectedUnit.itemId, selectedUnit.category, (short)0);
                    return;
                }
                break;
            case 18:
                if (slotUnits[0] != null && slotUnits[1] != null)
                {
                    Network.getInstance().sendOption(kind, (byte)26, (short)0, (byte)0, (short)0);
                    return;
                }
                GameState2.showAlert(Strings.msgNeedUnit);
                return;
            case 19:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgNeedUnit);
                    return;
                }
                if (slotUnits[1] != null)
                {
                    // Marks the second slot's item as sold before the request.
                    slotUnits[1].isSold = true;
                }
                Network.getInstance().sendOption(kind, (byte)31, (short)0, (byte)0, (short)0);
                return;
            case 20:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (slotUnits[1] != null)
                {
                    slotUnits[1] = null;
                }
                if (pendingItem != null)
                {
                    // Sends the pending item's id, or -1 when no extra item was picked.
                    Network.getInstance().sendSlot(kind, slotUnits[0].itemId, slotUnits[0].category, pendingItem.itemId);
                    return;
                }
                Network.getInstance().sendSlot(kind, slotUnits[0].itemId, slotUnits[0].category, (short)-1);
                return;
            case 22:
                if (slotUnits[0] == null)
                {
                    GameState2.showAlert(Strings.msgSelectFirst);
                    return;
                }
                if (kind == 21)
                {
                    // Type 21 only: requests the slot item and plays effect 53 centred on the
                    // slot, with the same start and end points so the effect stays in place.
                    Network.getInstance().sendTarget((byte)2, slotUnits[0].itemId);
                    float fade = GameConfig.fadeRate;
                    GameConfig.noOpB();
                    addEffect((short)53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    return;
                }
                break;
            case 23:
                if (slotUnits[0] != null && kind == 21)
                {
                    Network.getInstance().sendTarget((byte)3, slotUnits[0].itemId);
                    return;
                }
                break;
            case -1:
                // Back: returns to the parent panel if there is one, and otherwise enters the
                // navigation screen.
                if (parent != null)
                {
                    parent.setParent(parent.parent);
                    return;
                }
                GameState2.navScreen.enter();
                return;
        }
    }

    // ======== 功能 3: 数量操作 — 数量使用 ========
    private void useQuantity(int amount)
    {
        // Looks up the current copy of the selected entry in items by category and id, and sends
        // nothing if it is not found. selectedUnit must be set when this is called.
        Item2 selected = Item2.findByTypeAndId(selectedUnit.category, selectedUnit.itemId, items);
        if (selected != null)
        {
            // Caps the amount at the stack; a stack of 5 and an amount of 12 sends 5.
            if (amount > selected.stack)
            {
                amount = selected.stack;
            }
            if (selectedUnit != null)
            {
                Network.getInstance().sendOption(kind, (byte)1, selectedUnit.itemId, selectedUnit.category, (short)amount);
            }
        }
    }

    // ======== 功能 4: 信息面板 — 信息标签 ========
    public final void drawInfoPanel(ScreenGraphics g)
    {
        // Trade mode shows a percentage from costTable. The index cycles every 6 ids from base 44,
        // or from base 221 for ids of 221 and above: id 47 gives 3 and reads costTable[4], and id
        // 223 gives 2 and reads costTable[3].
        if (kind == 4)
        {
            if (slotUnits[0] != null)
            {
                int idx = (slotUnits[0].itemId - 44) % 6;
                if (slotUnits[0].itemId >= 221)
                {
                    idx = (slotUnits[0].itemId - 221) % 6;
                }
                if (idx + 1 < costTable.length)
                {
                    Fonts.regular.drawText(g, Strings.percentPrefix + costTable[idx + 1] + "%", labelX, gridY, 0);
                    return;
                }
            }
        }
        else if (kind == 7)
        {
            if (phase == 0)
            {
                // Upgrade mode loads the arrow image lazily; the call that loads it returns
                // without drawing, so the image appears from the next frame.
                if (HudPanel.image11 == null)
                {
                    HudPanel.image11 = GameImage.loadFromPath("/interface/muiten.png");
                    return;
                }
                // Draws a 33 by 14 region of the image, taken from source x 20, below the first
                // slot.
                g.drawRegion(HudPanel.image11, 20, 0, 33, 14, 0, originX + gridWidth + (width - gridWidth) / 2 - 2, slotPositions[0][1] + cellSize, 33);
                return;
            }
        }
        else if (kind == 8)
        {
            if (slotUnits[0] != null)
            {
                Fonts.regular.drawText(g, Strings.percentPrefix + progressPercent2 + "%", labelX, gridY, 0);
                return;
            }
        }
        else if (kind == 8)
        {
            if (slotUnits[0] != null)
            {
                Fonts.regular.drawText(g, Strings.percentPrefix + progressPercent2 + "%", labelX, gridY, 0);
                return;
            }
        }
        else if (kind == 11 || kind == 10)
        {
            // Repair and reforge show "< 5" percent unless the second slot holds id 226, which
            // shows 25. Ids 221 to 226 also show a tier name, indexed 0 to 5, one infoOffset
            // lower.
            if (slotUnits[1] != null)
            {
                String pct = "< 5";
                if (slotUnits[1].itemId == 226)
                {
                    pct = "25";
                }
                Fonts.regular.drawText(g, Strings.percentPrefix + pct + "%", labelX, gridY, 0);
                if (slotUnits[1].itemId >= 221 && slotUnits[1].itemId <= 226)
                {
                    Fonts.regular.drawText(g, Strings.tierPrefix + Strings.tierNames[slotUnits[1].itemId - 221], labelX, gridY + GameState2.infoOffset, 0);
                    return;
                }
            }
        }
        else if (kind == 13 && slotUnits[0] != null && slotUnits[1] != null)
        {
            // Enchant-menu mode shows the percentage only when both slots are filled.
            Fonts.regular.drawText(g, Strings.percentPrefix + progressPercent2 + "%", labelX, gridY, 0);
        }
    }

    // ======== 功能 5: 扩展绘制 — 附加物品槽 ========
    public final void drawExtras(ScreenGraphics g)
    {
        if (kind == 19)
        {
            // Draws the card two cells minus 5 above the lowered first slot, which puts it one
            // cell above the slot row; see layoutSlots.
            HudPanel.drawSlotCard(g, slotPositions[0][0], slotPositions[0][1] - 2 * cellSize+5, cellSize, cellSize, (byte)1, 3);
            if (pendingItem != null)
            {
                pendingItem.drawAt(g, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2 - 2 * cellSize+5, cellSize, pendingItem.row, (short)1);
            }
        } else if (showPending) {
            // Other modes draw the card one cell plus 3 pixels above the first slot, and only
            // while refreshState keeps showPending true.
            HudPanel.drawSlotCard(g, slotPositions[0][0], slotPositions[0][1] - cellSize - 3, cellSize, cellSize, (byte)1, 3);
            if (pendingItem != null) {
                pendingItem.drawAt(g, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2 - cellSize - 3, cellSize, pendingItem.row, (short)1);
            }
        }
    }

    // ======== 功能 6: 选中高亮 ========
    public final void drawMergeHighlight(ScreenGraphics gfx, int x, int y, Item2 entry)
    {
        // Highlights the grid entry that is in slot 0, matched by both id and category, lifting
        // the image by half a cell minus 2.
        if (slotUnits[0] != null && slotUnits[0].itemId == entry.itemId && slotUnits[0].category == entry.category)
        {
            gfx.drawImage(HudPanel.image13, x, y - cellSize / 2 + 2, 36);
        }
    }

    public final boolean hasUnit(short itemId, byte category)
    {
        // Reports false for every id and category.
        return false;
    }

    public final void refundUnits()
    {
        // Clears the auto-place flag and rebuilds the selection from the current index.
        autoPlacePending = false;
        refreshSelection();
    }

    public final ObjectList buildSelection()
    {
        Item2 item = null;
        // A null entry leaves the earlier selectedUnit in place, so its requirements are returned
        // instead; the result is null only when nothing was ever selected.
        if ((item = (Item2) items.get(selectedIndex)) != null)
        {
            selectedUnit = item;
            // Resets the primary button, whose label or parameter may have been changed elsewhere.
            primaryButton.label = Strings.labelPrimary;
            primaryButton.actionParam = 1;
        }
        if (selectedUnit != null)
        {
            return selectedUnit.getRequirements();
        }
        return null;
    }

    /**
     * Called once per frame; phase 1 runs the slot-to-slot animation, and phase 2 counts down to
     * the result alert.
     */
    public final void updatePhase()
    {
        // Mode 0 acts only on every fifth tick. The first such tick starts effect 75 from slot 0
        // to slot 1 and sets the deadline. With a free width of 150 and the timer at 5, the
        // deadline is 5 + 1 + 10 + (25 << 2) / 5 = 36, so the end step runs at tick 40.
        if (kind == 0)
        {
        	if (phase == 1) {
                phaseTimer++;
                if (phaseTimer % 5 == 0) {
                    if (deadlineTicks == 0) {
                    	float fade = GameConfig.fadeRate;
                        GameConfig.noOpB();
                        fade = GameConfig.fadeRate;
                        GameConfig.noOpB();
                        addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                        // Slot 0 must hold an item while phase is 1, since it is marked sold here
                        // and emptied at the end.
                        slotUnits[0].isSold = true;
                        deadlineTicks = phaseTimer + 1 + 10 + ((width - padding * 3 - gridWidth) / 6 << 2) / 5;
                    } else if (phaseTimer >= deadlineTicks) {
                    	float fade = GameConfig.fadeRate;
                        GameConfig.noOpB();
                        addEffect((short)53, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                        phase = 0;
                        phaseTimer = 0;
                        deadlineTicks = 0;
                        slotUnits[0] = null;
                        if (slotUnits[1] != null) {
                            slotUnits[1].isSold = false;
                        }
                    }
                }
            }
        }
        else if (kind == 1 || kind == 10 || kind == 11 || kind == 13 || kind == 8 || kind == 21)
        {
            // These modes hand the frame to updateCombat instead of running the transfer
            // animation.
            updateCombat();
        }
        else if (kind == 2 || kind == 19 || kind == 3 || kind == 4 || kind == 7 || kind == 14 || kind == 15)
        {
            ActionPanel self = this;
            if (phase == 1)
            {
                // Unlike mode 0, these modes advance and check the timer on every tick.
                phaseTimer = phaseTimer + 1;
                if (deadlineTicks == 0)
                {
                	float fade = GameConfig.fadeRate;
                    GameConfig.noOpB();
                    fade = GameConfig.fadeRate;
                    GameConfig.noOpB();

                    int offset = 0;

                    // Upgrade mode shifts all effect points by a quarter cell and resets the
                    // enhance level of slot 0 instead of marking it sold.
                    if (kind == 7)
                    {
                        offset = cellSize / 4;
                        slotUnits[0].enhanceLevel = 0;
                    }
                    else
                    {
                        slotUnits[0].isSold = true;
                    }

                    addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
                    // A pending item gets a second effect from its card, one cell plus 2 above
                    // slot 0, to slot 1, and is then dropped.
                    if (pendingItem != null)
                    {
                        addEffect((short)75, 0, slotPositions[0][0] + cellSize / 2 + offset, slotPositions[0][1] + cellSize / 2 + offset - cellSize - 2, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);
                        pendingItem = null;
                    }

                    // With offset 0, width 300 and gridWidth 120, this adds (180 / 6 << 2) / 5 =
                    // 24, so a timer of 1 gives a deadline of 36.
                    deadlineTicks = phaseTimer + 1 + 10 + ((width - offset * 3 - gridWidth) / 6 << 2) / 5;
                }
                else if (phaseTimer >= deadlineTicks)
                {
                	float fade = GameConfig.fadeRate;
                    GameConfig.noOpB();

                    int offset = 0;
                    if (kind == 7)
                    {
                        offset = cellSize / 4;
                    }

                    addEffect((short)53, 0, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset, slotPositions[1][0] + cellSize / 2 + offset, slotPositions[1][1] + cellSize / 2 + offset);

                    // Phase 2 keeps the result on screen for 20 ticks before the alert.
                    phase = 2;
                    phaseTimer = 0;
                    deadlineTicks = 0;

                    if (slotUnits[0] != null)
                    {
                        if (kind == 7)
                        {
                            // Upgrade mode puts Cursor.defaultLevel on slot 1, so slot 1 must be
                            // filled at this point.
                            slotUnits[1].enhanceLevel = Cursor.defaultLevel;
                        }
                        else
                        {
                            // Apart from trade mode, the item moves from slot 0 to slot 1; trade
                            // mode keeps whatever slot 1 already held.
                            if (kind != 4)
                            {
                                slotUnits[1] = slotUnits[0];
                            }

                            if (slotUnits[1] != null)
                            {
                                slotUnits[1].isSold = false;
                            }

                            slotUnits[0] = null;
                            pendingItem = null;
                        }
                    }

                    if (kind == 14)
                    {
                        // For mode 14, slot 1 gets a new Item2 built from the category-3 entry
                        // whose id equals locked. It copies the id, icon, row and enhance level
                        // and uses 0 as the short value; if several entries match, the last one
                        // wins.
                        for (int i = 0; i < self.items.size(); i++)
                        {
                            Item2 item = (Item2) self.items.get(i);
                            if (item.category == 3 && item.itemId == self.locked)
                            {
                                item = new Item2((byte)3, item.itemId, item.iconId, (short)0, item.row, item.enhanceLevel);
                                slotUnits[1] = item;
                            }
                        }
                    }
                }
            }
            else if (phase == 2)
            {
                phaseTimer = phaseTimer + 1;
                if (phaseTimer >= 20)
                {
                    phase = 0;
                    phaseTimer = 0;
                    deadlineTicks = 0;
                    GameState2.showAlert(resultMessage);
                }
            }
        }
        else if (kind == 12 && phase == 1)
        {
            phaseTimer = phaseTimer + 1;
            // Enchant mode plays both effects once, on tick 2, at the single slot, and shows the
            // result at tick 30.
            if (phaseTimer == 2)
            {
            	float fade = GameConfig.fadeRate;
                GameConfig.noOpB();
                addEffect((short)76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                addEffect((short)53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
            }
            if (phaseTimer >= 30)
            {
                phase = 0;
                phaseTimer = 0;
                GameState2.showAlert(resultMessage);
            }
        }
    }

    public final void refreshState()
    {
        // In mode 2 the pending card appears only when slot 0 has 4 or more extra rows; otherwise
        // the pending item is dropped. With slot 0 empty the card is hidden but pendingItem is
        // kept.
        if (kind == 2)
        {
            showPending = false;
            if (slotUnits[0] != null)
            {
                if (slotUnits[0].extraRows >= 4)
                {
                    showPending = true;
                    return;
                }
                pendingItem = null;
                return;
            }
        }
        else if (kind == 19)
        {
            // Modes 19 and 15 show the card whenever slot 0 is filled.
            showPending = false;
            if (slotUnits[0] != null)
            {
                showPending = true;
            }
        }
        else if (kind == 15)
        {
            showPending = false;
            if (slotUnits[0] != null)
            {
                showPending = true;
                return;
            }
        }
    }

    public final ActionButton getSwapButton()
    {
        // Types 19 and 21 have no cancel button; see layoutSlots.
        if (kind == 19 || kind == 21)
        {
            return null;
        }
        return cancelButton;
    }

    public final void refreshButtonText()
    {
        // Toggles the confirm button between code 22, which requests the item for the slot, and
        // code 23, which uses it; both cases in onClick act only in type 21.
        if (slotUnits[0] == null)
        {
            confirmButton.label = Strings.labelSelect;
            confirmButton.actionCode = 22;
        }
        else
        {
            confirmButton.label = Strings.labelUse;
            confirmButton.actionCode = 23;
        }
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        instance26 = null;
    }
}
