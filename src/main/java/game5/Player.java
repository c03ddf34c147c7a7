/*
 * Runs a panel screen with a scrollable grid of owned items on the left and a set of target slots
 * on the right, and turns grid picks and button commands into network requests. The constructor
 * sizes the panel from the canvas and then calls layoutSlots, which arranges the slots either in a
 * ring around a centre slot or in columns of three ending in a result slot. Each frame, reset()
 * moves the scroll bar, times the item popup, ages effect sprites and calls updateState, which
 * plays the upgrade animation through upgradeState 1 or 2, then 3, then back to 0. When that
 * animation ends, it can arm a delayed auto-buy or auto-sell request, which a later reset() sends.
 * The static fields (items, autoItems, recipes, rate tables, auto flags) are shared by every
 * instance; cinitclone sets their defaults when the class loads and clears() wipes them.
 */
package game5;

public class Player extends BaseScreen {

    static {
        Static.regClass(123);
        // cinitclone runs after regClass, so the shared statics start with autoChoice at -1,
        // rateDivisor at 1 and a six-entry autoItems before any instance exists.
        cinitclone();
    }
    /**
     * Selects which rule drawGrid uses to dim grid cells: 0 dims nothing, and 1 to 5 each allow a
     * different set of categories and ids. layoutSlots sets 1 for kind 22.
     */
    public byte filterMode = 0;
    /**
     * Chooses the layout, the command codes, the info text and the finishing steps. The code tests
     * the values 5, 8, 9, 10, 11, 12, 13, 15, 18, 20, 21 and 22.
     */
    public byte kind;
    /**
     * Holds the on-screen buttons for the touch layout. paint draws them and handleTouch updates
     * them. setWidgets may replace this list with the selected item's action list.
     */
    public ObjectList buttons = new ObjectList();
    /**
     * X position of the rate text in drawInfo, set 4 pixels to the right of the grid's right edge.
     */
    public int labelX;
    public MenuItem actionButton;
    public MenuItem closeButton;
    public MenuItem confirmButton;
    public MenuItem extraButton;
    private MenuItem infoButton;
    public MenuItem menuButton;
    /**
     * Layout metrics in pixels: margin is the inner padding, and panelX/panelY locate the window.
     * The constructor computes all of them once.
     */
    public int margin;
    public int panelWidth;
    public int panelHeight;
    public int cellSize;
    public int panelX;
    public int panelY;
    public int gridX;
    public int gridY;
    public int gridWidth;
    public int gridHeight;
    /**
     * Number of grid cells per row, equal to gridWidth / cellSize. Grid index i sits at column i %
     * columns and row i / columns.
     */
    public int columns;
    /**
     * Index into slots of the highlighted grid cell. -1 means nothing is selected, and layoutSlots
     * then skips refreshSelection.
     */
    public int selectedIndex = 0;
    /**
     * Top-left corner of each target slot, indexed like items. In the ring layout entry 0 is the
     * centre slot. In the column layout the last entry is the result slot.
     */
    public int[][] slotPositions;
    private int popupX;
    private int popupY;
    /**
     * True while the hover popup for selectedItem is drawn. reset() sets it after the selection
     * has stayed still long enough, and any scroll or new selection clears it.
     */
    public boolean showPopup;
    public ScrollBar scrollBar;
    public GameItem selectedItem;
    public ObjectList effects = new ObjectList((byte) 0);
    public String title = "";
    private MenuDialog dialog;
    public ObjectList slots = new ObjectList();
    /**
     * Animation phase. 0 shows the grid and accepts input. updateState drives 1 and 2 into 3 and
     * then back to 0. updateAnimation drives 1 or 3 into 2, and ends 2 or 4 back at 0.
     */
    public int upgradeState = 0;
    /**
     * Ticks spent in the current phase. Each phase change resets it to 0.
     */
    public int stateTicks = 0;
    public int cursorMode = 0;
    /**
     * Hit box of the "Auto" checkbox for kind 22, recomputed on every drawSlots call.
     */
    public int toggleX = 0;
    public int toggleY = 0;
    public int toggleWidth = 0;
    public int toggleHeight = 0;
    /**
     * Text shown through GameState.notify when an upgrade animation finishes. updateState skips it
     * while an auto-buy or auto-sell resend is pending.
     */
    public String resultMessage = "";
    /**
     * Items placed in the target slots, shared by all instances. layoutSlots reallocates it to one
     * entry per slot position. Index 0 is the centre or main item.
     */
    public static GameItem[] items;
    /**
     * Recipes indexed by the centre item's level. fillRecipeSlots reads them.
     */
    public static ScriptTable[] recipes;
    /**
     * Per-level rate values. drawInfo shows bonusRates[level] / 10 as the base percentage and
     * bonusRates[level] / rateDivisor as the extra term.
     */
    public static short[] bonusRates;
    public static short[] levelRates;
    public static byte lastKind;
    public static Player instance;
    /**
     * Items the auto-sell loop resubmits. Entry 0 is the main item, and entries 1 to 3 are
     * materials needing counts of 1, their own count and 1.
     */
    public static GameItem[] autoItems;
    /**
     * When set, closing the panel also closes Overlay2, and the kind 22 checkbox is drawn ticked.
     */
    public static boolean hasPendingAction;
    public static boolean paused;
    public static boolean muted;
    public long timestamp;
    public String tooltip = "";
    /**
     * Hit box of the "Auto" checkbox for kinds 5 and 15. drawSlots records it and handleTouch
     * tests it, widened 10 pixels left and 12 pixels up.
     */
    private int autoBtnX = 0;
    private int autoBtnY = 0;
    private int autoBtnWidth = 0;
    private int autoBtnHeight = 0;
    /**
     * autoBuyEnabled mirrors the kind 5 checkbox. autoBuyRunning marks one pending delayed resend,
     * armed when the upgrade animation ends and consumed by reset().
     */
    public static boolean autoBuyEnabled;
    private static boolean autoBuyRunning;
    public static boolean instantBuy;
    private long autoBuyStartTime;
    /**
     * Option byte sent with auto-buy and auto-sell requests, shared by both loops. -1 means no
     * choice. Auto-buy sends only 1 or 2 and stops on any other value.
     */
    public static byte autoChoice;
    public static boolean autoSellEnabled;
    private static boolean autoSellRunning;
    public static boolean instantSell;
    private long autoSellStartTime;
    /**
     * Divisor for the second rate term in drawInfo. cinitclone starts it at 1.
     */
    public static int rateDivisor;
    /**
     * Percentage drawn for kinds 15 and 18, recomputed in getSelectionInfo.
     */
    private static int bonusPercent;
    /**
     * For kind 18, getSelectionInfo sets bonusPercent to totalCount - baseCount, less 20 when slot
     * 3 holds an item.
     */
    public int baseCount = 0;
    public int extraCount = 0;
    public ImageHolder cornerImage3;
    public ImageHolder ringImage;
    public SpriteSheet effectAnim;
    /**
     * Drive the flicker of the upgrade sprite sheet while upgradeState is nonzero. effectTimer is
     * both the frame counter and the run length, and effectDuration is when a run stops.
     */
    public int effectTimer = 0;
    private int effectDuration = 0;
    private boolean effectActive = false;
    /**
     * Frames the selection has stayed put without scrolling. When it reaches
     * GamePanel.blinkDuration, the popup opens.
     */
    private byte idleTicks = 0;
    /**
     * Next slot index the upgrade animation will fly an effect from. It starts at 1 because slot 0
     * is the target in most layouts.
     */
    public int animIndex = 1;
    /**
     * Tick count at which the current animation phase ends. 0 means the phase has not started its
     * timed part yet.
     */
    public int phaseDuration;
    /**
     * Values set through setDisplayValues and shown by drawInfo for kinds 18 and 20: one
     * percentage and three currency amounts.
     */
    public static int progressPercent;
    public static int goldCost;
    public static int gemCost;
    public static int energyCost;
    public int totalCount = 0;

    public Player() {
    }

