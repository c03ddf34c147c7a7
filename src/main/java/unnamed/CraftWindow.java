/*
 * Runs a crafting-style screen: an inventory grid fills the left half of a framed panel, and a set
 * of item slots, laid out on a ring or in columns, fills the right half. Touches and keys pick a
 * grid cell, and the resulting action buttons come back through onPointerDown, which sends
 * byte-coded requests through NetworkClient. While state is non-zero, advanceState or updateFinish
 * flies effect sprites between the slots, then returns to state 0 and issues follow-up requests.
 * Static fields (slots, recipes, cost tables, the auto and filter repeat flags, pendingSlots) are
 * shared by every instance and are set by resetStatics from the static initializer. update runs
 * the scroller, the popup timer, the effects list, the state machine and the timed auto and filter
 * repeats on every frame.
 */
package unnamed;

/**
 * Screen supplies previousScreen, the soft-key slots (leftButton, rightButton, centerButton,
 * bottom*Button) and the base update, renderHud, handleKeys and handleTouch, which each override
 * here calls after its own work.
 */
public class CraftWindow extends Screen {

    /**
     * Panel size in pixels, clamped to the canvas by the constructor; left and top are the panel's
     * top-left corner, and padding is the margin used in every layout formula.
     */
    public int width;
    public int height;
    public int cellSize;
    public int left;
    public int top;
    public int padding;
    /**
     * Index into inventory of the focused grid cell; -1 means nothing is focused, which also stops
     * layoutSlots from calling refreshSelection.
     */
    public int selectedIndex = 0;
    /**
     * Grid rectangle and column count; gridWidth is always a whole number of cells, so columns =
     * gridWidth / cellSize has no remainder.
     */
    public int gridX;
    public int gridY;
    public int gridWidth;
    public int gridHeight;
    public int columns;
    /**
     * Top-left of the item popup, written only by placePopup and kept at least 8 px inside the
     * screen.
     */
    private int popupX;
    private int popupY;

    /**
     * Top-left corner of each slot cell, one row per entry of the static slots array; entry 0 is
     * the centre slot in the ring layout, and the last entry is the result slot in the column
     * layout.
     */
    public int[][] slotPositions;

    /**
     * Becomes true once the selection has stayed still for MenuPanel.confirmDelay frames;
     * renderHud then draws the item box at popupX, popupY. Any scroll movement clears it.
     */
    public boolean confirmPending;
    public ScrollBar2 scroller;
    /**
     * Buttons drawn by renderHud and hit-tested by handleTouch; in compact mode openSelection
     * replaces this with the list returned by buildSelection.
     */
    public ObjectList widgets = new ObjectList();
    public InventoryItem selectedItem;

    public MenuButton primaryButton;
    public MenuButton confirmButton;
    public MenuButton cancelButton;
    public MenuButton extraButton;
    private MenuButton bonusButton;
    public MenuButton backButton;

    /**
     * Items placed in the slots, shared by all instances and replaced with an empty array of
     * slotPositions.length each time layoutSlots runs.
     */
    public static InventoryItem[] slots;
    /**
     * Indexed by slots[0].level in loadRecipe, so it needs an entry for every level an item in
     * slot 0 can have.
     */
    public static LevelEntry[] recipes;

    /**
     * MovingEntity sprites; update advances them and removes each one once its blocked flag is
     * set.
     */
    public ObjectList effects = new ObjectList((byte) 0);
    public String title = "";
    public String message = "";
    /**
     * 0 shows the grid and accepts input; advanceState runs states 1, 2 and 3, updateFinish runs
     * states 1 to 4, and stateTicks counts frames inside the current state.
     */
    public int state = 0;
    public int stateTicks = 0;
    /**
     * The focus frame in drawGrid is drawn only while phase is 0.
     */
    public int phase = 0;
    public int infoX;
    public byte mode;

    /**
     * Indexed by slots[0].level; drawStatus shows upgradeCosts[level] / 10 as the base percentage
     * and upgradeCosts[level] / levelMultiplier as the bonus.
     */
    public static short[] upgradeCosts;
    public static short[] levelCosts;
    public static byte lastMode;

    public AnimatedSprite effectIcon;
    public static CraftWindow instance;
    /**
     * Selects which rule drawGrid uses to grey out cells: 0 greys nothing, 1 to 5 each apply their
     * own test on itemType, typeId and subtype. Mode 22 starts at 1.
     */
    public byte filterMode = 0;
    private OptionDialog dialog;
    /**
     * Points at PlayerUnit.units after the main constructor, so grid order, selection indexes and
     * stock lookups all follow that shared list.
     */
    public ObjectList inventory = new ObjectList();

    /**
     * Mode 22 toggle geometry written by drawSlots: the first pair is the icon centre; autoButtonX
     * and autoButtonY hold the label's hit width and height, not a position.
     */
    public int autoIconX = 0;
    public int autoIconY = 0;
    public int autoButtonX = 0;
    public int autoButtonY = 0;

    /**
     * Six entries, of which update's filter repeat reads 0 to 3: slot 0 is resent with autoMode,
     * and 1 to 3 are checked for stock and resent before each repeat.
     */
    public static InventoryItem[] pendingSlots;
    /**
     * Also shows the check frame on the mode 22 toggle, and the back button stops Music while it
     * is set.
     */
    public static boolean hintShown;
    public static boolean paused;
    public static boolean muted;
    public long timestamp;
    public String note = "";

    /**
     * Position and hit size of the mode 5 and mode 15 toggle; drawSlots writes them on every frame
     * and handleTouch reads them, so the hit box is only valid after at least one draw.
     */
    private int toggleX = 0;
    private int toggleY = 0;
    private int autoButtonWidth = 0;
    private int autoButtonHeight = 0;

    /**
     * Auto repeat for mode 5: autoEnabled is the user toggle, autoRunning arms one timed resend
     * that started at autoStartTime, autoQuick makes a finished cycle stop instead of re-arming,
     * and autoMode is the value sent (1 or 2 keep going, anything else stops).
     */
    public static boolean autoEnabled;
    private static boolean autoRunning;
    public static boolean autoQuick;
    private long autoStartTime;
    public static byte autoMode;
    /**
     * Filter repeat for mode 15, built the same way as the auto repeat but resending pendingSlots;
     * it shares autoMode with the auto repeat.
     */
    public static boolean filterEnabled;
    private static boolean filterRunning;
    public static boolean filterQuick;
    private long filterStartTime;
    /**
     * Divisor for the bonus chance in drawStatus; resetStatics sets it to 1.
     */
    public static int levelMultiplier;
    /**
     * Percentage shown in modes 15 and 18, recomputed by buildSelection from the filled slots.
     */
    private static int progressPercent;

    public int extraCost = 0;
    public int maxCost = 0;
    public ImageHolder frameImage;
    public ImageHolder ringImage;
    /**
     * tickCounter picks the effect icon's frame and only advances during the random pauses started
     * in update; hideTicks counts still frames toward opening the popup.
     */
    public int tickCounter = 0;
    private int delayTicks = 0;
    private boolean delayActive = false;
    private byte hideTicks = 0;
    /**
     * nextSlot is the next slot to scan for a flight in advanceState, and nextTick is the
     * stateTicks value at which the current step ends.
     */
    public int nextSlot = 1;
    public int nextTick;
    /**
     * Chance and reward values set together by setRewards and shown by drawStatus in mode 20.
     */
    public static int progress;
    public int baseCost = 0;

    public static int rewardA;
    public static int rewardB;
    public static int rewardC;

    static {
        // The static state is given its defaults here, at class load, so pendingSlots is a
        // six-entry array before any instance reads it.
        Static.regClass(123);

        resetStatics();
    }

    /**
     * Leaves scroller, the buttons and slotPositions unset, so the drawing and input methods need
     * the other constructor.
     */
    public CraftWindow() {
    }

