/*
 * Runs a crafting screen with two parts: a scrolling grid of the hero's items, and a set of
 * material slots placed either on a circle around a centre slot or in columns of three that end in
 * a result slot. Key presses and taps move the grid selection, and selectItem with setItemButtons
 * wires up the action widgets. onAction then turns each widget id into a NetworkClient request.
 * Repeated onEnter calls advance the effects and tick a state machine in updateForge or
 * updateMerge, which animates materials flying into the target and then resets. The same calls
 * also trigger delayed auto-upgrade and auto-fuse repeats. Slot contents, auto flags, rates and
 * stat bonuses are static, so they are shared across instances and reset by cinitclone and clears.
 */
package game.ui;

public class ForgePanel extends BaseScreen {
    /**
     * Panel size in pixels. The constructor clamps it to the canvas and centres it through panelX
     * and panelY.
     */
    public int panelWidth;
    public int panelHeight;
    public int cellSize;
    public int panelX;
    public int panelY;
    public int margin;
    /**
     * Index into items of the highlighted grid cell. A value of -1 means nothing is selected: a
     * tap outside the items sets it, and so does mode 22 layout. layoutSlots only calls
     * selectCurrent when this is non-negative.
     */
    public int selectedIndex = 0;
    public int gridX;
    /**
     * Grid area on the left. gridWidth is trimmed to a multiple of cellSize so that columns
     * divides it exactly.
     */
    public int gridY;
    public int gridWidth;
    public int gridHeight;
    public int columns;
    /**
     * Top-left corner of the item tooltip, computed by placeTooltip.
     */
    private int popupX;
    private int popupY;
    /**
     * Top-left corner of each material slot. In circular layouts index 0 is the centre target; in
     * column layouts the last entry is the result slot. Its length sets the length of the static
     * slots array.
     */
    public int[][] slotPositions;
    public boolean tooltipVisible;
    public ScrollBar2 scrollBar;
    /**
     * Widgets that are drawn and hover-updated in touch mode. setItemButtons may replace this list
     * with the one returned from the selected item.
     */
    public ObjectList buttons = new ObjectList();
    public ItemCard selectedItem;
    public Widget selectButton;
    public Widget closeButton;
    public Widget cancelButton;
    public Widget extraButton;
    private Widget infoButton;
    public Widget backButton;
    /**
     * Contents of each slot, indexed like slotPositions. It is static, so other code can fill it,
     * and every layoutSlots call reallocates it empty.
     */
    public static ItemCard[] slots;
    /**
     * Indexed by the bonus of slot 0 in fillRecipe. Each row of frames holds an item id, a
     * required count, and a row that must match slot 0's row, where -1 matches any row.
     */
    public static AnimationData[] recipes;
    /**
     * Mobile effects that onEnter advances and drops once dead, and that paintEffects draws by
     * layer.
     */
    public ObjectList effects = new ObjectList((byte) 0);
    public String title = "";
    /**
     * Shown as a toast when the result wait ends, unless an auto repeat has been queued.
     */
    public String resultMessage = "";
    /**
     * Animation state. 0 means idle with the grid shown. In updateForge, 1 and 2 animate and 3 is
     * the closing wait. In updateMerge, 1 and 3 animate and 2 and 4 wait.
     */
    public int state = 0;
    public int stateTick = 0;
    /**
     * The white selection rectangle in paintGrid is drawn only while this is 0.
     */
    public int cursorMode = 0;
    public int labelX;
    public byte mode;
    /**
     * Indexed by slot 0's bonus. paintInfo divides an entry by 10 for the displayed percent, so
     * 455 shows as 45%.
     */
    public static short[] successRates;
    public static short[] extraRates;
    public static byte lastMode;
    public Sprite upgradeEffect;
    public static ForgePanel instance;
    /**
     * 0 greys nothing. Values 1 to 5 pick which grid items paintGrid covers with the grey overlay.
     */
    public byte filterMode = 0;
    /**
     * Dialog whose text input actions 6, 7 and 8 read as a quantity.
     */
    private MessageBox quantityDialog;
    /**
     * The constructor points this at Hero.actorList, so the grid shows that list itself rather
     * than a snapshot.
     */
    public ObjectList items = new ObjectList();
    /**
     * Hit area of the mode 22 Auto toggle, recomputed during paintSlots.
     */
    public int autoToggleX = 0;
    public int autoToggleY = 0;
    public int autoToggleWidth = 0;
    public int autoToggleHeight = 0;
    /**
     * Six-entry template for auto-fuse. Entry 0 is the target, and entries 1 to 3 are the
     * materials re-sent on each repeat.
     */
    public static ItemCard[] autoSlots;
    public static boolean autoEnabled;
    public static boolean paused;
    public static boolean busy;
    public long timestamp;
    public String extraText = "";
    /**
     * Hit area of the Auto toggle in modes 5 and 15. paintSlots recomputes it, so updatePointer
     * tests the position from the last paint.
     */
    private int upgradeToggleX = 0;
    private int upgradeToggleY = 0;
    private int upgradeToggleWidth = 0;
    private int upgradeToggleHeight = 0;
    /**
     * Toggled by tapping the mode 5 Auto label. The flag set below it marks that a repeat is
     * waiting for its delay to pass after autoUpgradeStart.
     */
    public static boolean autoUpgrade;
    private static boolean autoUpgradePending;
    public static boolean autoStopAtMax;
    private long autoUpgradeStart;
    /**
     * Target value sent with auto requests, with -1 meaning none. The auto-upgrade step only sends
     * when this is 1 or 2, and otherwise stops.
     */
    public static byte autoTarget;
    public static boolean autoFuse;
    private static boolean autoFusePending;
    public static boolean stopOnSuccess;
    private long autoFuseStart;
    /**
     * Divides the success rate to produce the extra chance shown when slot 1 holds an item.
     * cinitclone sets it to 1.
     */
    public static int bonusDivisor;
    /**
     * Percent shown in modes 15 and 18, recomputed by selectItem.
     */
    private static int successChance;
    public int discount = 0;
    public int extraCost = 0;
    public SpriteImage frameImage;
    public SpriteImage circleImage;
    /**
     * While state is not 0, these three make the upgrade sprite play short bursts at random, as
     * driven in onEnter.
     */
    public int effectFrame = 0;
    private int effectLength = 0;
    private boolean effectPlaying = false;
    /**
     * Ticks the pointer has rested on the selected cell without moving the scroll. The tooltip
     * opens once this reaches InventoryPanel.delay.
     */
    private byte hoverTicks = 0;
    /**
     * Next slot index whose material is sent flying. It resets to 1 after each result, or to 0 in
     * mode 20.
     */
    public int nextSlot = 1;
    public int stateEnd;
    /**
     * Shown as the chance percent in mode 20, and set by setStats.
     */
    public static int level;
    public int baseChance = 0;
    public static int attackBonus;
    public static int defenseBonus;
    public static int hpBonus;

    public ForgePanel() {
    }