    /**
     * Sizes a 290 by 185 panel, clamped to the canvas, and derives the grid. For example, with
     * cellSize 24, gridWidth is 145 rounded down to 144, which gives 6 columns. gridHeight is 185
     * - 30 - 5 = 150, and gridX ends up 15 pixels right of panelX. The filter argument is passed
     * to layoutSlots as its layout switch.
     */
    public Player(byte type, int filter) {
        kind = type;
        slots = GameData.skills;
        lastKind = kind;
        upgradeState = 0;
        margin = 10;
        panelWidth = 290;
        panelHeight = 185;
        cellSize = 24;
        // Touch layouts use 28-pixel cells so cells are easier to hit.
        if (GameState.touchLayout) {
            cellSize = 28;
        }
        if (panelWidth > GameCanvas.width) {
            panelWidth = GameCanvas.width;
        }
        // The height limit leaves room for two bottom bars (bottomBarHeight << 1 is twice that
        // height).
        if (panelHeight > GameCanvas.height - (GameState.bottomBarHeight << 1)) {
            panelHeight = GameCanvas.height - (GameState.bottomBarHeight << 1);
        }
        panelX = GameCanvas.centerX - panelWidth / 2;
        panelY = GameCanvas.centerY - panelHeight / 2 + 5;
        gridWidth = panelWidth / 2;
        // Rounds gridWidth down to a whole number of cells, so columns divides it exactly.
        gridWidth -= gridWidth % cellSize;
        gridHeight = panelHeight - margin * 3 - 5;
        columns = gridWidth / cellSize;
        gridX = panelX + panelWidth / 4 - gridWidth / 2 + 15;
        gridY = panelY + panelHeight / 2 - gridHeight / 2;
        // Scroll range is the height of all rows needed for GameData.minCount cells, minus the
        // visible height. With 40 cells, 6 columns and 24-pixel cells that is 7 rows, or 168 - 150
        // = 18 pixels. It is zero or negative when everything fits.
        int scrollRange = ((GameData.minCount - 1) / columns + 1) * cellSize - gridHeight;
        scrollBar = new ScrollBar(gridX, gridY, gridWidth, gridHeight, scrollRange, true);
        // The number given to each MenuItem is the command that reaches onPress: -1 closes, 2 asks
        // for info, 3 opens the small menu.
        closeButton = new MenuItem(Strings.closeText, -1, this);
        infoButton = new MenuItem(Strings.infoText, 2, this);
        menuButton = new MenuItem(Strings.menuText, 3, this);
        // On touch, the close button sits by the title bar. Kinds 18 and 22 get no info arrow, and
        // kinds 6 and 21 get the arrow but it is not added to buttons.
        if (GameState.touchLayout) {
            closeButton.place(panelX + panelWidth / 2 + 60, panelY - 15 + 10 + 8, GamePanel.iconsA, "");
            buttons.add(closeButton);
            if (type != 18 && type != 22) {
                UiPainter.placeArrow(infoButton, 2);
                if (type != 6 && type != 21) {
                    buttons.add(infoButton);
                }
                if (GameState.isTouchDevice()) {
                    bottomLeftButton = closeButton;
                    bottomRightButton = confirmButton;
                }
            } else if (GameState.isTouchDevice()) {
                bottomLeftButton = closeButton;
                bottomRightButton = confirmButton;
            }
        } else {
            // Without touch, the close text is joined with the upgrade text, and the screen's
            // soft-key slots take the menu and confirm buttons.
            closeButton.text = Strings.closeText + " " + Strings.upgradeText;
            centerButton = menuButton;
            leftButton = confirmButton;
        }
        labelX = gridX + gridWidth + 4;
        // Runs after the grid metrics are known, because layoutSlots reads gridWidth, margin and
        // panelHeight. It also creates confirmButton, which is why the kind 20 label is set
        // afterwards.
        layoutSlots(type, filter);
        if (type == 20) {
            confirmButton.text = Strings.kind20ButtonText;
        }
    }

    public final void resetSpeed() {
        // Sets both shared GameState pending values to 2.
        GameState.pendingA = 2;
        GameState.pendingB = 2;
    }

    /**
     * A negative second argument builds the ring layout with a radius derived from the free width.
     * Any other value n builds a column layout of n + 1 slots. Both paths create the buttons,
     * reallocate items and refresh the selection when one exists.
     */
    public void layoutSlots(byte slotType, int radius) {
        // Horizontal centre of the space right of the grid. With panelX 0, width 290, margin 10
        // and gridWidth 144, the free width is 116, so cx = 0 + 144 + 58 + 10 = 212.
        int cx = panelX + gridWidth + (panelWidth - margin * 3 - gridWidth) / 2 + 10;
        int cy = panelY + panelHeight / 2 - cellSize / 2 - 10;
        int angle;
        if (radius < 0) {
            angle = 270;
            boolean isRadialLayout;
            // Radius is half the free width less 20, at least one cell. A free width of 116 gives
            // 38.
            radius = (panelWidth - margin * 3 - gridWidth) / 2 - 20;
            if (radius < cellSize) {
                radius = cellSize;
            }
            isRadialLayout = true;
            title = Strings.defaultTitle;
            // Five slots is the default: a centre and four around it. Kinds 15 and 22 use six, and
            // kind 18 uses seven. Each of these also moves the ring down a quarter cell and sets
            // its own title.
            slotPositions = new int[5][2];
            if (slotType == 15) {
                slotPositions = new int[6][2];
                cy += cellSize / 4;
                title = Strings.kind15Title;
            }
            if (slotType == 18) {
                slotPositions = new int[7][2];
                cy += cellSize / 4;
                title = Strings.kind18Title;
            }
            if (slotType == 22) {
                slotPositions = new int[6][2];
                cy += cellSize / 4;
                title = Strings.kind22Title;
                filterMode = 1;
                selectedIndex = -1;
            }
            slotPositions[0][0] = cx;
            slotPositions[0][1] = cy;
            // Kind 22 starts its first ring slot at 180 degrees instead of 270.
            if (slotType == 22) {
                angle = 180;
            }
            // the centre slot is followed by slots placed on a circle around it
            for (int i = 1; i < slotPositions.length; i++) {
                // MathUtil.sin and cos results are divided by 1000 after multiplying by the
                // radius, so they act as values scaled by 1000. Kinds 18 and 22 swap sin and cos,
                // which places the ring in a different order and direction.
                if (slotType != 18 && slotType != 22) {
                    slotPositions[i][0] = cx + MathUtil.cos(MathUtil.toAngleIndex(angle)) * radius / 1000;
                    slotPositions[i][1] = cy + MathUtil.sin(MathUtil.toAngleIndex(angle)) * radius / 1000;
                } else {
                    slotPositions[i][0] = cx + MathUtil.sin(MathUtil.toAngleIndex(angle)) * radius / 1000;
                    slotPositions[i][1] = cy + MathUtil.cos(MathUtil.toAngleIndex(angle)) * radius / 1000;
                }
                // Integer step between ring slots: 360 / 4 = 90 for five slots, 72 for six, and 60
                // for seven.
                angle += 360 / (slotPositions.length - 1);
            }
            // Each ring kind gets its own pair of command codes for select and confirm: 0/1 by
            // default, 4/5 for kind 15, 11/12 for kind 18 and 13/14 for kind 22.
            actionButton = new MenuItem(Strings.selectText, 0, this);
            confirmButton = new MenuItem(Strings.upgradeText, 1, this);
            if (slotType == 15) {
                actionButton = new MenuItem(Strings.selectText, 4, this);
                confirmButton = new MenuItem(Strings.upgradeText, 5, this);
            }
            if (slotType == 18) {
                actionButton = new MenuItem(Strings.selectText, 11, this);
                confirmButton = new MenuItem(Strings.upgradeText, 12, this);
            }
            if (slotType == 22) {
                actionButton = new MenuItem(Strings.selectText, 13, this);
                confirmButton = new MenuItem(Strings.upgradeText, 14, this);
            }
            // On touch, every ring kind except 18 and 22 shows the confirm button centred under
            // the centre slot near the panel's bottom edge.
            if (slotType != 18 && slotType != 22 && GameState.touchLayout) {
                confirmButton.place(slotPositions[0][0] + cellSize / 2, panelY + panelHeight - MenuItem.itemMinHeight / 2 - 10, (SpriteSheet) null, confirmButton.text);
                buttons.add(confirmButton);
            }
            if (!GameState.touchLayout) {
                centerButton = menuButton;
                leftButton = confirmButton;
            }
        } else {
            // The column layout starts a sixth of the free width past the grid. Rows and columns
            // are spaced cellSize + cellSize / 4 apart, which is 30 pixels for 24-pixel cells.
            cx = panelX + gridWidth + (panelWidth - margin * 3 - gridWidth) / 6 + 5;
            cy = panelY + panelHeight / 2 - cellSize / 2 - 5;
            slotPositions = new int[radius + 1][2];
            boolean isEven = radius % 2 == 0;
            int startY;
            // Picks the top row so short layouts are centred vertically. Up to three slots step
            // back radius / 2 rows. Larger layouts always start one row above cy, so three rows
            // are centred on cy.
            if (radius <= 3) {
                if (isEven) {
                    startY = panelY + panelHeight / 2 - 5 - radius / 2 * (cellSize + cellSize / 4);
                } else {
                    startY = cy - radius / 2 * (cellSize + cellSize / 4);
                }
            } else {
                startY = cy - (cellSize + cellSize / 4);
            }
            // slots fill columns of three; the last slot is the result slot on the right
            for (int i = 0; i < slotPositions.length; i++) {
                // Slot i goes to column i / 3 and row i % 3. Slot 4 lands one column right and one
                // row down, at cx + 30 and startY + 30.
                slotPositions[i][0] = cx + i / 3 * (cellSize + cellSize / 4);
                slotPositions[i][1] = startY + i % 3 * (cellSize + cellSize / 4);
                // The final slot is moved to the result position on the centre row, four sixths of
                // the free width right of cx. A free width of 116 gives 19 << 2 = 76.
                if (i == slotPositions.length - 1) {
                    slotPositions[slotPositions.length - 1][0] = cx + ((panelWidth - margin * 3 - gridWidth) / 6 << 2);
                    slotPositions[slotPositions.length - 1][1] = cy;
                }
            }
            confirmButton = new MenuItem(Strings.upgradeText, 10, this);
            leftButton = confirmButton;
        }
        // The array is replaced, so any items placed before are dropped for every instance, since
        // the field is static.
        items = new GameItem[slotPositions.length];
        if (selectedIndex >= 0) {
            refreshSelection();
        }
    }

