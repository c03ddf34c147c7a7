/*
 * Runs a workshop-style item panel whose numeric mode chooses its slots, buttons, title and the
 * server request each button makes. layoutSlots has to run first. It builds slotPositions, the
 * shared static slotItems array, the scroll bar and every button that the later methods read.
 * onPointerPress takes a button's action code, checks which slots are filled, and passes item ids
 * and types to a Network call. updateAnimation advances a phase, phaseTicks and phaseDuration
 * state machine that plays effects and moves items between the slots. selectedPotion links the
 * grid-click handler, the send handler, drawExtras and the animation.
 */
package game9;

public final class ItemActionPanel extends UpgradePanel
{
    /**
     * Quantity dialog opened by action 9 and read back by action 6. If action 6 runs with no
     * dialog, the failed read lands in its catch and the amount becomes 1.
     */
    private Dialog countInput;
    /**
     * Static and shared by every instance. The static block and clears() set it to null, and
     * nothing in this class stores a panel in it.
     */
    public static ItemActionPanel activePanel;
    /**
     * Used only by mode 14 when the animation ends: the bag item of type 3 with this id is copied
     * into slot 1. It starts at -1.
     */
    public short targetId;
    public int counter;
    /**
     * Success percentage printed by drawUpgradeInfo in modes 8 and 13; this class never changes it
     * after construction.
     */
    public byte percent;
    public ObjectList menuItems;
    public short pendingId;
    public String label;
    /**
     * Optional additive item chosen by clicking in the grid in modes 2, 19 and 15. Clicking the
     * same id again clears it. Actions 3 and 20 send its id, drawExtras draws it, and the
     * animation clears it once it has been used.
     */
    private Item selectedPotion;
    /**
     * Tells drawExtras to draw the additive slot above slot 0 in modes other than 19. layoutSlots
     * sets it for mode 19, and refreshState recomputes it whenever the slot contents change.
     */
    private boolean showPotionSlot;
    
    static {
        ItemActionPanel.activePanel = null;
        Static.regClass(25);
        cinitclone();
    }
    
    /**
     * Resets fields only. Slots, buttons and the scroll bar do not exist until layoutSlots runs.
     */
    public ItemActionPanel(final byte panelType) {
        super(panelType, -1);
        this.targetId = -1;
        this.counter = 0;
        this.percent = 0;
        this.menuItems = new ObjectList();
        this.pendingId = -1;
        this.label = "";
        this.showPotionSlot = false;
    }
    