    /**
     * Builds the layout in a fixed order: panel size, then grid, then scroller and buttons, then
     * layoutSlots, which reads gridWidth, cellSize and padding and creates cancelButton. Example
     * on a 320x240 canvas with centre (160,120): width 290, height 185, left 15, top 33, gridWidth
     * 145 rounded down to 144, columns 6, gridHeight 150, gridX 30, gridY 50.
     */
    public CraftWindow(byte mode, int item) {
        this.mode = mode;
        inventory = PlayerUnit.units;
        lastMode = this.mode;
        state = 0;
        padding = 10;
        width = 290;
        height = 185;
        cellSize = 24;

        if (GameState2.compact) {
            cellSize = 28;
        }

        if (width > GameCanvas.width) {
            width = GameCanvas.width;
        }

        // Leaves room for a bottom bar above and below; with bottomBar 20 on a 240 px canvas the
        // limit is 200, so 185 stays.
        if (height > GameCanvas.height - (GameState2.bottomBar << 1)) {
            height = GameCanvas.height - (GameState2.bottomBar << 1);
        }

        left = GameCanvas.centerX - (width / 2);
        top = (GameCanvas.centerY - (height / 2)) + 5;
        gridWidth = width / 2;
        // Trims gridWidth to a whole number of cells, for example 145 - 145 % 24 = 144, so cell
        // columns never overflow the panel.
        gridWidth -= gridWidth % cellSize;
        gridHeight = height - (padding * 3) - 5;
        columns = gridWidth / cellSize;
        gridX = left + (width / 4) - (gridWidth / 2) + 15;
        gridY = top + (height / 2) - (gridHeight / 2);

        // Scroll range is the height of all rows of the searchRadius cells minus the visible
        // height; with searchRadius 40 and 6 columns that is 7 rows * 24 - 150 = 18 px.
        int gridExtraHeight = (((PlayerUnit.searchRadius - 1) / columns) + 1) * cellSize - gridHeight;

        scroller = new ScrollBar2(gridX, gridY, gridWidth, gridHeight, gridExtraHeight, true);
        // The numbers given to these buttons match the cases of onPointerDown; -1 is the case that
        // leaves the screen.
        confirmButton = new MenuButton(Strings.craftLabel, -1, this);
        bonusButton = new MenuButton(Strings.bonusLabel, 2, this);
        backButton = new MenuButton(Strings.backLabel, 3, this);

        // In compact mode the buttons sit on screen as widgets; modes 18 and 22 get no bonus
        // button, and modes 6 and 21 position it without adding it.
        if (GameState2.compact) {
            confirmButton.setPositionAndLabel(left + (width / 2) + 60, top - 15 + 10 + 8, MenuPanel.primaryFont, "");
            widgets.add(confirmButton);

            if (mode != 18 && mode != 22) {
                InterfaceRenderer.positionButton(bonusButton, 2);

                if (mode != 6 && mode != 21) {
                    widgets.add(bonusButton);
                }

                if (GameState2.isLargeScreen()) {
                    bottomLeftButton = confirmButton;
                    bottomRightButton = cancelButton;
                }
            } else if (GameState2.isLargeScreen()) {
                bottomLeftButton = confirmButton;
                bottomRightButton = cancelButton;
            }
        } else {
            // Without compact mode the confirm label is joined with the cancel label, and the soft
            // keys take back and cancel instead of on-screen widgets.
            confirmButton.label = new StringBuffer().append(Strings.craftLabel).append(" ").append(Strings.cancelLabel).toString();

            rightButton = backButton;
            leftButton = cancelButton;
        }

        // Left edge of the status text drawn by drawStatus, 4 px right of the grid.
        infoX = gridX + gridWidth + 4;
        layoutSlots(mode, item);

        // cancelButton exists here because layoutSlots creates it in both layouts.
        if (mode == 20) {
            cancelButton.label = Strings.finishLabel;
        }
    }

    public final void resetTiming() {
        // Sets two shared GameState2 counters to 2; nothing else in this class reads them.
        GameState2.pendingA = 2;
        GameState2.pendingB = 2;
    }

    // A negative count lays the slots out on a circle, otherwise in a grid of three rows.
    public void layoutSlots(byte mode, int item) {
        // Centre of the slot area: halfway across the space right of the grid, plus 10. With the
        // constructor example the free width is 290 - 30 - 144 = 116, so centerX = 15 + 144 + 58 +
        // 10 = 227 and centerY = 33 + 92 - 12 - 10 = 103.
        int centerX = left + gridWidth + (width - padding * 3 - gridWidth) / 2 + 10;
        int centerY = top + height / 2 - cellSize / 2 - 10;

        if (item < 0) {
            // Used as the start angle of the first outer slot, then stepped after each slot; mode
            // 22 starts at 180 instead.
            int radius = 270;
            // item is reused as the ring radius: half the free width minus 20, at least one cell;
            // with 116 free pixels the radius is 38.
            item = (width - padding * 3 - gridWidth) / 2 - 20;

            if (item < cellSize) {
                item = cellSize;
            }

            title = Strings.defaultTitle;
            boolean isCompact = true;
            // Default ring is the centre slot plus 4 outer ones; mode 15 and mode 22 have 5 outer
            // ones and mode 18 has 6, each also moving the centre down a quarter cell and taking
            // its own title.
            slotPositions = new int[5][2];

            if (mode == 15) {
                isCompact = true;
                slotPositions = new int[6][2];
                centerY += cellSize / 4;
                title = Strings.title15;
            }

            if (mode == 18) {
                isCompact = true;
                slotPositions = new int[7][2];
                centerY += cellSize / 4;
                title = Strings.title18;
            }

            if (mode == 22) {
                isCompact = true;
                slotPositions = new int[6][2];
                centerY += cellSize / 4;
                title = Strings.title22;
                filterMode = 1;
                // Starting with no focus skips the refreshSelection call at the end of this
                // method.
                selectedIndex = -1;
            }

            slotPositions[0][0] = centerX;
            slotPositions[0][1] = centerY;

            if (mode == 22) {
                radius = 180;
            }

            for (int i = 1; i < slotPositions.length; i++) {
                if (mode != 18 && mode != 22) {
                    // RandomUtil.cos and sin give values scaled by 1000, hence the division; modes
                    // 18 and 22 swap sin and cos, which mirrors the ring across its diagonal.
                    slotPositions[i][0] = centerX + RandomUtil.cos(RandomUtil.toIndex(radius)) * item / 1000;
                    slotPositions[i][1] = centerY + RandomUtil.sin(RandomUtil.toIndex(radius)) * item / 1000;
                } else {
                    slotPositions[i][0] = centerX + RandomUtil.sin(RandomUtil.toIndex(radius)) * item / 1000;
                    slotPositions[i][1] = centerY + RandomUtil.cos(RandomUtil.toIndex(radius)) * item / 1000;
                }

                // Splits a full turn evenly: 360 / 4 = 90 for the default ring, 72 for modes 15
                // and 22, 60 for mode 18.
                radius += 360 / (slotPositions.length - 1);
            }

            // The ids select the onPointerDown cases: 0 and 1 by default, 4 and 5 in mode 15, 11
            // and 12 in mode 18, 13 and 14 in mode 22.
            primaryButton = new MenuButton(Strings.primaryLabel, 0, this);
            cancelButton = new MenuButton(Strings.cancelLabel, 1, this);

            if (mode == 15) {
                primaryButton = new MenuButton(Strings.primaryLabel, 4, this);
                cancelButton = new MenuButton(Strings.cancelLabel, 5, this);
            }

            if (mode == 18) {
                primaryButton = new MenuButton(Strings.primaryLabel, 11, this);
                cancelButton = new MenuButton(Strings.cancelLabel, 12, this);
            }

            if (mode == 22) {
                primaryButton = new MenuButton(Strings.primaryLabel, 13, this);
                cancelButton = new MenuButton(Strings.cancelLabel, 14, this);
            }

            if (mode != 18 && mode != 22 && GameState2.compact) {
                // Places cancel below the panel, horizontally on the centre slot's left edge plus
                // half a cell.
                cancelButton.setPositionAndLabel(slotPositions[0][0] + cellSize / 2, top + height - MenuButton.defaultWidth / 2 - 10, (AnimatedSprite) null, cancelButton.label);
                widgets.add(cancelButton);
            }

            if (!GameState2.compact) {
                rightButton = backButton;
                leftButton = cancelButton;
            }
        } else {
            // Column layout: inputs fill columns of three starting a sixth of the free width in,
            // and one extra entry holds the result.
            centerX = left + gridWidth + (width - padding * 3 - gridWidth) / 6 + 5;
            centerY = top + height / 2 - cellSize / 2 - 5;
            int parity;
            slotPositions = new int[item + 1][2];
            // Top of the first column: with up to 3 inputs the column is centred, otherwise it
            // starts one step above centerY. With cellSize 24 the step is 30, so 3 inputs start at
            // centerY - 30 and 5 inputs start there too, in two columns.
            parity = item % 2;
            if (item <= 3) {
                if (parity == 0) {
                    item = top + height / 2 - 5 - item / 2 * (cellSize + cellSize / 4);
                } else {
                    item = centerY - item / 2 * (cellSize + cellSize / 4);
                }
            } else {
                item = centerY - (cellSize + cellSize / 4);
            }
            for (int i = 0; i < slotPositions.length; i++) {
                // i / 3 is the column and i % 3 the row, so input 4 lands in column 1, row 1.
                slotPositions[i][0] = centerX + i / 3 * (cellSize + cellSize / 4);
                slotPositions[i][1] = item + i % 3 * (cellSize + cellSize / 4);
                if (i == slotPositions.length - 1) {
                    // The result slot sits four sixths of the free width right of centerX, level
                    // with it; with 116 free pixels that is 19 << 2 = 76 px.
                    slotPositions[slotPositions.length - 1][0] = centerX + ((width - padding * 3 - gridWidth) / 6 << 2);
                    slotPositions[slotPositions.length - 1][1] = centerY;
                }
            }
            cancelButton = new MenuButton(Strings.cancelLabel, 10, this);
            leftButton = cancelButton;
        }

        // Reallocating drops every item placed before, so all slot contents must be filled in
        // after layout.
        slots = new InventoryItem[slotPositions.length];

        if (selectedIndex >= 0) {
            refreshSelection();
        }
    }