    /**
     * Builds a panel for the given mode. A negative slotCount selects the circular layout;
     * otherwise slotCount is the number of material slots in columns.
     */
    public ForgePanel(byte mode, int slotCount) {
        this.mode = mode;
        this.items = Hero.actorList;
        lastMode = this.mode;
        this.state = 0;
        this.margin = 10;
        // Default size is 290 by 185, shrunk to fit the canvas width and the canvas height minus
        // two footers. For example, a height of 200 with a footer of 20 gives a height of 160.
        this.panelWidth = 290;
        this.panelHeight = 185;
        this.cellSize = 24;
        if (GameState.touchMode) {
            this.cellSize = 28;
        }
        if (this.panelWidth > GameCanvas.width) {
            this.panelWidth = GameCanvas.width;
        }
        if (this.panelHeight > GameCanvas.height - (GameState.footerHeight << 1)) {
            this.panelHeight = GameCanvas.height - (GameState.footerHeight << 1);
        }
        this.panelX = GameCanvas.centerX - this.panelWidth / 2;
        this.panelY = GameCanvas.centerY - this.panelHeight / 2 + 5;
        this.gridWidth = this.panelWidth / 2;
        // With panelWidth 290 and cellSize 24, 145 is trimmed to 144 for 6 columns. With the touch
        // cell size of 28, it becomes 140 for 5 columns.
        this.gridWidth -= this.gridWidth % this.cellSize;
        this.gridHeight = this.panelHeight - this.margin * 3 - 5;
        this.columns = this.gridWidth / this.cellSize;
        this.gridX = this.panelX + this.panelWidth / 4 - this.gridWidth / 2 + 15;
        this.gridY = this.panelY + this.panelHeight / 2 - this.gridHeight / 2;
        // Scroll range is the total row height minus the visible height. With 40 items in 6
        // columns, 7 rows of 24 give 168; minus a gridHeight of 150, the range is 18. It goes
        // negative when everything fits.
        int scrollRange = ((Hero.itemCount - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollRange, true);
        this.closeButton = new Widget(Strings.btnClose, -1, this);
        this.infoButton = new Widget(Strings.btnInfo, 2, this);
        this.backButton = new Widget(Strings.btnBack, 3, this);
        // In touch mode the close and info widgets are placed on screen. In key mode the soft keys
        // are bound instead.
        if (GameState.touchMode) {
            this.closeButton.place(this.panelX + this.panelWidth / 2 + 60, this.panelY - 15 + 10 + 8, InventoryPanel.headerSlot, "");
            this.buttons.add(this.closeButton);
            if (mode != 18 && mode != 22) {
                UiFrames.positionButton(this.infoButton, 2);
                if (mode != 6 && mode != 21) {
                    this.buttons.add(this.infoButton);
                }
                if (GameState.isWide()) {
                    this.secondaryButton = this.closeButton;
                    this.primaryButton = this.cancelButton;
                }
            }
            else if (GameState.isWide()) {
                this.secondaryButton = this.closeButton;
                this.primaryButton = this.cancelButton;
            }
        }
        else {
            this.closeButton.label = Strings.btnClose + " " + Strings.btnCancel;
            this.rightButton = this.backButton;
            this.leftButton = this.cancelButton;
        }
        // X of the chance and progress text that paintInfo draws to the right of the grid.
        this.labelX = this.gridX + this.gridWidth + 4;
        // Must run after the grid geometry is set, because it uses gridWidth. It also creates
        // selectButton and cancelButton.
        this.layoutSlots(mode, slotCount);
        // Runs after layoutSlots has created cancelButton, so mode 20 relabels the widget actually
        // in use.
        if (mode == 20) {
            this.cancelButton.label = Strings.labelStop;
        }
    }

    public final void setScreenMode() {
        GameState.screenMode = 2;
        GameState.screenModeNext = 2;
    }

    public void layoutSlots(byte mode, int slotCount) {
        // Centre of the area to the right of the grid, which is the panel width minus three
        // margins and the grid.
        int centerX = this.panelX + this.gridWidth + (this.panelWidth - this.margin * 3 - this.gridWidth) / 2 + 10;
        int centerY = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 10;
        if (slotCount < 0) {
            // materials are placed on a circle around the centre slot
            int angle = 270;
            int radius;
            // Radius is half the right-hand area less 20, but never below one cell. With width
            // 290, margin 10 and grid 144: (290-30-144)/2-20 = 38.
            if ((radius = (this.panelWidth - this.margin * 3 - this.gridWidth) / 2 - 20) < this.cellSize) {
                radius = this.cellSize;
            }
            this.title = Strings.titleDefault;
            // A centre slot plus four around it by default, five around it for modes 15 and 22,
            // and six for mode 18. The extra modes shift the centre down by a quarter cell.
            this.slotPositions = new int[5][2];
            if (mode == 15) {
                this.slotPositions = new int[6][2];
                centerY += this.cellSize / 4;
                this.title = Strings.titleRecipe;
            }
            if (mode == 18) {
                this.slotPositions = new int[7][2];
                centerY += this.cellSize / 4;
                this.title = Strings.titleEnhance;
            }
            if (mode == 22) {
                this.slotPositions = new int[6][2];
                centerY += this.cellSize / 4;
                this.title = Strings.titleAuto;
                this.filterMode = 1;
                this.selectedIndex = -1;
            }
            this.slotPositions[0][0] = centerX;
            this.slotPositions[0][1] = centerY;
            if (mode == 22) {
                angle = 180;
            }
            // Slot 0 is the centre, and each later slot steps round the circle. The trig product
            // is divided by 1000 to bring it back to pixels.
            for (int i = 1; i < this.slotPositions.length; ++i) {
                // Most modes start at 270 degrees with x from cos and y from sin, so the first
                // slot sits straight above the centre. Modes 18 and 22 swap sin and cos: mode 22
                // starts at 180, which also lands above, while mode 18 starts at 270, which lands
                // to the left.
                if (mode != 18 && mode != 22) {
                    this.slotPositions[i][0] = centerX + MathUtil.cos(MathUtil.toRadians(angle)) * radius / 1000;
                    this.slotPositions[i][1] = centerY + MathUtil.sin(MathUtil.toRadians(angle)) * radius / 1000;
                }
                else {
                    this.slotPositions[i][0] = centerX + MathUtil.sin(MathUtil.toRadians(angle)) * radius / 1000;
                    this.slotPositions[i][1] = centerY + MathUtil.cos(MathUtil.toRadians(angle)) * radius / 1000;
                }
                // The step divides a full turn among the outer slots: 90 degrees for 5 slots, 72
                // for 6, and 60 for 7.
                angle += 360 / (this.slotPositions.length - 1);
            }
            // Action ids are 0 and 1 by default, 4 and 5 for mode 15, 11 and 12 for mode 18, and
            // 13 and 14 for mode 22. onAction dispatches on these ids.
            this.selectButton = new Widget(Strings.labelSelect, 0, this);
            this.cancelButton = new Widget(Strings.btnCancel, 1, this);
            if (mode == 15) {
                this.selectButton = new Widget(Strings.labelSelect, 4, this);
                this.cancelButton = new Widget(Strings.btnCancel, 5, this);
            }
            if (mode == 18) {
                this.selectButton = new Widget(Strings.labelSelect, 11, this);
                this.cancelButton = new Widget(Strings.btnCancel, 12, this);
            }
            if (mode == 22) {
                this.selectButton = new Widget(Strings.labelSelect, 13, this);
                this.cancelButton = new Widget(Strings.btnCancel, 14, this);
            }
            // The touch cancel widget sits under the centre slot near the panel bottom, except in
            // modes 18 and 22.
            if (mode != 18 && mode != 22 && GameState.touchMode) {
                this.cancelButton.place(this.slotPositions[0][0] + this.cellSize / 2, this.panelY + this.panelHeight - Widget.minWidth / 2 - 10, null, this.cancelButton.label);
                this.buttons.add(this.cancelButton);
            }
            if (!GameState.touchMode) {
                this.rightButton = this.backButton;
                this.leftButton = this.cancelButton;
            }
        }
        else {
            // materials are placed in columns of three, the result slot last
            centerX = this.panelX + this.gridWidth + (this.panelWidth - this.margin * 3 - this.gridWidth) / 6 + 5;
            centerY = this.panelY + this.panelHeight / 2 - this.cellSize / 2 - 5;
            this.slotPositions = new int[slotCount + 1][2];
            // Even counts of three or fewer are centred on the panel's middle line, and odd counts
            // on centerY. With 2 slots and cellSize 24 the step is 30, so the top row is the
            // middle line minus 5 minus 30.
            final int parity = slotCount % 2;
            if (slotCount <= 3) {
                if (parity == 0) {
                    slotCount = this.panelY + this.panelHeight / 2 - 5 - slotCount / 2 * (this.cellSize + this.cellSize / 4);
                }
                else {
                    slotCount = centerY - slotCount / 2 * (this.cellSize + this.cellSize / 4);
                }
            }
            else {
                // With more than three materials, the first row starts one step above centerY so
                // the three rows sit around it.
                slotCount = centerY - (this.cellSize + this.cellSize / 4);
            }
            for (int i = 0; i < this.slotPositions.length; ++i) {
                // Slot i goes in column i/3 and row i%3. For example, slot 4 lands in column 1,
                // row 1.
                this.slotPositions[i][0] = centerX + i / 3 * (this.cellSize + this.cellSize / 4);
                this.slotPositions[i][1] = slotCount + i % 3 * (this.cellSize + this.cellSize / 4);
                // The last entry is moved to sit four sixths of the right-hand area past centerX,
                // level with centerY, as the result slot.
                if (i == this.slotPositions.length - 1) {
                    this.slotPositions[this.slotPositions.length - 1][0] = centerX + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 6 << 2);
                    this.slotPositions[this.slotPositions.length - 1][1] = centerY;
                }
            }
            this.cancelButton = new Widget(Strings.btnCancel, 10, this);
            this.leftButton = this.cancelButton;
        }
        // Reallocating here empties any slots left by an earlier panel, which is why the arrays
        // must be the same length.
        ForgePanel.slots = new ItemCard[this.slotPositions.length];
        if (this.selectedIndex >= 0) {
            this.selectCurrent();
        }
    }