    public final void layoutSlots(final byte mode, int slotX) {
        this.mode = mode;
        // Slot 0 sits one sixth into the free width to the right of the grid, plus 4 pixels.
        // Example: panelWidth 300, margin 10 and gridWidth 160 leave 110 free. 110 / 6 is 18, so
        // slotX is left + 182.
        slotX = this.left + this.gridWidth + (this.panelWidth - this.margin * 3 - this.gridWidth) / 6 + 4;
        // Centres a cell vertically: top plus half the panel height, minus half a cell.
        final int slotY = this.top + this.panelHeight / 2 - this.cellSize / 2;
        // Clears the additive choice on every layout so a potion picked in one mode does not carry
        // into the next.
        this.selectedPotion = null;
        this.showPotionSlot = false;
        // Mode 21 uses a single slot, moved 1.5 cells right and two thirds of a cell down from
        // slot 0's usual place.
        if (mode == 21) {
            this.slotPositions = new int[1][2];
            this.slotPositions[0][0] = slotX + this.cellSize * 3 / 2;
            this.slotPositions[0][1] = slotY + this.cellSize * 2 / 3;
        }
        else {
            this.slotPositions = new int[2][2];
            this.slotPositions[0][0] = slotX;
            this.slotPositions[0][1] = slotY;
            // Slot 1 is four sixths of the free width to the right of slot 0. With the figures
            // above that is 18 << 2 = 72 pixels, which puts it at five sixths plus 4.
            this.slotPositions[1][0] = slotX + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 6 << 2);
            this.slotPositions[1][1] = slotY;
            // Lowers slot 0 by cellSize - 5 in mode 19. drawExtras draws the potion tab at slot
            // 0's y minus 2 cells plus 5, so the tab ends up exactly one cell above the unshifted
            // row at slotY - cellSize.
            if (mode == 19) {
                this.slotPositions[0][1] = slotY + this.cellSize - 5;
            }
        }
        this.columns = this.gridWidth / this.cellSize;
        // Rows are the ceiling of bagCapacity / columns, for example 30 cells over 4 columns gives 8
        // rows. gridWidth must be at least cellSize or the column count is zero. The scroll extent
        // below goes negative when every row fits.
        final int scrollHeight = (HeroActor.bagCapacity - 1) / this.columns + 1;
        this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollHeight * this.cellSize - this.gridHeight, true);
        // Defaults for any mode without a branch below, such as mode 0: the view button with
        // action 1 and the workshop title. Modes 0, 8 and 14 also leave filterMode at whatever
        // value it already held.
        this.actionButton = new MapActor(Strings.workshopSelectLabel, 0, this);
        this.bottomButton = new MapActor(Strings.workshopViewLabel, 1, this);
        this.cancelButton = new MapActor(Strings.menuLabel, 10, this);
        this.title = Strings.workshopTitle;
        // Each branch gives bottomButton an action code that onPointerPress handles. Mode 1 gets
        // 2, mode 2 gets 3, mode 3 gets 4, mode 4 gets 5 and also split-all 8, mode 7 gets 7, and
        // so on. Mode 19 reuses code 3, the same code as mode 2.
        if (mode == 1) {
            this.filterMode = 2;
            this.bottomButton = new MapActor(Strings.inlayLabel, 2, this);
            this.title = Strings.inlayTitle;
        }
        else if (mode == 21) {
            this.filterMode = 1;
            this.bottomButton = new MapActor(Strings.inlayLabel, 22, this);
            this.title = Strings.inlayTitle;
        }
        else if (mode == 2) {
            this.filterMode = 4;
            this.bottomButton = new MapActor(Strings.enhanceButtonLabel, 3, this);
            this.title = Strings.enhanceTitle;
        }
        else if (mode == 3) {
            this.filterMode = 2;
            this.bottomButton = new MapActor(Strings.upgradeButtonLabel, 4, this);
            this.title = Strings.upgradePanelTitle;
        }
        else if (mode == 4) {
            this.filterMode = 1;
            this.bottomButton = new MapActor(Strings.splitLabel, 5, this);
            // Split-all button with code 8. Action 0 also creates it lazily if it is missing when
            // the split popup opens.
            this.extraButton = new MapActor(Strings.splitAllLabel, 8, this);
            this.title = Strings.splitTitle;
        }
        else if (mode == 7) {
            this.filterMode = 3;
            this.bottomButton = new MapActor(Strings.transferLabel, 7, this);
            this.title = Strings.transferTitle;
        }
        else if (mode == 8) {
            this.bottomButton = new MapActor(Strings.dismantleLabel, 12, this);
            this.title = Strings.dismantleTitle;
        }
        else if (mode == 10) {
            this.filterMode = 2;
            this.bottomButton = new MapActor(Strings.repairButtonLabel, 13, this);
            this.title = Strings.repairTitle;
        }
        else if (mode == 11) {
            this.filterMode = 2;
            this.bottomButton = new MapActor(Strings.refineLabel, 14, this);
            this.title = Strings.refineTitle;
        }
        else if (mode == 12) {
            this.filterMode = 3;
            this.bottomButton = new MapActor(Strings.socketLabel, 15, this);
            this.title = Strings.socketTitle;
            // Replaces the two-slot array with a single slot centred in the free width. slotItems
            // is then built with length 1 for this mode.
            this.slotPositions = new int[1][2];
            this.slotPositions[0][0] = this.left + this.gridWidth + (this.panelWidth - this.margin * 3 - this.gridWidth) / 2;
            this.slotPositions[0][1] = slotY;
        }
        else if (mode == 13) {
            this.filterMode = 1;
            this.bottomButton = new MapActor(Strings.socketLabel, 18, this);
            this.title = Strings.removeGemTitle;
        }
        else if (mode == 14) {
            this.bottomButton = new MapActor(Strings.smeltLabel, 19, this);
            this.title = Strings.smeltTitle;
        }
        else if (mode == 15) {
            this.filterMode = 5;
            this.bottomButton = new MapActor(Strings.enhanceButtonLabel, 20, this);
            this.title = Strings.enhanceTitle;
        }
        else if (mode == 19) {
            this.filterMode = 5;
            this.bottomButton = new MapActor(Strings.enhanceButtonLabel, 3, this);
            this.title = Strings.enhanceTitle;
            // Mode 19 shows the additive slot from the start. Other modes wait for refreshState.
            this.showPotionSlot = true;
        }
        HudPanel.layoutButton(this.cancelButton, 2);
        // Modes 19 and 21 never put the cancel button on screen, which matches getBackButton
        // returning null for them.
        if (mode != 19 && mode != 21) {
            this.widgets.add(this.cancelButton);
        }
        if (GameState.touchMode) {
            // Centres the action button under the slot area, three quarters of a cell to the
            // right, half a button height plus 10 pixels above the panel's bottom edge.
            this.bottomButton.setPosition(this.left + this.gridWidth + (this.panelWidth - this.margin * 3 - this.gridWidth) / 2 + this.cellSize * 3 / 4, this.top + this.panelHeight - MapActor.defaultBoxHeight / 2 - 10, null, this.bottomButton.text);
            this.widgets.add(this.bottomButton);
        }
        // Static array, so every instance shares it. It is rebuilt on each layout with one entry
        // per slot position (1 in modes 12 and 21, 2 otherwise), which drops whatever the slots
        // held before.
        ItemActionPanel.slotItems = new Item[this.slotPositions.length];
        if (!GameState.touchMode) {
            HudPanel.layoutButton(this.bottomButton, 1);
            this.topButton.text = new StringBuffer().append(Strings.workshopWord).append(" ").append(Strings.craftWord).toString();
            // Modes 19 and 21 map only the action button to a soft key, so neither offers a cancel
            // key.
            if (mode == 19 || mode == 21) {
                this.leftButton = this.bottomButton;
            }
            else {
                this.rightButton = this.cancelButton;
                this.leftButton = this.bottomButton;
            }
        }
        if (GameState.isKeypadMode()) {
            this.optionButton = this.topButton;
            this.confirmButton = this.bottomButton;
        }
        // Only re-runs selection when a grid index is already chosen. Mode 21 skips it because its
        // slot is filled by action 0 instead.
        if (this.selectedIndex >= 0 && mode != 21) {
            this.refreshSelection();
        }
    }
    
    /**
     * Dispatches button action codes. value is the second argument from the caller and is used
     * only as a count, a sub-action or the parsed quantity. Most cases require slot 0 to be filled
     * and show a message when it is empty, then hand slot ids and types to a Network call. Some
     * cases return silently when slots are missing, without any message.
     */
    @Override
    public final void onPointerPress(final int action, int value) {
        switch (action) {
            default:
                return;
            // Back: returns to the parent's own parent screen, or shows the world screen when this
            // panel has no parent.
            case -1:
                if (this.parent != null) {
                    this.parent.showScreen(this.parent.parent);
                    return;
                }
                GameState.worldScreen.onShow();
                return;
            // Mode 21 only, when updateButton has given the button kind 23. It sends special
            // request 3 for the item in the single slot.
            case 23:
                if (ItemActionPanel.slotItems[0] != null && this.mode == 21) {
                    Network.getInstance().sendSpecial((byte)3, ItemActionPanel.slotItems[0].id);
                    return;
                }
                return;
            // In mode 21 it sends special request 2, stops the timer and plays effect 53 with
            // identical start and end points, so it stays centred on the slot. When updateButton
            // sets kind 22 the slot is empty, so pressing it only shows the place-equipment
            // message.
            case 22:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (this.mode == 21) {
                    Network.getInstance().sendSpecial((byte)2, ItemActionPanel.slotItems[0].id);
                    Preferences.stopTimer();
                    this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    return;
                }
                return;
            // Mode 13 gem removal: it needs both slots, then sends sub-action 26 with zero id,
            // type and count.
            case 18:
                if (ItemActionPanel.slotItems[0] == null || ItemActionPanel.slotItems[1] == null) {
                    GameState.showMessage(Strings.fillBothSlotsMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)26, (short)0, (byte)0, (short)0);
                return;
            // Reached from the take-out and keep entries that action 0 builds in mode 13. value is
            // narrowed to a byte and sent with the selected grid item.
            case 17:
                if (this.selectedItem != null) {
                    Network.getInstance().sendBoardAction(this.mode, (byte)value, this.selectedItem.id, this.selectedItem.type, (short)0);
                    return;
                }
                return;
            // Mode 15 enhance. Slot 1 is emptied first. The additive's id is sent if one is
            // chosen, otherwise -1.
            case 20:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] != null) {
                    ItemActionPanel.slotItems[1] = null;
                }
                if (this.selectedPotion != null) {
                    Network.getInstance().sendPotion(this.mode, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, this.selectedPotion.id);
                    return;
                }
                Network.getInstance().sendPotion(this.mode, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)(-1));
                return;
            // Smelt checks only slot 0, yet shows the fill-both message when it is empty. A filled
            // slot 1 is flagged before sub-action 31 is sent.
            case 19:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.fillBothSlotsMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] != null) {
                    ItemActionPanel.slotItems[1].isEquipped = true;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)31, (short)0, (byte)0, (short)0);
                return;
            // Needs slot 0 only, then sends sub-action 26 as action 18 does, but without checking
            // slot 1.
            case 16:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)26, (short)0, (byte)0, (short)0);
                return;
            // Mode 12 socket: needs its single slot, then sends sub-action 24.
            case 15:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)24, (short)0, (byte)0, (short)0);
                return;
            // Mode 11 refine: slot 0 must hold the equipment and slot 1 the stone, and each
            // missing slot has its own message.
            case 14:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] == null) {
                    GameState.showMessage(Strings.placeStoneSecondMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)22, (short)0, (byte)0, (short)0);
                return;
            // Mode 10 repair: same two checks as refine, but it sends sub-action 20 instead of 22.
            case 13:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] == null) {
                    GameState.showMessage(Strings.placeStoneSecondMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)20, (short)0, (byte)0, (short)0);
                return;
            // Mode 8 dismantle: returns without a message unless both slots are filled, then sends
            // type 17 with slot 0's whole stack.
            case 12:
                if (ItemActionPanel.slotItems[0] == null || ItemActionPanel.slotItems[1] == null) {
                    return;
                }
                Network.getInstance().sendItemCount((byte)17, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, ItemActionPanel.slotItems[0].stackSize);
                return;
            // Menu entries built by action 10 all carry code 11. value is narrowed to a byte and
            // passed to sendAnswer.
            case 11:
                Network.getInstance().sendAnswer((byte)value, (short)0, (byte)0);
                return;
            // Builds a menu of the other workshop functions and leaves out the current one. Mode 1
            // has no inlay entry, mode 4 no split entry, modes 2, 19 and 15 no enhance entry, mode
            // 3 no upgrade entry and mode 6 no combine entry. The top button is added only outside
            // touch mode.
            case 10:
                final ObjectList menuItems = new ObjectList();
                if (!GameState.touchMode) {
                    menuItems.add(this.topButton);
                }
                if (this.mode != 1) {
                    menuItems.add(new MapActor(Strings.inlayTitle, 11, 9, this));
                }
                if (this.mode != 4) {
                    menuItems.add(new MapActor(Strings.splitTitle, 11, 12, this));
                }
                if (this.mode != 2 && this.mode != 19 && this.mode != 15) {
                    menuItems.add(new MapActor(Strings.enhanceTitle, 11, 10, this));
                }
                if (this.mode != 3) {
                    menuItems.add(new MapActor(Strings.upgradePanelTitle, 11, 13, this));
                }
                if (this.mode != 6) {
                    menuItems.add(new MapActor(Strings.combineStonesLabel, 11, 11, this));
                }
                GameState.popupMenu.showMenu(menuItems, 2, Strings.menuLabel);
                return;
            // Closes the split popup and opens the quantity dialog. Its agree button carries code
            // 6, which parses the text.
            case 9:
                GameState.closeMenu();
                this.countInput = GameState.showInput(Strings.enterQuantityPrompt, new MapActor(Strings.agreeLabel, 6, 0, this), Strings.splitTitle);
                GameState.activeDialog = this.countInput;
                return;
            // Split all: sends the selected item's whole stack through sendAmount, which clamps it
            // against the bag copy.
            case 8:
                if (this.selectedItem != null) {
                    this.sendAmount(this.selectedItem.stackSize);
                }
                GameState.closeMenu();
                return;
            // Mode 7 transfer: returns without a message unless both slots are filled, then sends
            // both slot ids.
            case 7:
                if (ItemActionPanel.slotItems[0] == null || ItemActionPanel.slotItems[1] == null) {
                    return;
                }
                Network.getInstance().sendItemSimple((byte)2, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[1].id);
                return;
            // Parses the typed quantity. Text that does not parse, such as "abc", and negative
            // numbers, such as "-3", both become 1. "0" stays 0, and an over-large number such as
            // 500 is clamped by sendAmount.
            case 6:
                try {
                    if ((value = Integer.parseInt(this.countInput.textField.getText())) < 0) {
                        value = 1;
                    }
                }
                catch (Exception ex) {
                    value = 1;
                }
                this.sendAmount(value);
                GameState.closeMenu();
                return;
            // Mode 4 split: slot 1 is emptied, then sub-action 5 is sent with slot 0's full stack
            // size.
            case 5:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] != null) {
                    ItemActionPanel.slotItems[1] = null;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)5, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, ItemActionPanel.slotItems[0].stackSize);
                return;
            // Mode 3 upgrade: slot 1 is emptied, then sub-action 6 is sent with a count of 1.
            case 4:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] != null) {
                    ItemActionPanel.slotItems[1] = null;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)6, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)1);
                return;
            // Shared by modes 2 and 19. With no additive it sends sub-action 7. Additive 339 sends
            // 33 and additive 323 sends 34. Any other additive goes through sendBoardTarget, but
            // only in mode 19; in other modes it sends nothing.
            case 3:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] != null) {
                    ItemActionPanel.slotItems[1] = null;
                }
                if (this.selectedPotion == null) {
                    Network.getInstance().sendBoardAction(this.mode, (byte)7, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)1);
                    return;
                }
                if (this.selectedPotion.id == 339) {
                    Network.getInstance().sendBoardAction(this.mode, (byte)33, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)1);
                    return;
                }
                if (this.selectedPotion.id == 323) {
                    Network.getInstance().sendBoardAction(this.mode, (byte)34, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)1);
                    return;
                }
                if (this.mode == 19) {
                    new StringBuffer(" potionBua id = ").append(this.selectedPotion.id);
                    Network.getInstance().sendBoardTarget(this.mode, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, this.selectedPotion.id);
                    return;
                }
                return;
            // Mode 1 inlay: slot 0 must hold the equipment and slot 1 the material, with a
            // separate message for each.
            case 2:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.placeEquipmentFirstMsg);
                    return;
                }
                if (ItemActionPanel.slotItems[1] == null) {
                    GameState.showMessage(Strings.placeMaterialSecondMsg);
                    return;
                }
                Network.getInstance().sendBoardAction(this.mode, (byte)4, (short)0, (byte)0, (short)0);
                return;
            // View: asks about the item in slot 0 using item action 0 with sub-code 1.
            case 1:
                if (ItemActionPanel.slotItems[0] == null) {
                    GameState.showMessage(Strings.selectItemToViewMsg);
                    return;
                }
                Network.getInstance().sendItemAction((byte)0, (byte)1, ItemActionPanel.slotItems[0].id, ItemActionPanel.slotItems[0].type, (short)1);
                return;
            // Select button for the highlighted grid item. Mode 21 puts it straight into the slot
            // locally. Modes 0, 7 and 8 send a request, and modes 4 and 13 open a popup. Modes 2,
            // 19 and 15 send type-3 items but treat other items as an additive choice.
            case 0:
                if (this.selectedItem != null) {
                    if (this.mode == 21) {
                        ItemActionPanel.slotItems[0] = this.selectedItem;
                        return;
                    }
                    if (this.mode == 0) {
                        Network.getInstance().sendItemAction((byte)0, (byte)0, this.selectedItem.id, this.selectedItem.type, (short)1);
                        return;
                    }
                    if (this.mode == 4) {
                        if (this.extraButton == null) {
                            this.extraButton = new MapActor(Strings.splitAllLabel, 8, this);
                        }
                        final ObjectList list = new ObjectList();
                        list.add(this.extraButton);
                        list.add(new MapActor(Strings.quantityLabel, 9, this));
                        GameState.showMenu(Strings.enterQuantityPrompt, list, true);
                        return;
                    }
                    if (this.mode == 7) {
                        Network.getInstance().sendItemSimple((byte)1, this.selectedItem.id, (short)0);
                        return;
                    }
                    if (this.mode == 8) {
                        Network.getInstance().sendItemCount((byte)14, this.selectedItem.id, this.selectedItem.type, (short)1);
                        return;
                    }
                    if (this.mode == 13) {
                        final ObjectList list = new ObjectList();
                        list.add(new MapActor(Strings.takeOutLabel, 17, 28, this));
                        list.add(new MapActor(Strings.keepLabel, 17, 29, this));
                        GameState.popupMenu.showMenu(list, 2, Strings.removeGemTitle);
                        return;
                    }
                    // In mode 2, type-4 items with id 323 or 339 toggle as the additive. Other
                    // type-4 items and other types fall through and do nothing.
                    if (this.mode == 2) {
                        if (this.selectedItem.type == 3) {
                            Network.getInstance().sendBoardAction(this.mode, (byte)1, this.selectedItem.id, this.selectedItem.type, (short)value);
                            return;
                        }
                        if (this.selectedItem.type == 4) {
                            if (this.selectedPotion != null && this.selectedItem.id == this.selectedPotion.id) {
                                this.selectedPotion = null;
                                return;
                            }
                            if (this.selectedItem.id == 323 || this.selectedItem.id == 339) {
                                this.selectedPotion = this.selectedItem;
                                return;
                            }
                            break;
                        }
                        else {
                            break;
                        }
                    }
                    else {
                        // Mode 19 accepts only id 457 as its type-4 additive; the toggle works as
                        // it does in mode 2.
                        if (this.mode == 19) {
                            if (this.selectedItem.type == 3) {
                                Network.getInstance().sendBoardAction(this.mode, (byte)1, this.selectedItem.id, this.selectedItem.type, (short)value);
                                return;
                            }
                            if (this.selectedItem.type == 4) {
                                if (this.selectedPotion != null && this.selectedItem.id == this.selectedPotion.id) {
                                    this.selectedPotion = null;
                                    return;
                                }
                                if (this.selectedItem.id == 457) {
                                    this.selectedPotion = this.selectedItem;
                                    return;
                                }
                                break;
                            }
                            else {
                                break;
                            }
                        }
                        else {
                            // Mode 15 accepts any item of type -8 as the additive, with no id
                            // check.
                            if (this.mode == 15) {
                                if (this.selectedItem.type == 3) {
                                    Network.getInstance().sendBoardAction(this.mode, (byte)1, this.selectedItem.id, this.selectedItem.type, (short)value);
                                    return;
                                }
                                if (this.selectedItem.type == -8) {
                                    if (this.selectedPotion != null && this.selectedItem.id == this.selectedPotion.id) {
                                        this.selectedPotion = null;
                                        return;
                                    }
                                    this.selectedPotion = this.selectedItem;
                                    return;
                                }
                                break;
                            }
                            else {
                                // Every mode not handled above sends the item with value as its
                                // count. Of the modes named in the following check, only mode 3
                                // can reach this branch, so slot 1 is emptied only there.
                                Network.getInstance().sendBoardAction(this.mode, (byte)1, this.selectedItem.id, this.selectedItem.type, (short)value);
                                if ((this.mode == 2 || this.mode == 3 || this.mode == 4 || this.mode == 15) && ItemActionPanel.slotItems[1] != null) {
                                    ItemActionPanel.slotItems[1] = null;
                                    return;
                                }
                                return;
                            }
                        }
                    }
                }
                break;
        }
    }
    
    /**
     * Finds the bag copy by type and id and clamps the amount to its stack. For example, 500
     * against a stack of 20 sends 20. Nothing is sent if the item is no longer in the bag.
     */
    private void sendAmount(final int amount) {
        final Item item = Item.findItem(this.selectedItem.type, this.selectedItem.id, this.inventory);
        if (item != null) {
            int stackSize = amount;
            if (amount > item.stackSize) {
                stackSize = item.stackSize;
            }
            if (this.selectedItem != null) {
                Network.getInstance().sendBoardAction(this.mode, (byte)1, this.selectedItem.id, this.selectedItem.type, (short)stackSize);
            }
        }
    }
    
    /**
     * Draws the per-mode info text at labelX and gridY. Every branch needs the relevant slot to be
     * filled, apart from mode 7, which draws a guide arrow while phase is 0.
     */
    @Override
    public final void drawUpgradeInfo(final ScreenGraphics screenGraphics) {
        if (this.mode == 4) {
            if (ItemActionPanel.slotItems[0] != null) {
                // Works out a row from the item id in steps of 6. id 50 gives row 0, read from
                // bonusTable[1], and id 223 gives (223 - 221) % 6 = 2, read from bonusTable[3].
                // Ids below 44 give negative remainders: id 40 gives -4, so its index -3 is
                // skipped by the bounds check, while id 43 gives -1 and reads entry 0.
                int bonusRow = (ItemActionPanel.slotItems[0].id - 44) % 6;
                if (ItemActionPanel.slotItems[0].id >= 221) {
                    bonusRow = (ItemActionPanel.slotItems[0].id - 221) % 6;
                }
                if (bonusRow + 1 >= 0 && bonusRow + 1 < ItemActionPanel.bonusTable.length) {
                    Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.successRatePrefix).append(ItemActionPanel.bonusTable[bonusRow + 1]).append("%").toString(), this.labelX, this.gridY, 0);
                }
            }
        }
        else if (this.mode == 7) {
            if (this.phase == 0) {
                // The first frame after the arrow is missing only loads the image and returns, so
                // the arrow appears from the next frame.
                if (HudPanel.guideArrow == null) {
                    HudPanel.guideArrow = GameImage.loadImage("/interface/muiten.png");
                    return;
                }
                screenGraphics.drawRegion(HudPanel.guideArrow, 20, 0, 33, 14, 0, this.left + this.gridWidth + (this.panelWidth - this.gridWidth) / 2 - 2, this.slotPositions[0][1] + this.cellSize, 33);
            }
        }
        else if (this.mode == 8) {
            if (ItemActionPanel.slotItems[0] != null) {
                Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.successRatePrefix).append(this.percent).append("%").toString(), this.labelX, this.gridY, 0);
            }
        }
        else if (this.mode == 8) {
            if (ItemActionPanel.slotItems[0] != null) {
                Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.successRatePrefix).append(this.percent).append("%").toString(), this.labelX, this.gridY, 0);
            }
        }
        else if (this.mode == 11 || this.mode == 10) {
            if (ItemActionPanel.slotItems[1] != null) {
                // Sprite 226 shows "25", and every other sprite shows "< 5". Sprites 221 to 226
                // also print a second line from entries 0 to 5 of Strings.attributeBonuses.
                String s = "< 5";
                if (ItemActionPanel.slotItems[1].id == 226) {
                    s = "25";
                }
                Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.successRatePrefix).append(s).append("%").toString(), this.labelX, this.gridY, 0);
                if (ItemActionPanel.slotItems[1].id >= 221 && ItemActionPanel.slotItems[1].id <= 226) {
                    Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.attributePrefix).append(Strings.attributeBonuses[ItemActionPanel.slotItems[1].id - 221]).toString(), this.labelX, this.gridY + GameState.lineHeight, 0);
                }
            }
        }
        else if (this.mode == 13 && ItemActionPanel.slotItems[0] != null && ItemActionPanel.slotItems[1] != null) {
            // Mode 13 shows percent only when both the gem source and its target are in place.
            Fonts.defaultFont.drawString(screenGraphics, new StringBuffer().append(Strings.successRatePrefix).append(this.percent).append("%").toString(), this.labelX, this.gridY, 0);
        }
    }
    
    /**
     * Draws the additive tab and any chosen additive centred in it. In mode 19 the tab sits two
     * cells minus 5 pixels above slot 0, which layoutSlots made room for. In other modes it sits
     * one cell plus 3 pixels above slot 0, and only when showPotionSlot is set.
     */
    @Override
    public final void drawExtras(final ScreenGraphics screenGraphics) {
        if (this.mode == 19) {
            HudPanel.drawTab(screenGraphics, this.slotPositions[0][0], this.slotPositions[0][1] - 2 * this.cellSize + 5, this.cellSize, this.cellSize, (byte)1, 3);
            if (this.selectedPotion != null) {
                this.selectedPotion.drawItem(screenGraphics, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - 2 * this.cellSize + 5, this.cellSize, this.selectedPotion.subType, (short)1);
            }
        }
        else if (this.showPotionSlot) {
            HudPanel.drawTab(screenGraphics, this.slotPositions[0][0], this.slotPositions[0][1] - this.cellSize - 3, this.cellSize, this.cellSize, (byte)1, 3);
            if (this.selectedPotion != null) {
                this.selectedPotion.drawItem(screenGraphics, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2 - this.cellSize - 3, this.cellSize, this.selectedPotion.subType, (short)1);
            }
        }
    }
    
    /**
     * Marks every grid cell whose id and type both match slot 0, so copies of the slotted item are
     * flagged as well.
     */
    @Override
    public final void drawItemHighlight(final ScreenGraphics screenGraphics, final int x, final int y, final Item item) {
        if (ItemActionPanel.slotItems[0] != null && ItemActionPanel.slotItems[0].id == item.id && ItemActionPanel.slotItems[0].type == item.type) {
            screenGraphics.drawImage(HudPanel.matchMark, x, y - this.cellSize / 2 + 2, 36);
        }
    }
    
    /**
     * Reports no item for every id and type in this panel.
     */
    @Override
    public final boolean hasItem(final short id, final byte type) {
        return false;
    }
    
    /**
     * Drops any pending confirmation, then rebuilds the selection from selectedIndex.
     */
    @Override
    public final void removeUnavailable() {
        this.confirmPending = false;
        this.refreshSelection();
    }
    
    /**
     * Takes the item at selectedIndex and makes it current, resetting the action button's text and
     * frame. An empty cell leaves the previous selectedItem in place. It returns that item's
     * workshop buttons, or null if nothing has ever been selected.
     */
    @Override
    public final ObjectList buildSelectionList() {
        ObjectList slots = null;
        final Item item = (Item) this.inventory.get(this.selectedIndex);
        if (item != null) {
            this.selectedItem = item;
            this.actionButton.text = Strings.workshopSelectLabel;
            this.actionButton.frame = 1;
        }
        if (this.selectedItem != null) {
            slots = this.selectedItem.getWorkshopButtons();
        }
        return slots;
    }
    
    /**
     * Only advances a phase that is already non-zero; this method never sets phase to 1 itself.
     * Modes 1, 8, 10, 11, 13 and 21 hand off to advanceCombine. Mode 12 has its own short
     * sequence. Modes 2, 3, 4, 7, 14, 15 and 19 share a three-phase travel animation, and any
     * other mode apart from 0 does nothing here.
     */
    @Override
    public final void updateAnimation() {
        if (this.mode == 0) {
            if (this.phase == 1) {
                ++this.phaseTicks;
                // Mode 0 acts only on every fifth tick. On the first one it plays effect 75 from
                // slot 0 towards slot 1 and sets the end tick. Example: at tick 5 with a 72-pixel
                // slot gap, phaseDuration becomes 5 + 11 + 72 / 5 = 30.
                if (this.phaseTicks % 5 == 0) {
                    if (this.phaseDuration == 0) {
                        Preferences.stopTimer();
                        Preferences.stopTimer();
                        this.addEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        ItemActionPanel.slotItems[0].isEquipped = true;
                        this.phaseDuration = this.phaseTicks + 11 + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 6 << 2) / 5;
                        return;
                    }
                    // At the end tick the arrival effect plays at slot 1 and the state resets to
                    // phase 0. Slot 0 is emptied and slot 1 is unflagged, but it keeps its item.
                    if (this.phaseTicks >= this.phaseDuration) {
                        Preferences.stopTimer();
                        this.addEffect((short)53, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        this.phase = 0;
                        this.phaseTicks = 0;
                        this.phaseDuration = 0;
                        ItemActionPanel.slotItems[0] = null;
                        if (ItemActionPanel.slotItems[1] != null) {
                            ItemActionPanel.slotItems[1].isEquipped = false;
                            return;
                        }
                    }
                }
            }
        }
        else if (this.mode != 1 && this.mode != 10 && this.mode != 11 && this.mode != 13 && this.mode != 8 && this.mode != 21) {
            if (this.mode != 2 && this.mode != 19 && this.mode != 3 && this.mode != 4 && this.mode != 7 && this.mode != 14 && this.mode != 15) {
                if (this.mode == 12 && this.phase == 1) {
                    ++this.phaseTicks;
                    // Mode 12 plays effects 76 and 53 on the single slot at tick 2, then returns
                    // to phase 0 at tick 30 and shows statusText.
                    if (this.phaseTicks == 2) {
                        Preferences.stopTimer();
                        this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    }
                    if (this.phaseTicks >= 30) {
                        this.phase = 0;
                        this.phaseTicks = 0;
                        GameState.showMessage(this.statusText);
                    }
                }
            }
            else if (this.phase == 1) {
                ++this.phaseTicks;
                // The first phase-1 tick starts the travel. Mode 7 clears slot 0's enhance level
                // and offsets the effect by a quarter cell; the other modes flag slot 0. A chosen
                // additive gets its own effect from one cell plus 2 pixels above, and is then
                // cleared.
                if (this.phaseDuration == 0) {
                    Preferences.stopTimer();
                    Preferences.stopTimer();
                    int offset = 0;
                    if (this.mode == 7) {
                        ItemActionPanel.slotItems[0].enhanceLevel = 0;
                        offset = this.cellSize / 4;
                    }
                    else {
                        ItemActionPanel.slotItems[0].isEquipped = true;
                    }
                    this.addEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2 + offset, this.slotPositions[0][1] + this.cellSize / 2 + offset, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
                    if (this.selectedPotion != null) {
                        this.addEffect((short)75, 0, this.slotPositions[0][0] + this.cellSize / 2 + offset, this.slotPositions[0][1] + this.cellSize / 2 + offset - this.cellSize - 2, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
                        this.selectedPotion = null;
                    }
                    // Unlike mode 0, this end tick uses offset * 3 instead of margin * 3 and is
                    // counted from tick 1. Example: panelWidth 300, gridWidth 160 and offset 0
                    // give 140 / 6 = 23, then 23 << 2 = 92, and 92 / 5 = 18, so the end tick is 1
                    // + 11 + 18 = 30.
                    this.phaseDuration = this.phaseTicks + 11 + ((this.panelWidth - offset * 3 - this.gridWidth) / 6 << 2) / 5;
                    return;
                }
                if (this.phaseTicks >= this.phaseDuration) {
                    Preferences.stopTimer();
                    int offset = 0;
                    if (this.mode == 7) {
                        offset = this.cellSize / 4;
                    }
                    this.addEffect((short)53, 0, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset, this.slotPositions[1][0] + this.cellSize / 2 + offset, this.slotPositions[1][1] + this.cellSize / 2 + offset);
                    this.phase = 2;
                    this.phaseTicks = 0;
                    this.phaseDuration = 0;
                    // On arrival, mode 7 gives slot 1 the maximum enhance level. Other modes move
                    // slot 0's item into slot 1, except mode 4, where slot 1 keeps its own item.
                    // Slot 0 and the additive are then cleared.
                    if (ItemActionPanel.slotItems[0] != null) {
                        if (this.mode == 7) {
                            ItemActionPanel.slotItems[1].enhanceLevel = MessageHandler.maxEnhance;
                        }
                        else {
                            if (this.mode != 4) {
                                ItemActionPanel.slotItems[1] = ItemActionPanel.slotItems[0];
                            }
                            if (ItemActionPanel.slotItems[1] != null) {
                                ItemActionPanel.slotItems[1].isEquipped = false;
                            }
                            ItemActionPanel.slotItems[0] = null;
                            this.selectedPotion = null;
                        }
                    }
                    // Mode 14 scans the whole bag and puts a zero-count copy of the type-3 item
                    // matching targetId into slot 1. If several entries match, the last one wins.
                    if (this.mode == 14) {
                        for (int i = 0; i < this.inventory.size(); ++i) {
                            Item item = (Item) this.inventory.get(i);
                            if (item.type == 3 && item.id == this.targetId) {
                                item = new Item((byte)3, item.id, item.itemId, (short)0, item.subType, item.enhanceLevel);
                                ItemActionPanel.slotItems[1] = item;
                            }
                        }
                    }
                }
            }
            else if (this.phase == 2) {
                ++this.phaseTicks;
                if (this.phaseTicks >= 20) {
                    this.phase = 0;
                    this.phaseTicks = 0;
                    this.phaseDuration = 0;
                    GameState.showMessage(this.statusText);
                }
            }
        }
        else {
            this.advanceCombine();
        }
    }
    
    /**
     * Call after changing slot 0. In mode 2 the additive slot appears only when slot 0's
     * hasAnimation is at least 4; otherwise any chosen additive is dropped. An empty slot 0 hides
     * the slot but keeps the additive. Modes 19 and 15 show the slot whenever slot 0 is filled.
     */
    public final void refreshState() {
        if (this.mode == 2) {
            this.showPotionSlot = false;
            if (ItemActionPanel.slotItems[0] != null) {
                if (ItemActionPanel.slotItems[0].hasAnimation >= 4) {
                    this.showPotionSlot = true;
                    return;
                }
                this.selectedPotion = null;
                return;
            }
        }
        else if (this.mode == 19) {
            this.showPotionSlot = false;
            if (ItemActionPanel.slotItems[0] != null) {
                this.showPotionSlot = true;
                return;
            }
        }
        else if (this.mode == 15) {
            this.showPotionSlot = false;
            if (ItemActionPanel.slotItems[0] != null) {
                this.showPotionSlot = true;
            }
        }
    }
    
    /**
     * Modes 19 and 21 have no back button, which matches layoutSlots leaving cancel off screen for
     * them.
     */
    @Override
    public final MapActor getBackButton() {
        return (this.mode == 19 || this.mode == 21) ? null : this.cancelButton;
    }
    
    /**
     * For mode 21: switches the action button between inlay (kind 22) and upgrade (kind 23)
     * according to whether the single slot is filled. Call it again after slot 0 changes.
     */
    public final void updateButton() {
        if (ItemActionPanel.slotItems[0] == null) {
            this.bottomButton.text = Strings.inlayLabel;
            this.bottomButton.kind = 22;
        }
        else {
            this.bottomButton.text = Strings.upgradeButtonLabel;
            this.bottomButton.kind = 23;
        }
    }
    
    /**
     * Called once from the static block and does nothing.
     */
    public static void cinitclone() {
    }
    
    /**
     * Resets the shared static panel reference. slotItems is left unchanged.
     */
    public static void clears() {
        ItemActionPanel.activePanel = null;
    }
}