    /**
     * Handles the button ids given to MenuButton; col is the extra value forwarded in the request.
     * Item actions depend on selectedItem: itemType 3 always sends code 4, and itemType 7 sends 5
     * when stackable, 6 for actionType 3 and 14 for actionType 7, with each mode family using its
     * own send variant.
     */
    public void onPointerDown(int index, int col) {
        switch (index) {
            case -1:
                if (hintShown) {
                    Music.stop();
                }

                // Returns to the screen under this one, passing along that screen's own previous
                // screen, or re-enters the current screen when there is none.
                if (previousScreen != null) {
                    previousScreen.switchTo(previousScreen.previousScreen);
                    return;
                }
                GameState2.currentScreen.enter();
                return;

            case 0:
                if (selectedItem != null) {
                    if (selectedItem.itemType == 3) {
                        NetworkClient.instance().send((byte) 4, selectedItem.typeId, (byte) 0);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.isStackable()) {
                        NetworkClient.instance().send((byte) 5, selectedItem.typeId, (byte) col);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.actionType == 3) {
                        NetworkClient.instance().send((byte) 6, selectedItem.typeId, (byte) col);
                        return;
                    }
                }
                break;

            case 1:
                // Cases 1, 5 and 12 all need an item in slot 0 and toast instead of sending
                // without one.
                if (slots[0] == null) {
                    GameState2.showToast(Strings.noItemMessage);
                    return;
                }

                NetworkClient.instance().send((byte) 1, slots[0].typeId, (byte) 0);
                return;

            case 2:
                NetworkClient.instance().send((byte) 8, (short) 0, (byte) 0);
                return;

            case 3: {
                ObjectList menuItems = new ObjectList();
                menuItems.add(bonusButton);
                menuItems.add(confirmButton);
                GameState2.popupMenu.showMenu(menuItems, 2, Strings.cancelLabel);
                return;
            }

            case 4:
                if (selectedItem != null) {
                    if (selectedItem.itemType == 3) {
                        NetworkClient.instance().sendEx((byte) 4, selectedItem.typeId, (byte) 0, (byte) 0);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.isStackable()) {
                        NetworkClient.instance().sendEx((byte) 5, selectedItem.typeId, (byte) col, (byte) 1);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.actionType == 3) {
                        // A col of 0 sends directly; any other value first asks for a quantity in
                        // a dialog whose button id 6 comes back to this method.
                        if (col == 0) {
                            NetworkClient.instance().sendEx((byte) 6, selectedItem.typeId, (byte) 0, (byte) 0);
                            return;
                        }
                        dialog = new OptionDialog();
                        dialog.showMessage(Strings.confirmTitle, new MenuButton(Strings.primaryLabel, 6, this), false, selectedItem.displayText);
                        GameState2.openDialog(dialog);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.actionType == 7) {
                        NetworkClient.instance().sendEx((byte) 14, selectedItem.typeId, (byte) col, (byte) 1);
                        return;
                    }
                }
                break;

            case 5:
                if (slots[0] == null) {
                    GameState2.showToast(Strings.noItemMessage);
                    return;
                }

                NetworkClient.instance().sendEx((byte) 1, slots[0].typeId, (byte) 0, (byte) 0);
                return;

            case 6:
                if (selectedItem != null) {
                    int count;
                    try {
                        // Reads the quantity typed into the dialog; a negative number or text that
                        // does not parse both become 1.
                        count = Integer.parseInt(dialog.singleItem.getText());
                        if (count < 0) {
                            count = 1; // Default value if negative
                        }
                    } catch (Exception e) {
                        count = 1; // Default value if parsing fails
                    }
                    NetworkClient.instance().sendEx((byte) 6, selectedItem.typeId, (byte) 1, (byte) count);
                }
                GameState2.closeDialog();
                return;

            case 7:
                if (selectedItem != null) {
                    int count;
                    try {
                        count = Integer.parseInt(dialog.singleItem.getText());
                        if (count < 0) {
                            count = 1; // Default value if negative
                        }
                    } catch (Exception e) {
                        count = 1; // Default value if parsing fails
                    }
                    NetworkClient.instance().send((byte) 5, selectedItem.typeId, (byte) 1, (byte) count);
                }
                GameState2.closeDialog();
                return;

            case 8:
                if (selectedItem != null) {
                    int count;
                    try {
                        count = Integer.parseInt(dialog.singleItem.getText());
                        if (count < 0) {
                            count = 1; // Default value if negative
                        }
                    } catch (Exception e) {
                        count = 1; // Default value if parsing fails
                    }
                    NetworkClient.instance().send((byte) 6, selectedItem.typeId, (byte) 1, (byte) count);
                }
                GameState2.closeDialog();
                return;

            case 10:
                // Case 10 acts on the result slot of the column layout and sends its typeId and
                // itemType with code 20.
                if (slots[slots.length - 1] == null) {
                    GameState2.showToast(Strings.noItemMessage);
                    return;
                }

                NetworkClient.instance().sendFull((byte) 20, slots[slots.length - 1].typeId, slots[slots.length - 1].itemType, (short) 0);
                return;

            case 11:
                if (selectedItem != null) {
                    if (selectedItem.itemType == 3) {
                        NetworkClient.instance().send((byte) 4, selectedItem.typeId, (byte) 0, (byte) 0);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.isStackable()) {
                        // Mode 18 version of case 4: stackable items and actionType 3 items ask
                        // for a quantity through dialog ids 7 and 8 when col is non-zero.
                        if (col == 0) {
                            NetworkClient.instance().send((byte) 5, selectedItem.typeId, (byte) 0, (byte) 0);
                            return;
                        }
                        dialog = new OptionDialog();
                        dialog.showMessage(Strings.confirmTitle, new MenuButton(Strings.primaryLabel, 7, this), false, selectedItem.displayText);
                        GameState2.openDialog(dialog);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.actionType == 3) {
                        if (col == 0) {
                            NetworkClient.instance().send((byte) 6, selectedItem.typeId, (byte) 0, (byte) 0);
                            return;
                        }
                        dialog = new OptionDialog();
                        dialog.showMessage(Strings.confirmTitle, new MenuButton(Strings.primaryLabel, 8, this), false, selectedItem.displayText);
                        GameState2.openDialog(dialog);
                        return;
                    }
                    if (selectedItem.itemType == 7 && selectedItem.actionType == 7) {
                        NetworkClient.instance().send((byte) 14, selectedItem.typeId, (byte) col, (byte) 1);
                        return;
                    }
                }
                break;

            case 12:
                if (slots[0] == null) {
                    GameState2.showToast(Strings.noItemMessage);
                    return;
                }

                NetworkClient.instance().send((byte) 1, slots[0].typeId, (byte) 0, (byte) 0);
                break;

            default:
                break;
        }
    }

    /**
     * Draws back to front: the screen underneath, the frame, then either the grid (state 0) or the
     * spinning effect icon, the backdrop, the effects with hitCooldown -1, the slots and status,
     * the widgets, the item popup, the base HUD, the caption and last the remaining effects.
     */
    public void renderHud(Graphics2 graphics) {
        if (previousScreen != null) {
            previousScreen.renderHud(graphics);
        }

        GameState2.prepareGraphics(graphics);
        drawHeader(graphics);
        if (state == 0) {
            drawGrid(graphics);
        } else if (mode != 22) {
            if (effectIcon == null) {
                // Loaded once on first use; the frame is tickCounter modulo the frame count, so
                // the icon only moves while update's random pause is running.
                effectIcon = new AnimatedSprite(ImageHolder.fromResource("/interface/effupgrade.png"), 58, 50);
            }

            effectIcon.drawFrame(tickCounter % effectIcon.frameCount, gridX + gridWidth / 2 + 10, gridY + gridHeight / 2, 0, 3, graphics);
        }

        GameState2.prepareGraphics(graphics);
        Layout.drawBackdrop(graphics, -Layout.originX + 8, -Layout.originY + 3);
        drawEffects(graphics, -1);
        drawOverlay(graphics);
        drawSlots(graphics);
        drawStatus(graphics);

        int i;
        MenuButton menuButton;
        if (widgets != null && GameState2.isOverlayVisible()) {
            for (i = 0; i < widgets.size(); ++i) {
                menuButton = (MenuButton)widgets.get(i);
                menuButton.drawAt(graphics, menuButton.x, menuButton.y);
            }
        }

        // The popup box appears only on the grid view and only after the still-time in update has
        // set confirmPending.
        if (confirmPending && state == 0 && selectedItem != null) {
            MenuPanel.drawItemBox(graphics, selectedItem, null, (byte)0, popupX, popupY, selectedItem.width, selectedItem.height, false, null, 0);
        }

        super.renderHud(graphics);
        Layout.drawCaption(graphics, GameCanvas.centerX - Layout.contentWidth / 2, 0 + TopOffsetHolder.topOffset, true, 0);
        drawForeground(graphics);
        drawEffects(graphics, 0);
    }