    /**
     * Handles the command numbers given to this screen's MenuItems. Most commands check the
     * relevant slot or selection, notify when an item is missing and otherwise send one network
     * request. Commands 6, 7 and 8 come from the OK buttons of the quantity dialogs opened by
     * commands 4 and 11.
     */
    public void onPress(int command, int option) {
        switch (command) {
            case -1: {
                // Closing first dismisses Overlay2 when an action is pending. It then hands
                // control back, either by re-linking the parent to its own parent or by re-showing
                // the current screen.
                if (hasPendingAction) {
                    Overlay2.close();
                }
                if (parent != null) {
                    parent.setParent(parent.parent);
                    return;
                }
                GameState.currentScreen.onShow();
                return;
            }
            case 1: {
                if (items[0] == null) {
                    GameState.notify(Strings.noItemText);
                    return;
                }
                // Sends request 1 with the centre item's id. Commands 5 and 12 do the same through
                // the refine variant and the four-argument form.
                Network.instance().sendRequest((byte) 1, items[0].id, (byte) 0);
                return;
            }
            case 2: {
                Network.instance().sendRequest((byte) 8, (short) 0, (byte) 0);
                return;
            }
            case 3: {
                ObjectList menuList;
                (menuList = new ObjectList()).add(infoButton);
                menuList.add(closeButton);
                GameState.choiceMenu.showList(menuList, 2, Strings.upgradeText);
                return;
            }
            case 6: {
                // Reads the quantity typed into the dialog. A negative number or text that fails
                // to parse falls back to 1, and the value is sent as a byte.
                if (selectedItem != null) {
                    int value = 1;
                    try {
                        value = Integer.parseInt(dialog.inputField.getText());
                        if (value < 0) {
                            value = 1;
                        }
                    } catch (Exception exception) {
                        value = 1;
                    }
                    // Each dialog command matches the request its opener would have sent: 6 is
                    // refine 6 from command 4, 7 is request 5 from command 11, and 8 is request 6
                    // from command 11.
                    Network.instance().sendRefineRequest((byte) 6, selectedItem.id, (byte) 1, (byte) value);
                }
                // The menu closes even when no item is selected, so the dialog never stays open.
                GameState.closeMenu();
                return;
            }
            case 7: {
                if (selectedItem != null) {
                    int value2 = 1;
                    try {
                        value2 = Integer.parseInt(dialog.inputField.getText());
                        if (value2 < 0) {
                            value2 = 1;
                        }
                    } catch (Exception exception) {
                        value2 = 1;
                    }
                    Network.instance().sendRequest((byte) 5, selectedItem.id, (byte) 1, (byte) value2);
                }
                GameState.closeMenu();
                return;
            }
            case 8: {
                if (selectedItem != null) {
                    int value3 = 1;
                    try {
                        value3 = Integer.parseInt(dialog.inputField.getText());
                        if (value3 < 0) {
                            value3 = 1;
                        }
                    } catch (Exception exception) {
                        value3 = 1;
                    }
                    Network.instance().sendRequest((byte) 6, selectedItem.id, (byte) 1, (byte) value3);
                }
                GameState.closeMenu();
                return;
            }
            case 10: {
                // Command 10 is the column layout's confirm. It acts on the last, result slot and
                // sends item command 20 with that item's id and category.
                if (items[items.length - 1] == null) {
                    GameState.notify(Strings.noItemText);
                    return;
                }
                Network network;
                (network = Network.instance()).sendItemCommand((byte) 20, items[items.length - 1].id, items[items.length - 1].category, (short) 0);
                return;
            }
            case 12: {
                if (items[0] == null) {
                    GameState.notify(Strings.noItemText);
                    return;
                }
                Network.instance().sendRequest((byte) 1, items[0].id, (byte) 0, (byte) 0);
                return;
            }
            case 0: {
                // Routes the selected grid item by type: category 3 sends request 4. Category 7
                // sends request 5 if usable, or request 6 if subType 3, with the option byte.
                // Anything else is ignored.
                if (selectedItem == null) {
                    return;
                }
                if (selectedItem.category == 3) {
                    Network.instance().sendRequest((byte) 4, selectedItem.id, (byte) 0);
                    return;
                }
                if (selectedItem.category == 7 && selectedItem.isUsable()) {
                    Network.instance().sendRequest((byte) 5, selectedItem.id, (byte) option);
                    return;
                }
                if (selectedItem.category == 7 && selectedItem.subType == 3) {
                    Network.instance().sendRequest((byte) 6, selectedItem.id, (byte) option);
                    return;
                }
                return;
            }
            case 4: {
                if (selectedItem == null) {
                    return;
                }
                if (selectedItem.category == 3) {
                    Network.instance().sendRefineRequest((byte) 4, selectedItem.id, (byte) 0, (byte) 0);
                    return;
                }
                if (selectedItem.category == 7 && selectedItem.isUsable()) {
                    Network.instance().sendRefineRequest((byte) 5, selectedItem.id, (byte) option, (byte) 1);
                    return;
                }
                if (selectedItem.category == 7 && selectedItem.subType == 3) {
                    // Option 0 sends at once with quantity 0. Any other option opens a quantity
                    // dialog defaulting to the item's quantity, whose OK button issues command 6.
                    if (option == 0) {
                        Network.instance().sendRefineRequest((byte) 6, selectedItem.id, (byte) 0, (byte) 0);
                        return;
                    } else {
                        dialog = new MenuDialog();
                        MenuItem okButton = new MenuItem(Strings.selectText, 6, this);
                        dialog.showInput(Strings.quantityPrompt, okButton, false, selectedItem.quantity);
                        GameState.showDialog(dialog);
                        return;
                    }
                }
                // Items of category 7 with subType 7 use request 14, passing the option and
                // quantity 1.
                if (selectedItem.category == 7 && selectedItem.subType == 7) {
                    Network.instance().sendRefineRequest((byte) 14, selectedItem.id, (byte) option, (byte) 1);
                    return;
                }
                return;
            }
            case 5: {
                if (items[0] == null) {
                    GameState.notify(Strings.noItemText);
                    return;
                }
                Network.instance().sendRefineRequest((byte) 1, items[0].id, (byte) 0, (byte) 0);
                return;
            }
            case 11: {
                if (selectedItem == null) {
                    return;
                }
                if (selectedItem.category == 3) {
                    Network.instance().sendRequest((byte) 4, selectedItem.id, (byte) 0, (byte) 0);
                    return;
                }
                // Kind 18 path: usable items and subType 3 items each ask for a quantity unless
                // the option is 0. Their OK buttons are commands 7 and 8.
                if (selectedItem.category == 7 && selectedItem.isUsable()) {
                    if (option == 0) {
                        Network.instance().sendRequest((byte) 5, selectedItem.id, (byte) 0, (byte) 0);
                        return;
                    } else {
                        dialog = new MenuDialog();
                        MenuItem okButton2 = new MenuItem(Strings.selectText, 7, this);
                        dialog.showInput(Strings.quantityPrompt, okButton2, false, selectedItem.quantity);
                        GameState.showDialog(dialog);
                        return;
                    }
                }
                if (selectedItem.category == 7 && selectedItem.subType == 3) {
                    if (option == 0) {
                        Network.instance().sendRequest((byte) 6, selectedItem.id, (byte) 0, (byte) 0);
                        return;
                    } else {
                        dialog = new MenuDialog();
                        MenuItem okButton3 = new MenuItem(Strings.selectText, 8, this);
                        dialog.showInput(Strings.quantityPrompt, okButton3, false, selectedItem.quantity);
                        GameState.showDialog(dialog);
                        return;
                    }
                }
                if (selectedItem.category == 7 && selectedItem.subType == 7) {
                    Network.instance().sendRequest((byte) 14, selectedItem.id, (byte) option, (byte) 1);
                    return;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Draws back to front: the parent screen, the frame, then either the grid or the upgrade
     * sprite, effects with pass -1, slots, info text, buttons and the popup. The header, footer
     * and the pass 0 effects come last so they sit on top.
     */
    public void paint(Painter painter) {
        if (parent != null) {
            parent.paint(painter);
        }
        GameState.paintLayers(painter);
        drawFrame(painter);
        // The grid is drawn only while idle. During an upgrade, every kind except 22 shows the 58
        // by 50 frame sheet instead, loaded on first use and stepped by effectTimer.
        if (upgradeState == 0) {
            drawGrid(painter);
        } else if (kind != 22) {
            if (effectAnim == null) {
                effectAnim = new SpriteSheet(ImageHolder.loadImage("/interface/effupgrade.png"), 58, 50);
            }
            effectAnim.drawFrame(effectTimer % effectAnim.frameCount, gridX + gridWidth / 2 + 10, gridY + gridHeight / 2, 0, 3, painter);
        }
        GameState.paintLayers(painter);
        Formatter.drawDecor(painter, -Formatter.offsetX + 8, -Formatter.offsetY + 3);
        drawEffects(painter, -1);
        drawOverlay(painter);
        drawSlots(painter);
        drawInfo(painter);
        // Buttons are drawn at their own stored positions and only while GameState reports the
        // panel open.
        if (buttons != null && GameState.isPanelOpen()) {
            for (int index = 0; index < buttons.size(); index++) {
                MenuItem button;
                (button = (MenuItem) buttons.get(index)).paint(painter, button.x, button.y);
            }
        }
        if (showPopup && upgradeState == 0 && selectedItem != null) {
            GamePanel.drawItemPopup(painter, selectedItem, (ObjectList) null, (byte) 0, popupX, popupY, selectedItem.popupWidth, selectedItem.popupHeight, false, (Actor) null, 0);
        }
        super.paint(painter);
        Formatter.drawHeader(painter, GameCanvas.centerX - Formatter.boxWidth / 2, 0 + WorldScreen.cameraOffset, true, 0);
        drawFooter(painter);
        drawEffects(painter, 0);
    }

    /**
     * Kind 20 shows progressPercent, and kind 18 shows bonusPercent, each above a box of gold, gem
     * and energy costs. Kind 15 shows only bonusPercent when the centre is filled. Other kinds
     * show the centre level's rate, e.g. a rate of 450 with divisor 20 and a second item reads
     * "45% + 22%".
     */
    public void drawInfo(Painter painter) {
        if (kind == 20) {
            Fonts.normal.drawString(painter, Strings.rateLabel + progressPercent + "%", labelX, gridY, 0);
            int costY;
            int costX;
            UiPainter.drawBox(painter, costX = gridX + gridWidth + 20, costY = gridY + gridHeight - 20,
                    Formatter.boxWidth - 50, 30, (byte) 1, 4);
            // costY gains 9 inside this argument list, so the following icons and text use the
            // shifted row. The second row of text is at costY + 10.
            UiPainter.currencyIcons.drawFrame(0, costX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 - 3,
                    costY = costY + 9, 0, 3, painter);
            UiPainter.currencyIcons.drawFrame(1, costX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 + 45, costY, 0, 3, painter);
            UiPainter.currencyIcons.drawFrame(7, costX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 - 3, costY + 15, 0, 3, painter);
            Fonts.gold.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatMoney(goldCost)).toString(), costX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth - 4,
                    costY - 5, 0);
            Fonts.gem.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatNumber(gemCost)).toString(), costX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth + 45,
                    costY - 5, 0);
            Fonts.energy.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatMoney(energyCost)).toString(), costX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth - 4,
                    costY - 5 + 15, 0);
        } else if (kind == 18) {
            Fonts.normal.drawString(painter, new StringBuffer().append(Strings.bonusRateLabel).append(bonusPercent).append("%").toString(), labelX, gridY, 0);
            int boxX;
            int boxY;
            UiPainter.drawBox(painter, boxX = gridX + gridWidth + 20, boxY = gridY + gridHeight - 20, Formatter.boxWidth - 50, 30,
                    (byte) 1, 4);
            UiPainter.currencyIcons.drawFrame(0, boxX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 - 3, boxY = boxY + 9, 0, 3, painter);
            UiPainter.currencyIcons.drawFrame(1, boxX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 + 45, boxY, 0, 3, painter);
            UiPainter.currencyIcons.drawFrame(7, boxX + Formatter.boxPadding + UiPainter.currencyIcons.frameWidth / 2 - 3, boxY + 15, 0, 3, painter);
            Fonts.gold.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatMoney(goldCost)).toString(), boxX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth - 4,
                    boxY - 5, 0);
            Fonts.gem.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatNumber(gemCost)).toString(), boxX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth + 45,
                    boxY - 5, 0);
            Fonts.energy.drawString(painter, new StringBuffer().append(" ").append(UiPainter.formatMoney(energyCost)).toString(), boxX + Formatter.boxPadding
                    + UiPainter.currencyIcons.frameWidth - 4,
                    boxY - 5 + 15, 0);
        } else if (kind == 15 && items[0] != null) {
            Fonts.normal.drawString(painter, new StringBuffer().append(Strings.bonusRateLabel).append(bonusPercent).append("%").toString(), labelX, gridY, 0);
        } else if (items[0] != null && items[0].level < bonusRates.length) {
            if (items[1] != null) {
                Fonts.normal.drawString(painter, Strings.rateLabel + (bonusRates[items[0].level] / 10)
                        + "% + " + (bonusRates[items[0].level] / rateDivisor) + "%", labelX, gridY, 0);
            } else {
                Fonts.normal.drawString(painter, Strings.rateLabel + (bonusRates[items[0].level] / 10)
                        + "%", labelX, gridY, 0);
            }
        }
    }

    /**
     * Does nothing here. paint calls it between the first effect pass and the slots.
     */
    public void drawOverlay(Painter painter) {
    }

    /**
     * Does nothing here. paint calls it after the header and before the final effect pass.
     */
    public void drawFooter(Painter painter) {
    }

    /**
     * The window extends 17 pixels above panelY to hold the title strip. Kinds 15, 18 and 22 add
     * four corner ornaments, drawn from one 35 by 35 region with transforms 0 to 3, plus a ring
     * image centred on the centre slot. Both images are loaded on first use.
     */
    public void drawFrame(Painter painter) {
        UiPainter.drawWindow(painter, panelX, panelY - 17, panelWidth, panelHeight + 17, 0);
        UiPainter.drawBox(painter, gridX, gridY, gridWidth, gridHeight, (byte) 0, 3);
        painter.setColor(-2573687);
        painter.fillRect(panelX + panelWidth / 2 - 60, panelY - 15 + 10, 120, 16);
        UiPainter.drawTitle(painter, title, panelX + panelWidth / 2, panelY - 15 + 12, 2, 6, 5);
        if (kind == 15 || kind == 18 || kind == 22) {
            if (cornerImage3 == null) {
                cornerImage3 = ImageHolder.loadImage("/interface/u_hoavan.png");
                ringImage = ImageHolder.loadImage("/interface/u_tron.png");
            }
            painter.drawRegion(cornerImage3, 0, 0, 35, 35, 0, panelX + panelWidth - 35 - 10, panelY + panelHeight - 35 - 10, 0);
            painter.drawRegion(cornerImage3, 0, 0, 35, 35, 1, panelX + panelWidth - 35 - 10, panelY - 5, 0);
            painter.drawRegion(cornerImage3, 0, 0, 35, 35, 2, panelX + 10, panelY + panelHeight - 35 - 10, 0);
            painter.drawRegion(cornerImage3, 0, 0, 35, 35, 3, panelX + 10, panelY - 5, 0);
            painter.drawImage(ringImage, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, 3);
        }
        if (kind == 21) {
            AnimState animstate;
            // Kind 21 shows the sprite cached for ItemActionPanel.current's target above the
            // centre slot. The message is highlighted when that panel's menu has entries.
            if ((animstate = ImageCache2.get(ItemActionPanel.current.targetId, (short) 0)) != null && animstate.sprite != null) {
                painter.drawImage(animstate.sprite, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] - cellSize / 6, 33);
            }
            if (ItemActionPanel.current.menu.size() > 0) {
                Fonts.highlight.drawString(painter, ItemActionPanel.current.message2, slotPositions[0][0] + cellSize / 2, gridY, 2);
            } else {
                Fonts.normal.drawString(painter, ItemActionPanel.current.message2, slotPositions[0][0] + cellSize / 2, gridY, 2);
            }
            if (items[0] != null && items[0].description != null) {
                String[] lines;
                if ((lines = Fonts.small.splitLines(items[0].description, 120)).length == 1) {
                    Fonts.small.drawString(painter, items[0].description, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4, 2);
                    return;
                }
                if (lines.length > 1) {
                    Fonts.small.drawString(painter, lines[0], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 - 5, 2);
                    Fonts.small.drawString(painter, lines[1], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 + 5, 2);
                    return;
                }
            }
        }
    }

    /**
     * Draws a box for every slot and the item in it. Items flagged consumed by the animation are
     * hidden. For kind 20, only items still flagged shown are drawn, together with their count.
     * The checkbox hit boxes are recorded here for handleTouch.
     */
    public void drawSlots(Painter painter) {
        for (int index = 0; index < slotPositions.length; index++) {
            UiPainter.drawBox(painter, slotPositions[index][0], slotPositions[index][1], cellSize, cellSize, (byte) 1, 3);
            // The checkbox is anchored to slot 1: 10 pixels right for kind 22, and 40 pixels right
            // for kinds 5 and 15. Its tick shows hasPendingAction, autoBuyEnabled or
            // autoSellEnabled respectively.
            if (kind == 22) {
                toggleX = slotPositions[1][0] + 10;
                toggleY = slotPositions[1][1] - 10;
                painter.drawImage(UiPainter.checkboxImage, toggleX, toggleY, 3);
                Fonts font = Fonts.normal;
                String label = "Auto";
                int lineHeight = font.getHeight();
                int labelWidth = font.stringWidth(label);
                font.drawString(painter, label, toggleX + 10, toggleY - 5, 0);
                toggleWidth = labelWidth + 20;
                toggleHeight = lineHeight;
                if (hasPendingAction) {
                    UiPainter.checkMarks.drawFrame(2, toggleX, toggleY, 0, 3, painter);
                }
            } else if (kind == 5 || kind == 15) {
                autoBtnX = slotPositions[1][0] + 40;
                autoBtnY = slotPositions[1][1] - 15;
                painter.drawImage(UiPainter.checkboxImage, autoBtnX, autoBtnY, 3);
                Fonts font2 = Fonts.normal;
                String label2 = "Auto";
                int lineHeight2 = font2.getHeight();
                int labelWidth2 = font2.stringWidth(label2);
                font2.drawString(painter, label2, autoBtnX + 10, autoBtnY - 5, 0);
                autoBtnWidth = labelWidth2 + 20;
                autoBtnHeight = lineHeight2;
                if (autoBuyEnabled && kind == 5) {
                    UiPainter.checkMarks.drawFrame(2, autoBtnX, autoBtnY, 0, 3, painter);
                }
                if (autoSellEnabled && kind == 15) {
                    UiPainter.checkMarks.drawFrame(2, autoBtnX, autoBtnY, 0, 3, painter);
                }
            }
            if (items[index] != null && !items[index].consumed) {
                items[index].drawBackground(painter, slotPositions[index][0] + cellSize / 2, slotPositions[index][1] + cellSize / 2, cellSize - 1);
                if (kind == 20) {
                    if (items[index].shown) {
                        items[index].draw(painter, slotPositions[index][0] + cellSize / 2, slotPositions[index][1] + cellSize / 2, cellSize,
                                items[index].grade, items[index].count);
                    }
                } else {
                    items[index].draw(painter, slotPositions[index][0] + cellSize / 2, slotPositions[index][1] + cellSize / 2, cellSize, items[index].grade);
                }
            }
        }
        // Does nothing in this class after the slots are drawn.
        drawExtras(painter);
    }

    public void drawExtras(Painter painter) {
    }

    /**
     * paint calls this with pass -1 and later with pass 0. Sprites with layer 0 or more are drawn
     * only in pass 0. A sprite with layer -1 passes the second test in either pass, so it is drawn
     * in both calls.
     */
    public final void drawEffects(Painter painter, int pass) {
        for (int index = 0; index < effects.size(); index++) {
            Sprite sprite;
            if ((sprite = (Sprite) effects.get(index)).layer >= 0 && pass == 0) {
                sprite.paint(painter);
            } else if (sprite.layer == -1) {
                sprite.paint(painter);
            }
        }
    }

    /**
     * Marks a grid cell when an item with the same id and category sits in a target slot. The last
     * two slots are left out of the check.
     */
    public void drawItemMarks(Painter painter, int x, int y, GameItem gameitem) {
        for (int index = 0; index < items.length - 2; index++) {
            if (items[index] != null && items[index].id == gameitem.id && items[index].category == gameitem.category) {
                painter.drawImage(UiPainter.markImage, x, y, 36);
            }
        }
    }

    /**
     * Clips to the grid and translates by the grid origin and the scroll offset. Index i is then
     * drawn at column i % columns and row i / columns; with 6 columns and 24-pixel cells, index 14
     * is centred at (60, 60).
     */
    public void drawGrid(Painter painter) {
        painter.setClip(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
        Painter.onPause();
        Painter.onResume();
        painter.translate(gridX, gridY);
        painter.translate(0, -scrollBar.offset);
        for (int index = 0; index < slots.size(); index++) {
            GameItem gameitem;
            if ((gameitem = (GameItem) slots.get(index)).category == 3) {
                gameitem.drawBackground(painter, index % columns * cellSize + cellSize / 2, index / columns * cellSize + cellSize / 2, cellSize);
            }
            gameitem.draw(painter, index % columns * cellSize + cellSize / 2, index / columns * cellSize + cellSize / 2, cellSize);
            drawItemMarks(painter, index % columns * cellSize + 3, index / columns * cellSize + cellSize - 2, gameitem);
            drawItemOverlay(painter, gameitem, index % columns * cellSize + cellSize / 2, index / columns * cellSize + cellSize / 2);
            int cellX = index % columns * cellSize + cellSize / 2;
            int cellY = index / columns * cellSize + cellSize / 2;
            int drawX = cellX;
            // items that cannot be used in the current filter mode are greyed out
            boolean dimmed = false;
            // Mode 1 keeps only category 4 ids in 44-79, 221-226, 241-270, 362-373 and 493-517,
            // plus category -8. Mode 2 keeps category 3, category -8, category 4 ids in 44-79,
            // 221-226, 241-270, 324-326 and 362-373, and groups -18, 66 and 12.
            if (filterMode == 1) {
                if (gameitem.category == -8) {
                    dimmed = false;
                } else if (gameitem.category != 4 || gameitem.id < 44 || gameitem.id > 79 && gameitem.id < 221 || gameitem.id > 226 && gameitem.id < 241 || gameitem.id > 270 && gameitem.id < 362 || gameitem.id > 373 && gameitem.id < 493 || gameitem.id > 517) {
                    dimmed = true;
                }
            } else if (filterMode == 2) {
                if (gameitem.category == -8) {
                    dimmed = false;
                } else if (gameitem.category != 4) {
                    if (gameitem.category != 3) {
                        dimmed = true;
                    }
                } else if (gameitem.id < 44 || gameitem.id > 79 && gameitem.id < 221 || gameitem.id > 226 && gameitem.id < 241 || gameitem.id > 270 && gameitem.id < 362 && gameitem.id != 324 && gameitem.id != 325 && gameitem.id != 326 || gameitem.id > 373) {
                    dimmed = true;
                }
                if (gameitem.group == -18 || gameitem.group == 66 || gameitem.group == 12) {
                    dimmed = false;
                }
            } else if (filterMode == 3) {
                if (gameitem.category == -8) {
                    dimmed = false;
                } else if (gameitem.category != 3) {
                    dimmed = true;
                }
            } else if (filterMode == 4) {
                if (gameitem.category != 3 && (gameitem.category != 4 || gameitem.id != 323 && gameitem.id != 339)) {
                    dimmed = true;
                }
            } else if (filterMode == 5 && (gameitem.category != 3 && (gameitem.category != 4 || gameitem.id != 457))) {
                dimmed = true;
            }
            if (dimmed) {
                painter.drawRegion(UiPainter.dimImage, 0, 0, cellSize, cellSize, 0, drawX, cellY, 3);
            }
            // The highlight is a one-pixel frame, doubled unless reduced effects are on. It
            // appears only while cursorMode is 0.
            if (selectedIndex == index && cursorMode == 0) {
                painter.setColor(-1);
                painter.drawRect(index % columns * cellSize + 1, index / columns * cellSize + 1, cellSize - 2, cellSize - 2);
                if (!GameState.reducedFx) {
                    painter.drawRect(index % columns * cellSize + 2, index / columns * cellSize + 2, cellSize - 4, cellSize - 4);
                }
            }
        }
        // Shades the unused cells after the last item on the final row. With 40 cells and 6
        // columns, 40 % 6 is 4, so cells 40 and 41 are shaded.
        if (GameData.minCount % columns != 0) {
            for (int cell = GameData.minCount; cell < GameData.minCount + (columns - GameData.minCount % columns); cell++) {
                painter.drawRegion(UiPainter.dimImage, 0, 0, cellSize - 1, cellSize - 1, 0, cell % columns * cellSize + 1, cell / columns * cellSize + 1, 0);
            }
        }
        painter.setColor(-2701384);
        // Draws a vertical line at each column boundary, as tall as all the rows. The loop below
        // draws one more horizontal line than there are rows, so the bottom edge is included.
        for (int line = 0; line < columns - 1; line++) {
            int step = cellSize;
            painter.fillStrip(step + line * step, 1, 1, cellSize * ((GameData.minCount - 1) / columns + 1));
        }
        for (int row = 0; row <= (GameData.minCount - 1) / columns + 1; row++) {
            painter.fillStrip(1, row * cellSize, gridWidth - 1, 1);
        }
        Painter.onShow();
        Painter.onHide();
    }

    public void drawItemOverlay(Painter painter, GameItem gameitem, int x, int y) {
    }

    /**
     * Per-frame update: updates the parent, the scroll bar, the popup timer, the effect sprites
     * and the upgrade flicker. It then runs the base update and updateState, and finally sends any
     * due auto-buy or auto-sell requests.
     */
    public void reset() {
        if (parent != null) {
            parent.reset();
        }
        int previousOffset = scrollBar.offset;
        scrollBar.update();
        // The popup waits until the list has neither scrolled nor been dragged for blinkDuration
        // frames with a selection. While it is shown the counter is held at 0, and any scroll
        // hides it.
        if (scrollBar.offset == previousOffset && !scrollBar.dragging) {
            if (selectedItem != null) {
                if (!showPopup) {
                    idleTicks++;
                    if (idleTicks >= GamePanel.blinkDuration) {
                        showPopup = true;
                        placePopup();
                    }
                } else {
                    idleTicks = 0;
                }
            }
        } else {
            showPopup = false;
        }
        for (int index = 0; index < effects.size(); index++) {
            Sprite sprite;
            (sprite = (Sprite) effects.get(index)).update();
            if (sprite.paused) {
                effects.remove(sprite);
                // Stepping back one index keeps the loop from skipping the sprite that moves into
                // the removed position.
                index--;
            }
        }
        if (upgradeState != 0) {
            // When the timer is idle, a random draw may start a new flicker run lasting a multiple
            // of 3 ticks. The timer then counts up to that length and resets to 0.
            if (effectTimer == 0 && MathUtil.randomInt(7) < 3) {
                effectActive = true;
                effectDuration = (1 + MathUtil.randomInt(2)) * 3;
            }
            if (effectActive) {
                effectTimer++;
            }
            if (effectTimer >= effectDuration) {
                effectActive = false;
                effectTimer = 0;
            }
        }
        super.reset();
        updateState();
        long now;
        int delay;
        if (autoBuyRunning && autoBuyEnabled) {
            now = System.currentTimeMillis();
            // The resend delay shrinks with GameState.speed: 800 ms at speed 0, and 800 / 2 = 400
            // ms at speed 100.
            delay = (int) (800.0D / (1.0D + (double) GameState.speed / 100D));
            if (now - autoBuyStartTime >= (long) delay) {
                // Auto-buy resends request 2 for Camera.currentId with the stored choice, then
                // clears the pending flag. The next resend therefore waits for another finished
                // animation.
                if (autoChoice == 1 || autoChoice == 2) {
                    Network network;
                    (network = Network.instance()).sendRequest((byte) 2, Camera.currentId, autoChoice);
                    autoBuyRunning = false;
                } else {
                    stopAutoBuy();
                }
            }
        }
        if (autoSellRunning && autoSellEnabled) {
            now = System.currentTimeMillis();
            delay = (int) (800.0D / (1.0D + (double) GameState.speed / 100D));
            if (now - autoSellStartTime >= (long) delay) {
                Network network2;
                // 1 marks a material slot whose item is no longer owned in the needed amount
                int[] missing = new int[3];
                // Slot 1 and slot 3 each need at least one owned copy. Slot 2 needs its own count.
                // Empty slots are marked -1 and never reported.
                missing[0] = autoItems[1] != null ? (hasOwnedItem(autoItems[1].id, 1) ? 0 : 1) : -1;
                missing[1] = autoItems[2] != null ? (hasOwnedItem(autoItems[2].id, autoItems[2].count) ? 0 : 1) : -1;
                missing[2] = autoItems[3] != null ? (hasOwnedItem(autoItems[3].id, 1) ? 0 : 1) : -1;
                String message = "";
                // Joins the names of missing materials with the list separator. If slots 1 and 3
                // are missing, the text is the first name, the separator, then the third name.
                for (int slot = 0; slot < 3; slot++) {
                    if (missing[slot] == 1) {
                        if (slot == 0) {
                            message = Strings.firstMaterialName;
                        }
                        if (slot == 1) {
                            if (!message.equals("")) {
                                message = message + Strings.listSeparator + Strings.secondMaterialName;
                            } else {
                                message = Strings.secondMaterialName;
                            }
                        }
                        if (slot == 2) {
                            if (!message.equals("")) {
                                message = message + Strings.listSeparator + Strings.thirdMaterialName;
                            } else {
                                message = Strings.thirdMaterialName;
                            }
                        }
                    }
                }
                if (!message.equals("")) {
                    stopAutoSell();
                    GameState.notify(message + Strings.missingSuffix);
                } else {
                    // Resubmits each material before the main request: slot 1 as refine 5 with 1,
                    // slot 2 as refine 6 with its count, and slot 3 as refine 14 with 1. Other
                    // indices are skipped.
                    for (int index = 1; index < autoItems.length; index++) {
                        if (autoItems[index] != null) {
                            if (index == 1) {
                                network2 = Network.instance();
                                network2.sendRefineRequest((byte) 5, autoItems[index].id, (byte) 1, (byte) 1);
                            } else if (index == 2) {
                                network2 = Network.instance();
                                network2.sendRefineRequest((byte) 6, autoItems[index].id, (byte) 1, (byte) autoItems[index].count);
                            } else if (index == 3) {
                                network2 = Network.instance();
                                network2.sendRefineRequest((byte) 14, autoItems[index].id, (byte) 1, (byte) 1);
                            }
                        }
                    }

                    // Auto-sell stops instead of sending when there is no main item or no choice.
                    if (autoItems[0] == null || autoChoice == -1) {
                        stopAutoSell();
                    } else {
                        network2 = Network.instance();
                        network2.sendRefineRequest((byte) 2, autoItems[0].id, autoChoice, (byte) 0);
                    }
                }
                // Cleared after every attempt, whether sent or stopped, so one timer arm gives at
                // most one round of requests.
                autoSellRunning = false;
            }
        }
    }

    public void placePopup() {
        // Places the popup just under the selected row: the row bottom, (row + 1) * cellSize,
        // minus the scroll offset, plus 4.
        positionPopup(selectedItem, gridX, gridY + (selectedIndex / columns + 1) * cellSize - scrollBar.offset + 4);
    }

    /**
     * Centres a box on x and clamps it at least 8 pixels inside the screen and above the bottom
     * bar. It uses 100 by 50 when no item is given. For example, on a 240-wide screen a 100-wide
     * box at x 220 starts at 170, which overflows, so it moves to 132.
     */
    public final void positionPopup(GameItem gameItem, int x, int y) {
        int w = 100;
        int h = 50;
        if (gameItem != null) {
            w = gameItem.popupWidth;
            h = gameItem.popupHeight;
        }
        popupX = x - w / 2;
        if (popupX + w > GameCanvas.width - 8) {
            popupX = GameCanvas.width - w - 8;
        }
        if (popupX < 8) {
            popupX = 8;
        }
        popupY = y;
        if (popupY + h > GameCanvas.height - GameState.bottomBarHeight - 8) {
            popupY = GameCanvas.height - GameState.bottomBarHeight - h - 8;
        }
        if (popupY < 8) {
            popupY = 8;
        }
    }

    public final void drawDialogHeader(Painter painter) {
        super.paint(painter);
    }

    /**
     * Key handling works only while idle. Keys 0 and 2 step one cell. Keys 1 and 3 step a whole
     * row, but only when a row exists in that direction; with 6 columns and 20 items, moving down
     * from index 15 is refused because 15 is not below 14. refreshSelection then clamps the
     * result.
     */
    public void handleKeys() {
        if (upgradeState == 0) {
            boolean moved = false;
            if (GameState.keyHeld(0)) {
                selectedIndex--;
                GameState.consumeKey(0);
                moved = true;
            } else if (GameState.keyHeld(2)) {
                selectedIndex++;
                GameState.consumeKey(2);
                moved = true;
            } else if (GameState.keyHeld(1)) {
                if (selectedIndex >= columns) {
                    selectedIndex -= columns;
                }
                GameState.consumeKey(1);
                moved = true;
            } else if (GameState.keyHeld(3)) {
                if (selectedIndex < slots.size() - columns) {
                    selectedIndex += columns;
                }
                GameState.consumeKey(3);
                moved = true;
            }
            if (moved) {
                refreshSelection();
            }
            super.handleKeys();
            updateKeyFocus();
        }
    }

    public final void updateBase() {
        super.handleKeys();
    }

    public void handleTouch() {
        // A tap inside a checkbox box flips the matching auto flag, and turning it off also stops
        // that loop. Clearing GameState.touched keeps the same tap from reaching the grid.
        if (GameState.touched && kind == 5 && GameState.touchIn(autoBtnX - 10, autoBtnY - 12, autoBtnWidth, autoBtnHeight + 10)) {
            autoBuyEnabled = !autoBuyEnabled;
            if (!autoBuyEnabled) {
                stopAutoBuy();
            }
            GameState.touched = false;
        }
        if (GameState.touched && kind == 15 && GameState.touchIn(autoBtnX - 10, autoBtnY - 12, autoBtnWidth, autoBtnHeight + 10)) {
            autoSellEnabled = !autoSellEnabled;
            if (!autoSellEnabled) {
                stopAutoSell();
            }
            GameState.touched = false;
        }
        if (upgradeState == 0) {
            scrollBar.handleInput();
            if (GameState.inArea(gridX, gridY, gridWidth, gridHeight)) {
                int index;
                int count;
                // Turns the tap into a cell index. At (gridX + 50, gridY + 30) with offset 20,
                // cells of 24 and 6 columns, that is column 2 and row 2, so index 14. A tap past
                // the last item deselects.
                if ((index = (GameState.touchX - gridX) / cellSize + ((GameState.touchY - gridY) + scrollBar.offset) / cellSize * columns) >= 0 && index < (count = slots.size())) {
                    GameState.touched = false;
                    // A second tap on the selected cell runs the action button, but only for item
                    // types the select command handles. A tap on another cell selects it and
                    // rebuilds the buttons.
                    if (index == selectedIndex) {
                        if (selectedItem != null && (selectedItem.category == 3 || selectedItem.category == 7 && (selectedItem.isUsable() || selectedItem.subType == 3 || selectedItem.subType == 7) || selectedItem.category == 4 && (selectedItem.id == 457 || selectedItem.id == 323 || selectedItem.id == 339)) && actionButton != null) {
                            actionButton.perform();
                        }
                    } else {
                        showPopup = false;
                        selectedIndex = index;
                        setWidgets(getSelectionInfo());
                    }
                } else {
                    showPopup = false;
                    selectedIndex = -1;
                    setWidgets((ObjectList) null);
                }
            }
            if (buttons != null) {
                for (int index = 0; index < buttons.size(); index++) {
                    ((MenuItem) buttons.get(index)).updateTouch();
                }
            }
            super.handleTouch();
        }
    }

    /**
     * Closes the popup, clamps the index to the item count, and on touch devices scrolls so the
     * selected row sits about half a panel height from the top.
     */
    public void refreshSelection() {
        showPopup = false;
        selectedIndex = UiPainter.clamp(selectedIndex, slots.size() - 1, false);
        if (GameState.isTouchDevice()) {
            scrollBar.scrollTo((selectedIndex / columns + 1) * cellSize - panelHeight / 2);
        }
        if (selectedIndex >= 0) {
            setWidgets(getSelectionInfo());
        }
    }

    /**
     * Requires selectedIndex to point into slots. It stores the item and turns the action button
     * into remove (state 0) when the item already sits in slot 1 or later, otherwise select (state
     * 1). It also recomputes bonusPercent for kinds 15 and 18. Kind 20 returns no actions.
     */
    public ObjectList getSelectionInfo() {
        ObjectList actions = null;
        GameItem gameitem;
        if ((gameitem = (GameItem) slots.get(selectedIndex)) != null) {
            if (kind == 20) {
                selectedItem = gameitem;
                return null;
            }
            selectedItem = gameitem;
            actionButton.text = Strings.selectText;
            actionButton.state = 1;
            if (hasItem(selectedItem.id, selectedItem.category)) {
                actionButton.text = Strings.removeText;
                actionButton.state = 0;
            }
        }
        if (selectedItem != null) {
            actions = selectedItem.getActions();
        }
        if (kind == 15 || kind == 18) {
            // A centre item at level 10, or at level 0 for kind 18, gives 0 percent.
            if (items[0] != null && (items[0].level == 10 || kind == 18 && items[0].level == 0)) {
                bonusPercent = 0;
            } else if (kind == 18) {
                bonusPercent = totalCount - baseCount;
                if (items[3] != null) {
                    bonusPercent -= 20;
                }
            } else {
                // Kind 15 starts at 80 and loses 15 per count in slot 2 and 20 for slot 3, capped
                // at 80. A count of 3 plus slot 3 gives 45 + 20 = 65, so 15 percent.
                int penalty = 0;
                if (items[2] != null) {
                    penalty = items[2].count * 15;
                }
                if (items[3] != null) {
                    penalty += 20;
                }
                if (penalty > 80) {
                    penalty = 80;
                }
                bonusPercent = 80 - penalty;
            }
        }
        return actions;
    }

    /**
     * Clears the soft keys and the button list, then maps the actions. On touch the first action
     * is the bottom-right arrow and the second the bottom-left; otherwise the first is back and
     * the second is left. It then adds close and confirm according to kind.
     */
    public void setWidgets(ObjectList actions) {
        leftButton = null;
        backButton = null;
        buttons.clear();
        if (actions != null) {
            int index;
            if (GameState.touchLayout) {
                // On touch the action list itself becomes buttons, so the close and confirm
                // buttons added below are appended to that same list object.
                buttons = actions;
                for (index = 0; index < buttons.size(); index++) {
                    MenuItem button = (MenuItem) buttons.get(index);
                    if (index == 0) {
                        button = UiPainter.placeArrow(button, 1);
                        bottomRightButton = button;
                    }
                    if (index == 1) {
                        button = UiPainter.placeArrow(button, 2);
                        bottomLeftButton = button;
                    }
                }
            } else {
                for (index = 0; index < actions.size(); index++) {
                    MenuItem button2 = (MenuItem) actions.get(index);
                    if (index == 0) {
                        backButton = button2;
                    }
                    if (index == 1) {
                        leftButton = button2;
                    }
                }

            }
        }
        if (GameState.touchLayout) {
            if (kind == 20) {
                buttons.add(closeButton);
                leftButton = confirmButton;
                if (GameState.isTouchDevice()) {
                    bottomLeftButton = closeButton;
                    bottomButton = confirmButton;
                }
            } else if (kind == 18 || kind == 22) {
                buttons.add(closeButton);
                centerButton = confirmButton;
                if (GameState.isTouchDevice()) {
                    bottomLeftButton = closeButton;
                    bottomButton = confirmButton;
                }
            } else {
                buttons.add(closeButton);
                buttons.add(confirmButton);
                MenuItem extra;
                // The info button joins the buttons only when getInfoButton returns one, which it
                // does here.
                if ((extra = getInfoButton()) != null) {
                    buttons.add(extra);
                }
                if (GameState.isTouchDevice()) {
                    bottomLeftButton = closeButton;
                    bottomButton = confirmButton;
                }
            }
        } else if (kind == 20) {
            leftButton = confirmButton;
        } else {
            centerButton = menuButton;
            leftButton = confirmButton;
        }
    }

    public MenuItem getInfoButton() {
        return infoButton;
    }

    /**
     * Starts at index 1, so an item in slot 0 does not count as placed.
     */
    public boolean hasItem(short itemId, byte category) {
        for (int index = 1; index < items.length; index++) {
            if (items[index] != null && items[index].id == itemId && items[index].category == category) {
                return true;
            }
        }
        return false;
    }

    /**
     * After an upgrade, re-requests each material still in slots 1 and 2 if a category 7 copy with
     * count above 0 is in slots, and empties the slot otherwise. If auto-buy is running and a
     * material is gone, it stops auto-buy and names the missing ones.
     */
    public void checkRequiredItems() {
        boolean missingSecond = false;
        boolean missingFirst = false;
        showPopup = false;
        refreshSelection();
        if (items[1] != null) {
            GameItem owned;
            if ((owned = GameItem.findItem((byte) 7, items[1].id, slots)) != null && owned.count > 0) {
                Network.instance().sendRequest((byte) 5, owned.id, (byte) 1);
                missingFirst = false;
            } else {
                items[1] = null;
                missingFirst = true;
            }
        }
        if (items[2] != null) {
            GameItem owned2;
            if ((owned2 = GameItem.findItem((byte) 7, items[2].id, slots)) != null && owned2.count > 0) {
                Network.instance().sendRequest((byte) 6, owned2.id, (byte) 1);
                missingSecond = false;
            } else {
                items[2] = null;
                missingSecond = true;
            }
        }
        if (autoBuyRunning && (missingFirst || missingSecond)) {
            stopAutoBuy();
            if (missingFirst && missingSecond) {
                GameState.notify(Strings.firstMaterialName + " v\u00e0 " + Strings.secondMaterialName + Strings.missingSuffix);
            } else if (missingFirst) {
                GameState.notify(Strings.firstMaterialName + Strings.missingSuffix);
            } else if (missingSecond) {
                GameState.notify(Strings.secondMaterialName + Strings.missingSuffix);
            }
        }
    }

    /**
     * Clears slots 3 and up, then fills them in order with the recipe entries for the centre
     * item's level. Each entry row holds a template id, an amount and a grade; grade -1 matches
     * any centre grade. Entries whose grade differs are skipped.
     */
    public final void fillRecipeSlots() {
        if (items[0] == null) {
            return;
        }
        ScriptTable recipe = recipes[items[0].level];
        for (int index = 3; index < items.length; index++) {
            items[index] = null;
        }

        int slot = 3;
        for (int entry = 0; entry < recipe.entries.length; entry++) {
            ItemTemplate template = (ItemTemplate) GameItem.templates.get("" + recipe.entries[entry][0]);
            if (items[0].grade == recipe.entries[entry][2] || recipe.entries[entry][2] == -1) {
                // 6 marks a material the player does not have enough of
                byte marker = 5;
                GameItem owned;
                if ((owned = GameItem.findItem((byte) 7, recipe.entries[entry][0], slots)) == null || owned.count < recipe.entries[entry][1]) {
                    marker = 6;
                }
                items[slot] = new GameItem((byte) 7, template.id, template.subId, recipe.entries[entry][1], marker, (byte) 0);
                slot++;
            }
        }

    }

    /**
     * Drives ring and result animations. Every 5 ticks it flies an effect from the next filled
     * slot to the target and hides that slot's item. Once every slot is done and phaseDuration is
     * reached, it plays the ending effects for state 1 or 2. State 3 then lasts 20 ticks and runs
     * the finishing work for each kind.
     */
    public void updateState() {
        if (upgradeState == 1 || upgradeState == 2) {
            if (stateTicks % 15 == 0) {
                float f = Config.volume;
                Config.play();
            }
            stateTicks++;
            spawnAmbientEffects();
            if (stateTicks % 5 == 0) {
                if (animIndex < items.length) {
                    // Past 50 ticks the remaining slots are skipped, so the animation cannot run
                    // on indefinitely.
                    if (stateTicks > 50) {
                        animIndex = items.length;
                    }
                    if (kind == 20) {
                        for (int slot = animIndex; slot < items.length - 1; slot++) {
                            if (items[slot] == null) {
                                continue;
                            }
                            spawnEffect((short) 75, 0, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[items.length - 1][0] + cellSize / 2, slotPositions[items.length - 1][1] + cellSize / 2);
                            items[slot].shown = false;
                            animIndex = slot + 1;
                            // Each flight pushes the phase end 11 ticks plus a distance term past
                            // now. A free width of 116 gives (58 - 15) / 5 = 8, so 19 ticks.
                            phaseDuration = (stateTicks + 11) + (((panelWidth - margin * 3 - gridWidth) / 2 - 15) / 5);
                            return;
                        }
                    } else {
                        for (int slot = animIndex; slot < items.length; slot++) {
                            if (items[slot] == null) {
                                continue;
                            }
                            spawnEffect((short) 75, 0, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            items[slot].consumed = true;
                            animIndex = slot + 1;
                            phaseDuration = (stateTicks + 11) + (((panelWidth - margin * 3 - gridWidth) / 2 - 15) / 5);
                            return;
                        }
                    }
                } else if (stateTicks >= phaseDuration) {
                    if (upgradeState == 1) {
                        float f1 = Config.volume;
                        Config.play();
                        // State 1 uses frame 0 and state 2 uses frame 1 for effect 79, shifted by
                        // 2 when soundMode is 1. Kind 20 plays at the result slot, other kinds at
                        // the centre.
                        byte frame = 0;
                        if (GameState.soundMode == 1) {
                            frame = 2;
                        }
                        if (kind == 20) {
                            spawnEffect((short) 79, frame, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            spawnEffect((short) 76, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                        } else {
                            spawnEffect((short) 79, frame, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            spawnEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }
                        spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (upgradeState == 2) {
                        float f2 = Config.volume;
                        Config.play();
                        byte frame2 = 1;
                        if (GameState.soundMode == 1) {
                            frame2 = 3;
                        }
                        if (kind == 20) {
                            spawnEffect((short) 79, frame2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            spawnEffect((short) 77, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                        } else {
                            spawnEffect((short) 79, frame2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            spawnEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }
                    }
                    upgradeState = 3;
                    stateTicks = 0;
                    phaseDuration = 20;
                }
            }
        } else if (upgradeState == 3) {
            stateTicks++;
            if (stateTicks >= phaseDuration) {
                upgradeState = 0;
                phaseDuration = 0;
                stateTicks = 0;
                animIndex = 1;
                // With an auto loop enabled, the instant flag stops it. Otherwise the loop is
                // armed with a start time that reset() compares against.
                if (kind == 5 && autoBuyEnabled) {
                    if (instantBuy) {
                        stopAutoBuy();
                    } else {
                        autoBuyRunning = true;
                        autoBuyStartTime = System.currentTimeMillis();
                    }
                }
                if (kind == 15 && autoSellEnabled) {
                    if (instantSell) {
                        stopAutoSell();
                    } else {
                        autoSellRunning = true;
                        autoSellStartTime = System.currentTimeMillis();
                    }
                }
                // The result message is shown only when no auto resend is pending.
                if (!autoBuyRunning && !autoSellRunning) {
                    GameState.notify(resultMessage);
                }
                // Kind 20 refreshes every input slot's count from the owned items (0 when none is
                // found) and shows the slots again. Other kinds clear the slots or re-request the
                // centre item, and kind 12 does neither.
                if (kind == 20) {
                    animIndex = 0;
                    for (int slot = 0; slot < items.length - 1; slot++) {
                        GameItem owned;
                        if ((owned = GameItem.findItem(items[slot].category, items[slot].id, slots)) != null) {
                            items[slot].count = owned.count;
                        } else {
                            items[slot].count = 0;
                        }
                        items[slot].shown = true;
                    }

                } else if (kind == 18) {
                    Network.instance().sendRequest((byte) 4, items[0].id, (byte) 0, (byte) 0);
                    for (int slot = 0; slot < items.length; slot++) {
                        items[slot] = null;
                    }

                } else if (kind == 15) {
                    Network.instance().sendRefineRequest((byte) 4, items[0].id, (byte) 0, (byte) 0);
                    for (int slot = 0; slot < items.length; slot++) {
                        items[slot] = null;
                    }

                } else if (kind != 12) {
                    Network.instance().sendRequest((byte) 4, items[0].id, (byte) 0);
                    checkRequiredItems();
                }
            }
        }
    }

    /**
     * Kind 20 gets no ambient effect. Kinds 15, 18 and 22 pulse effect 154 on the centre twice
     * every 15 ticks. Other kinds send effect 73, then effect 74, from each outer slot to the
     * next, with the last wrapping to slot 1: with five slots that is 1 to 2, 2 to 3, 3 to 4 and 4
     * to 1.
     */
    public final void spawnAmbientEffects() {
        if (kind == 20) {
            return;
        }
        if (kind == 15 || kind == 18 || kind == 22) {
            if (GameState.tickCounter % 15 == 0 || GameState.tickCounter % 15 == 5) {
                spawnEffect((short) 154, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
            }
            return;
        }
        if (GameState.tickCounter % 15 == 0) {
            for (int slot = 1; slot < slotPositions.length; slot++) {
                if (slot == slotPositions.length - 1) {
                    spawnEffect((short) 73, slot - 1, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                } else {
                    spawnEffect((short) 73, slot - 1, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[slot + 1][0] + cellSize / 2, slotPositions[slot + 1][1] + cellSize / 2);
                }
            }

        }
        if (GameState.tickCounter % 15 == 5) {
            for (int slot = 1; slot < slotPositions.length; slot++) {
                if (slot == slotPositions.length - 1) {
                    spawnEffect((short) 74, slot - 1, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2);
                } else {
                    spawnEffect((short) 74, slot - 1, slotPositions[slot][0] + cellSize / 2, slotPositions[slot][1] + cellSize / 2, slotPositions[slot + 1][0] + cellSize / 2, slotPositions[slot + 1][1] + cellSize / 2);
                }
            }

        }
    }

    /**
     * The effect has no actor. It lives in effects until reset() finds it paused and removes it.
     */
    public final void spawnEffect(short effectId, int imgIndex, int srcX, int srcY, int dx, int dy) {
        SpellEffect spelleffect = new SpellEffect(effectId, (byte) imgIndex, srcX, srcY, dx, dy, (byte) 0, (Actor) null);
        effects.add(spelleffect);
    }

    /**
     * A second state machine for the two-slot layouts. On its first tick it flies slot 1 into the
     * centre and clears slot 1, setting the phase end; a free width of 116 gives (76 / 5) + 11 =
     * 26 ticks ahead. At the end it moves to state 2, and state 2 or 4 closes after 20 ticks.
     */
    public final void updateAnimation() {
        if (upgradeState == 1 || upgradeState == 3) {
            stateTicks++;
            if (phaseDuration == 0) {
                float f = Config.volume;
                Config.play();
                f = Config.volume;
                Config.play();
                int centerX = slotPositions[0][0] + cellSize / 2;
                int centerY = slotPositions[0][1] + cellSize / 2;
                SpellEffect spelleffect = new SpellEffect((short) 30, (byte) 0, centerX, centerY, 1000, (byte) 0, (Actor) null);
                effects.add(spelleffect);
                spawnEffect((short) 75, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                items[1] = null;
                phaseDuration = (stateTicks + 11) + ((panelWidth - margin * 3 - gridWidth) / 6 << 2) / 5;
                return;
            }
            if (stateTicks >= phaseDuration) {
                // Kinds 8, 9 and 13 play the frame 79 pair chosen by state, as updateState does.
                // Other kinds play only effect 53.
                if (kind == 8 || kind == 9 || kind == 13) {
                    if (upgradeState == 1) {
                        float f3 = Config.volume;
                        Config.play();
                        byte frame = 0;
                        if (GameState.soundMode == 1) {
                            frame = 2;
                        }
                        spawnEffect((short) 79, frame, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (upgradeState == 3) {
                        float f4 = Config.volume;
                        Config.play();
                        byte frame2 = 1;
                        if (GameState.soundMode == 1) {
                            frame2 = 3;
                        }
                        spawnEffect((short) 79, frame2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    }
                } else {
                    float f1 = Config.volume;
                    Config.play();
                    spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                }
                upgradeState = 2;
                stateTicks = 0;
                phaseDuration = 0;
            }
        } else if (upgradeState == 2 || upgradeState == 4) {
            stateTicks++;
            if (stateTicks >= 20) {
                int endedState = upgradeState;
                upgradeState = 0;
                stateTicks = 0;
                phaseDuration = 0;
                GameState.notify(resultMessage);
                // Kinds 8 and 13 just empty both slots. Kind 9 also rechecks materials and sends
                // item command 9 for the centre item before emptying them.
                if (kind == 8 || kind == 13) {
                    items[0] = null;
                    items[1] = null;
                    return;
                }
                if (kind == 9) {
                    checkRequiredItems();
                    if (items[0] != null) {
                        Network.instance().sendItemCommand((byte) 9, items[0].id, items[0].category, (short) 1);
                    }
                    items[0] = null;
                    items[1] = null;
                    return;
                }
                if (items[0] != null) {
                    GameItem owned = GameItem.findItem(items[0].category, items[0].id, slots);
                    // Kinds 10 and 11 send a follow-up request with kind as its code only when the
                    // item is still owned and the phase that ended was 4. Other kinds send it
                    // while the owned copy's upgradeCount exceeds its upgradeSteps length.
                    // Otherwise the centre slot is cleared.
                    if (kind == 10 || kind == 11) {
                        if (owned != null && endedState == 4) {
                            Network.instance().sendRequest(kind, (byte) 1, items[0].id, items[0].category, (short) 1);
                            return;
                        } else {
                            items[0] = null;
                            return;
                        }
                    }
                    if (owned != null && owned.upgradeSteps != null && owned.upgradeCount > owned.upgradeSteps.length) {
                        Network.instance().sendRequest(kind, (byte) 1, items[0].id, items[0].category, (short) 1);
                        return;
                    } else {
                        items[0] = null;
                        return;
                    }
                }
            }
        }
    }

    public final void handleBaseInput() {
        super.handleTouch();
    }

    /**
     * Stores the four values drawn by drawInfo; nothing is recomputed locally.
     */
    public static void setDisplayValues(int percent, int gold, int gem, int energy) {
        progressPercent = percent;
        goldCost = gold;
        gemCost = gem;
        energyCost = energy;
    }

    /**
     * Also resets the shared autoChoice, so stopping auto-buy leaves auto-sell without a choice as
     * well.
     */
    public static void stopAutoBuy() {
        autoBuyEnabled = false;
        autoBuyRunning = false;
        autoChoice = -1;
    }

    /**
     * Besides the flags and shared choice, it replaces autoItems with an empty six-entry array.
     */
    public static void stopAutoSell() {
        autoSellEnabled = false;
        autoSellRunning = false;
        autoChoice = -1;
        autoItems = new GameItem[6];
    }

    /**
     * Scans GameData.skills, the same list the constructor uses for slots, for a category 7 item
     * with this id and at least minCount copies.
     */
    private static boolean hasOwnedItem(short itemId, int minCount) {
        for (int index = 0; index < GameData.skills.size(); index++) {
            GameItem gameitem;
            if ((gameitem = (GameItem) GameData.skills.get(index)) != null && gameitem.id == itemId && gameitem.category == 7 && gameitem.count >= minCount) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the shared defaults: lastKind and autoChoice -1, rateDivisor 1, a fresh six-entry
     * autoItems, and all flags and amounts off or 0.
     */
    public static void cinitclone() {
        items = null;
        recipes = null;
        bonusRates = null;
        levelRates = null;
        lastKind = -1;
        autoItems = new GameItem[6];
        hasPendingAction = false;
        paused = false;
        muted = false;
        autoBuyEnabled = false;
        autoBuyRunning = false;
        instantBuy = false;
        autoChoice = -1;
        autoSellEnabled = false;
        autoSellRunning = false;
        instantSell = false;
        rateDivisor = 1;
        bonusPercent = 0;
        progressPercent = 0;
        goldCost = 0;
        gemCost = 0;
        energyCost = 0;
    }

    /**
     * Differs from cinitclone: lastKind, autoChoice and rateDivisor become 0, and instance and
     * autoItems become null. Calling cinitclone afterwards restores the starting defaults.
     */
    public static void clears() {
        items = null;
        recipes = null;
        bonusRates = null;
        levelRates = null;
        lastKind = 0;
        instance = null;
        autoItems = null;
        hasPendingAction = false;
        paused = false;
        muted = false;
        autoBuyEnabled = false;
        autoBuyRunning = false;
        instantBuy = false;
        autoChoice = 0;
        autoSellEnabled = false;
        autoSellRunning = false;
        instantSell = false;
        rateDivisor = 0;
        bonusPercent = 0;
        progressPercent = 0;
        goldCost = 0;
        gemCost = 0;
        energyCost = 0;
    }
}