    /**
     * Dispatches on the action id of the activated widget. value is passed through as the byte
     * argument of some requests.
     */
    public void onAction(int action, final int value) {
        switch (action) {
            case -1: {
                // Mode 22's auto toggle keeps music playing, so closing the panel stops it before
                // returning to the previous screen or to the root screen.
                if (ForgePanel.autoEnabled) {
                    Audio.stopMusic();
                }
                if (this.previous != null) {
                    this.previous.enterFrom(this.previous.previous);
                    return;
                }
                GameState.rootScreen.enter();
                return;
            }
            case 0: {
                // Default select: kind 3 items, equippable kind 7 items and tier 3 kind 7 items
                // each send their own item-action code.
                if (this.selectedItem != null) {
                    if (this.selectedItem.kind == 3) {
                        NetworkClient.getInstance().sendItemAction((byte)4, this.selectedItem.primaryId, (byte)0);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.canEquip()) {
                        NetworkClient.getInstance().sendItemAction((byte)5, this.selectedItem.primaryId, (byte)value);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) {
                        NetworkClient.getInstance().sendItemAction((byte)6, this.selectedItem.primaryId, (byte)value);
                        return;
                    }
                }
                break;
            }
            case 1: {
                // Processing needs an item in slot 0; otherwise a toast reports that nothing is
                // placed.
                if (ForgePanel.slots[0] == null) {
                    GameState.showToast(Strings.msgNoItems);
                    return;
                }
                NetworkClient.getInstance().sendItemAction((byte)1, ForgePanel.slots[0].primaryId, (byte)0);
                return;
            }
            case 2: {
                NetworkClient.getInstance().sendItemAction((byte)8, (short)0, (byte)0);
                return;
            }
            case 3: {
                // The key-mode back action opens a popup menu holding the info and close widgets.
                final ObjectList list = new ObjectList();
                list.add(this.infoButton);
                list.add(this.closeButton);
                GameState.popupMenu.open(list, 2, Strings.btnCancel);
                return;
            }
            case 4: {
                // Mode 15 select. Tier 3 items with a non-zero value open a quantity dialog whose
                // confirm widget returns as action 6, while tier 7 items send code 14 directly.
                if (this.selectedItem != null) {
                    if (this.selectedItem.kind == 3) {
                        NetworkClient.getInstance().sendFuseAction((byte)4, this.selectedItem.primaryId, (byte)0, (byte)0);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.canEquip()) {
                        NetworkClient.getInstance().sendFuseAction((byte)5, this.selectedItem.primaryId, (byte)value, (byte)1);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) {
                        if (value == 0) {
                            NetworkClient.getInstance().sendFuseAction((byte)6, this.selectedItem.primaryId, (byte)0, (byte)0);
                            return;
                        }
                        this.quantityDialog = new MessageBox();
                        final Widget confirm = new Widget(Strings.labelSelect, 6, this);
                        this.quantityDialog.showMessage(Strings.msgConfirm, confirm, false, this.selectedItem.displayName);
                        GameState.openDialog(this.quantityDialog);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.tier == 7) {
                        NetworkClient.getInstance().sendFuseAction((byte)14, this.selectedItem.primaryId, (byte)value, (byte)1);
                        return;
                    }
                }
                break;
            }
            case 5: {
                if (ForgePanel.slots[0] == null) {
                    GameState.showToast(Strings.msgNoItems);
                    return;
                }
                NetworkClient.getInstance().sendFuseAction((byte)1, ForgePanel.slots[0].primaryId, (byte)0, (byte)0);
                return;
            }
            case 6: {
                // Reads the quantity from the dialog. Negative or unparsable text becomes 1. The
                // byte cast keeps only the low 8 bits, so 200 is sent as -56.
                if (this.selectedItem != null) {
                    int quantity;
                    try {
                        if ((quantity = Integer.parseInt(this.quantityDialog.input.getText())) < 0) {
                            quantity = 1;
                        }
                    }
                    catch (Exception ex) {
                        quantity = 1;
                    }
                    NetworkClient.getInstance().sendFuseAction((byte)6, this.selectedItem.primaryId, (byte)1, (byte)quantity);
                }
                // The dialog closes even when no item is selected.
                GameState.closePopup();
                return;
            }
            case 7: {
                if (this.selectedItem != null) {
                    int quantity;
                    try {
                        if ((quantity = Integer.parseInt(this.quantityDialog.input.getText())) < 0) {
                            quantity = 1;
                        }
                    }
                    catch (Exception ex) {
                        quantity = 1;
                    }
                    NetworkClient.getInstance().sendItemActionCount((byte)5, this.selectedItem.primaryId, (byte)1, (byte)quantity);
                }
                GameState.closePopup();
                return;
            }
            case 8: {
                if (this.selectedItem != null) {
                    int quantity;
                    try {
                        if ((quantity = Integer.parseInt(this.quantityDialog.input.getText())) < 0) {
                            quantity = 1;
                        }
                    }
                    catch (Exception ex) {
                        quantity = 1;
                    }
                    NetworkClient.getInstance().sendItemActionCount((byte)6, this.selectedItem.primaryId, (byte)1, (byte)quantity);
                }
                GameState.closePopup();
                return;
            }
            case 10: {
                // The column layout sends the result slot, which is the last entry, together with
                // its kind.
                if (ForgePanel.slots[ForgePanel.slots.length - 1] == null) {
                    GameState.showToast(Strings.msgNoItems);
                    return;
                }
                NetworkClient.getInstance().sendSlotAction((byte)20, ForgePanel.slots[ForgePanel.slots.length - 1].primaryId, ForgePanel.slots[ForgePanel.slots.length - 1].kind, (short)0);
                return;
            }
            case 11: {
                // Mode 18 select. Equippable and tier 3 kind 7 items ask for a quantity, with
                // confirm ids 7 and 8, unless value is 0.
                if (this.selectedItem != null) {
                    if (this.selectedItem.kind == 3) {
                        NetworkClient.getInstance().sendItemActionCount((byte)4, this.selectedItem.primaryId, (byte)0, (byte)0);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.canEquip()) {
                        if (value == 0) {
                            NetworkClient.getInstance().sendItemActionCount((byte)5, this.selectedItem.primaryId, (byte)0, (byte)0);
                            return;
                        }
                        this.quantityDialog = new MessageBox();
                        final Widget confirm = new Widget(Strings.labelSelect, 7, this);
                        this.quantityDialog.showMessage(Strings.msgConfirm, confirm, false, this.selectedItem.displayName);
                        GameState.openDialog(this.quantityDialog);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.tier == 3) {
                        if (value == 0) {
                            NetworkClient.getInstance().sendItemActionCount((byte)6, this.selectedItem.primaryId, (byte)0, (byte)0);
                            return;
                        }
                        this.quantityDialog = new MessageBox();
                        final Widget confirm = new Widget(Strings.labelSelect, 8, this);
                        this.quantityDialog.showMessage(Strings.msgConfirm, confirm, false, this.selectedItem.displayName);
                        GameState.openDialog(this.quantityDialog);
                        return;
                    }
                    if (this.selectedItem.kind == 7 && this.selectedItem.tier == 7) {
                        NetworkClient.getInstance().sendItemActionCount((byte)14, this.selectedItem.primaryId, (byte)value, (byte)1);
                        return;
                    }
                }
                break;
            }
            case 12: {
                if (ForgePanel.slots[0] == null) {
                    GameState.showToast(Strings.msgNoItems);
                    return;
                }
                NetworkClient.getInstance().sendItemActionCount((byte)1, ForgePanel.slots[0].primaryId, (byte)0, (byte)0);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Drawing order: the underlying screen first, then the frame, then the grid while idle or the
     * upgrade sprite while animating. After that come back-layer effects, slots, info, touch
     * widgets, the tooltip, the base screen, the HUD, and finally front-layer effects.
     */
    public void paint(final GraphicsContext graphicsContext) {
        if (this.previous != null) {
            this.previous.paint(graphicsContext);
        }
        GameState.paintState(graphicsContext);
        this.paintFrame(graphicsContext);
        if (this.state == 0) {
            this.paintGrid(graphicsContext);
        }
        else if (this.mode != 22) {
            if (this.upgradeEffect == null) {
                // Loaded on first use and kept for later frames. Mode 22 never shows it.
                this.upgradeEffect = new Sprite(SpriteImage.loadFromPath("/interface/effupgrade.png"), 58, 50);
            }
            // effectFrame advances only during a random burst in onEnter, so the sprite otherwise
            // stays on frame 0.
            this.upgradeEffect.drawFrame(this.effectFrame % this.upgradeEffect.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, graphicsContext);
        }
        GameState.paintState(graphicsContext);
        // Shifts the HUD origin before the slots and effects are drawn.
        HudRenderer.translateHud(graphicsContext, -HudRenderer.hudOffsetX + 8, -HudRenderer.hudOffsetY + 3);
        this.paintEffects(graphicsContext, -1);
        this.paintBeforeSlots(graphicsContext);
        this.paintSlots(graphicsContext);
        this.paintInfo(graphicsContext);
        if (this.buttons != null && GameState.hasOverlay()) {
            for (int i = 0; i < this.buttons.size(); ++i) {
                final Widget button = (Widget)this.buttons.get(i);
                button.draw(graphicsContext, button.x, button.y);
            }
        }
        if (this.tooltipVisible && this.state == 0 && this.selectedItem != null) {
            InventoryPanel.drawItemSlot(graphicsContext, this.selectedItem, null, (byte)0, this.popupX, this.popupY, this.selectedItem.panelWidth, this.selectedItem.panelHeight, false, null, 0);
        }
        super.paint(graphicsContext);
        HudRenderer.drawHud(graphicsContext, GameCanvas.centerX - HudRenderer.hudWidth / 2, 0 + WorldScene.hudTop, true, 0);
        this.paintAfterHud(graphicsContext);
        this.paintEffects(graphicsContext, 0);
    }

    public void paintInfo(final GraphicsContext graphicsContext) {
        // Modes 20 and 18 draw the same stat box with attack, defence and HP bonuses. Only the
        // heading differs: mode 20 shows level as a chance, and mode 18 shows successChance.
        if (this.mode == 20) {
            Fonts.fontNormal.drawText(graphicsContext, Strings.labelChance + ForgePanel.level + "%", this.labelX, this.gridY, 0);
            final int n = this.gridX + this.gridWidth + 20;
            final int a = this.gridY + this.gridHeight - 20;
            UiFrames.drawTabFrame(graphicsContext, n, a, HudRenderer.hudWidth - 50, 30, (byte)1, 4);
            final int n2 = a + 9;
            UiFrames.animSprite15.drawFrame(0, n + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 - 3, n2, 0, 3, graphicsContext);
            UiFrames.animSprite15.drawFrame(1, n + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 + 45, n2, 0, 3, graphicsContext);
            UiFrames.animSprite15.drawFrame(7, n + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 - 3, n2 + 15, 0, 3, graphicsContext);
            Fonts.fontValueA.drawText(graphicsContext, " " + UiFrames.formatCompactNumber(ForgePanel.attackBonus), n + HudRenderer.hudPad + UiFrames.animSprite15.width - 4, n2 - 5, 0);
            Fonts.fontValueB.drawText(graphicsContext, " " + UiFrames.formatNumber(ForgePanel.defenseBonus), n + HudRenderer.hudPad + UiFrames.animSprite15.width + 45, n2 - 5, 0);
            Fonts.fontValueC.drawText(graphicsContext, " " + UiFrames.formatCompactNumber(ForgePanel.hpBonus), n + HudRenderer.hudPad + UiFrames.animSprite15.width - 4, n2 - 5 + 15, 0);
        }
        else if (this.mode == 18) {
            Fonts.fontNormal.drawText(graphicsContext, Strings.labelProgress + ForgePanel.successChance + "%", this.labelX, this.gridY, 0);
            final int n3 = this.gridX + this.gridWidth + 20;
            final int a2 = this.gridY + this.gridHeight - 20;
            UiFrames.drawTabFrame(graphicsContext, n3, a2, HudRenderer.hudWidth - 50, 30, (byte)1, 4);
            final int n4 = a2 + 9;
            UiFrames.animSprite15.drawFrame(0, n3 + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 - 3, n4, 0, 3, graphicsContext);
            UiFrames.animSprite15.drawFrame(1, n3 + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 + 45, n4, 0, 3, graphicsContext);
            UiFrames.animSprite15.drawFrame(7, n3 + HudRenderer.hudPad + UiFrames.animSprite15.width / 2 - 3, n4 + 15, 0, 3, graphicsContext);
            Fonts.fontValueA.drawText(graphicsContext, " " + UiFrames.formatCompactNumber(ForgePanel.attackBonus), n3 + HudRenderer.hudPad + UiFrames.animSprite15.width - 4, n4 - 5, 0);
            Fonts.fontValueB.drawText(graphicsContext, " " + UiFrames.formatNumber(ForgePanel.defenseBonus), n3 + HudRenderer.hudPad + UiFrames.animSprite15.width + 45, n4 - 5, 0);
            Fonts.fontValueC.drawText(graphicsContext, " " + UiFrames.formatCompactNumber(ForgePanel.hpBonus), n3 + HudRenderer.hudPad + UiFrames.animSprite15.width - 4, n4 - 5 + 15, 0);
        }
        else if (this.mode == 15 && ForgePanel.slots[0] != null) {
            Fonts.fontNormal.drawText(graphicsContext, Strings.labelProgress + ForgePanel.successChance + "%", this.labelX, this.gridY, 0);
        }
        else if (ForgePanel.slots[0] != null && ForgePanel.slots[0].bonus < ForgePanel.successRates.length) {
            if (ForgePanel.slots[1] != null) {
                Fonts.fontNormal.drawText(graphicsContext, Strings.labelChance + ForgePanel.successRates[ForgePanel.slots[0].bonus] / 10 + "% + " + ForgePanel.successRates[ForgePanel.slots[0].bonus] / ForgePanel.bonusDivisor + "%", this.labelX, this.gridY, 0);
                return;
            }
            Fonts.fontNormal.drawText(graphicsContext, Strings.labelChance + ForgePanel.successRates[ForgePanel.slots[0].bonus] / 10 + "%", this.labelX, this.gridY, 0);
        }
    }

    public void paintBeforeSlots(final GraphicsContext graphicsContext) {
    }

    public void paintAfterHud(final GraphicsContext graphicsContext) {
    }

    public void paintFrame(final GraphicsContext graphicsContext) {
        // The frame extends 17 pixels above panelY to make room for the title banner.
        UiFrames.drawPanelFrame(graphicsContext, this.panelX, this.panelY - 17, this.panelWidth, this.panelHeight + 17, 0);
        UiFrames.drawTabFrame(graphicsContext, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
        graphicsContext.setColor(-2573687);
        graphicsContext.fillRoundRect(this.panelX + this.panelWidth / 2 - 60, this.panelY - 15 + 10, 120, 16);
        UiFrames.drawTextOutline(graphicsContext, this.title, this.panelX + this.panelWidth / 2, this.panelY - 15 + 12, 2, 6, 5);
        // Modes 15, 18 and 22 add four corner ornaments, which are one 35-pixel image drawn with
        // transforms 0 to 3, plus a circle behind slot 0. Both images load on the first paint.
        if (this.mode == 15 || this.mode == 18 || this.mode == 22) {
            if (this.frameImage == null) {
                this.frameImage = SpriteImage.loadFromPath("/interface/u_hoavan.png");
                this.circleImage = SpriteImage.loadFromPath("/interface/u_tron.png");
            }
            graphicsContext.drawRegion(this.frameImage, 0, 0, 35, 35, 0, this.panelX + this.panelWidth - 35 - 10, this.panelY + this.panelHeight - 35 - 10, 0);
            graphicsContext.drawRegion(this.frameImage, 0, 0, 35, 35, 1, this.panelX + this.panelWidth - 35 - 10, this.panelY - 5, 0);
            graphicsContext.drawRegion(this.frameImage, 0, 0, 35, 35, 2, this.panelX + 10, this.panelY + this.panelHeight - 35 - 10, 0);
            graphicsContext.drawRegion(this.frameImage, 0, 0, 35, 35, 3, this.panelX + 10, this.panelY - 5, 0);
            graphicsContext.drawImage(this.circleImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
        }
        // Mode 21 reads the current ItemCombineScreen for the result icon and label. The label
        // uses the highlight font when that screen's menu has entries.
        if (this.mode == 21) {
            final Sprite2 loadSprite;
            if ((loadSprite = ItemIcons.loadSprite(ItemCombineScreen.current.resultItemId, (short)0)) != null && loadSprite.sheet != null) {
                graphicsContext.drawImage(loadSprite.sheet, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
            }
            if (ItemCombineScreen.current.menu.size() > 0) {
                Fonts.fontHighlight.drawText(graphicsContext, ItemCombineScreen.current.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            }
            else {
                Fonts.fontNormal.drawText(graphicsContext, ItemCombineScreen.current.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
            }
            if (ForgePanel.slots[0] != null && ForgePanel.slots[0].description != null) {
                final String[] wrapText;
                // The description is wrapped at 120 pixels. A single line is drawn centred under
                // slot 0; otherwise only the first two lines are drawn, 5 pixels above and below
                // that spot.
                if ((wrapText = Fonts.fontWrap.wrapText(ForgePanel.slots[0].description, 120)).length == 1) {
                    Fonts.fontWrap.drawText(graphicsContext, ForgePanel.slots[0].description, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
                    return;
                }
                if (wrapText.length > 1) {
                    Fonts.fontWrap.drawText(graphicsContext, wrapText[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
                    Fonts.fontWrap.drawText(graphicsContext, wrapText[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }

    /**
     * Draws every slot frame and its item. Mode 20 shows an item's card only after its stageDone
     * flag is set, which happens at the end of updateForge.
     */
    public void paintSlots(final GraphicsContext graphicsContext) {
        for (int i = 0; i < this.slotPositions.length; ++i) {
            UiFrames.drawTabFrame(graphicsContext, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
            // The toggle is drawn and its hit area recomputed inside the slot loop, always next to
            // slot 1. The check mark shows only while the matching static flag is on.
            if (this.mode == 22) {
                this.autoToggleX = this.slotPositions[1][0] + 10;
                this.autoToggleY = this.slotPositions[1][1] - 10;
                graphicsContext.drawImage(UiFrames.uiImage18, this.autoToggleX, this.autoToggleY, 3);
                final Fonts fontNormal = Fonts.fontNormal;
                final String s = "Auto";
                final int height = fontNormal.getHeight();
                final int stringWidth = fontNormal.stringWidth(s);
                fontNormal.drawText(graphicsContext, s, this.autoToggleX + 10, this.autoToggleY - 5, 0);
                this.autoToggleWidth = stringWidth + 20;
                this.autoToggleHeight = height;
                if (ForgePanel.autoEnabled) {
                    UiFrames.animSprite9.drawFrame(2, this.autoToggleX, this.autoToggleY, 0, 3, graphicsContext);
                }
            }
            else if (this.mode == 5 || this.mode == 15) {
                this.upgradeToggleX = this.slotPositions[1][0] + 40;
                this.upgradeToggleY = this.slotPositions[1][1] - 15;
                graphicsContext.drawImage(UiFrames.uiImage18, this.upgradeToggleX, this.upgradeToggleY, 3);
                final Fonts fontNormal2 = Fonts.fontNormal;
                final String s2 = "Auto";
                final int height2 = fontNormal2.getHeight();
                final int stringWidth2 = fontNormal2.stringWidth(s2);
                fontNormal2.drawText(graphicsContext, s2, this.upgradeToggleX + 10, this.upgradeToggleY - 5, 0);
                this.upgradeToggleWidth = stringWidth2 + 20;
                this.upgradeToggleHeight = height2;
                if (ForgePanel.autoUpgrade && this.mode == 5) {
                    UiFrames.animSprite9.drawFrame(2, this.upgradeToggleX, this.upgradeToggleY, 0, 3, graphicsContext);
                }
                if (ForgePanel.autoFuse && this.mode == 15) {
                    UiFrames.animSprite9.drawFrame(2, this.upgradeToggleX, this.upgradeToggleY, 0, 3, graphicsContext);
                }
            }
            // Hidden items are skipped, so materials vanish from their slots once updateForge
            // sends them flying.
            if (ForgePanel.slots[i] != null && !ForgePanel.slots[i].hidden) {
                ForgePanel.slots[i].drawRow(graphicsContext, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize - 1);
                if (this.mode == 20) {
                    if (ForgePanel.slots[i].stageDone) {
                        ForgePanel.slots[i].drawCard(graphicsContext, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, ForgePanel.slots[i].row, ForgePanel.slots[i].count);
                    }
                }
                else {
                    ForgePanel.slots[i].drawCardDefault(graphicsContext, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, ForgePanel.slots[i].row);
                }
            }
        }
        this.paintSlotsExtra(graphicsContext);
    }

    public void paintSlotsExtra(final GraphicsContext graphicsContext) {
    }

    // layer 0 draws effects with a non-negative delta time, any layer draws those at -1
    public final void paintEffects(final GraphicsContext graphicsContext, final int layer) {
        for (int i = 0; i < this.effects.size(); ++i) {
            final Mobile mobile = (Mobile)this.effects.get(i);
            if (layer == 0 && mobile.deltaTime >= 0) {
                mobile.render(graphicsContext);
            }
            else if (mobile.deltaTime == -1) {
                mobile.render(graphicsContext);
            }
        }
    }

    /**
     * Marks a grid cell whose item matches one in slots 0 through length-3, compared by id and
     * kind. The last two slots never mark.
     */
    public void paintSlotMarker(final GraphicsContext graphicsContext, final int n, final int n2, final ItemCard itemCard) {
        for (int i = 0; i < ForgePanel.slots.length - 2; ++i) {
            if (ForgePanel.slots[i] != null && ForgePanel.slots[i].primaryId == itemCard.primaryId && ForgePanel.slots[i].kind == itemCard.kind) {
                graphicsContext.drawImage(UiFrames.uiImage13, n, n2, 36);
            }
        }
    }

    /**
     * Draws the item grid inside a clip. The translation by the scroll offset lets cells use
     * content coordinates: cell i sits in column i%columns and row i/columns.
     */
    public void paintGrid(final GraphicsContext graphicsContext) {
        graphicsContext.setClipRect(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
        GraphicsContext.flushFrame();
        GraphicsContext.beginFrame();
        graphicsContext.translate(this.gridX, this.gridY);
        graphicsContext.translate(0, -this.scrollBar.offset);
        for (int i = 0; i < this.items.size(); ++i) {
            final ItemCard itemCard;
            if ((itemCard = (ItemCard)this.items.get(i)).kind == 3) {
                // Kind 3 items get their row background before the common draw call.
                itemCard.drawRow(graphicsContext, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            }
            itemCard.draw(graphicsContext, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            this.paintSlotMarker(graphicsContext, i % this.columns * this.cellSize + 3, i / this.columns * this.cellSize + this.cellSize - 2, itemCard);
            this.paintItemExtra(graphicsContext, itemCard, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2);
            final int n = i % this.columns * this.cellSize + this.cellSize / 2;
            final int n2 = i / this.columns * this.cellSize + this.cellSize / 2;
            int n3 = n;
            // greys out items the current filter does not accept
            boolean b = false;
            // Filter 1 greys everything except kind 4 items inside the listed id ranges. Kind -8
            // is never greyed under filters 1 to 3.
            if (this.filterMode == 1) {
                if (itemCard.kind == -8) {
                    b = false;
                }
                else {
                    if (itemCard.kind != 4 || itemCard.primaryId < 44 || (itemCard.primaryId > 79 && itemCard.primaryId < 221) || (itemCard.primaryId > 226 && itemCard.primaryId < 241) || (itemCard.primaryId > 270 && itemCard.primaryId < 362) || (itemCard.primaryId > 373 && itemCard.primaryId < 493) || itemCard.primaryId > 517) {
                        b = true;
                    }
                }
            }
            else if (this.filterMode == 2) {
                if (itemCard.kind == -8) {
                    b = false;
                }
                else if (itemCard.kind == 4) {
                    if (itemCard.primaryId < 44 || (itemCard.primaryId > 79 && itemCard.primaryId < 221) || (itemCard.primaryId > 226 && itemCard.primaryId < 241) || (itemCard.primaryId > 270 && itemCard.primaryId < 362 && itemCard.primaryId != 324 && itemCard.primaryId != 325 && itemCard.primaryId != 326) || itemCard.primaryId > 373) {
                        b = true;
                    }
                }
                else if (itemCard.kind != 3) {
                    b = true;
                }
                if (itemCard.stage == -18 || itemCard.stage == 66 || itemCard.stage == 12) {
                    b = false;
                }
            }
            else if (this.filterMode == 3) {
                if (itemCard.kind == -8) {
                    b = false;
                }
                else if (itemCard.kind != 3) {
                    b = true;
                }
            }
            else if (this.filterMode == 4) {
                if (itemCard.kind != 3 && (itemCard.kind != 4 || (itemCard.primaryId != 323 && itemCard.primaryId != 339))) {
                    b = true;
                }
            }
            else if (this.filterMode == 5 && itemCard.kind != 3 && (itemCard.kind != 4 || itemCard.primaryId != 457)) {
                b = true;
            }
            if (b) {
                graphicsContext.drawRegion(UiFrames.uiImage5, 0, 0, this.cellSize, this.cellSize, 0, n3, n2, 3);
            }
            // The double outline is drawn only outside compact mode.
            if (this.selectedIndex == i && this.cursorMode == 0) {
                graphicsContext.setColor(-1);
                graphicsContext.drawRect(i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
                if (!GameState.compactMode) {
                    graphicsContext.drawRect(i % this.columns * this.cellSize + 2, i / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
                }
            }
        }
        // Pads the last row with empty-cell images. With 13 items in 6 columns, cells 13 to 17 are
        // padded.
        if (Hero.itemCount % this.columns != 0) {
            for (int j = Hero.itemCount; j < Hero.itemCount + (this.columns - Hero.itemCount % this.columns); ++j) {
                graphicsContext.drawRegion(UiFrames.uiImage5, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, j % this.columns * this.cellSize + 1, j / this.columns * this.cellSize + 1, 0);
            }
        }
        graphicsContext.setColor(-2701384);
        // Draws columns-1 vertical dividers the height of all rows, then rows+1 horizontal lines.
        for (int k = 0; k < this.columns - 1; ++k) {
            graphicsContext.fillRect(this.cellSize + k * this.cellSize, 1, 1, this.cellSize * ((Hero.itemCount - 1) / this.columns + 1));
        }
        for (int l = 0; l <= (Hero.itemCount - 1) / this.columns + 1; ++l) {
            graphicsContext.fillRect(1, l * this.cellSize, this.gridWidth - 1, 1);
        }
        // Ends the clipped frame opened at the top of this method.
        GraphicsContext.endFrame();
        GraphicsContext.resetFrame();
    }

    public void paintItemExtra(final GraphicsContext graphicsContext, final ItemCard itemCard, final int n, final int n2) {
    }

    /**
     * Per-tick update. It runs the scroll and tooltip, ages the effects, picks random sprite
     * bursts, runs updateForge, and then fires any queued auto-upgrade or auto-fuse once its delay
     * has passed.
     */
    public void onEnter() {
        if (this.previous != null) {
            this.previous.onEnter();
        }
        final int offset = this.scrollBar.offset;
        this.scrollBar.updateScroll();
        // Any scroll movement hides the tooltip. While still, hoverTicks counts up and opens the
        // tooltip at InventoryPanel.delay.
        if (this.scrollBar.offset != offset || this.scrollBar.scrolling) {
            this.tooltipVisible = false;
        }
        else if (this.selectedItem != null) {
            if (!this.tooltipVisible) {
                ++this.hoverTicks;
                if (this.hoverTicks >= InventoryPanel.delay) {
                    this.tooltipVisible = true;
                    this.showTooltip();
                }
            }
            else {
                this.hoverTicks = 0;
            }
        }
        // The index steps back after a removal so the entry that moves into this position is not
        // skipped.
        for (int i = 0; i < this.effects.size(); ++i) {
            final Mobile mobile = (Mobile)this.effects.get(i);
            mobile.advance();
            if (mobile.dead) {
                this.effects.remove(mobile);
                --i;
            }
        }
        if (this.state != 0) {
            // A burst may start only while effectFrame is 0. Its length is a multiple of 3, after
            // which the frame returns to 0.
            if (this.effectFrame == 0 && MathUtil.random(7) < 3) {
                this.effectPlaying = true;
                this.effectLength = (1 + MathUtil.random(2)) * 3;
            }
            if (this.effectPlaying) {
                ++this.effectFrame;
            }
            if (this.effectFrame >= this.effectLength) {
                this.effectPlaying = false;
                this.effectFrame = 0;
            }
        }
        super.onEnter();
        // Must run before the auto checks below, because reaching the end of state 3 is what sets
        // the pending flags.
        this.updateForge();
        if (ForgePanel.autoUpgradePending && ForgePanel.autoUpgrade) {
            final long currentTimeMillis = System.currentTimeMillis();
            // The delay is 800 ms scaled by game speed. A gameSpeed of 100 gives 800/2 = 400 ms.
            if (currentTimeMillis - this.autoUpgradeStart >= (int)(800.0 / (1.0 + GameState.gameSpeed / 100.0))) {
                if (ForgePanel.autoTarget != 1 && ForgePanel.autoTarget != 2) {
                    stopAutoUpgrade();
                }
                else {
                    NetworkClient.getInstance().sendItemAction((byte)2, Session.playerId, ForgePanel.autoTarget);
                    ForgePanel.autoUpgradePending = false;
                }
            }
        }
        if (ForgePanel.autoFusePending && ForgePanel.autoFuse) {
            final long currentTimeMillis2 = System.currentTimeMillis();
            if (currentTimeMillis2 - this.autoFuseStart >= (int)(800.0 / (1.0 + GameState.gameSpeed / 100.0))) {
                // -1: slot empty, 0: enough material, 1: material missing
                final int[] array = new int[3];
                // Slots 1 and 3 each need one copy, while slot 2 needs its stored count.
                // hasMaterial looks only at kind 7 entries.
                if (ForgePanel.autoSlots[1] != null) {
                    array[0] = (hasMaterial(ForgePanel.autoSlots[1].primaryId, 1) ? 0 : 1);
                }
                else {
                    array[0] = -1;
                }
                if (ForgePanel.autoSlots[2] != null) {
                    array[1] = (hasMaterial(ForgePanel.autoSlots[2].primaryId, ForgePanel.autoSlots[2].count) ? 0 : 1);
                }
                else {
                    array[1] = -1;
                }
                if (ForgePanel.autoSlots[3] != null) {
                    array[2] = (hasMaterial(ForgePanel.autoSlots[3].primaryId, 1) ? 0 : 1);
                }
                else {
                    array[2] = -1;
                }
                // Joins a message for each missing material with the separator. Any missing
                // material stops auto-fuse and shows the message.
                String s = "";
                for (int j = 0; j < 3; ++j) {
                    if (array[j] == 1) {
                        if (j == 0) {
                            s = Strings.msgMissingA;
                        }
                        if (j == 1) {
                            if (!s.equals("")) {
                                s = s + Strings.msgSeparator + Strings.msgMissingB;
                            }
                            else {
                                s = Strings.msgMissingB;
                            }
                        }
                        if (j == 2) {
                            if (!s.equals("")) {
                                s = s + Strings.msgSeparator + Strings.msgMissingC;
                            }
                            else {
                                s = Strings.msgMissingC;
                            }
                        }
                    }
                }
                if (!s.equals("")) {
                    stopAutoFuse();
                    GameState.showToast(s + Strings.msgSuffix);
                }
                else {
                    // Re-sends each stored material with its own code: 5 for slot 1, 6 with the
                    // count for slot 2, and 14 for slot 3. The target request follows.
                    for (int k = 1; k < ForgePanel.autoSlots.length; ++k) {
                        if (ForgePanel.autoSlots[k] != null) {
                            if (k == 1) {
                                NetworkClient.getInstance().sendFuseAction((byte)5, ForgePanel.autoSlots[k].primaryId, (byte)1, (byte)1);
                            }
                            else if (k == 2) {
                                NetworkClient.getInstance().sendFuseAction((byte)6, ForgePanel.autoSlots[k].primaryId, (byte)1, (byte)ForgePanel.autoSlots[k].count);
                            }
                            else if (k == 3) {
                                NetworkClient.getInstance().sendFuseAction((byte)14, ForgePanel.autoSlots[k].primaryId, (byte)1, (byte)1);
                            }
                        }
                    }
                    if (ForgePanel.autoSlots[0] != null && ForgePanel.autoTarget != -1) {
                        NetworkClient.getInstance().sendFuseAction((byte)2, ForgePanel.autoSlots[0].primaryId, ForgePanel.autoTarget, (byte)0);
                    }
                    else {
                        stopAutoFuse();
                    }
                }
                // Cleared in both outcomes, so at most one repeat is sent per finished result.
                ForgePanel.autoFusePending = false;
            }
        }
    }

    public void showTooltip() {
        // Places the tooltip under the selected cell's row, adjusted for scroll and offset 4
        // pixels down.
        this.placeTooltip(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.offset + 4);
    }

    /**
     * Without an item the tooltip is assumed to be 100 by 50. It is kept 8 pixels inside the
     * canvas and above the footer. For example, n = 10 gives -40, which is clamped to 8.
     */
    public final void placeTooltip(final ItemCard itemCard, final int n, final int n2) {
        int width = 100;
        int panelHeight = 50;
        if (itemCard != null) {
            width = itemCard.panelWidth;
            panelHeight = itemCard.panelHeight;
        }
        this.popupX = n - width / 2;
        if (this.popupX + width > GameCanvas.width - 8) {
            this.popupX = GameCanvas.width - width - 8;
        }
        if (this.popupX < 8) {
            this.popupX = 8;
        }
        this.popupY = n2;
        if (this.popupY + panelHeight > GameCanvas.height - GameState.footerHeight - 8) {
            this.popupY = GameCanvas.height - GameState.footerHeight - panelHeight - 8;
        }
        if (this.popupY < 8) {
            this.popupY = 8;
        }
    }

    public final void paintBase(final GraphicsContext graphicsContext) {
        super.paint(graphicsContext);
    }

    /**
     * Keys are only handled while idle. Keys 0 and 2 move by one cell. Keys 1 and 3 move by a row,
     * but only if that row exists. selectCurrent then clamps the index.
     */
    public void updateKeys() {
        if (this.state == 0) {
            boolean b = false;
            if (GameState.isKeyHeld(0)) {
                --this.selectedIndex;
                GameState.consumeKey(0);
                b = true;
            }
            else if (GameState.isKeyHeld(2)) {
                ++this.selectedIndex;
                GameState.consumeKey(2);
                b = true;
            }
            else if (GameState.isKeyHeld(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState.consumeKey(1);
                b = true;
            }
            else if (GameState.isKeyHeld(3)) {
                if (this.selectedIndex < this.items.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState.consumeKey(3);
                b = true;
            }
            if (b) {
                this.selectCurrent();
            }
            super.updateKeys();
            this.handleClickBase();
        }
    }

    public final void updateKeysBase() {
        super.updateKeys();
    }

    public void updatePointer() {
        // Tapping the Auto label flips the flag for mode 5 or mode 15. Turning it off also clears
        // the pending repeat and target. The tap is consumed.
        if (GameState.tapped && this.mode == 5 && GameState.isTapInRect(this.upgradeToggleX - 10, this.upgradeToggleY - 12, this.upgradeToggleWidth, this.upgradeToggleHeight + 10)) {
            if (!(ForgePanel.autoUpgrade = !ForgePanel.autoUpgrade)) {
                stopAutoUpgrade();
            }
            GameState.tapped = false;
        }
        if (GameState.tapped && this.mode == 15 && GameState.isTapInRect(this.upgradeToggleX - 10, this.upgradeToggleY - 12, this.upgradeToggleWidth, this.upgradeToggleHeight + 10)) {
            if (!(ForgePanel.autoFuse = !ForgePanel.autoFuse)) {
                stopAutoFuse();
            }
            GameState.tapped = false;
        }
        if (this.state == 0) {
            this.scrollBar.handleInput();
            if (GameState.isTapInArea(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
                // Converts the pointer to a cell index, including the scroll. With cellSize 24, 6
                // columns and offset 24, a point 50 right and 70 down gives column 2 and row 94/24
                // = 3, so index 20.
                final int n = (GameState.pointerX - this.gridX) / this.cellSize + (GameState.pointerY - this.gridY + this.scrollBar.offset) / this.cellSize * this.columns;
                final int size = this.items.size();
                if (n >= 0 && n < size) {
                    GameState.tapped = false;
                    // A second tap on the selected cell activates selectButton, but only for
                    // eligible kinds, tiers and ids.
                    if (n == this.selectedIndex) {
                        if (this.selectedItem != null && (this.selectedItem.kind == 3 || (this.selectedItem.kind == 7 && (this.selectedItem.canEquip() || this.selectedItem.tier == 3 || this.selectedItem.tier == 7)) || (this.selectedItem.kind == 4 && (this.selectedItem.primaryId == 457 || this.selectedItem.primaryId == 323 || this.selectedItem.primaryId == 339))) && this.selectButton != null) {
                            this.selectButton.activate();
                        }
                    }
                    else {
                        this.tooltipVisible = false;
                        this.selectedIndex = n;
                        this.setItemButtons(this.selectItem());
                    }
                }
                else {
                    // Tapping empty grid space clears the selection and the item widgets.
                    this.tooltipVisible = false;
                    this.selectedIndex = -1;
                    this.setItemButtons(null);
                }
            }
            if (this.buttons != null) {
                for (int i = 0; i < this.buttons.size(); ++i) {
                    ((Widget)this.buttons.get(i)).updateHover();
                }
            }
            super.updatePointer();
        }
    }

    /**
     * Clamps the selection to the items. In wide mode it scrolls so the row sits about half a
     * panel from the top, then selects the item if the index is valid.
     */
    public void selectCurrent() {
        this.tooltipVisible = false;
        this.selectedIndex = UiFrames.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        if (GameState.isWide()) {
            this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.panelHeight / 2);
        }
        if (this.selectedIndex >= 0) {
            this.setItemButtons(this.selectItem());
        }
    }

    /**
     * Sets selectedItem and labels selectButton Select or Deselect depending on isInSlots. It
     * returns the item's requirement list, which setItemButtons uses as widgets.
     */
    public ObjectList selectItem() {
        ObjectList requirements = null;
        final ItemCard item;
        // A null entry leaves the earlier selectedItem in place.
        if ((item = (ItemCard)this.items.get(this.selectedIndex)) != null) {
            if (this.mode == 20) {
                this.selectedItem = item;
                return null;
            }
            this.selectedItem = item;
            this.selectButton.label = Strings.labelSelect;
            this.selectButton.targetY = 1;
            if (this.isInSlots(this.selectedItem.primaryId, this.selectedItem.kind)) {
                this.selectButton.label = Strings.labelDeselect;
                this.selectButton.targetY = 0;
            }
        }
        if (this.selectedItem != null) {
            requirements = this.selectedItem.getRequirements();
        }
        if (this.mode == 15 || this.mode == 18) {
            // A slot 0 bonus of 10, or of 0 in mode 18, gives a chance of 0.
            if (ForgePanel.slots[0] != null && (ForgePanel.slots[0].bonus == 10 || (this.mode == 18 && ForgePanel.slots[0].bonus == 0))) {
                ForgePanel.successChance = 0;
            }
            else if (this.mode == 18) {
                // Mode 18 takes baseChance minus discount, and 20 less when slot 3 is filled.
                ForgePanel.successChance = this.baseChance - this.discount;
                if (ForgePanel.slots[3] != null) {
                    ForgePanel.successChance -= 20;
                }
            }
            else {
                // Mode 15 starts at 80 and loses 15 per count in slot 2 and 20 for slot 3, with
                // the loss capped at 80. Count 3 plus slot 3 gives 80-65 = 15, and count 5 gives
                // 0.
                int n = 0;
                if (ForgePanel.slots[2] != null) {
                    n = ForgePanel.slots[2].count * 15;
                }
                if (ForgePanel.slots[3] != null) {
                    n += 20;
                }
                if (n > 80) {
                    n = 80;
                }
                ForgePanel.successChance = 80 - n;
            }
        }
        return requirements;
    }

    /**
     * Rebuilds the action widgets. In touch mode the item's list becomes buttons, with the first
     * two positioned as primary and secondary. In key mode they become the centre and left keys.
     * Fixed close, cancel and info widgets are then added by mode.
     */
    public void setItemButtons(ObjectList list) {
        this.leftButton = null;
        this.centerButton = null;
        this.buttons.clear();
        if (list != null) {
            if (GameState.touchMode) {
                this.buttons = list;
                for (int i = 0; i < this.buttons.size(); ++i) {
                    Widget button = (Widget)this.buttons.get(i);
                    if (i == 0) {
                        button = UiFrames.positionButton(button, 1);
                        this.primaryButton = button;
                    }
                    if (i == 1) {
                        button = UiFrames.positionButton(button, 2);
                        this.secondaryButton = button;
                    }
                }
            }
            else {
                for (int j = 0; j < list.size(); ++j) {
                    final Widget button = (Widget)list.get(j);
                    if (j == 0) {
                        this.centerButton = button;
                    }
                    if (j == 1) {
                        this.leftButton = button;
                    }
                }
            }
        }
        if (GameState.touchMode) {
            if (this.mode == 20) {
                this.buttons.add(this.closeButton);
                this.leftButton = this.cancelButton;
                if (GameState.isWide()) {
                    this.secondaryButton = this.closeButton;
                    this.defaultButton = this.cancelButton;
                }
            }
            else if (this.mode != 18 && this.mode != 22) {
                this.buttons.add(this.closeButton);
                this.buttons.add(this.cancelButton);
                final Widget info;
                if ((info = this.getInfoButton()) != null) {
                    this.buttons.add(info);
                }
                if (GameState.isWide()) {
                    this.secondaryButton = this.closeButton;
                    this.defaultButton = this.cancelButton;
                }
            }
            else {
                this.buttons.add(this.closeButton);
                this.rightButton = this.cancelButton;
                if (GameState.isWide()) {
                    this.secondaryButton = this.closeButton;
                    this.defaultButton = this.cancelButton;
                }
            }
        }
        else {
            if (this.mode == 20) {
                this.leftButton = this.cancelButton;
                return;
            }
            this.rightButton = this.backButton;
            this.leftButton = this.cancelButton;
        }
    }

    public Widget getInfoButton() {
        return this.infoButton;
    }

    public boolean isInSlots(final short n, final byte b) {
        // Starts at 1, so the item in slot 0 never counts as placed.
        for (int i = 1; i < ForgePanel.slots.length; ++i) {
            if (ForgePanel.slots[i] != null && ForgePanel.slots[i].primaryId == n && ForgePanel.slots[i].kind == b) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called after a result. It re-requests the slot 1 and slot 2 materials from owned copies and
     * empties any slot whose material has run out. While a repeat is pending, a shortage stops
     * auto-upgrade and reports which materials are missing.
     */
    public void refillMaterials() {
        boolean secondMissing = false;
        boolean firstMissing = false;
        this.tooltipVisible = false;
        this.selectCurrent();
        if (ForgePanel.slots[1] != null) {
            final ItemCard owned;
            if ((owned = ItemCard.findItem((byte)7, ForgePanel.slots[1].primaryId, this.items)) != null && owned.count > 0) {
                NetworkClient.getInstance().sendItemAction((byte)5, owned.primaryId, (byte)1);
                firstMissing = false;
            }
            else {
                ForgePanel.slots[1] = null;
                firstMissing = true;
            }
        }
        if (ForgePanel.slots[2] != null) {
            final ItemCard owned2;
            if ((owned2 = ItemCard.findItem((byte)7, ForgePanel.slots[2].primaryId, this.items)) != null && owned2.count > 0) {
                NetworkClient.getInstance().sendItemAction((byte)6, owned2.primaryId, (byte)1);
                secondMissing = false;
            }
            else {
                ForgePanel.slots[2] = null;
                secondMissing = true;
            }
        }
        if (ForgePanel.autoUpgradePending && (firstMissing || secondMissing)) {
            stopAutoUpgrade();
            if (firstMissing && secondMissing) {
                GameState.showToast(Strings.msgMissingA + " v\u00e0 " + Strings.msgMissingB + Strings.msgSuffix);
                return;
            }
            if (firstMissing) {
                GameState.showToast(Strings.msgMissingA + Strings.msgSuffix);
                return;
            }
            if (secondMissing) {
                GameState.showToast(Strings.msgMissingB + Strings.msgSuffix);
            }
        }
    }

    /**
     * Rebuilds slots 3 onward from slot 0's recipe. Each row whose row value matches slot 0, or is
     * -1, adds a kind 7 card with the required count. Its status is 5 when enough is owned and 6
     * otherwise.
     */
    public final void fillRecipe() {
        if (ForgePanel.slots[0] != null) {
            final AnimationData recipe = ForgePanel.recipes[ForgePanel.slots[0].bonus];
            int next;
            // Clears the old recipe entries first, so a shorter recipe leaves no stale cards.
            for (next = 3; next < ForgePanel.slots.length; ++next) {
                ForgePanel.slots[next] = null;
            }
            next = 3;
            for (int j = 0; j < recipe.frames.length; ++j) {
                final ItemCard template = (Equipment2)ItemCard.nameCache.get("" + recipe.frames[j][0]);
                if (ForgePanel.slots[0].row == recipe.frames[j][2] || recipe.frames[j][2] == -1) {
                    byte status = 5;
                    final ItemCard owned;
                    if ((owned = ItemCard.findItem((byte)7, recipe.frames[j][0], this.items)) == null || owned.count < recipe.frames[j][1]) {
                        status = 6;
                    }
                    final ItemCard material = new ItemCard((byte)7, template.primaryId, template.secondaryId, recipe.frames[j][1], status, (byte)0);
                    ForgePanel.slots[next] = material;
                    ++next;
                }
            }
        }
    }

    /**
     * State 3 waits until stateEnd, then resets and queues auto repeats or shows the result. Each
     * mode then runs its follow-up. States 1 and 2 animate materials into the target every 5 ticks
     * and then switch to state 3.
     */
    public void updateForge() {
        if (this.state != 1 && this.state != 2) {
            if (this.state == 3) {
                ++this.stateTick;
                if (this.stateTick >= this.stateEnd) {
                    this.state = 0;
                    this.stateEnd = 0;
                    this.stateTick = 0;
                    this.nextSlot = 1;
                    // Auto-upgrade either stops here when autoStopAtMax is set, or records the
                    // time for the delayed repeat in onEnter. Auto-fuse does the same using
                    // stopOnSuccess.
                    if (this.mode == 5 && ForgePanel.autoUpgrade) {
                        if (ForgePanel.autoStopAtMax) {
                            stopAutoUpgrade();
                        }
                        else {
                            ForgePanel.autoUpgradePending = true;
                            this.autoUpgradeStart = System.currentTimeMillis();
                        }
                    }
                    if (this.mode == 15 && ForgePanel.autoFuse) {
                        if (ForgePanel.stopOnSuccess) {
                            stopAutoFuse();
                        }
                        else {
                            ForgePanel.autoFusePending = true;
                            this.autoFuseStart = System.currentTimeMillis();
                        }
                    }
                    if (!ForgePanel.autoUpgradePending && !ForgePanel.autoFusePending) {
                        GameState.showToast(this.resultMessage);
                    }
                    // Mode 20 refreshes each material count from the owned items and sets
                    // stageDone so paintSlots shows the cards again.
                    if (this.mode == 20) {
                        this.nextSlot = 0;
                        for (int i = 0; i < ForgePanel.slots.length - 1; ++i) {
                            final ItemCard owned;
                            if ((owned = ItemCard.findItem(ForgePanel.slots[i].kind, ForgePanel.slots[i].primaryId, this.items)) != null) {
                                ForgePanel.slots[i].count = owned.count;
                            }
                            else {
                                ForgePanel.slots[i].count = 0;
                            }
                            ForgePanel.slots[i].stageDone = true;
                        }
                        return;
                    }
                    // Modes 18 and 15 send a code-4 request for slot 0 and then empty every slot.
                    if (this.mode == 18) {
                        NetworkClient.getInstance().sendItemActionCount((byte)4, ForgePanel.slots[0].primaryId, (byte)0, (byte)0);
                        for (int i = 0; i < ForgePanel.slots.length; ++i) {
                            ForgePanel.slots[i] = null;
                        }
                        return;
                    }
                    if (this.mode == 15) {
                        NetworkClient.getInstance().sendFuseAction((byte)4, ForgePanel.slots[0].primaryId, (byte)0, (byte)0);
                        for (int i = 0; i < ForgePanel.slots.length; ++i) {
                            ForgePanel.slots[i] = null;
                        }
                        return;
                    }
                    // Every mode other than 12 sends code 4 for slot 0 and then refills materials.
                    if (this.mode != 12) {
                        NetworkClient.getInstance().sendItemAction((byte)4, ForgePanel.slots[0].primaryId, (byte)0);
                        this.refillMaterials();
                    }
                }
            }
        }
        else {
            // A sound plays every 15 ticks while animating.
            if (this.stateTick % 15 == 0) {
                GameSettings.playSound();
            }
            ++this.stateTick;
            this.spawnOrbitEffects();
            if (this.stateTick % 5 == 0) {
                if (this.nextSlot < ForgePanel.slots.length) {
                    // After 50 ticks, nextSlot jumps to the end, so any materials not yet sent are
                    // skipped.
                    if (this.stateTick > 50) {
                        this.nextSlot = ForgePanel.slots.length;
                    }
                    // send the next material towards the target slot
                    if (this.mode == 20) {
                        for (int i = this.nextSlot; i < ForgePanel.slots.length - 1; ++i) {
                            if (ForgePanel.slots[i] != null) {
                                this.addEffect((short)75, 0, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[ForgePanel.slots.length - 1][0] + this.cellSize / 2, this.slotPositions[ForgePanel.slots.length - 1][1] + this.cellSize / 2);
                                ForgePanel.slots[i].stageDone = false;
                                this.nextSlot = i + 1;
                                // Ends the flight after 11 ticks plus the travel time. With a
                                // right-hand area of 116: (58-15)/5 = 8, so the flight lasts 19
                                // ticks.
                                this.stateEnd = this.stateTick + 11 + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                        return;
                    }
                    // Sends one material per call toward slot 0 and hides it. Mode 20 above sends
                    // toward the last slot instead.
                    for (int j = this.nextSlot; j < ForgePanel.slots.length; ++j) {
                        if (ForgePanel.slots[j] != null) {
                            this.addEffect((short)75, 0, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                            ForgePanel.slots[j].hidden = true;
                            this.nextSlot = j + 1;
                            this.stateEnd = this.stateTick + 11 + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                            return;
                        }
                    }
                    return;
                }
                // Reached only once nextSlot has passed every slot. State 1 plays effect 76 and
                // state 2 plays effect 77, with variant 2 or 3 in speed mode 1. A 20-tick wait
                // follows.
                if (this.stateTick >= this.stateEnd) {
                    if (this.state == 1) {
                        GameSettings.playSound();
                        byte b = 0;
                        if (GameState.speedMode == 1) {
                            b = 2;
                        }
                        if (this.mode == 20) {
                            this.addEffect((short)79, b, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                            this.addEffect((short)76, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)79, b, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                            this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        }
                        this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    }
                    else if (this.state == 2) {
                        GameSettings.playSound();
                        byte b2 = 1;
                        if (GameState.speedMode == 1) {
                            b2 = 3;
                        }
                        if (this.mode == 20) {
                            this.addEffect((short)79, b2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                            this.addEffect((short)77, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)79, b2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                            this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        }
                    }
                    this.state = 3;
                    this.stateTick = 0;
                    this.stateEnd = 20;
                }
            }
        }
    }

    /**
     * Adds ambient effects while animating, and none in mode 20. Modes 15, 18 and 22 pulse at the
     * centre on ticks 0 and 5 of every 15. Other modes chain effects from each outer slot to the
     * next, with the last slot wrapping to slot 1.
     */
    public final void spawnOrbitEffects() {
        if (this.mode != 20) {
            if (this.mode == 15 || this.mode == 18 || this.mode == 22) {
                if (GameState.frameTick % 15 == 0 || GameState.frameTick % 15 == 5) {
                    this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
            }
            else {
                if (GameState.frameTick % 15 == 0) {
                    for (int i = 1; i < this.slotPositions.length; ++i) {
                        if (i == this.slotPositions.length - 1) {
                            this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
                        }
                    }
                }
                if (GameState.frameTick % 15 == 5) {
                    for (int j = 1; j < this.slotPositions.length; ++j) {
                        if (j == this.slotPositions.length - 1) {
                            this.addEffect((short)74, j - 1, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        }
                        else {
                            this.addEffect((short)74, j - 1, this.slotPositions[j][0] + this.cellSize / 2, this.slotPositions[j][1] + this.cellSize / 2, this.slotPositions[j + 1][0] + this.cellSize / 2, this.slotPositions[j + 1][1] + this.cellSize / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues an effect that runs from (n3, n4) toward (n5, n6) with variant n2.
     */
    public final void addEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        final EffectPainter effect = new EffectPainter(n, (byte)n2, n3, n4, n5, n6, (byte)0, null);
        this.effects.add(effect);
    }

    /**
     * Two-slot merge animation. States 1 and 3 animate and then switch to state 2. States 2 and 4
     * wait 20 ticks, then show the result and run the mode's follow-up.
     */
    public final void updateMerge() {
        if (this.state != 1 && this.state != 3) {
            if (this.state == 2 || this.state == 4) {
                ++this.stateTick;
                if (this.stateTick >= 20) {
                    final int finishedState = this.state;
                    this.state = 0;
                    this.stateTick = 0;
                    this.stateEnd = 0;
                    GameState.showToast(this.resultMessage);
                    // Modes 8 and 13 simply empty both slots.
                    if (this.mode == 8 || this.mode == 13) {
                        ForgePanel.slots[0] = null;
                        ForgePanel.slots[1] = null;
                        return;
                    }
                    // Mode 9 refills materials, sends code 9 for slot 0 if it is still set, and
                    // then empties both slots.
                    if (this.mode == 9) {
                        this.refillMaterials();
                        if (ForgePanel.slots[0] != null) {
                            NetworkClient.getInstance().sendSlotAction((byte)9, ForgePanel.slots[0].primaryId, ForgePanel.slots[0].kind, (short)1);
                        }
                        ForgePanel.slots[0] = null;
                        ForgePanel.slots[1] = null;
                        return;
                    }
                    if (ForgePanel.slots[0] != null) {
                        final ItemCard owned = ItemCard.findItem(ForgePanel.slots[0].kind, ForgePanel.slots[0].primaryId, this.items);
                        // Modes 10 and 11 repeat only when the item is still owned and the
                        // finished state was 4.
                        if (this.mode == 10 || this.mode == 11) {
                            if (owned != null && finishedState == 4) {
                                NetworkClient.getInstance().sendForgeAction(this.mode, (byte)1, ForgePanel.slots[0].primaryId, ForgePanel.slots[0].kind, (short)1);
                                return;
                            }
                            ForgePanel.slots[0] = null;
                            return;
                        }
                        // Other modes repeat while the owned item's extraHeight exceeds its atlas
                        // length; otherwise slot 0 is emptied.
                        if (owned != null && owned.atlas != null && owned.extraHeight > owned.atlas.length) {
                            NetworkClient.getInstance().sendForgeAction(this.mode, (byte)1, ForgePanel.slots[0].primaryId, ForgePanel.slots[0].kind, (short)1);
                            return;
                        }
                        ForgePanel.slots[0] = null;
                    }
                }
            }
        }
        else {
            ++this.stateTick;
            // On the first tick a burst plays at slot 0, slot 1 flies into it and is emptied, and
            // stateEnd is set. With a right-hand area of 116: 19<<2 = 76, 76/5 = 15, so the end is
            // the tick plus 26.
            if (this.stateEnd == 0) {
                GameSettings.playSound();
                GameSettings.playSound();
                final int x = this.slotPositions[0][0] + this.cellSize / 2;
                final int y = this.slotPositions[0][1] + this.cellSize / 2;
                final EffectPainter burst = new EffectPainter((short)30, (byte)0, x, y, 1000, (byte)0, null);
                this.effects.add(burst);
                this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                ForgePanel.slots[1] = null;
                this.stateEnd = this.stateTick + 11 + ((this.panelWidth - this.margin * 3 - this.gridWidth) / 6 << 2) / 5;
                return;
            }
            if (this.stateTick >= this.stateEnd) {
                // Modes 8, 9 and 13 show success or failure effects according to state. Other
                // modes only flash effect 53.
                if (this.mode != 8 && this.mode != 9 && this.mode != 13) {
                    GameSettings.playSound();
                    this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                else if (this.state == 1) {
                    GameSettings.playSound();
                    byte b = 0;
                    if (GameState.speedMode == 1) {
                        b = 2;
                    }
                    this.addEffect((short)79, b, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                else if (this.state == 3) {
                    GameSettings.playSound();
                    byte b2 = 1;
                    if (GameState.speedMode == 1) {
                        b2 = 3;
                    }
                    this.addEffect((short)79, b2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                    this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                }
                this.state = 2;
                this.stateTick = 0;
                this.stateEnd = 0;
            }
        }
    }

    public final void updatePointerBase() {
        super.updatePointer();
    }

    /**
     * Stores the values shown in the stat box by paintInfo for modes 18 and 20.
     */
    public static void setStats(final int level, final int attackBonus, final int defenseBonus, final int hpBonus) {
        ForgePanel.level = level;
        ForgePanel.attackBonus = attackBonus;
        ForgePanel.defenseBonus = defenseBonus;
        ForgePanel.hpBonus = hpBonus;
    }

    public static void stopAutoUpgrade() {
        ForgePanel.autoUpgrade = false;
        ForgePanel.autoUpgradePending = false;
        ForgePanel.autoTarget = -1;
    }

    /**
     * Unlike stopAutoUpgrade, this also replaces autoSlots with a fresh six-entry array, which
     * drops the stored template.
     */
    public static void stopAutoFuse() {
        ForgePanel.autoFuse = false;
        ForgePanel.autoFusePending = false;
        ForgePanel.autoTarget = -1;
        ForgePanel.autoSlots = new ItemCard[6];
    }

    /**
     * True when Hero.actorList holds a kind 7 entry with this id and at least count copies. Null
     * entries are skipped.
     */
    private static boolean hasMaterial(final short id, final int count) {
        for (int i = 0; i < Hero.actorList.size(); ++i) {
            final ItemCard item;
            if ((item = (ItemCard)Hero.actorList.get(i)) != null && item.primaryId == id && item.kind == 7 && item.count >= count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Default static values: autoTarget -1, bonusDivisor 1, and an empty six-entry auto template.
     */
    public static void cinitclone() {
        ForgePanel.slots = null;
        ForgePanel.recipes = null;
        ForgePanel.successRates = null;
        ForgePanel.extraRates = null;
        ForgePanel.lastMode = -1;
        ForgePanel.autoSlots = new ItemCard[6];
        ForgePanel.autoEnabled = false;
        ForgePanel.paused = false;
        ForgePanel.busy = false;
        ForgePanel.autoUpgrade = false;
        ForgePanel.autoUpgradePending = false;
        ForgePanel.autoStopAtMax = false;
        ForgePanel.autoTarget = -1;
        ForgePanel.autoFuse = false;
        ForgePanel.autoFusePending = false;
        ForgePanel.stopOnSuccess = false;
        ForgePanel.bonusDivisor = 1;
        ForgePanel.successChance = 0;
        ForgePanel.level = 0;
        ForgePanel.attackBonus = 0;
        ForgePanel.defenseBonus = 0;
        ForgePanel.hpBonus = 0;
    }

    /**
     * Nulls or zeroes every static field, including instance and autoSlots.
     */
    public static void clears() {
        ForgePanel.slots = null;
        ForgePanel.recipes = null;
        ForgePanel.successRates = null;
        ForgePanel.extraRates = null;
        ForgePanel.lastMode = 0;
        ForgePanel.instance = null;
        ForgePanel.autoSlots = null;
        ForgePanel.autoEnabled = false;
        ForgePanel.paused = false;
        ForgePanel.busy = false;
        ForgePanel.autoUpgrade = false;
        ForgePanel.autoUpgradePending = false;
        ForgePanel.autoStopAtMax = false;
        ForgePanel.autoTarget = 0;
        ForgePanel.autoFuse = false;
        ForgePanel.autoFusePending = false;
        ForgePanel.stopOnSuccess = false;
        ForgePanel.bonusDivisor = 0;
        ForgePanel.successChance = 0;
        ForgePanel.level = 0;
        ForgePanel.attackBonus = 0;
        ForgePanel.defenseBonus = 0;
        ForgePanel.hpBonus = 0;
    }

    static {
        // Registers the class and then applies the defaults from cinitclone.
        Static.regClass(123);
        cinitclone();
    }
}