    /**
     * Mode 20 and mode 18 draw the same reward panel and differ only in the percentage shown;
     * other modes show a chance only when slot 0 holds an item.
     */
    public void drawStatus(Graphics2 graphics) {
        int x;
        int y;
        if (mode == 20) {
            Font.textFont.drawText(graphics, new StringBuffer().append(Strings.chancePrefix).append(progress).append("%").toString(), infoX, gridY, 0);
            x = gridX + gridWidth + 20;
            y = gridY + gridHeight - 20;
            InterfaceRenderer.drawTabPanel(graphics, x, y, Layout.contentWidth - 50, 30, (byte)1, 4);
            y += 9;
            InterfaceRenderer.anim15.drawFrame(0, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 - 3, y, 0, 3, graphics);
            InterfaceRenderer.anim15.drawFrame(1, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 + 45, y, 0, 3, graphics);
            InterfaceRenderer.anim15.drawFrame(7, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 - 3, y + 15, 0, 3, graphics);
            Font.rewardFontA.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatCount(rewardA)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width - 4, y - 5, 0);
            Font.rewardFontB.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatDecimal(rewardB)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width + 45, y - 5, 0);
            Font.rewardFontC.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatCount(rewardC)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width - 4, y - 5 + 15, 0);
        } else if (mode == 18) {
            Font.textFont.drawText(graphics, new StringBuffer().append(Strings.progressPrefix).append(progressPercent).append("%").toString(), infoX, gridY, 0);
            x = gridX + gridWidth + 20;
            y = gridY + gridHeight - 20;
            InterfaceRenderer.drawTabPanel(graphics, x, y, Layout.contentWidth - 50, 30, (byte)1, 4);
            y += 9;
            InterfaceRenderer.anim15.drawFrame(0, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 - 3, y, 0, 3, graphics);
            InterfaceRenderer.anim15.drawFrame(1, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 + 45, y, 0, 3, graphics);
            InterfaceRenderer.anim15.drawFrame(7, x + Layout.contentOffsetX + InterfaceRenderer.anim15.width / 2 - 3, y + 15, 0, 3, graphics);
            Font.rewardFontA.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatCount(rewardA)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width - 4, y - 5, 0);
            Font.rewardFontB.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatDecimal(rewardB)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width + 45, y - 5, 0);
            Font.rewardFontC.drawText(graphics, new StringBuffer().append(" ").append(InterfaceRenderer.formatCount(rewardC)).toString(), x + Layout.contentOffsetX + InterfaceRenderer.anim15.width - 4, y - 5 + 15, 0);
        } else if (mode == 15 && slots[0] != null) {
            Font.textFont.drawText(graphics, new StringBuffer().append(Strings.progressPrefix).append(progressPercent).append("%").toString(), infoX, gridY, 0);
        } else if (slots[0] != null && slots[0].level < upgradeCosts.length) {
            if (slots[1] != null) {
                // With a second item in slot 1 a bonus is added: for upgradeCosts[level] = 450 and
                // levelMultiplier 30 the text reads 45% + 15%.
                Font.textFont.drawText(graphics, new StringBuffer().append(Strings.chancePrefix).append(upgradeCosts[slots[0].level] / 10).append("% + ").append(upgradeCosts[slots[0].level] / levelMultiplier).append("%").toString(), infoX, gridY, 0);
                return;
            }
            Font.textFont.drawText(graphics, new StringBuffer().append(Strings.chancePrefix).append(upgradeCosts[slots[0].level] / 10).append("%").toString(), infoX, gridY, 0);
        }
    }

    /**
     * Empty hooks; drawOverlay runs before the slots and drawForeground after the caption, so a
     * subclass can draw at either depth.
     */
    public void drawOverlay(Graphics2 graphics) {
    }

    public void drawForeground(Graphics2 graphics) {
    }

    /**
     * Draws the panel frame, the grid panel and a 120 px strip centred at the top holding the
     * title.
     */
    public void drawHeader(Graphics2 graphics) {
        InterfaceRenderer.drawScrollBar(graphics, left, top - 17, width, height + 17, 0);
        InterfaceRenderer.drawTabPanel(graphics, gridX, gridY, gridWidth, gridHeight, (byte)0, 3);
        graphics.setColor(-2573687);
        graphics.fillRect(left + width / 2 - 60, top - 15 + 10, 120, 16);
        InterfaceRenderer.drawOutlinedText(graphics, title, left + width / 2, top - 15 + 12, 2, 6, 5);

        if (mode == 15 || mode == 18 || mode == 22) {
            // Both images are loaded together on first use; the four corner pieces use transforms
            // 0 to 3 and the ring is centred on slot 0.
            if (frameImage == null) {
                frameImage = ImageHolder.fromResource("/interface/u_hoavan.png");
                ringImage = ImageHolder.fromResource("/interface/u_tron.png");
            }

            graphics.drawImageRegion(frameImage, 0, 0, 35, 35, 0, left + width - 35 - 10, top + height - 35 - 10, 0);
            graphics.drawImageRegion(frameImage, 0, 0, 35, 35, 1, left + width - 35 - 10, top - 5, 0);
            graphics.drawImageRegion(frameImage, 0, 0, 35, 35, 2, left + 10, top + height - 35 - 10, 0);
            graphics.drawImageRegion(frameImage, 0, 0, 35, 35, 3, left + 10, top - 5, 0);
            graphics.drawImage(ringImage, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, 3);
        }

        if (mode == 21) {
            // Mode 21 reads its icon and label from ItemCombinePanel.current; the label font
            // changes when that panel has menu buttons.
            ProgressCounter progressCounter = CatalogLookup.lookup(ItemCombinePanel.current.lastSelection, (short)0);

            if (progressCounter != null && progressCounter.source != null) {
                graphics.drawImage(progressCounter.source, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] - cellSize / 6, 33);
            }

            String[] lines;
            if (ItemCombinePanel.current.buttonMenu.size() > 0) {
                Font.altFont.drawText(graphics, ItemCombinePanel.current.label2, slotPositions[0][0] + cellSize / 2, gridY, 2);
            } else {
                Font.textFont.drawText(graphics, ItemCombinePanel.current.label2, slotPositions[0][0] + cellSize / 2, gridY, 2);
            }

            if (slots[0] != null && slots[0].description != null) {
                // The description is wrapped at 120 px; one line is drawn just under slot 0, two
                // lines are drawn 10 px apart, and any further lines are not drawn.
                lines = Font.wrapFont.wrapLines(slots[0].description, 120);

                if (lines.length == 1) {
                    Font.wrapFont.drawText(graphics, slots[0].description, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4, 2);
                    return;
                }

                if (lines.length > 1) {
                    Font.wrapFont.drawText(graphics, lines[0], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 - 5, 2);
                    Font.wrapFont.drawText(graphics, lines[1], slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }

    public void drawSlots(Graphics2 graphics) {
        // Each slot gets an empty cell frame, then its item unless the item is dimmed, which
        // advanceState sets once the item has flown to the centre.
        for (int i = 0; i < slotPositions.length; i++) {
            InterfaceRenderer.drawTabPanel(graphics, slotPositions[i][0], slotPositions[i][1], cellSize, cellSize, (byte)1, 3);

            // The toggle is drawn inside the slot loop, so it is redrawn once per slot and its
            // geometry is rewritten each time from slot 1's position.
            if (mode == 22) {
                autoIconX = slotPositions[1][0] + 10;
                autoIconY = slotPositions[1][1] - 10;
                graphics.drawImage(InterfaceRenderer.uiSprite18, autoIconX, autoIconY, 3);
                Font font = Font.textFont;
                String label = "Auto";
                int lineHeight = font.lineHeight();
                int textWidth = font.textWidth(label);
                font.drawText(graphics, label, autoIconX + 10, autoIconY - 5, 0);
                autoButtonX = textWidth + 20;
                autoButtonY = lineHeight;

                if (hintShown) {
                    InterfaceRenderer.anim09.drawFrame(2, autoIconX, autoIconY, 0, 3, graphics);
                }
            } else if (mode == 5 || mode == 15) {
                toggleX = slotPositions[1][0] + 40;
                toggleY = slotPositions[1][1] - 15;
                graphics.drawImage(InterfaceRenderer.uiSprite18, toggleX, toggleY, 3);
                Font font = Font.textFont;
                String label = "Auto";
                int lineHeight = font.lineHeight();
                int textWidth = font.textWidth(label);
                font.drawText(graphics, label, toggleX + 10, toggleY - 5, 0);
                autoButtonWidth = textWidth + 20;
                autoButtonHeight = lineHeight;

                // The check frame reflects autoEnabled in mode 5 and filterEnabled in mode 15, the
                // same flags handleTouch flips.
                if (autoEnabled && mode == 5) {
                    InterfaceRenderer.anim09.drawFrame(2, toggleX, toggleY, 0, 3, graphics);
                }

                if (filterEnabled && mode == 15) {
                    InterfaceRenderer.anim09.drawFrame(2, toggleX, toggleY, 0, 3, graphics);
                }
            }

            if (slots[i] != null && !slots[i].dimmed) {
                slots[i].drawBadge(graphics, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize - 1);

                // In mode 20 the badge with count is drawn only while settling is set;
                // advanceState clears it when the item flies away and sets it again when counts
                // are refreshed.
                if (mode == 20) {
                    if (slots[i].settling) {
                        slots[i].drawCounted(graphics, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize,
                            slots[i].rank, slots[i].count);
                    }
                } else {
                    slots[i].drawRanked(graphics, slotPositions[i][0] + cellSize / 2, slotPositions[i][1] + cellSize / 2, cellSize,
                        slots[i].rank);
                }
            }
        }

        drawExtras(graphics);
    }

    /**
     * Empty hook run after all slots are drawn.
     */
    public void drawExtras(Graphics2 graphics) {
    }

    /**
     * Row 0 draws every entity whose hitCooldown is 0 or more and also those at -1; any other row
     * value draws only the -1 entities; entities with other negative values are never drawn.
     */
    public final void drawEffects(Graphics2 graphics, int row) {
        for (int i = 0; i < effects.size(); i++) {
            MovingEntity effect = (MovingEntity)effects.get(i);
            if (row == 0 && effect.hitCooldown >= 0) {
                effect.render(graphics);
            } else if (effect.hitCooldown == -1) {
                effect.render(graphics);
            }
        }
    }

    // Marks an inventory cell whose item is already placed in one of the slots.
    public void drawItemOverlay(Graphics2 graphics, int x, int y, InventoryItem inventoryItem) {
        // Checks every slot but the last two and draws one marker per matching slot, matching on
        // both typeId and itemType.
        for (int i = 0; i < slots.length - 2; i++) {
            if (slots[i] != null && slots[i].typeId == inventoryItem.typeId && slots[i].itemType == inventoryItem.itemType) {
                graphics.drawImage(InterfaceRenderer.uiSprite13, x, y, 36);
            }
        }
    }

    public void drawGrid(Graphics2 graphics) {

        // Clips to the grid, then moves the origin to the grid corner and up by the scroll offset,
        // so cell i sits at (i % columns * cellSize, i / columns * cellSize); with 6 columns of
        // 24, cell 13 is at (24, 48) with centre (36, 60).
        graphics.clipRect(gridX - 1, gridY + 1, gridWidth + 2, gridHeight - 1);
        Graphics2.beginLayer();
        Graphics2.endLayer();
        graphics.translate(gridX, gridY);
        graphics.translate(0, -scroller.offset);

        int i;
        for (i = 0; i < inventory.size(); i++) {
            InventoryItem item = (InventoryItem)inventory.get(i);

            // Items of type 3 get a badge behind the icon; all items then get the icon, the
            // in-slot marker and the highlight hook.
            if (item.itemType == 3) {
                item.drawBadge(graphics, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);
            }

            item.drawIcon(graphics, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2, cellSize);
            drawItemOverlay(graphics, i % columns * cellSize + 3, i / columns * cellSize + cellSize - 2, item);
            drawSlotHighlight(graphics, item, i % columns * cellSize + cellSize / 2, i / columns * cellSize + cellSize / 2);

            int cellX = i % columns * cellSize + cellSize / 2;
            int cellY = i / columns * cellSize + cellSize / 2;
            boolean filtered = false;

            // Filter 1 leaves itemType -8 clear and greys everything except itemType 4 with typeId
            // in 44-79, 221-226, 241-270, 362-373 or 493-517.
            if (filterMode == 1) {
                if (item.itemType == -8) {
                    filtered = false;
                } else if (item.itemType != 4 || (item.typeId < 44 || (item.typeId > 79 && item.typeId < 221) || (item.typeId > 226 && item.typeId < 241) || (item.typeId > 270 && item.typeId < 362) || (item.typeId > 373 && item.typeId < 493) || (item.typeId > 517))) {
                    filtered = true;
                }
            } else if (filterMode == 2) {
                if (item.itemType == -8) {
                    filtered = false;
                } else if (item.itemType == 4) {
                    if (item.typeId < 44 || (item.typeId > 79 && item.typeId < 221) || (item.typeId > 226 && item.typeId < 241) || (item.typeId > 270 && item.typeId < 362 && item.typeId != 324 && item.typeId != 325 && item.typeId != 326) || item.typeId > 373) {
                        filtered = true;
                    }
                } else if (item.itemType != 3) {
                    filtered = true;
                }

                if (item.subtype == -18 || item.subtype == 66 || item.subtype == 12) {
                    filtered = false;
                }
            } else if (filterMode == 3) {
                if (item.itemType == -8) {
                    filtered = false;
                } else if (item.itemType != 3) {
                    filtered = true;
                }
            } else if (filterMode == 4) {
                if (item.itemType != 3 && (item.itemType != 4 || (item.typeId != 323 && item.typeId != 339))) {
                    filtered = true;
                }
            } else if (filterMode == 5 && item.itemType != 3 && (item.itemType != 4 || item.typeId != 457)) {
                filtered = true;
            }

            if (filtered) {
                graphics.drawImageRegion(InterfaceRenderer.uiSprite05, 0, 0, cellSize, cellSize, 0, cellX, cellY, 3);
            }

            // The focus frame is drawn as one white outline, plus a second inner one unless focus
            // hiding is on.
            if (selectedIndex == i && phase == 0) {
                graphics.setColor(-1);
                graphics.strokeRect(i % columns * cellSize + 1, i / columns * cellSize + 1, cellSize - 2, cellSize - 2);

                if (!GameState2.hideFocus) {
                    graphics.strokeRect(i % columns * cellSize + 2, i / columns * cellSize + 2, cellSize - 4, cellSize - 4);
                }
            }
        }

        // Greys out the unused cells of the last row.
        if (PlayerUnit.searchRadius % columns != 0) {
            // For example with searchRadius 40 and 6 columns, 40 % 6 = 4, so cells 40 and 41 are
            // covered.
            for (i = PlayerUnit.searchRadius; i < PlayerUnit.searchRadius + (columns - PlayerUnit.searchRadius % columns); i++) {
                graphics.drawImageRegion(InterfaceRenderer.uiSprite05, 0, 0, cellSize - 1, cellSize - 1, 0, i % columns * cellSize + 1, i / columns * cellSize + 1, 0);
            }
        }

        graphics.setColor(-2701384);

        // Vertical separators between columns, tall enough for every row of searchRadius cells;
        // the next loop draws rows + 1 horizontal lines so the last row is closed.
        for (i = 0; i < columns - 1; i++) {
            graphics.fillBar(cellSize + i * cellSize, 1, 1, cellSize * ((PlayerUnit.searchRadius - 1) / columns + 1));
        }

        for (i = 0; i <= (PlayerUnit.searchRadius - 1) / columns + 1; i++) {
            graphics.fillBar(1, i * cellSize, gridWidth - 1, 1);
        }

        Graphics2.pushClip();
        Graphics2.popClip();
    }

    public void drawSlotHighlight(Graphics2 graphics, InventoryItem selected, int x, int y) {
    }

    /**
     * Per frame: the screen underneath, the scroller, the popup timer, the effects, the icon
     * pause, the base update, the state machine, then the two timed repeats.
     */
    public void update() {
        int initialOffset;

        if (previousScreen != null) {
            previousScreen.update();
        }

        initialOffset = scroller.offset;
        scroller.step();

        // The popup opens only after the selection has held still (no scroll change and no drag)
        // for MenuPanel.confirmDelay frames; any movement hides it again.
        if (scroller.offset == initialOffset && !scroller.dragging) {
            if (selectedItem != null) {
                if (!confirmPending) {
                    ++hideTicks;

                    if (hideTicks >= MenuPanel.confirmDelay) {
                        confirmPending = true;
                        openPopup();
                    }
                } else {
                    hideTicks = 0;
                }
            }
        } else {
            confirmPending = false;
        }

        // initialOffset is reused as the loop index; it steps back after a removal so the entity
        // that moves into the freed index is not skipped.
        for (initialOffset = 0; initialOffset < effects.size(); initialOffset++) {
            MovingEntity entity = (MovingEntity)effects.get(initialOffset);
            entity.advance();

            if (entity.blocked) {
                effects.remove(entity);
                initialOffset--;
            }
        }

        if (state != 0) {
            // When no pause is running, 3 frames in 7 on average start one lasting 3 or 6 frames,
            // during which tickCounter advances the effect icon and then drops back to 0.
            if (tickCounter == 0 && RandomUtil.nextInt(7) < 3) {
                delayActive = true;
                delayTicks = (1 + RandomUtil.nextInt(2)) * 3;
            }

            if (delayActive) {
                ++tickCounter;
            }

            if (tickCounter >= delayTicks) {
                delayActive = false;
                tickCounter = 0;
            }
        }

        super.update();
        advanceState();
        if (autoRunning && autoEnabled) {
            long currentTime = System.currentTimeMillis();
            // The repeat delay shrinks with speedPercent: 0 gives 800 ms, 60 gives 800 / 1.6 = 500
            // ms.
            int delay = (int)(800.0D / (1.0D + GameState2.speedPercent / 100.0D));

            if (currentTime - autoStartTime >= delay) {
                // A repeat fires once: it sends code 2 with the player id and autoMode and disarms
                // itself; advanceState re-arms it when the next cycle ends. Any autoMode other
                // than 1 or 2 stops auto instead.
                if (autoMode != 1 && autoMode != 2) {
                    stopAuto();
                } else {
                    NetworkClient.instance().send((byte)2, PacketHandler.localPlayerId, autoMode);
                    autoRunning = false;
                }
            }
        }

        if (filterRunning && filterEnabled) {
            long currentTime = System.currentTimeMillis();
            int delay = (int)(800.0D / (1.0D + GameState2.speedPercent / 100.0D));

            if (currentTime - filterStartTime >= delay) {
                // Each result is -1 for an empty pending slot, 0 when stock suffices and 1 when it
                // does not; slots 1 and 3 need one item, slot 2 needs its own count.
                int[] filterResults = new int[3];

                if (pendingSlots[1] != null) {
                    filterResults[0] = hasStock(pendingSlots[1].typeId, 1) ? 0 : 1;
                } else {
                    filterResults[0] = -1;
                }

                if (pendingSlots[2] != null) {
                    filterResults[1] = hasStock(pendingSlots[2].typeId, pendingSlots[2].count) ? 0 : 1;
                } else {
                    filterResults[1] = -1;
                }

                if (pendingSlots[3] != null) {
                    filterResults[2] = hasStock(pendingSlots[3].typeId, 1) ? 0 : 1;
                } else {
                    filterResults[2] = -1;
                }

                String missingMessage = "";

                // Joins the missing names with the separator in slot order, for example missingA,
                // separator, missingC when slots 1 and 3 lack stock.
                for (int j = 0; j < 3; j++) {
                    if (filterResults[j] == 1) {
                        if (j == 0) {
                            missingMessage = Strings.missingA;
                        }

                        if (j == 1) {
                            if (!missingMessage.equals("")) {
                                missingMessage = new StringBuffer().append(missingMessage).append(Strings.separator).append(Strings.missingB).toString();
                            } else {
                                missingMessage = Strings.missingB;
                            }
                        }

                        if (j == 2) {
                            if (!missingMessage.equals("")) {
                                missingMessage = new StringBuffer().append(missingMessage).append(Strings.separator).append(Strings.missingC).toString();
                            } else {
                                missingMessage = Strings.missingC;
                            }
                        }
                    }
                }

                if (!missingMessage.equals("")) {
                    stopFilter();
                    GameState2.showToast(new StringBuffer().append(missingMessage).append(Strings.missingSuffix).toString());
                } else {
                    // With everything in stock the filled pending slots are placed again (codes 5,
                    // 6 and 14), then slot 0 is started with autoMode; an empty slot 0 or autoMode
                    // -1 ends the filter run.
                    for (int slot = 1; slot < pendingSlots.length; slot++) {
                        if (pendingSlots[slot] != null) {
                            if (slot == 1) {
                                NetworkClient.instance().sendEx((byte)5, pendingSlots[slot].typeId, (byte)1, (byte)1);
                            } else if (slot == 2) {
                                NetworkClient.instance().sendEx((byte)6, pendingSlots[slot].typeId, (byte)1, (byte)pendingSlots[slot].count);
                            } else if (slot == 3) {
                                NetworkClient.instance().sendEx((byte)14, pendingSlots[slot].typeId, (byte)1, (byte)1);
                            }
                        }
                    }

                    if (pendingSlots[0] != null && autoMode != -1) {
                        NetworkClient.instance().sendEx((byte)2, pendingSlots[0].typeId, autoMode, (byte)0);
                    } else {
                        stopFilter();
                    }
                }

                // Disarmed whether or not it sent, so a new attempt waits until advanceState
                // re-arms it.
                filterRunning = false;
            }
        }
    }

    /**
     * Places the popup just under the focused row: with index 13, 6 columns, cellSize 24 and
     * offset 10 the row is 2, giving gridY + 72 - 10 + 4 = gridY + 66.
     */
    public void openPopup() {
        placePopup(selectedItem, gridX, gridY + (selectedIndex / columns + 1) * cellSize - scroller.offset + 4);
    }

    /**
     * Centres the box on x, then clamps it 8 px inside the screen and above the bottom bar; a
     * missing item uses 100x50. Example: a 320 px canvas, width 100, x 300 gives 250, which
     * overflows 312 and becomes 212.
     */
    public final void placePopup(InventoryItem selected, int x, int y) {
        int width = 100;
        int height = 50;

        if (selected != null) {
            width = selected.width;
            height = selected.height;
        }

        popupX = x - width / 2;
        if (popupX + width > GameCanvas.width - 8) {
            popupX = GameCanvas.width - width - 8;
        }

        if (popupX < 8) {
            popupX = 8;
        }

        popupY = y;

        if (popupY + height > GameCanvas.height - GameState2.bottomBar - 8) {
            popupY = GameCanvas.height - GameState2.bottomBar - height - 8;
        }

        if (popupY < 8) {
            popupY = 8;
        }
    }

    /**
     * Runs only the base HUD, skipping everything this class draws.
     */
    public final void drawLayers(Graphics2 graphics) {
        super.renderHud(graphics);
    }

    @Override
    public void handleKeys() {
        // Keys are handled only on the grid view; during an animation not even the base handler
        // runs.
        if (state == 0) {
            boolean hasSelected = false;

            // Left and right move one index with no bound; refreshSelection passes the result
            // through InterfaceRenderer.clampIndex with the last inventory index.
            if (GameState2.isKeyPressed(0)) {
                --selectedIndex;
                GameState2.consumeKey(0);
                hasSelected = true;
            } else if (GameState2.isKeyPressed(2)) {
                ++selectedIndex;
                GameState2.consumeKey(2);
                hasSelected = true;
            } else if (GameState2.isKeyPressed(1)) {
                // Up and down move a whole row, and only when that row exists: up needs index >=
                // columns, down needs a full row of items below.
                if (selectedIndex >= columns) {
                    selectedIndex -= columns;
                }

                GameState2.consumeKey(1);
                hasSelected = true;
            } else if (GameState2.isKeyPressed(3)) {
                if (selectedIndex < inventory.size() - columns) {
                    selectedIndex += columns;
                }

                GameState2.consumeKey(3);
                hasSelected = true;
            }

            if (hasSelected) {
                refreshSelection();
            }

            super.handleKeys();
            updateSoftKeys();
        }
    }

    /**
     * Runs the base key handler alone.
     */
    public final void tickBase() {
        super.handleKeys();
    }

    public void handleTouch() {
        // The toggles are tested before the state check, so auto and filter can be switched off
        // during an animation; the hit box starts 10 px left of and 12 px above the icon centre.
        if (GameState2.pointerPressed && mode == 5 && GameState2.isPointerIn(toggleX - 10, toggleY - 12, autoButtonWidth, autoButtonHeight + 10)) {
            autoEnabled = !autoEnabled;

            if (!autoEnabled) {
                stopAuto();
            }

            // Clearing the press keeps the same touch from also selecting a grid cell below.
            GameState2.pointerPressed = false;
        }

        if (GameState2.pointerPressed && mode == 15 && GameState2.isPointerIn(toggleX - 10, toggleY - 12, autoButtonWidth, autoButtonHeight + 10)) {
            filterEnabled = !filterEnabled;

            if (!filterEnabled) {
                stopFilter();
            }

            GameState2.pointerPressed = false;
        }

        if (state == 0) {
            scroller.handleTouch();

            if (GameState2.isPointerInside(gridX, gridY, gridWidth, gridHeight)) {
                // Cell under the pointer, scroll included: pointer at (gridX + 50, gridY + 30)
                // with offset 20 and cellSize 24 gives 50 / 24 = 2 and 50 / 24 = 2 rows, so 2 + 2
                // * 6 = 14.
                int touchedIndex = (GameState2.pointerX - gridX) / cellSize + (GameState2.pointerY - gridY + scroller.offset) / cellSize * columns;
                int inventorySize = inventory.size();

                // A touch on an empty cell drops focus and clears the buttons.
                if (touchedIndex < 0 || touchedIndex >= inventorySize) {
                    confirmPending = false;
                    selectedIndex = -1;
                    openSelection(null);
                } else {
                    GameState2.pointerPressed = false;

                    if (touchedIndex == selectedIndex) {
                        // A second tap on the focused cell triggers the primary button, but only
                        // for the item kinds that have an action in onPointerDown or the listed
                        // typeIds of itemType 4.
                        if (selectedItem != null && (selectedItem.itemType == 3 || selectedItem.itemType == 7 && (selectedItem.isStackable() || selectedItem.actionType == 3 || selectedItem.actionType == 7) || selectedItem.itemType == 4 && (selectedItem.typeId == 457 || selectedItem.typeId == 323 || selectedItem.typeId == 339)) && primaryButton != null) {
                            primaryButton.activate();
                        }
                    } else {
                        confirmPending = false;
                        selectedIndex = touchedIndex;
                        openSelection(buildSelection());
                    }
                }
            }

            if (widgets != null) {
                for (int i = 0; i < widgets.size(); i++) {
                    ((MenuButton)widgets.get(i)).checkTouch();
                }
            }

            super.handleTouch();
        }
    }

    /**
     * Clamps the focus, and on large screens scrolls the focused row's bottom edge to mid-panel:
     * index 14 in 6 columns gives 3 * 24 - 92 = -20.
     */
    public void refreshSelection() {
        confirmPending = false;
        selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, inventory.size() - 1, false);

        if (GameState2.isLargeScreen()) {
            scroller.setScroll((selectedIndex / columns + 1) * cellSize - height / 2);
        }

        if (selectedIndex >= 0) {
            openSelection(buildSelection());
        }
    }

    /**
     * Sets selectedItem from the focused cell and returns its action buttons. Mode 20 returns null
     * so no buttons appear. A null entry keeps the previous selectedItem and its buttons.
     */
    public ObjectList buildSelection() {
        InventoryItem currentItem;
        ObjectList buttons = null;
        currentItem = (InventoryItem)inventory.get(selectedIndex);

        if (currentItem != null) {
            if (mode == 20) {
                selectedItem = currentItem;
                return null;
            }
            selectedItem = currentItem;
            primaryButton.label = Strings.primaryLabel;
            primaryButton.row = 1;

            // The primary label and row change when the item already sits in slot 1 or later.
            if (hasItem(selectedItem.typeId, selectedItem.itemType)) {
                primaryButton.label = Strings.primaryReadyLabel;
                primaryButton.row = 0;
            }
        }

        if (selectedItem != null) {
            buttons = selectedItem.actionButtons();
        }

        if (mode == 15 || mode == 18) {
            // The percentage is 0 when slot 0's item is at level 10, or at level 0 in mode 18.
            if (slots[0] != null && (slots[0].level == 10 || mode == 18 && slots[0].level == 0)) {
                progressPercent = 0;
            } else if (mode == 18) {
                progressPercent = baseCost - extraCost;

                if (slots[3] != null) {
                    progressPercent -= 20;
                }
            } else {
                // Mode 15 subtracts 15 per item counted in slot 2 and 20 for a slot 3 item, capped
                // at 80: count 3 plus slot 3 gives 80 - 65 = 15, count 5 plus slot 3 caps at 80
                // and gives 0.
                int mult = 0;

                if (slots[2] != null) {
                    mult = slots[2].count * 15;
                }

                if (slots[3] != null) {
                    mult += 20;
                }

                if (mult > 80) {
                    mult = 80;
                }

                progressPercent = 80 - mult;
            }
        }

        return buttons;
    }

    /**
     * Rebinds the soft keys and widgets to the given buttons; the screen's own confirm, cancel and
     * bonus buttons are added after, by mode.
     */
    public void openSelection(ObjectList buttons) {
        leftButton = null;
        centerButton = null;
        // Clearing first empties whatever list widgets holds, which in compact mode can be the
        // list returned for the previous selection.
        widgets.clear();

        if (buttons != null) {
            MenuButton currentButton;

            if (GameState2.compact) {
                // widgets becomes the list object passed in, so the buttons added below go into
                // that same list.
                widgets = buttons;

                for (int i = 0; i < widgets.size(); i++) {
                    currentButton = (MenuButton) widgets.get(i);

                    if (i == 0) {
                        currentButton = InterfaceRenderer.positionButton(currentButton, 1);
                        bottomRightButton = currentButton;
                    }

                    if (i == 1) {
                        currentButton = InterfaceRenderer.positionButton(currentButton, 2);
                        bottomLeftButton = currentButton;
                    }
                }
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    currentButton = (MenuButton) buttons.get(i);

                    if (i == 0) {
                        centerButton = currentButton;
                    }

                    if (i == 1) {
                        leftButton = currentButton;
                    }
                }
            }
        }

        // Mode 20 keeps only confirm plus cancel on a soft key; modes 18 and 22 add confirm and
        // put cancel on the right soft key; other modes add confirm, cancel and the bonus button.
        if (GameState2.compact) {
            if (mode == 20) {
                widgets.add(confirmButton);
                leftButton = cancelButton;
                if (GameState2.isLargeScreen()) {
                    bottomLeftButton = confirmButton;
                    bottomCenterButton = cancelButton;
                }
            } else if (mode != 18 && mode != 22) {
                widgets.add(confirmButton);
                widgets.add(cancelButton);

                MenuButton bonusBtn = getBonusButton();
                if (bonusBtn != null) {
                    widgets.add(bonusBtn);
                }

                if (GameState2.isLargeScreen()) {
                    bottomLeftButton = confirmButton;
                    bottomCenterButton = cancelButton;
                }
            } else {
                widgets.add(confirmButton);
                rightButton = cancelButton;
                if (GameState2.isLargeScreen()) {
                    bottomLeftButton = confirmButton;
                    bottomCenterButton = cancelButton;
                }
            }
        } else if (mode == 20) {
            leftButton = cancelButton;
        } else {
            rightButton = backButton;
            leftButton = cancelButton;
        }

    }

    /**
     * Returns bonusButton; openSelection adds whatever this returns, so an override can change or
     * suppress it by returning null.
     */
    public MenuButton getBonusButton() {
        return bonusButton;
    }

    /**
     * Slot 0 is skipped, so only items already placed in the other slots count.
     */
    public boolean hasItem(short reserveMax, byte itemId) {
        for (int i = 1; i < slots.length; i++) {
            if (slots[i] != null && slots[i].typeId == reserveMax && slots[i].itemType == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a finished cycle, requests the same type-7 items again for slot 1 (code 5) and slot 2
     * (code 6) when inventory still holds some, and empties each slot that cannot be refilled.
     */
    public void consumeItems() {
        boolean flag1 = false;
        boolean flag = false;
        confirmPending = false;
        refreshSelection();
        InventoryItem inventoryItem;
        if (slots[1] != null) {
            inventoryItem = InventoryItem.findItem((byte) 7, slots[1].typeId, inventory);
            if (inventoryItem != null && inventoryItem.count > 0) {
                NetworkClient.instance().send((byte) 5, inventoryItem.typeId, (byte) 1);
                flag1 = false;
            } else {
                slots[1] = null;
                flag1 = true;
            }
        }
        if (slots[2] != null) {
            inventoryItem = InventoryItem.findItem((byte) 7, slots[2].typeId, inventory);
            if (inventoryItem != null && inventoryItem.count > 0) {
                NetworkClient.instance().send((byte) 6, inventoryItem.typeId, (byte) 1);
                flag = false;
            } else {
                slots[2] = null;
                flag = true;
            }
        }
        // Only a running auto repeat is stopped, with a toast naming the missing slot items;
        // outside auto the slots are just emptied.
        if (autoRunning && (flag1 || flag)) {
            stopAuto();
            if (flag1 && flag) {
                GameState2.showToast(new StringBuffer().append(Strings.missingA).append(" v\u00e0 ").append(Strings.missingB).append(Strings.missingSuffix).toString());
                return;
            } else if (flag1) {
                GameState2.showToast(new StringBuffer().append(Strings.missingA).append(Strings.missingSuffix).toString());
                return;
            } else if (flag) {
                GameState2.showToast(new StringBuffer().append(Strings.missingB).append(Strings.missingSuffix).toString());
                return;
            }
        }
    }

    /**
     * Fills slots from index 3 with the ingredients of the recipe for slot 0's level: each row of
     * tileRows holds a typeId, a required count and a rank, and a row applies when its rank
     * matches slot 0's or is -1.
     */
    public final void loadRecipe() {
        if (slots[0] != null) {
            LevelEntry upgradeEntry = recipes[slots[0].level];
            int startSlot;

            // Slots from 3 on are cleared first so ingredients from an earlier level do not stay
            // behind.
            for (startSlot = 3; startSlot < slots.length; startSlot++) {
                slots[startSlot] = null;
            }
            startSlot = 3;

            for (int upgradeSlot = 0; upgradeSlot < upgradeEntry.tileRows.length; upgradeSlot++) {
                // The catalog is keyed by the typeId as a decimal string.
                ItemDefinition item = (ItemDefinition) InventoryItem.itemCatalog.lookup("" + upgradeEntry.tileRows[upgradeSlot][0]);
                if (slots[0].rank == upgradeEntry.tileRows[upgradeSlot][2] || upgradeEntry.tileRows[upgradeSlot][2] == -1) {
                    byte requiredCount = 5;
                    InventoryItem requiredItem = InventoryItem.findItem((byte) 7, upgradeEntry.tileRows[upgradeSlot][0], inventory);
                    // The fifth constructor argument becomes 6 instead of 5 when inventory holds
                    // fewer than the required count.
                    if (requiredItem == null || requiredItem.count < upgradeEntry.tileRows[upgradeSlot][1]) {
                        requiredCount = 6;
                    }

                    InventoryItem requiredItem2 = new InventoryItem(
                            (byte) 7,
                            item.typeId,
                            item.spriteId,
                            upgradeEntry.tileRows[upgradeSlot][1],
                            requiredCount,
                            (byte) 0);
                    slots[startSlot] = requiredItem2;
                    ++startSlot;
                }
            }
        }
    }

    /**
     * States 1 and 2 fly the slot items to their target, then play the success (1) or failure (2)
     * effects; state 3 waits 20 frames, then resets and sends the follow-up request for the mode.
     */
    public void advanceState() {

        if (state == 1 || state == 2) {
            if (stateTicks % 15 == 0) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
            }

            ++stateTicks;
            spawnParticles();

            // Every fifth frame the next filled slot flies toward slot 0 (mode 20: toward the last
            // slot), and the step end moves to stateTicks + 11 + (half the free width - 15) / 5;
            // with 116 free pixels that is (58 - 15) / 5 = 8, so 19 frames ahead.
            if (stateTicks % 5 == 0) {
                if (nextSlot < slots.length) {
                    // After 50 frames no further flights start; the check against nextTick below
                    // is also reached only on frames that are multiples of 5 once every slot is
                    // scanned.
                    if (stateTicks > 50) {
                        nextSlot = slots.length;
                    }

                    if (mode == 20) {
                        for (int k = nextSlot; k < slots.length - 1; k++) {
                            if (slots[k] != null) {
                                spawnEffect((short) 75, 0, slotPositions[k][0] + cellSize / 2, slotPositions[k][1] + cellSize / 2, slotPositions[slots.length - 1][0] + cellSize / 2, slotPositions[slots.length - 1][1] + cellSize / 2);
                                slots[k].settling = false;
                                nextSlot = k + 1;
                                nextTick = stateTicks + 11 + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    } else {
                        for (int k = nextSlot; k < slots.length; k++) {
                            if (slots[k] != null) {
                                spawnEffect((short) 75, 0, slotPositions[k][0] + cellSize / 2, slotPositions[k][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                                slots[k].dimmed = true;
                                nextSlot = k + 1;
                                nextTick = stateTicks + 11 + ((width - padding * 3 - gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    }
                } else if (stateTicks >= nextTick) {
                    if (state == 1) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                        byte variant = 0;

                        // Quality 1 selects the alternative effect variant: 2 instead of 0 on
                        // success, 3 instead of 1 on failure.
                        if (GameState2.quality == 1) {
                            variant = 2;
                        }

                        if (mode == 20) {
                            spawnEffect((short) 79, variant, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            spawnEffect((short) 76, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                        } else {
                            spawnEffect((short) 79, variant, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            spawnEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }

                        spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (state == 2) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                        byte variant = 1;

                        if (GameState2.quality == 1) {
                            variant = 3;
                        }

                        if (mode == 20) {
                            spawnEffect((short) 79, variant, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                            spawnEffect((short) 77, 0, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2, slotPositions[slotPositions.length - 1][0] + cellSize / 2, slotPositions[slotPositions.length - 1][1] + cellSize / 2);
                        } else {
                            spawnEffect((short) 79, variant, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                            spawnEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        }
                    }

                    state = 3;
                    stateTicks = 0;
                    nextTick = 20;
                }
            }
        } else if (state == 3) {
            ++stateTicks;

            if (stateTicks >= nextTick) {
                state = 0;
                nextTick = 0;
                stateTicks = 0;
                nextSlot = 1;

                // A finished cycle re-arms the timed repeat in update, or ends it when the quick
                // flag is set; the toast is skipped while a repeat is armed.
                if (mode == 5 && autoEnabled) {
                    if (autoQuick) {
                        stopAuto();
                    } else {
                        autoRunning = true;
                        autoStartTime = System.currentTimeMillis();
                    }
                }

                if (mode == 15 && filterEnabled) {
                    if (filterQuick) {
                        stopFilter();
                    } else {
                        filterRunning = true;
                        filterStartTime = System.currentTimeMillis();
                    }
                }

                if (!autoRunning && !filterRunning) {
                    GameState2.showToast(message);
                }

                // Mode 20 refreshes each input's count from inventory, 0 when absent, and sets
                // settling so drawSlots shows the count again.
                if (mode == 20) {
                    nextSlot = 0;

                    for (int i = 0; i < slots.length - 1; i++) {
                        InventoryItem found = InventoryItem.findItem(slots[i].itemType, slots[i].typeId, inventory);

                        if (found != null) {
                            slots[i].count = found.count;
                        } else {
                            slots[i].count = 0;
                        }

                        slots[i].settling = true;
                    }
                } else if (mode == 18) {
                    // slots[0].typeId is read before the slots are cleared, so this request must
                    // stay above the clearing loop.
                    NetworkClient.instance().send((byte) 4, slots[0].typeId, (byte) 0, (byte) 0);

                    for (int i = 0; i < slots.length; i++) {
                        slots[i] = null;
                    }
                } else if (mode == 15) {
                    NetworkClient.instance().sendEx((byte) 4, slots[0].typeId, (byte) 0, (byte) 0);

                    for (int i = 0; i < slots.length; i++) {
                        slots[i] = null;
                    }
                } else if (mode != 12) {
                    // Other modes except 12 request code 4 for slot 0, then consumeItems requests
                    // the slot 1 and slot 2 items again.
                    NetworkClient.instance().send((byte) 4, slots[0].typeId, (byte) 0);
                    consumeItems();
                }
            }
        }
    }

    /**
     * Ring modes 15, 18 and 22 pulse effect 154 on slot 0 on frames 0 and 5 of every 15; other
     * modes, except mode 20, send effects 73 and 74 from each outer slot to the next, the last
     * wrapping to slot 1.
     */
    public final void spawnParticles() {
        if (mode != 20) {
            if (mode == 15 || mode == 18 || mode == 22) {
                if (GameState2.frameCounter % 15 == 0 || GameState2.frameCounter % 15 == 5) {
                    spawnEffect((short) 154, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                }
            } else {
                if (GameState2.frameCounter % 15 == 0) {
                    for (int i = 1; i < this.slotPositions.length; i++) {
                        if (i == this.slotPositions.length - 1) {
                            spawnEffect((short) 73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        } else {
                            spawnEffect((short) 73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
                        }
                    }
                }

                if (GameState2.frameCounter % 15 == 5) {
                    for (int i = 1; i < this.slotPositions.length; i++) {
                        if (i == this.slotPositions.length - 1) {
                            spawnEffect((short) 74, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                        } else {
                            spawnEffect((short) 74, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Effects are only appended here; update advances them and removes them once blocked.
     */
    public final void spawnEffect(short typeId, int variant, int x, int y, int targetX, int targetY) {
        ActorSprite effect = new ActorSprite(typeId, (byte) variant, x, y, targetX, targetY, (byte) 0, null);
        effects.add(effect);
    }

    /**
     * A separate two-stage animation for modes using slots 0 and 1: states 1 and 3 fly slot 1 into
     * slot 0 and then play the ending, both then switching to state 2; states 2 and 4 wait 20
     * frames and send the follow-up.
     */
    public final void updateFinish() {
        if (state == 1 || state == 3) {
            ++stateTicks;

            // The first frame of the state clears slot 1 after launching its flight and sets the
            // end frame: with 116 free pixels, (19 << 2) / 5 = 15, so stateTicks + 26.
            if (nextTick == 0) {
                float volume = SoundPlayer.volume;
                SoundPlayer.play();
                volume = SoundPlayer.volume;
                SoundPlayer.play();
                int effectY = slotPositions[0][1] + cellSize / 2;
                ActorSprite burst = new ActorSprite((short) 30, (byte) 0, slotPositions[0][0] + cellSize / 2, effectY, 1000, (byte) 0, null);
                effects.add(burst);
                spawnEffect((short) 75, 0, slotPositions[1][0] + cellSize / 2, slotPositions[1][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                slots[1] = null;
                nextTick = stateTicks + 11 + ((width - padding * 3 - gridWidth) / 6 << 2) / 5;
            } else if (stateTicks >= nextTick) {
                // Modes 8, 9 and 13 show success effects for state 1 and failure effects for state
                // 3; other modes show only effect 53.
                if (mode == 8 || mode == 9 || mode == 13) {
                    byte variant;
                    if (state == 1) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                        variant = 0;

                        if (GameState2.quality == 1) {
                            variant = 2;
                        }

                        spawnEffect((short) 79, variant, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 76, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    } else if (state == 3) {
                        float volume = SoundPlayer.volume;
                        SoundPlayer.play();
                        variant = 1;

                        if (GameState2.quality == 1) {
                            variant = 3;
                        }

                        spawnEffect((short) 79, variant, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                        spawnEffect((short) 77, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                    }
                } else {
                    float volume = SoundPlayer.volume;
                    SoundPlayer.play();
                    spawnEffect((short) 53, 0, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2, slotPositions[0][0] + cellSize / 2, slotPositions[0][1] + cellSize / 2);
                }

                state = 2;
                stateTicks = 0;
                nextTick = 0;
            }
        } else if (state == 2 || state == 4) {
            ++stateTicks;

            if (stateTicks >= 20) {
                // The finished state is kept so modes 10 and 11 can resend only when the ending
                // state was 4 and the item is still in inventory.
                int finishedState = state;
                state = 0;
                stateTicks = 0;
                nextTick = 0;
                GameState2.showToast(message);

                if (mode != 8 && mode != 13) {
                    // Mode 9 requests the slot items again, sends code 9 for slot 0, then empties
                    // both slots.
                    if (mode == 9) {
                        consumeItems();

                        if (slots[0] != null) {
                            NetworkClient.instance().sendFull((byte) 9, slots[0].typeId, slots[0].itemType, (short) 1);
                        }

                        slots[0] = null;
                        slots[1] = null;
                        return;
                    }

                    if (slots[0] != null) {
                        InventoryItem inventoryItem = InventoryItem.findItem(slots[0].itemType, slots[0].typeId, inventory);
                        if (mode == 10 || mode == 11) {
                            if (inventoryItem != null && finishedState == 4) {
                                NetworkClient.instance().sendRequest(mode, (byte) 1, slots[0].typeId, slots[0].itemType, (short) 1);
                            } else {
                                slots[0] = null;
                            }
                        } else if (inventoryItem != null && inventoryItem.requirements != null && inventoryItem.minCount > inventoryItem.requirements.length) {
                            NetworkClient.instance().sendRequest(mode, (byte) 1, slots[0].typeId, slots[0].itemType, (short) 1);
                        } else {
                            slots[0] = null;
                        }
                    }
                } else {
                    slots[0] = null;
                    slots[1] = null;
                }
            }
        }
    }

    /**
     * Runs the base touch handler alone.
     */
    public final void updateBase() {
        super.handleTouch();
    }

    /**
     * Stores the chance and the three reward amounts shown by drawStatus in mode 20.
     */
    public static void setRewards(int progress, int rewardA, int rewardB, int rewardC) {
        CraftWindow.progress = progress;
        CraftWindow.rewardA = rewardA;
        CraftWindow.rewardB = rewardB;
        CraftWindow.rewardC = rewardC;
    }

    /**
     * Setting autoMode to -1 also makes update's filter path stop instead of starting slot 0.
     */
    public static void stopAuto() {
        autoEnabled = false;
        autoRunning = false;
        autoMode = -1;
    }

    /**
     * Also resets the shared autoMode and replaces pendingSlots with a fresh empty array of six.
     */
    public static void stopFilter() {
        filterEnabled = false;
        filterRunning = false;
        autoMode = -1;
        pendingSlots = new InventoryItem[6];
    }

    /**
     * Searches PlayerUnit.units for an itemType 7 entry with that typeId and at least count items;
     * the first match returns true.
     */
    private static boolean hasStock(short typeId, int count) {
        for (int i = 0; i < PlayerUnit.units.size(); i++) {
            InventoryItem item = (InventoryItem)PlayerUnit.units.get(i);

            if (item != null && item.typeId == typeId && item.itemType == 7 && item.count >= count) {
                return true;
            }
        }

        return false;
    }

    /**
     * Defaults used at class load: six empty pending slots, autoMode -1 and a levelMultiplier of 1
     * so the bonus division in drawStatus has a non-zero divisor.
     */
    public static void resetStatics() {
        slots = null;
        recipes = null;
        upgradeCosts = null;
        levelCosts = null;
        lastMode = -1;
        pendingSlots = new InventoryItem[6];
        hintShown = false;
        paused = false;
        muted = false;
        autoEnabled = false;
        autoRunning = false;
        autoQuick = false;
        autoMode = -1;
        filterEnabled = false;
        filterRunning = false;
        filterQuick = false;
        levelMultiplier = 1;
        progressPercent = 0;
        progress = 0;
        rewardA = 0;
        rewardB = 0;
        rewardC = 0;
    }

    /**
     * Differs from resetStatics by also clearing instance and leaving pendingSlots null, autoMode
     * 0 and levelMultiplier 0, so resetStatics must run again before the filter repeat or the
     * status chance text are used.
     */
    public static void clearStatics() {
        slots = null;
        recipes = null;
        upgradeCosts = null;
        levelCosts = null;
        lastMode = 0;
        instance = null;
        pendingSlots = null;
        hintShown = false;
        paused = false;
        muted = false;
        autoEnabled = false;
        autoRunning = false;
        autoQuick = false;
        autoMode = 0;
        filterEnabled = false;
        filterRunning = false;
        filterQuick = false;
        levelMultiplier = 0;
        progressPercent = 0;
        progress = 0;
        rewardA = 0;
        rewardB = 0;
        rewardC = 0;
    }
}
