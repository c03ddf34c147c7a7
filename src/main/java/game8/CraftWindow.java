/*
 * Draws a window over its parent screen with a scrollable inventory grid on the left and a group
 * of item slots on the right, and turns each pick or confirm into a NetworkSender request. The
 * type byte given to the constructor chooses the slot layout (a ring around a main slot, or
 * columns feeding a last result slot), the action codes carried by the buttons, the success text
 * and which request family is sent. Slot contents live in the static inputItems array, parallel to
 * slotPos, so every instance shares them. When state leaves 0, updateAnimation or
 * updateUpgradeAnimation plays fly-in and result effects, then returns to 0 and resends or clears
 * the slots. onActivate drives those timers together with the timed auto upgrade and auto mix
 * loops.
 */
package game8;

public class CraftWindow extends ScreenBase {

    public int width;
    public int height;
    /**
     * Side length in pixels of every inventory cell and slot box. The constructor sets 24, or 28
     * in touch mode, and the grid width and column count are both derived from it.
     */
    public int cellSize;
    public int left;
    public int top;
    public int margin;
    /**
     * Index into items of the highlighted inventory cell, or -1 for none. Type 22 starts at -1, so
     * layoutSlots skips the initial updateSelection for that type.
     */
    public int selectedIndex = 0;
    public int gridLeft;
    public int gridTop;
    public int gridWidth;
    public int gridHeight;
    /**
     * Cells per inventory row, equal to gridWidth / cellSize. Every cell position is computed as
     * idx % columns and idx / columns.
     */
    public int columns;
    private int popupX;
    private int popupY;
    /**
     * Top-left corner of each slot box as {x, y}. In the ring layout index 0 is the main slot. In
     * the column layout the last index is the result slot. inputItems is allocated with the same
     * length so the two arrays stay index-aligned.
     */
    public int[][] slotPos;
    /**
     * Whether the item popup is drawn. onActivate sets it after the selection has stayed idle for
     * InventoryPanel3.hintDelay updates, and any selection change or scroll clears it.
     */
    public boolean hintShown;
    public ScrollBar3 scrollBar;
    /**
     * Buttons that are painted and given pointer updates while the pointer is available. In touch
     * mode setActions replaces this with the list it receives.
     */
    public ObjectList widgets = new ObjectList();
    public GameItem selectedItem;
    public Actor3 craftButton;
    public Actor3 mainButton;
    public Actor3 actionButton;
    public Actor3 infoButton;
    private Actor3 extraButton;
    public Actor3 backButton;
    /**
     * Items placed in the slots, index-aligned with slotPos. The field is static, so a new layout
     * replaces the array for every instance. A null entry is an empty slot.
     */
    public static GameItem[] inputItems;
    /**
     * Recipes indexed by the main item's enhanceLevel. Each frames row is read by fillRecipe as
     * {itemId, needed count, required subtype or -1}.
     */
    public static Template[] recipes;
    public ObjectList effects = new ObjectList((byte) 0);
    public String title = "";
    public String doneMessage = "";
    /**
     * Animation phase. 0 is idle browsing and the only state that accepts grid input.
     * updateAnimation treats 1 and 2 as fly-in phases and 3 as a cool-down. updateUpgradeAnimation
     * uses 1 and 3 as fly-in phases and 2 and 4 as cool-downs.
     */
    public int state = 0;
    public int stateTimer = 0;
    /**
     * drawInventory draws the selection outline only while this is 0.
     */
    public int hideSelection = 0;
    public int labelX;
    public byte type;
    /**
     * Per-enhance-level values shown by drawSuccessRate. A value divided by 10 gives the displayed
     * base percentage.
     */
    public static short[] successRates;
    public static short[] costTable;
    public static byte currentType;
    public SpriteSheet effectSprite;
    public static CraftWindow instance;
    /**
     * Chooses which inventory cells drawInventory dims. 0 dims nothing and 1 to 5 apply the rules
     * in that method. Type 22 sets 1.
     */
    public byte filterMode = 0;
    private PromptDialog inputDialog;
    /**
     * The constructor replaces this with the Hero.resources list itself, so the grid shows that
     * list's contents directly.
     */
    public ObjectList items = new ObjectList();
    /**
     * Hit box of the type 22 Auto label, recorded each time drawSlots paints it.
     */
    public int autoX = 0;
    public int autoY = 0;
    public int autoW = 0;
    public int autoH = 0;
    /**
     * Slot snapshot replayed by the auto mix loop in onActivate. Index 0 is the main item and
     * indices 1 to 3 are materials. stopAutoMix and resetStatics reset it to six empty entries.
     */
    public static GameItem[] autoSlots;
    public static boolean musicOn;
    public static boolean paused;
    public static boolean locked;
    public long elapsed;
    public String statusText = "";
    /**
     * Hit box of the Auto toggle for types 5 and 15. drawSlots records it and handlePointerInput
     * tests against it.
     */
    private int autoBtnX = 0;
    private int autoBtnY = 0;
    private int autoBtnW = 0;
    private int autoBtnH = 0;
    /**
     * The auto upgrade loop uses three flags. autoOn is the user toggle, autoRunning arms a
     * delayed resend, and autoFinish makes the next cool-down stop the loop instead of rearming
     * it.
     */
    public static boolean autoOn;
    private static boolean autoRunning;
    public static boolean autoFinish;
    private long autoStartTime;
    /**
     * Mode byte resent with each automatic request. Both stopAuto and stopAutoMix reset it to -1,
     * so stopping either loop clears it for both, and the auto mix loop stops when it sees -1.
     */
    public static byte autoMode;
    public static boolean autoMixOn;
    private static boolean autoMixRunning;
    public static boolean autoMixFinish;
    private long autoMixStartTime;
    /**
     * Divisor for the bonus share of a success rate in drawSuccessRate. resetStatics sets 1 so the
     * division stays defined.
     */
    public static int bonusDivisor;
    /**
     * Percentage computed by selectItem for types 15 and 18 and drawn by drawSuccessRate.
     */
    private static int successPercent;
    public int baseCost = 0;
    public int extraCost = 0;
    public Image2 bgImage;
    public Image2 tronImage;
    /**
     * Frame counter for the effupgrade sprite while state is not 0. onActivate advances it only
     * during a randomly started burst and otherwise keeps it at 0.
     */
    public int autoTick = 0;
    private int randomDelay = 0;
    private boolean randomPending = false;
    private byte idleCounter = 0;
    /**
     * Next slot whose item will fly toward the target. It starts at 1 so the main slot 0 is
     * skipped. nextTime is the stateTimer value at which the final effects may fire.
     */
    public int nextSlot = 1;
    public int nextTime;
    /**
     * Values shown for types 20 and 18. setStats writes them together.
     */
    public static int progressPercent;
    public int totalPower = 0;
    public static int statA;
    public static int statB;
    public static int statC;

    static {
        // The static initializer runs resetStatics, so the auto flags start off, autoMode is -1
        // and bonusDivisor is 1 before any instance exists.
        Static.regClass(123);
        resetStatics();
    }

    public CraftWindow() {
    }

    /**
     * count selects the layout passed on to layoutSlots: a negative count builds the ring around a
     * main slot, and zero or more builds that many material slots plus a result slot. The type is
     * also copied to the static currentType.
     */
    public CraftWindow(byte type, int count) {
        this.type = type;
        this.items = Hero.resources;
        currentType = this.type;
        this.state = 0;
        this.margin = 10;
        this.width = 290;
        this.height = 185;
        this.cellSize = 24;
        if (GameState.touchMode) {
            this.cellSize = 28;
        }
        // The window is clamped to the screen, and the height also leaves room for twice the
        // bottom bar height. For example, a 240-pixel-wide screen shrinks width from 290 to 240.
        if (this.width > GameCanvas.screenWidth) {
            this.width = GameCanvas.screenWidth;
        }
        if (this.height > GameCanvas.screenHeight - (GameState.bottomBarHeight << 1)) {
            this.height = GameCanvas.screenHeight - (GameState.bottomBarHeight << 1);
        }
        this.left = GameCanvas.centerX - this.width / 2;
        this.top = GameCanvas.centerY - this.height / 2 + 5;
        // Half the window width, rounded down to a whole number of cells. With width 290 and cell
        // 24, 145 becomes 144, giving 6 columns. With cell 28 it becomes 140, giving 5 columns.
        this.gridWidth = this.width / 2;
        this.gridWidth -= this.gridWidth % this.cellSize;
        this.gridHeight = this.height - this.margin * 3 - 5;
        this.columns = this.gridWidth / this.cellSize;
        this.gridLeft = this.left + this.width / 4 - this.gridWidth / 2 + 15;
        this.gridTop = this.top + this.height / 2 - this.gridHeight / 2;
        // Grid rows needed for Hero.killQuota cells, times cellSize, minus the visible height. For
        // example, killQuota 30 with 6 columns gives 5 rows, 120 - 150 = -30, which is negative
        // because every row fits.
        int contentHeight = ((Hero.killQuota - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
        this.scrollBar = new ScrollBar3(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, contentHeight, true);
        this.mainButton = new Actor3(Strings.close, -1, this);
        this.extraButton = new Actor3(Strings.extraAction, 2, this);
        this.backButton = new Actor3(Strings.menu, 3, this);
        // Touch mode places the close button above the title bar. Types 18 and 22 add nothing else
        // here. Other types position extraButton, which is listed among the widgets except for
        // types 6 and 21.
        if (GameState.touchMode) {
            this.mainButton.setSlot(this.left + this.width / 2 + 60, this.top - 15 + 10 + 8, InventoryPanel3.buttonSprite, "");
            this.widgets.add(this.mainButton);
            if (type == 18 || type == 22) {
                if (GameState.hasFocusKeys()) {
                    this.upButton = this.mainButton;
                    this.downButton = this.actionButton;
                }
            } else {
                HudPanel.positionButton(this.extraButton, 2);
                if (type != 6 && type != 21) {
                    this.widgets.add(this.extraButton);
                }
                if (GameState.hasFocusKeys()) {
                    this.upButton = this.mainButton;
                    this.downButton = this.actionButton;
                }
            }
        } else {
            this.mainButton.label = "" + Strings.close + " " + Strings.actionLabel;
            this.rightButton = this.backButton;
            this.leftButton = this.actionButton;
        }
        this.labelX = this.gridLeft + this.gridWidth + 4;
        // actionButton and craftButton are created inside layoutSlots, so the type 20 label change
        // must come after this call.
        this.layoutSlots(type, count);
        if (type == 20) {
            this.actionButton.label = Strings.exchangeLabel;
        }
    }

    public final void applyInputMode() {
        GameState.inputMode = 2;
        GameState.nextInputMode = 2;
    }

    /**
     * Builds slotPos, creates actionButton (and craftButton for the ring layout), sets the title
     * and allocates a fresh inputItems of matching length. A negative count picks the ring layout,
     * and in that branch count is reused as the ring radius. Otherwise count is the number of
     * material slots, and the variable is then reused as the first row's y.
     */
    public void layoutSlots(byte type, int count) {
        int startX = this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2 + 10;
        int startY = this.top + this.height / 2 - this.cellSize / 2 - 10;
        if (count < 0) {
            // The radius is half the space right of the grid minus 20, but never less than one
            // cell. With width 290, margin 10 and gridWidth 144 it is (290 - 30 - 144) / 2 - 20 =
            // 38, and the main slot sits at x = left + 144 + 58 + 10 = left + 212.
            int angle = 270;
            count = (this.width - this.margin * 3 - this.gridWidth) / 2 - 20;
            if (count < this.cellSize) {
                count = this.cellSize;
            }
            this.title = Strings.upgradeTitle;
            boolean flag = true;
            // The default ring has the main slot plus 4 materials. Type 15 and type 22 use 5
            // materials and type 18 uses 6. These three types also shift the centre down by a
            // quarter cell.
            this.slotPos = new int[5][2];
            if (type == 15) {
                flag = true;
                this.slotPos = new int[6][2];
                startY += this.cellSize / 4;
                this.title = Strings.mixTitle;
            }
            if (type == 18) {
                flag = true;
                this.slotPos = new int[7][2];
                startY += this.cellSize / 4;
                this.title = Strings.refineTitle;
            }
            if (type == 22) {
                flag = true;
                this.slotPos = new int[6][2];
                startY += this.cellSize / 4;
                this.title = Strings.fusionTitle;
                this.filterMode = (byte) 1;
                this.selectedIndex = -1;
            }
            this.slotPos[0][0] = startX;
            this.slotPos[0][1] = startY;
            if (type == 22) {
                angle = 180;
            }
            // Material slots are placed on a circle around the main slot
            for (int i = 1; i < this.slotPos.length; ++i) {
                // Types 18 and 22 swap sin and cos, which mirrors the ring. Each offset is the
                // trig value times the radius divided by 1000.
                if (type == 18 || type == 22) {
                    this.slotPos[i][0] = startX + RandomUtil.sin(RandomUtil.angleIndex(angle)) * count / 1000;
                    this.slotPos[i][1] = startY + RandomUtil.cos(RandomUtil.angleIndex(angle)) * count / 1000;
                } else {
                    this.slotPos[i][0] = startX + RandomUtil.cos(RandomUtil.angleIndex(angle)) * count / 1000;
                    this.slotPos[i][1] = startY + RandomUtil.sin(RandomUtil.angleIndex(angle)) * count / 1000;
                }
                // The step splits a full turn among the material slots: 4 slots get 90 degrees, 5
                // get 72 and 6 get 60. The first slot sits at 270 degrees, or 180 for type 22.
                angle += 360 / (this.slotPos.length - 1);
            }
            // Each ring type gets its own pair of action codes, which onPointerPressed dispatches:
            // 0 and 1 by default, 4 and 5 for type 15, 11 and 12 for type 18, 13 and 14 for type
            // 22.
            this.craftButton = new Actor3(Strings.selectLabel, 0, this);
            this.actionButton = new Actor3(Strings.actionLabel, 1, this);
            if (type == 15) {
                this.craftButton = new Actor3(Strings.selectLabel, 4, this);
                this.actionButton = new Actor3(Strings.actionLabel, 5, this);
            }
            if (type == 18) {
                this.craftButton = new Actor3(Strings.selectLabel, 11, this);
                this.actionButton = new Actor3(Strings.actionLabel, 12, this);
            }
            if (type == 22) {
                this.craftButton = new Actor3(Strings.selectLabel, 13, this);
                this.actionButton = new Actor3(Strings.actionLabel, 14, this);
            }
            // Only the default and type 15 rings get an on-screen action button, centred under the
            // main slot's column near the window bottom.
            if (type != 18 && type != 22) {
                if (GameState.touchMode) {
                    this.actionButton.setSlot(this.slotPos[0][0] + this.cellSize / 2, this.top + this.height - Actor3.slotHeight / 2 - 10, (SpriteSheet) null, this.actionButton.label);
                    this.widgets.add(this.actionButton);
                }
            }
            if (!GameState.touchMode) {
                this.rightButton = this.backButton;
                this.leftButton = this.actionButton;
            }
        } else {
            int parity;
            // Column layout with a step of cellSize plus a quarter. Slots fill columns of three
            // from startX, and the last slot becomes the result slot on the right.
            startX = this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 6 + 5;
            startY = this.top + this.height / 2 - this.cellSize / 2 - 5;
            this.slotPos = new int[parity = count + 1][2];
            parity = count % 2;
            // The first row's y is chosen so a short column is centred. With cell 24 the step is
            // 30. For 3 slots the first y is startY - 30, giving rows at startY - 30, startY and
            // startY + 30. For 2 slots the first y is the window midline minus 5 minus 30. Four or
            // more slots always start at startY - 30.
            if (count <= 3) {
                if (parity == 0) {
                    count = this.top + this.height / 2 - 5 - count / 2 * (this.cellSize + this.cellSize / 4);
                } else {
                    count = startY - count / 2 * (this.cellSize + this.cellSize / 4);
                }
            } else {
                count = startY - (this.cellSize + this.cellSize / 4);
            }
            for (int row = 0; row < this.slotPos.length; row++) {
                this.slotPos[row][0] = startX + row / 3 * (this.cellSize + this.cellSize / 4);
                this.slotPos[row][1] = count + row % 3 * (this.cellSize + this.cellSize / 4);
                // The result slot is moved to four sixths of the free width right of startX, on
                // the centre row. With 116 pixels free that is startX + 19 * 4 = startX + 76.
                if (row == this.slotPos.length - 1) {
                    this.slotPos[this.slotPos.length - 1][0] = startX + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2);
                    this.slotPos[this.slotPos.length - 1][1] = startY;
                }
            }
            this.actionButton = new Actor3(Strings.actionLabel, 10, this);
            this.leftButton = this.actionButton;
        }
        // inputItems is replaced, so any previously placed items are dropped whenever a layout is
        // built.
        inputItems = new GameItem[this.slotPos.length];
        if (this.selectedIndex >= 0) {
            this.updateSelection();
        }
    }

    /**
     * Receives the action code of the Actor3 button that fired, together with an option value.
     * Selection codes send the selected item's id through sendSlot, sendMixSlot or sendRefineSlot.
     * The sub-code depends on category and rarity: category 3 uses 4, primary category 7 materials
     * use 5, rarity 3 uses 6 and rarity 7 uses 14. Confirm codes check the main or result slot
     * first.
     */
    public void onPointerPressed(int action, int option) {
        Actor3 confirm;
        ObjectList list;
        switch (action) {
            // Close: music stops only if musicOn is set. The parent screen is reattached to its
            // own parent when there is one, otherwise the main screen is shown.
            case -1:
                if (musicOn) {
                    MusicPlayer.stop();
                }
                if (this.parentScreen != null) {
                    this.parentScreen.attachParent(this.parentScreen.parentScreen);
                } else {
                    GameState.mainScreen.show();
                }
                break;
            case 0:
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        NetworkSender.getInstance().sendSlot((byte) 4, this.selectedItem.itemId, (byte) 0);
                    } else if (this.selectedItem.category == 7 && this.selectedItem.isPrimaryMaterial()) {
                        NetworkSender.getInstance().sendSlot((byte) 5, this.selectedItem.itemId, (byte) option);
                    } else if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        NetworkSender.getInstance().sendSlot((byte) 6, this.selectedItem.itemId, (byte) option);
                    }
                }
                break;
            // Confirm needs the main slot filled and otherwise shows the empty-selection notice.
            // Cases 5 and 12 apply the same rule for the mix and refine request families.
            case 1:
                if (inputItems[0] == null) {
                    GameState.showInfo(Strings.noItemSelected);
                } else {
                    NetworkSender.getInstance().sendSlot((byte) 1, inputItems[0].itemId, (byte) 0);
                }
                break;
            case 2:
                NetworkSender.getInstance().sendSlot((byte) 8, (short) 0, (byte) 0);
                break;
            // Key-driven menu offering the extra action and the close button.
            case 3:
                list = new ObjectList();
                list.add(this.extraButton);
                list.add(this.mainButton);
                GameState.optionMenu.open(list, 2, Strings.actionLabel);
                break;
            case 4:
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        NetworkSender.getInstance().sendMixSlot((byte) 4, this.selectedItem.itemId, (byte) 0, (byte) 0);
                    } else if (this.selectedItem.category == 7 && this.selectedItem.isPrimaryMaterial()) {
                        NetworkSender.getInstance().sendMixSlot((byte) 5, this.selectedItem.itemId, (byte) option, (byte) 1);
                    } else if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        // A nonzero option opens a quantity prompt whose confirm button carries
                        // action 6. Case 6 reads that prompt, so inputDialog must already hold it.
                        if (option == 0) {
                            NetworkSender.getInstance().sendMixSlot((byte) 6, this.selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            this.inputDialog = new PromptDialog();
                            Actor3 confirm2 = new Actor3(Strings.selectLabel, 6, this);
                            this.inputDialog.showMessage(Strings.enterQuantity, confirm2, false, this.selectedItem.label);
                            GameState.showDialog(this.inputDialog);
                        }
                    } else if (this.selectedItem.category == 7 && this.selectedItem.rarity == 7) {
                        NetworkSender.getInstance().sendMixSlot((byte) 14, this.selectedItem.itemId, (byte) option, (byte) 1);
                    }
                }
                break;
            case 5:
                if (inputItems[0] == null) {
                    GameState.showInfo(Strings.noItemSelected);
                } else {
                    NetworkSender.getInstance().sendMixSlot((byte) 1, inputItems[0].itemId, (byte) 0, (byte) 0);
                }
                break;
            // The typed quantity falls back to 1 when it does not parse or is negative, so "abc"
            // and "-5" both send 1, while "0" sends 0 and "12" sends 12. The count is narrowed to
            // a byte when sent, so only 0 to 127 arrive unchanged. Cases 7 and 8 handle the refine
            // prompts the same way.
            case 6:
                if (this.selectedItem != null) {
                    try {
                        if ((action = Integer.parseInt(this.inputDialog.input.getText())) < 0) {
                            action = 1;
                        }
                    } catch (Exception ex) {
                        action = 1;
                    }
                    NetworkSender.getInstance().sendMixSlot((byte) 6, this.selectedItem.itemId, (byte) 1, (byte) action);
                }
                GameState.closeDialog();
                break;
            case 7:
                if (this.selectedItem != null) {
                    try {
                        if ((action = Integer.parseInt(this.inputDialog.input.getText())) < 0) {
                            action = 1;
                        }
                    } catch (Exception ex) {
                        action = 1;
                    }
                    NetworkSender.getInstance().sendRefineSlot((byte) 5, this.selectedItem.itemId, (byte) 1, (byte) action);
                }
                GameState.closeDialog();
                break;
            case 8:
                if (this.selectedItem != null) {
                    try {
                        if ((action = Integer.parseInt(this.inputDialog.input.getText())) < 0) {
                            action = 1;
                        }
                    } catch (Exception ex) {
                        action = 1;
                    }
                    NetworkSender.getInstance().sendRefineSlot((byte) 6, this.selectedItem.itemId, (byte) 1, (byte) action);
                }
                GameState.closeDialog();
                break;
            // The column layout keeps its result in the last slot, so this confirm checks and
            // sends that entry together with its category.
            case 10:
                if (inputItems[inputItems.length - 1] == null) {
                    GameState.showInfo(Strings.noItemSelected);
                } else {
                    NetworkSender.getInstance().sendCombine((byte) 20, inputItems[inputItems.length - 1].itemId, inputItems[inputItems.length - 1].category, (short) 0);
                }
                break;
            // Refine selection. Primary materials and rarity 3 materials ask for a quantity when
            // option is nonzero, through actions 7 and 8.
            case 11:
                if (this.selectedItem != null) {
                    if (this.selectedItem.category == 3) {
                        NetworkSender.getInstance().sendRefineSlot((byte) 4, this.selectedItem.itemId, (byte) 0, (byte) 0);
                    } else if (this.selectedItem.category == 7 && this.selectedItem.isPrimaryMaterial()) {
                        if (option == 0) {
                            NetworkSender.getInstance().sendRefineSlot((byte) 5, this.selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            this.inputDialog = new PromptDialog();
                            confirm = new Actor3(Strings.selectLabel, 7, this);
                            this.inputDialog.showMessage(Strings.enterQuantity, confirm, false, this.selectedItem.label);
                            GameState.showDialog(this.inputDialog);
                        }
                    } else if (this.selectedItem.category == 7 && this.selectedItem.rarity == 3) {
                        if (option == 0) {
                            NetworkSender.getInstance().sendRefineSlot((byte) 6, this.selectedItem.itemId, (byte) 0, (byte) 0);
                        } else {
                            this.inputDialog = new PromptDialog();
                            confirm = new Actor3(Strings.selectLabel, 8, this);
                            this.inputDialog.showMessage(Strings.enterQuantity, confirm, false, this.selectedItem.label);
                            GameState.showDialog(this.inputDialog);
                        }
                    } else if (this.selectedItem.category == 7 && this.selectedItem.rarity == 7) {
                        NetworkSender.getInstance().sendRefineSlot((byte) 14, this.selectedItem.itemId, (byte) option, (byte) 1);
                    }
                }
                break;
            case 12:
                if (inputItems[0] == null) {
                    GameState.showInfo(Strings.noItemSelected);
                } else {
                    NetworkSender.getInstance().sendRefineSlot((byte) 1, inputItems[0].itemId, (byte) 0, (byte) 0);
                }
                break;
        }
    }

    /**
     * Paints the parent screen first so the window appears over it. Then the frame, then either
     * the inventory grid (state 0) or the upgrade sprite animation, followed by the border, back
     * effects, slots, rate text, widgets and popup. The base HUD, header, overlay hook and front
     * effects come last.
     */
    public void drawHud(Painter painter) {
        if (this.parentScreen != null) {
            this.parentScreen.drawHud(painter);
        }
        GameState.resetClip(painter);
        this.drawFrame(painter);
        if (this.state == 0) {
            this.drawInventory(painter);
        } else if (this.type != 22) {
            /* Display the craft effect sprite animation */
            if (this.effectSprite == null) {
                // The sprite sheet is loaded on first use, cut into 58 by 50 frames, and autoTick
                // selects the frame.
                this.effectSprite = new SpriteSheet(Image2.loadFromPath("/interface/effupgrade.png"), 58, 50);
            }
            this.effectSprite.drawCell(this.autoTick % this.effectSprite.frameCount,
                    this.gridLeft + this.gridWidth / 2 + 10, this.gridTop + this.gridHeight / 2, 0, 3, painter);
        }
        GameState.resetClip(painter);
        Format.drawBorder(painter, -Format.originX + 8, -Format.originY + 3);
        this.drawEffects(painter, -1);
        this.drawBackgroundExtras(painter);
        this.drawSlots(painter);
        this.drawSuccessRate(painter);
        int i;
        Actor3 widget;
        // Widgets are drawn only when a pointer is available. In key mode the soft buttons from
        // setActions stand in for them.
        if (this.widgets != null && GameState.hasPointer()) {
            for (i = 0; i < this.widgets.size(); i++) {
                widget = (Actor3) this.widgets.get(i);
                widget.paintAt(painter, widget.posX, widget.posY);
            }
        }
        // The popup shows only while browsing, using the position last computed by placePopup.
        if (this.hintShown && this.state == 0 && this.selectedItem != null) {
            InventoryPanel3.drawItem(painter, this.selectedItem, (ObjectList) null, (byte) 0, this.popupX, this.popupY, this.selectedItem.panelWidth, this.selectedItem.panelHeight, false, (Actor) null, 0);
        }
        super.drawHud(painter);
        Format.drawHeader(painter, GameCanvas.centerX - Format.headerWidth / 2, 0 + GameWorld.hudOffset, true, 0);
        this.drawOverlay(painter);
        this.drawEffects(painter, 0);
    }

    /**
     * Draws the rate line at labelX, aligned with the grid top. Types 20 and 18 add a box with
     * three stat figures. Type 15 shows successPercent once a main item exists. Other types look
     * up successRates by the main item's enhance level.
     */
    public void drawSuccessRate(Painter painter) {
        int x;
        int y;
        // Type 20 shows progressPercent, and the three figures come from setStats.
        if (this.type == 20) {
            Fonts.normal.drawString(painter, Strings.successRate + progressPercent + "%", this.labelX, this.gridTop, 0);
            x = this.gridLeft + this.gridWidth + 20;
            y = this.gridTop + this.gridHeight - 20;
            HudPanel.drawBox(painter, x, y, Format.headerWidth - 50, 30, (byte) 1, 4);
            y += 9;
            HudPanel.statIcons.drawCell(0, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 - 3, y, 0, 3, painter);
            HudPanel.statIcons.drawCell(1, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 + 45, y, 0, 3, painter);
            HudPanel.statIcons.drawCell(7, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 - 3, y + 15, 0, 3, painter);
            Fonts.firstStat.drawString(painter, " " + HudPanel.formatNumber(statA), x + Format.headerInset + HudPanel.statIcons.frameWidth - 4, y - 5, 0);
            Fonts.secondStat.drawString(painter, " " + HudPanel.formatCompact(statB), x + Format.headerInset + HudPanel.statIcons.frameWidth + 45, y - 5, 0);
            Fonts.thirdStat.drawString(painter, " " + HudPanel.formatNumber(statC), x + Format.headerInset + HudPanel.statIcons.frameWidth - 4, y - 5 + 15, 0);
        } else if (this.type == 18) {
            Fonts.normal.drawString(painter, Strings.rateLabel + successPercent + "%", this.labelX, this.gridTop, 0);
            x = this.gridLeft + this.gridWidth + 20;
            y = this.gridTop + this.gridHeight - 20;
            HudPanel.drawBox(painter, x, y, Format.headerWidth - 50, 30, (byte) 1, 4);
            y += 9;
            HudPanel.statIcons.drawCell(0, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 - 3, y, 0, 3, painter);
            HudPanel.statIcons.drawCell(1, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 + 45, y, 0, 3, painter);
            HudPanel.statIcons.drawCell(7, x + Format.headerInset + HudPanel.statIcons.frameWidth / 2 - 3, y + 15, 0, 3, painter);
            Fonts.firstStat.drawString(painter, " " + HudPanel.formatNumber(statA), x + Format.headerInset + HudPanel.statIcons.frameWidth - 4, y - 5, 0);
            Fonts.secondStat.drawString(painter, " " + HudPanel.formatCompact(statB), x + Format.headerInset + HudPanel.statIcons.frameWidth + 45, y - 5, 0);
            Fonts.thirdStat.drawString(painter, " " + HudPanel.formatNumber(statC), x + Format.headerInset + HudPanel.statIcons.frameWidth - 4, y - 5 + 15, 0);
        } else if (this.type == 15 && inputItems[0] != null) {
            Fonts.normal.drawString(painter, Strings.rateLabel + successPercent + "%", this.labelX, this.gridTop, 0);
        } else {
            // Nothing is drawn without a main item or when its enhance level falls past the end of
            // the table.
            if (inputItems[0] == null || inputItems[0].enhanceLevel >= successRates.length) {
                return;
            }
            // A filled first material slot adds a bonus share. For a table value of 650 and
            // bonusDivisor 50 the text reads 65% + 13%.
            if (inputItems[1] != null) {
                Fonts.normal.drawString(painter, Strings.successRate + (successRates[inputItems[0].enhanceLevel] / 10) + "% + " + (successRates[inputItems[0].enhanceLevel] / bonusDivisor) + "%", this.labelX, this.gridTop, 0);
            } else {
                Fonts.normal.drawString(painter, Strings.successRate + (successRates[inputItems[0].enhanceLevel] / 10) + "%", this.labelX, this.gridTop, 0);
            }
        }
    }

    /**
     * Empty hook; drawHud calls it after the back effects and before the slots are drawn.
     */
    public void drawBackgroundExtras(Painter painter) {
    }

    /**
     * Empty hook drawn after the header and before the front effects.
     */
    public void drawOverlay(Painter painter) {
    }

    /**
     * Draws the window background, the grid box and the title strip.
     */
    public void drawFrame(Painter painter) {
        HudPanel.drawWindow(painter, this.left, this.top - 17, this.width, this.height + 17, 0);
        HudPanel.drawBox(painter, this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, (byte) 0, 3);
        painter.setColor(-2573687);
        painter.fillRect(this.left + this.width / 2 - 60, this.top - 15 + 10, 120, 16);
        HudPanel.drawTitle(painter, this.title, this.left + this.width / 2, this.top - 15 + 12, 2, 6, 5);
        // Ring types 15, 18 and 22 load their two decoration images once. They draw one ornament
        // in each corner using transforms 0 to 3, and a circle centred on the main slot.
        if (this.type == 15 || this.type == 18 || this.type == 22) {
            if (this.bgImage == null) {
                this.bgImage = Image2.loadFromPath("/interface/u_hoavan.png");
                this.tronImage = Image2.loadFromPath("/interface/u_tron.png");
            }
            painter.drawRegion(this.bgImage, 0, 0, 35, 35, 0, this.left + this.width - 35 - 10, this.top + this.height - 35 - 10, 0);
            painter.drawRegion(this.bgImage, 0, 0, 35, 35, 1, this.left + this.width - 35 - 10, this.top - 5, 0);
            painter.drawRegion(this.bgImage, 0, 0, 35, 35, 2, this.left + 10, this.top + this.height - 35 - 10, 0);
            painter.drawRegion(this.bgImage, 0, 0, 35, 35, 3, this.left + 10, this.top - 5, 0);
            painter.drawImage(this.tronImage, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, 3);
        }
        ProgressTracker sprite;
        // Type 21 reads its icon and status text from ItemCombinePanel.instance20. The text uses
        // the highlight font while that panel's action menu has entries.
        if (this.type == 21) {
            if ((sprite = ImageCache.getIcon(ItemCombinePanel.instance20.selectedSlot, (short) 0)) != null && sprite.source != null) {
                painter.drawImage(sprite.source, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] - this.cellSize / 6, 33);
            }
            if (ItemCombinePanel.instance20.actionMenu.size() > 0) {
                Fonts.highlight.drawString(painter, ItemCombinePanel.instance20.statusText3, this.slotPos[0][0] + this.cellSize / 2, this.gridTop, 2);
            } else {
                Fonts.normal.drawString(painter, ItemCombinePanel.instance20.statusText3, this.slotPos[0][0] + this.cellSize / 2, this.gridTop, 2);
            }
            if (inputItems[0] != null && inputItems[0].description != null) {
                String[] lines;
                // The main item's description is wrapped at 120 pixels. One line is centred under
                // the slot, and for longer text only the first two lines are drawn, 5 pixels above
                // and below that point.
                if ((lines = Fonts.small.wrap(inputItems[0].description, 120)).length == 1) {
                    Fonts.small.drawString(painter, inputItems[0].description, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize * 5 / 4, 2);
                } else if (lines.length > 1) {
                    Fonts.small.drawString(painter, lines[0], this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize * 5 / 4 - 5, 2);
                    Fonts.small.drawString(painter, lines[1], this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize * 5 / 4 + 5, 2);
                }
            }
        }
    }

    /**
     * Draws every slot box, the Auto toggles and the slot items. Items whose selected flag is set
     * are skipped, because updateAnimation sets that flag when their fly-in effect starts.
     */
    public void drawSlots(Painter painter) {
        for (int idx = 0; idx < this.slotPos.length; ++idx) {
            HudPanel.drawBox(painter, this.slotPos[idx][0], this.slotPos[idx][1], this.cellSize, this.cellSize, (byte) 1, 3);

            // Type 22 draws its Auto label beside slot 1 and records the hit box in autoX to
            // autoH. Its check mark follows musicOn.
            if (this.type == 22) {
                this.autoX = this.slotPos[1][0] + 10;
                this.autoY = this.slotPos[1][1] - 10;
                painter.drawImage(HudPanel.heartImage, this.autoX, this.autoY, 3);
                String autoText = "Auto";
                int textH = Fonts.normal.height();
                int textW = Fonts.normal.width(autoText);
                Fonts.normal.drawString(painter, autoText, this.autoX + 10, this.autoY - 5, 0);
                this.autoW = textW + 20;
                this.autoH = textH;
                if (musicOn) {
                    HudPanel.checkMarks.drawCell(2, this.autoX, this.autoY, 0, 3, painter);
                }
            } else if (this.type == 5 || this.type == 15) {
                this.autoBtnX = this.slotPos[1][0] + 40;
                this.autoBtnY = this.slotPos[1][1] - 15;
                painter.drawImage(HudPanel.heartImage, this.autoBtnX, this.autoBtnY, 3);
                String autoText = "Auto";
                int textH = Fonts.normal.height();
                int textW = Fonts.normal.width(autoText);
                Fonts.normal.drawString(painter, autoText, this.autoBtnX + 10, this.autoBtnY - 5, 0);
                this.autoBtnW = textW + 20;
                this.autoBtnH = textH;
                if (autoOn && this.type == 5) {
                    HudPanel.checkMarks.drawCell(2, this.autoBtnX, this.autoBtnY, 0, 3, painter);
                }
                if (autoMixOn && this.type == 15) {
                    HudPanel.checkMarks.drawCell(2, this.autoBtnX, this.autoBtnY, 0, 3, painter);
                }
            }
            // Type 20 draws stack counts, hiding items whose visible flag updateAnimation cleared.
            // Other types draw the level badge instead.
            if (inputItems[idx] != null && !inputItems[idx].selected) {
                inputItems[idx].drawBackground(painter, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.cellSize - 1);
                if (this.type == 20) {
                    if (inputItems[idx].visible) {
                        inputItems[idx].drawIconCount(painter, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.cellSize, inputItems[idx].subtype, inputItems[idx].stack);
                    }
                } else {
                    inputItems[idx].drawIconLevel(painter, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.cellSize, inputItems[idx].subtype);
                }
            }
        }
        this.drawSlotsExtra(painter);
    }

    public void drawSlotsExtra(Painter painter) {
    }

    /**
     * layer 0 draws effects with priority 0 or more and also priority -1. Any other layer draws
     * only priority -1. Other negative priorities are drawn in neither pass.
     */
    public final void drawEffects(Painter painter, int layer) {
        Actor2 effect;
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            effect = (Actor2) this.effects.get(idx);
            if (layer == 0 && effect.priority >= 0) {
                effect.draw(painter);
            } else if (effect.priority == -1) {
                effect.draw(painter);
            }
        }
    }

    /**
     * Marks an inventory cell whose item matches, by id and category, a slot other than the last
     * two.
     */
    public void drawSlotMark(Painter painter, int x, int y, GameItem item) {
        for (int i = 0; i < inputItems.length - 2; ++i) {
            if (inputItems[i] != null && inputItems[i].itemId == item.itemId && inputItems[i].category == item.category) {
                painter.drawImage(HudPanel.trackImage, x, y, 36);
            }
        }
    }

    /**
     * Draws the items in a clipped, translated space whose origin is the grid corner shifted up by
     * the scroll offset. Cell idx sits at column idx % columns and row idx / columns. Clip and
     * translation are saved first and restored at the end so later drawing is unaffected.
     */
    public void drawInventory(Painter painter) {
        painter.setClip(this.gridLeft - 1, this.gridTop + 1, this.gridWidth + 2, this.gridHeight - 1);
        Painter.saveClip();
        Painter.saveTranslate();
        painter.translate(this.gridLeft, this.gridTop);
        painter.translate(0, -this.scrollBar.offset);
        int idx;
        for (idx = 0; idx < this.items.size(); idx++) {
            GameItem item;
            if ((item = (GameItem) this.items.get(idx)).category == 3) {
                item.drawBackground(painter, idx % this.columns * this.cellSize + this.cellSize / 2, idx / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            }
            item.drawIcon(painter, idx % this.columns * this.cellSize + this.cellSize / 2, idx / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
            this.drawSlotMark(painter, idx % this.columns * this.cellSize + 3, idx / this.columns * this.cellSize + this.cellSize - 2, item);
            this.drawItemExtra(painter, item, idx % this.columns * this.cellSize + this.cellSize / 2, idx / this.columns * this.cellSize + this.cellSize / 2);

            int cellX = idx % this.columns * this.cellSize + this.cellSize / 2;
            int cellY = idx / this.columns * this.cellSize + this.cellSize / 2;
            boolean dim = false;
            int drawX = cellX;

            // Dim the items that the current filter mode does not accept
            if (this.filterMode == 1) 
			{
                // Mode 1 leaves category -8 and category 4 ids 44 to 79, 221 to 226, 241 to 270,
                // 362 to 373 and 493 to 517 undimmed, and dims everything else.
                if (item.category == -8) 
                    dim = false;
                else if (item.category != 4 || ((item.itemId < 44
                        || (item.itemId > 79 && item.itemId < 221)
                        || (item.itemId > 226 && item.itemId < 241)
                        || (item.itemId > 270 && item.itemId < 362)
                        || (item.itemId > 373 && item.itemId < 493)
                        || item.itemId > 517))) {
                    dim = true;
                }
            } else if (this.filterMode == 2) {
                // Mode 2 leaves category -8, category 3 and category 4 ids 44 to 79, 221 to 226,
                // 241 to 270, 324 to 326 and 362 to 373 undimmed.
                if (item.category == -8) {
                    dim = false;
                } else if (item.category == 4) {
                    if ((item.itemId < 44
                            || (item.itemId > 79 && item.itemId < 221)
                            || (item.itemId > 226 && item.itemId < 241)
                            || (item.itemId > 270 && item.itemId < 362 && item.itemId != 324 && item.itemId != 325 && item.itemId != 326)
                            || item.itemId > 373)) {
                        dim = true;
                    } else {
                        dim = false;
                    }
                } else if (item.category != 3) {
                    dim = true;
                } else {
                    dim = false;
                }
                // These group codes override every earlier mode 2 decision and are never dimmed.
                if (item.groupCode == -18
                        || item.groupCode == 66
                        || item.groupCode == 12) {
                    dim = false;
                }
            } else if (this.filterMode == 3)
			{
                // Mode 3 keeps only categories -8 and 3 bright. Modes 4 and 5 keep category 3 plus
                // the listed category 4 ids.
                if (item.category == -8) 
                    dim = false;
                else if (item.category == 3)
                    dim = false;
                else 
                    dim = true;
            } else if (this.filterMode == 4)
			{
                if (item.category == 3 || (item.category == 4 && (item.itemId == 323 || item.itemId == 339))) {
                    dim = false;
                } else {
                    dim = true;
                }
            } else if (this.filterMode == 5)
			{
                if (item.category == 3 || (item.category == 4 && item.itemId == 457)) 
                    dim = false;
                else 
                    dim = true;
            }
            if (dim) {
                painter.drawRegion(HudPanel.panelImage, 0, 0, this.cellSize, this.cellSize, 0, drawX, cellY, 3);
            }
            // The highlight is inset one pixel, with a second inner outline unless simpleGraphics
            // is set.
            if (this.selectedIndex == idx && this.hideSelection == 0) {
                painter.setColor(-1);
                painter.drawRect(idx % this.columns * this.cellSize + 1, idx / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
                if (!GameState.simpleGraphics) {
                    painter.drawRect(idx % this.columns * this.cellSize + 2, idx / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
                }
            }
        }
        // Covers the unused cells after Hero.killQuota up to the end of that row. For killQuota 20
        // with 6 columns, 20 % 6 = 2, so cells 20 to 23 are covered.
        if (Hero.killQuota % this.columns != 0) {
            for (idx = Hero.killQuota; idx < Hero.killQuota + (this.columns - Hero.killQuota % this.columns); ++idx) {
                painter.drawRegion(HudPanel.panelImage, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, idx % this.columns * this.cellSize + 1, idx / this.columns * this.cellSize + 1, 0);
            }
        }
        painter.setColor(-2701384);
        // Inner column dividers span every row, and row dividers run from 0 to rows. For killQuota
        // 20 with 6 columns that is 4 rows, giving 5 lines.
        for (idx = 0; idx < this.columns - 1; ++idx) {
            painter.fillLine((idx + 1) * this.cellSize, 1, 1, this.cellSize * ((Hero.killQuota - 1) / this.columns + 1));
        }
        for (idx = 0; idx <= (Hero.killQuota - 1) / this.columns + 1; ++idx) {
            painter.fillLine(1, idx * this.cellSize, this.gridWidth - 1, 1);
        }
        Painter.restoreClip();
        Painter.restoreTranslate();
    }

    /**
     * Empty hook called for every grid cell, with the cell's centre relative to the scrolled grid
     * origin.
     */
    public void drawItemExtra(Painter painter, GameItem item, int x, int y) {
    }

    /**
     * Per-update step. It scrolls and handles the popup timer, advances and culls effects, runs
     * the random sprite pulse, calls the base update and updateAnimation, then services the two
     * auto loops.
     */
    public void onActivate() {
        if (this.parentScreen != null) {
            this.parentScreen.onActivate();
        }
        int lastOffset = this.scrollBar.offset;
        this.scrollBar.update();
        // Moving the scroll hides the popup. A selection left still for hintDelay updates shows it
        // again. Once it is shown the counter resets, so the next reveal waits the full delay.
        if (this.scrollBar.offset != lastOffset || this.scrollBar.dragging) {
            this.hintShown = false;
        } else if (this.selectedItem != null) {
            if (!this.hintShown) {
                ++this.idleCounter;
                if (this.idleCounter >= InventoryPanel3.hintDelay) {
                    this.hintShown = true;
                    this.updatePopup();
                }
            } else {
                this.idleCounter = 0;
            }
        }
        // An effect is removed once its visible flag is set after advancing. idx steps back so the
        // entry that slides into the freed index is not skipped.
        for (int idx = 0; idx < this.effects.size(); ++idx) {
            Actor2 effect;
            (effect = (Actor2) this.effects.get(idx)).advance();
            if (effect.visible) {
                this.effects.remove(effect);
                --idx;
            }
        }
        // Outside state 0, a pulse may start whenever autoTick is 0, when nextInt(7) returns below
        // 3. Its length is (1 + nextInt(2)) * 3, so 3 or 6 updates. autoTick then counts up to
        // that length and resets.
        if (this.state != 0) {
            if (this.autoTick == 0 && RandomUtil.nextInt(7) < 3) {
                this.randomPending = true;
                this.randomDelay = (1 + RandomUtil.nextInt(2)) * 3;
            }
            if (this.randomPending) {
                ++this.autoTick;
            }
            if (this.autoTick >= this.randomDelay) {
                this.randomPending = false;
                this.autoTick = 0;
            }
        }
        super.onActivate();
        this.updateAnimation();
        // The resend delay shrinks with GameState.speedBonus as 800 / (1 + bonus / 100)
        // milliseconds. A bonus of 60 gives 500 ms. Only modes 1 and 2 resend. autoRunning is
        // cleared after the send so the next cool-down rearms it.
        if (autoRunning && autoOn) {
            long now = System.currentTimeMillis();
            int delay = (int) (800.0 / (1.0 + GameState.speedBonus / 100.0));
            if (now - this.autoStartTime >= delay) {
                if (autoMode == 1 || autoMode == 2) {
                    NetworkSender.getInstance().sendSlot((byte) 2, PacketHandler.lastItemId, autoMode);
                    autoRunning = false;
                } else {
                    stopAuto();
                }
            }
        }
        // Before replaying a mix, every remembered material must still be owned in Hero.resources
        // in category 7. Slot 2 must cover its remembered stack, and slots 1 and 3 need one each.
        if (autoMixRunning && autoMixOn) {
            long now = System.currentTimeMillis();
            int delay = (int) (800.0 / (1.0 + GameState.speedBonus / 100.0));
            if (now - this.autoMixStartTime >= delay) {
                String missing = "";
                int[] results = new int[3];
                if (autoSlots[1] != null) {
                    results[0] = hasOwnedItem(autoSlots[1].itemId, 1) ? 0 : 1;
                } else {
                    results[0] = -1;
                }
                if (autoSlots[2] != null) {
                    results[1] = hasOwnedItem(autoSlots[2].itemId, autoSlots[2].stack) ? 0 : 1;
                } else {
                    results[1] = -1;
                }
                if (autoSlots[3] != null) {
                    results[2] = hasOwnedItem(autoSlots[3].itemId, 1) ? 0 : 1;
                } else {
                    results[2] = -1;
                }
                // Builds the notice from the missing material names joined by Strings.separator.
                // An empty result means everything needed is owned.
                for (int idx = 0; idx < 3; ++idx) {
                    if (results[idx] == 1) {
                        if (idx == 0) {
                            missing = Strings.firstMaterial;
                        }
                        if (idx == 1) {
                            if (!missing.equals("")) {
                                missing = missing + Strings.separator + Strings.secondMaterial;
                            } else {
                                missing = Strings.secondMaterial;
                            }
                        }
                        if (idx == 2) {
                            if (!missing.equals("")) {
                                missing = missing + Strings.separator + Strings.thirdMaterial;
                            } else {
                                missing = Strings.thirdMaterial;
                            }
                        }
                    }
                }
                if (!missing.equals("")) {
                    stopAutoMix();
                    GameState.showInfo(missing + Strings.missingSuffix);
                } else {
                    // Material slots are resent before the confirm. Slot 1 uses code 5, slot 2
                    // uses code 6 with its stack, and slot 3 uses code 14.
                    for (int idx = 1; idx < autoSlots.length; ++idx) {
                        if (autoSlots[idx] != null) {
                            if (idx == 1) {
                                NetworkSender.getInstance().sendMixSlot((byte) 5, autoSlots[idx].itemId, (byte) 1, (byte) 1);
                            } else if (idx == 2) {
                                NetworkSender.getInstance().sendMixSlot((byte) 6, autoSlots[idx].itemId, (byte) 1, (byte) autoSlots[idx].stack);
                            } else if (idx == 3) {
                                NetworkSender.getInstance().sendMixSlot((byte) 14, autoSlots[idx].itemId, (byte) 1, (byte) 1);
                            }
                        }
                    }
                    // The confirm carries autoMode. A missing main item or a mode of -1 ends the
                    // loop instead.
                    if (autoSlots[0] != null && autoMode != -1) {
                        NetworkSender.getInstance().sendMixSlot((byte) 2, autoSlots[0].itemId, autoMode, (byte) 0);
                    } else {
                        stopAutoMix();
                    }
                }
                // Cleared after each attempt so one replay is sent per cool-down. updateAnimation
                // sets it again when the next result finishes.
                autoMixRunning = false;
            }
        }
    }

    /**
     * Places the popup under the selected item's row. For example, row 2 with cell 24 and scroll
     * 24 gives y = gridTop + 72 - 24 + 4.
     */
    public void updatePopup() {
        this.placePopup(this.selectedItem, this.gridLeft, this.gridTop + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.offset + 4);
    }

    /**
     * Centres the popup on x and keeps it 8 pixels inside the screen, above the bottom bar. A null
     * item uses 100 by 50. The left and top clamps run last, so they win when the popup is larger
     * than the space. For example, x = 30 with width 100 gives -20, which becomes 8.
     */
    public final void placePopup(GameItem item, int x, int y) {
        int popupW = 100;
        int popupH = 50;
        if (item != null) {
            popupW = item.panelWidth;
            popupH = item.panelHeight;
        }
        this.popupX = x - popupW / 2;
        if (this.popupX + popupW > GameCanvas.screenWidth - 8) {
            this.popupX = GameCanvas.screenWidth - popupW - 8;
        }
        if (this.popupX < 8) {
            this.popupX = 8;
        }
        this.popupY = y;
        if (this.popupY + popupH > GameCanvas.screenHeight - GameState.bottomBarHeight - 8) {
            this.popupY = GameCanvas.screenHeight - GameState.bottomBarHeight - popupH - 8;
        }
        if (this.popupY < 8) {
            this.popupY = 8;
        }
    }

    /**
     * Lets subclasses reach ScreenBase's drawHud without running this class's drawing.
     */
    public final void drawBase(Painter painter) {
        super.drawHud(painter);
    }

    /**
     * Key navigation works only in state 0. Key 0 steps back one cell and key 2 steps forward. Key
     * 1 moves up a row unless the selection is already in the first row. Key 3 moves down only if
     * a full row of items lies ahead.
     */
    public void handleKeys() {
        if (this.state == 0) {
            boolean changed = false;
            if (GameState.isKeyPressed(0)) {
                --this.selectedIndex;
                GameState.clearKey(0);
                changed = true;
            } else if (GameState.isKeyPressed(2)) {
                ++this.selectedIndex;
                GameState.clearKey(2);
                changed = true;
            } else if (GameState.isKeyPressed(1)) {
                if (this.selectedIndex >= this.columns) {
                    this.selectedIndex -= this.columns;
                }
                GameState.clearKey(1);
                changed = true;
            } else if (GameState.isKeyPressed(3)) {
                // With 20 items and 6 columns, index 13 moves to 19, while index 15 stays because
                // 15 is not below 14.
                if (this.selectedIndex < this.items.size() - this.columns) {
                    this.selectedIndex += this.columns;
                }
                GameState.clearKey(3);
                changed = true;
            }
            if (changed) {
                this.updateSelection();
            }
            super.handleKeys();
            this.refreshCommands();
        }
    }

    /**
     * Lets subclasses reach ScreenBase's key handling without this class's grid navigation.
     */
    public final void baseHandleKeys() {
        super.handleKeys();
    }

    /**
     * Handles the Auto toggles first. Switching a loop off stops it at once, and the press is
     * consumed. Then, in state 0 only, handles scrolling, grid taps and widget pointer updates.
     */
    public void handlePointerInput() {
        if (GameState.pointerPressed && this.type == 5) {
            // The hit box extends 10 pixels left and 12 pixels up, and adds 10 to the recorded
            // height.
            if (GameState.hitTest(this.autoBtnX - 10, this.autoBtnY - 12, this.autoBtnW, this.autoBtnH + 10)) {
                if ((autoOn = !autoOn) == false) {
                    stopAuto();
                }
                GameState.pointerPressed = false;
            }
        }
        if (GameState.pointerPressed && this.type == 15 && GameState.hitTest(this.autoBtnX - 10, this.autoBtnY - 12, this.autoBtnW, this.autoBtnH + 10)) {
            if ((autoMixOn = !autoMixOn) == false) {
                stopAutoMix();
            }
            GameState.pointerPressed = false;
        }
        if (this.state == 0) {
            this.scrollBar.handlePointer();
            if (GameState.pointerInRect(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight)) {
                // The tap is mapped to a cell index using the scroll offset. With cell 24, a tap
                // 50 right and 30 down at scroll 24 gives column 2, row 2, index 2 + 12 = 14.
                int index = (GameState.pointerX - this.gridLeft) / this.cellSize + (GameState.pointerY - this.gridTop + this.scrollBar.offset) / this.cellSize * this.columns;
                int count = this.items.size();
                if (index >= 0 && index < count) {
                    GameState.pointerPressed = false;
                    // A second tap on the selected cell triggers craftButton, but only for the
                    // item kinds that the selection cases of onPointerPressed and filter modes 4
                    // and 5 accept.
                    if (index == this.selectedIndex) {
                        if (this.selectedItem != null) {
                            if (this.selectedItem.category == 3 || this.selectedItem.category == 7 && (this.selectedItem.isPrimaryMaterial() || this.selectedItem.rarity == 3 || this.selectedItem.rarity == 7) || this.selectedItem.category == 4 && (this.selectedItem.itemId == 457 || this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339)) {
                                if (this.craftButton != null) {
                                    this.craftButton.perform();
                                }
                            }
                        }
                    } else {
                        this.hintShown = false;
                        this.selectedIndex = index;
                        this.setActions(this.selectItem());
                    }
                } else {
                    // A tap on an empty cell clears the selection and the action buttons, and the
                    // press stays unconsumed.
                    this.hintShown = false;
                    this.selectedIndex = -1;
                    this.setActions((ObjectList) null);
                }
            }
            if (this.widgets != null) {
                for (int idx = 0; idx < this.widgets.size(); ++idx) {
                    ((Actor3) this.widgets.get(idx)).updatePointer();
                }
            }
            super.handlePointerInput();
        }
    }

    /**
     * Clamps selectedIndex against the item count through HudPanel.clampIndex. With focus keys it
     * scrolls so the selected row sits near mid-height, for example row 5 with cell 24 and height
     * 185 gives 144 - 92 = 52. It then rebuilds the actions.
     */
    public void updateSelection() {
        this.hintShown = false;
        this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, this.items.size() - 1, false);
        if (GameState.hasFocusKeys()) {
            this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
        }
        if (this.selectedIndex >= 0) {
            this.setActions(this.selectItem());
        }
    }

    /**
     * Stores the item under selectedIndex as selectedItem and returns its action list. Type 20
     * stops after storing it. Other types relabel craftButton and recompute successPercent for
     * types 15 and 18.
     */
    public ObjectList selectItem() {
        ObjectList extra = null;
        GameItem picked;
        if ((picked = (GameItem) this.items.get(this.selectedIndex)) != null) {
            if (this.type == 20) {
                this.selectedItem = picked;
                return null;
            }
            this.selectedItem = picked;
            this.craftButton.label = Strings.selectLabel;
            this.craftButton.subtype = 1;
            // isInSlots ignores the main slot, so picking an item already placed as a material
            // turns the button into the remove action with subtype 0.
            if (this.isInSlots(this.selectedItem.itemId, this.selectedItem.category)) {
                this.craftButton.label = Strings.removeLabel;
                this.craftButton.subtype = 0;
            }
        }
        if (this.selectedItem != null) {
            extra = this.selectedItem.getActions();
        }
        // Both types show 0 once the main item is at level 10, and type 18 also shows 0 at level
        // 0.
        if (this.type == 15 || this.type == 18) {
            if (inputItems[0] != null && (inputItems[0].enhanceLevel == 10 || this.type == 18 && inputItems[0].enhanceLevel == 0)) {
                successPercent = 0;
            } else if (this.type == 18) {
                // Type 18 subtracts baseCost from totalPower, and a filled slot 3 costs another
                // 20.
                successPercent = this.totalPower - this.baseCost;
                if (inputItems[3] != null) {
                    successPercent -= 20;
                }
            } else {
                // Type 15 starts at 80 and subtracts 15 per unit in slot 2, plus 20 for slot 3,
                // capped at 80. A stack of 3 with slot 3 filled gives 80 - 65 = 15. A stack of 5
                // with slot 3 reaches the cap and gives 0.
                int penalty = 0;
                if (inputItems[2] != null) {
                    penalty = inputItems[2].stack * 15;
                }
                if (inputItems[3] != null) {
                    penalty += 20;
                }
                if (penalty > 80) {
                    penalty = 80;
                }
                successPercent = 80 - penalty;
            }
        }
        return extra;
    }

    /**
     * Clears and rebuilds the buttons for the current selection. In touch mode the given list
     * becomes widgets and the fixed buttons are appended to it, so the caller's list is changed
     * and is cleared again on the next call. In key mode the first entry becomes the centre soft
     * key.
     */
    public void setActions(ObjectList list) {
        this.leftButton = null;
        this.centerButton = null;
        this.widgets.clear();
        if (list != null) {
            if (GameState.touchMode) {
                this.widgets = list;
                for (int i = 0; i < this.widgets.size(); i++) {
                    Actor3 widget = (Actor3) this.widgets.get(i);
                    if (i == 0) {
                        widget = HudPanel.positionButton(widget, 1);
                        this.downButton = widget;
                    }
                    if (i == 1) {
                        widget = HudPanel.positionButton(widget, 2);
                        this.upButton = widget;
                    }
                }
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Actor3 widget = (Actor3) list.get(i);
                    if (i == 0) {
                        this.centerButton = widget;
                    }
                    if (i == 1) {
                        this.leftButton = widget;
                    }
                }
            }
        }
        // The fixed buttons depend on type. Type 20 puts the action on the left soft key, types 18
        // and 22 on the right, and others add the action and extra buttons as widgets. With focus
        // keys, up goes to close and fire to the action.
        if (GameState.touchMode) {
            Actor3 button;
            if (this.type == 20) {
                this.widgets.add(this.mainButton);
                this.leftButton = this.actionButton;
                if (GameState.hasFocusKeys()) {
                    this.upButton = this.mainButton;
                    this.fireButton = this.actionButton;
                }
            } else if (this.type == 18 || this.type == 22) {
                this.widgets.add(this.mainButton);
                this.rightButton = this.actionButton;
                if (GameState.hasFocusKeys()) {
                    this.upButton = this.mainButton;
                    this.fireButton = this.actionButton;
                }
            } else {
                this.widgets.add(this.mainButton);
                this.widgets.add(this.actionButton);
                if ((button = this.getExtraButton()) != null) {
                    this.widgets.add(button);
                }
                if (GameState.hasFocusKeys()) {
                    this.upButton = this.mainButton;
                    this.fireButton = this.actionButton;
                }
            }
        } else if (this.type == 20) {
            this.leftButton = this.actionButton;
        } else {
            this.rightButton = this.backButton;
            this.leftButton = this.actionButton;
        }
    }

    public Actor3 getExtraButton() {
        return this.extraButton;
    }

    /**
     * Matches by both id and category, starting at slot 1, so the main slot never counts.
     */
    public boolean isInSlots(short itemId, byte category) {
        for (int i = 1; i < inputItems.length; ++i) {
            if (inputItems[i] != null && inputItems[i].itemId == itemId && inputItems[i].category == category) {
                return true;
            }
        }
        return false;
    }

    /**
     * After a finished upgrade, asks again for each material slot from owned category 7 stacks.
     * slot3Cleared records that slot 1 was emptied and slot2Cleared records slot 2. Any emptied
     * slot stops a running auto loop, with a notice naming what ran out.
     */
    public void refillMaterials() {
        boolean slot2Cleared = false;
        boolean slot3Cleared = false;
        this.hintShown = false;
        this.updateSelection();
        if (inputItems[1] != null) {
            GameItem owned;
            if ((owned = GameItem.findByCategory((byte) 7, inputItems[1].itemId, this.items)) != null && owned.stack > 0) {
                NetworkSender.getInstance().sendSlot((byte) 5, owned.itemId, (byte) 1);
                slot3Cleared = false;
            } else {
                inputItems[1] = null;
                slot3Cleared = true;
            }
        }
        if (inputItems[2] != null) {
            GameItem owned;
            if ((owned = GameItem.findByCategory((byte) 7, inputItems[2].itemId, this.items)) != null && owned.stack > 0) {
                NetworkSender.getInstance().sendSlot((byte) 6, owned.itemId, (byte) 1);
                slot2Cleared = false;
            } else {
                inputItems[2] = null;
                slot2Cleared = true;
            }
        }
        // updateAnimation arms autoRunning before calling this, so running out of materials here
        // cancels the next automatic resend.
        if (autoRunning && (slot3Cleared || slot2Cleared)) {
            stopAuto();
            if (slot3Cleared && slot2Cleared) {
                GameState.showInfo(Strings.firstMaterial + " v\u00e0 " + Strings.secondMaterial + Strings.missingSuffix);
            } else if (slot3Cleared) {
                GameState.showInfo(Strings.firstMaterial + Strings.missingSuffix);
            } else if (slot2Cleared) {
                GameState.showInfo(Strings.secondMaterial + Strings.missingSuffix);
            }
        }
    }

    /**
     * Fills slots from index 3 onward with display items for the recipe at the main item's enhance
     * level. Each row whose subtype matches the main item, or is -1, gets a slot in order. Nothing
     * happens without a main item.
     */
    public final void fillRecipe() {
        if (inputItems[0] != null) {
            Template recipe = recipes[inputItems[0].enhanceLevel];
            int slotIndex;
            for (slotIndex = 3; slotIndex < inputItems.length; ++slotIndex) {
                inputItems[slotIndex] = null;
            }
            slotIndex = 3;
            for (int i = 0; i < recipe.frames.length; ++i) {
                GameItem template = (ItemTemplate) GameItem.spriteCache.get("" + recipe.frames[i][0]);
                if (inputItems[0].subtype == recipe.frames[i][2] || recipe.frames[i][2] == -1) {
                    GameItem slot;
                    byte category = 5;
                    // The byte passed as category is 5 when an owned category 7 stack covers the
                    // needed count and 6 otherwise. For example, needing 4 while owning 3 gives 6.
                    if ((slot = GameItem.findByCategory((byte) 7, recipe.frames[i][0], this.items)) == null || slot.stack < recipe.frames[i][1]) {
                        category = 6;
                    }
                    slot = new GameItem((byte) 7, template.itemId, template.iconId, recipe.frames[i][1], category, (byte) 0);
                    inputItems[slotIndex] = slot;
                    ++slotIndex;
                }
            }
        }
    }

    /**
     * Plays the result sequence for states 1 and 2. Every fifth update one slot item flies to the
     * target, or the fly-in is skipped after 50 updates. Once nextTime is reached the result
     * effects fire and state moves to 3. State 3 waits 20 updates, returns to 0, rearms the auto
     * loops, then resends or clears the slots.
     */
    public void updateAnimation() {
        if (this.state == 1 || this.state == 2) {
            if (this.stateTimer % 15 == 0) {
                float var3 = Tuning.speedScale;
                Tuning.tick();
            }
            ++this.stateTimer;
            this.spawnIdleEffects();
            if (this.stateTimer % 5 == 0) {
                if (this.nextSlot < inputItems.length) {
                    // After 50 updates the fly-in stops even if slots remain, so an empty slot
                    // range cannot stall the sequence.
                    if (this.stateTimer > 50) {
                        this.nextSlot = inputItems.length;
                    }
                    if (this.type == 20) {
                        for (int idx = this.nextSlot; idx < inputItems.length - 1; ++idx) {
                            if (inputItems[idx] != null) {
                                this.spawnEffect((short) 75, 0, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[inputItems.length - 1][0] + this.cellSize / 2, this.slotPos[inputItems.length - 1][1] + this.cellSize / 2);
                                inputItems[idx].visible = false;
                                this.nextSlot = idx + 1;
                                // Each flight gives the next phase time to land. With 116 pixels
                                // free right of the grid it adds 11 + (58 - 15) / 5 = 19 updates.
                                this.nextTime = this.stateTimer + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    } else {
                        for (int idx = this.nextSlot; idx < inputItems.length; ++idx) {
                            if (inputItems[idx] != null) {
                                this.spawnEffect((short) 75, 0, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                                inputItems[idx].selected = true;
                                this.nextSlot = idx + 1;
                                this.nextTime = this.stateTimer + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                                return;
                            }
                        }
                    }
                } else if (this.stateTimer >= this.nextTime) {
                    byte variant;
                    if (this.state == 1) {
                        float var5 = Tuning.speedScale;
                        Tuning.tick();
                        variant = 0;
                        if (GameState.effectStyle == 1) {
                            variant = 2;
                        }
                        if (this.type == 20) {
                            this.spawnEffect((short) 79, variant, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2);
                            this.spawnEffect((short) 76, 0, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2);
                        } else {
                            this.spawnEffect((short) 79, variant, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                            this.spawnEffect((short) 76, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                        }
                        this.spawnEffect((short) 53, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                    } else if (this.state == 2) {
                        float var6 = Tuning.speedScale;
                        Tuning.tick();
                        variant = 1;
                        if (GameState.effectStyle == 1) {
                            variant = 3;
                        }
                        if (this.type == 20) {
                            this.spawnEffect((short) 79, variant, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2);
                            this.spawnEffect((short) 77, 0, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][0] + this.cellSize / 2, this.slotPos[this.slotPos.length - 1][1] + this.cellSize / 2);
                        } else {
                            this.spawnEffect((short) 79, variant, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                            this.spawnEffect((short) 77, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                        }
                    }
                    this.state = 3;
                    this.stateTimer = 0;
                    this.nextTime = 20;
                    return;
                }
            }
        } else if (this.state == 3) {
            ++this.stateTimer;
            if (this.stateTimer >= this.nextTime) {
                this.state = 0;
                this.nextTime = 0;
                this.stateTimer = 0;
                this.nextSlot = 1;
                // The Finish flag makes this cool-down the last one. Otherwise the loop is rearmed
                // with a fresh start time, which onActivate measures its delay from.
                if (this.type == 5 && autoOn) {
                    if (autoFinish) {
                        stopAuto();
                    } else {
                        autoRunning = true;
                        autoStartTime = System.currentTimeMillis();
                    }
                }
                if (this.type == 15 && autoMixOn) {
                    if (autoMixFinish) {
                        stopAutoMix();
                    } else {
                        autoMixRunning = true;
                        autoMixStartTime = System.currentTimeMillis();
                    }
                }
                // The done notice is suppressed while either auto loop is armed.
                if (!autoRunning && !autoMixRunning) {
                    GameState.showInfo(this.doneMessage);
                }
                // Type 20 keeps its slots, refreshing each stack from the inventory and showing
                // them again. nextSlot becomes 0 here, unlike the reset to 1 just above.
                if (this.type == 20) {
                    this.nextSlot = 0;
                    GameItem found;
                    for (int idx = 0; idx < inputItems.length - 1; ++idx) {
                        if ((found = GameItem.findByCategory(inputItems[idx].category, inputItems[idx].itemId, this.items)) != null) {
                            inputItems[idx].stack = found.stack;
                        } else {
                            inputItems[idx].stack = 0;
                        }
                        inputItems[idx].visible = true;
                    }
                    return;
                }
                // Refine and mix resend the main item with code 4 and then empty every slot. Other
                // types except 12 resend it through sendSlot and refill the materials.
                if (this.type == 18) {
                    NetworkSender.getInstance().sendRefineSlot((byte) 4, inputItems[0].itemId, (byte) 0, (byte) 0);
                    for (int idx = 0; idx < inputItems.length; ++idx) {
                        inputItems[idx] = null;
                    }
                } else if (this.type == 15) {
                    NetworkSender.getInstance().sendMixSlot((byte) 4, inputItems[0].itemId, (byte) 0, (byte) 0);
                    for (int idx = 0; idx < inputItems.length; ++idx) {
                        inputItems[idx] = null;
                    }
                } else if (this.type != 12) {
                    NetworkSender.getInstance().sendSlot((byte) 4, inputItems[0].itemId, (byte) 0);
                    this.refillMaterials();
                }
            }
        }
    }

    /**
     * Emits ambient effects while animating, on frames where GameState.frameCount % 15 is 0 or 5.
     * Type 20 gets none, and ring types 15, 18 and 22 get effect 154 at the main slot.
     */
    public final void spawnIdleEffects() {
        if (this.type != 20) {
            if (this.type == 15 || this.type == 18 || this.type == 22) {
                if (GameState.frameCount % 15 == 0 || GameState.frameCount % 15 == 5) {
                    this.spawnEffect((short) 154, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                }
            } else {
                if (GameState.frameCount % 15 == 0) {
                    // Each material slot sends an effect to the next one, and the last wraps to
                    // slot 1. With 5 slots the chain runs 1 to 2, 2 to 3, 3 to 4 and 4 to 1.
                    // Effect 73 fires on frame 0 and 74 on frame 5.
                    for (int idx = 1; idx < this.slotPos.length; ++idx) {
                        if (idx == this.slotPos.length - 1) {
                            this.spawnEffect((short) 73, idx - 1, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[1][0] + this.cellSize / 2, this.slotPos[1][1] + this.cellSize / 2);
                        } else {
                            this.spawnEffect((short) 73, idx - 1, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[idx + 1][0] + this.cellSize / 2, this.slotPos[idx + 1][1] + this.cellSize / 2);
                        }
                    }
                }
                if (GameState.frameCount % 15 == 5) {
                    for (int idx = 1; idx < this.slotPos.length; ++idx) {
                        if (idx == this.slotPos.length - 1) {
                            this.spawnEffect((short) 74, idx - 1, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[1][0] + this.cellSize / 2, this.slotPos[1][1] + this.cellSize / 2);
                        } else {
                            this.spawnEffect((short) 74, idx - 1, this.slotPos[idx][0] + this.cellSize / 2, this.slotPos[idx][1] + this.cellSize / 2, this.slotPos[idx + 1][0] + this.cellSize / 2, this.slotPos[idx + 1][1] + this.cellSize / 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * The new Sprite goes from the first point to the second and is added to effects, where
     * onActivate advances it and drawEffects paints it.
     */
    public final void spawnEffect(short effectId, int variant, int x1, int y1, int x2, int y2) {
        Sprite sprite = new Sprite(effectId, (byte) variant, x1, y1, x2, y2, (byte) 0, (Actor) null);
        this.effects.add(sprite);
    }

    /**
     * Second sequence, for single-material upgrades. States 1 and 3 fly slot 1 into the main slot,
     * then fire the result effects and move to state 2. States 2 and 4 wait 20 updates, then
     * resend or clear the slots.
     */
    public final void updateUpgradeAnimation() {
        if (this.state == 1 || this.state == 3) {
            ++this.stateTimer;
            // nextTime is 0 only on the first update, which starts the flight and empties slot 1
            // so drawSlots stops drawing it.
            if (this.nextTime == 0) {
                float var2 = Tuning.speedScale;
                Tuning.tick();
                var2 = Tuning.speedScale;
                Tuning.tick();
                int centerX = this.slotPos[0][0] + this.cellSize / 2;
                int centerY = this.slotPos[0][1] + this.cellSize / 2;
                int effectX = centerX;
                Sprite sprite = new Sprite((short) 30, (byte) 0, effectX, centerY, 1000, (byte) 0, (Actor) null);
                this.effects.add(sprite);
                this.spawnEffect((short) 75, 0, this.slotPos[1][0] + this.cellSize / 2, this.slotPos[1][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                inputItems[1] = null;
                // With 116 pixels free the wait is 11 + (19 << 2) / 5 = 11 + 15, counted from
                // stateTimer.
                this.nextTime = this.stateTimer + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2) / 5;
            } else if (this.stateTimer >= this.nextTime) {
                byte variant;
                if (this.type == 8 || this.type == 9 || this.type == 13) {
                    if (this.state == 1) {
                        float var4 = Tuning.speedScale;
                        Tuning.tick();
                        variant = 0;
                        if (GameState.effectStyle == 1) {
                            variant = 2;
                        }
                        this.spawnEffect((short) 79, variant, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                        this.spawnEffect((short) 76, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                        this.spawnEffect((short) 53, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                    } else if (this.state == 3) {
                        float var5 = Tuning.speedScale;
                        Tuning.tick();
                        variant = 1;
                        if (GameState.effectStyle == 1) {
                            variant = 3;
                        }
                        this.spawnEffect((short) 79, variant, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                        this.spawnEffect((short) 77, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                    }
                } else {
                    float var3 = Tuning.speedScale;
                    Tuning.tick();
                    this.spawnEffect((short) 53, 0, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2, this.slotPos[0][0] + this.cellSize / 2, this.slotPos[0][1] + this.cellSize / 2);
                }
                // Both branches move to state 2, whichever of states 1 and 3 began the sequence.
                this.state = 2;
                this.stateTimer = 0;
                this.nextTime = 0;
            }
        } else if (this.state == 2 || this.state == 4) {
            ++this.stateTimer;
            if (this.stateTimer >= 20) {
                boolean fromState4 = this.state == 4;
                this.state = 0;
                this.stateTimer = 0;
                this.nextTime = 0;
                GameState.showInfo(this.doneMessage);
                if (this.type == 8 || this.type == 13) {
                    inputItems[0] = null;
                    inputItems[1] = null;
                } else if (this.type == 9) {
                    this.refillMaterials();
                    if (inputItems[0] != null) {
                        NetworkSender.getInstance().sendCombine((byte) 9, inputItems[0].itemId, inputItems[0].category, (short) 1);
                    }
                    inputItems[0] = null;
                    inputItems[1] = null;
                } else if (inputItems[0] != null) {
                    GameItem current = GameItem.findByCategory(inputItems[0].category, inputItems[0].itemId, this.items);
                    // Types 10 and 11 resend only after state 4 and while the item is still owned,
                    // and otherwise clear the main slot.
                    if (this.type == 10 || this.type == 11) {
                        if (current == null || !fromState4) {
                            inputItems[0] = null;
                        } else {
                            NetworkSender.getInstance().sendUpgrade(this.type, (byte) 1, inputItems[0].itemId, inputItems[0].category, (short) 1);
                        }
                    } else if (current != null && current.effectIds != null && current.extraRows > current.effectIds.length) {
                        NetworkSender.getInstance().sendUpgrade(this.type, (byte) 1, inputItems[0].itemId, inputItems[0].category, (short) 1);
                    } else {
                        inputItems[0] = null;
                    }
                }
            }
        }
    }

    /**
     * Lets subclasses reach ScreenBase's pointer handling without this class's grid and toggle
     * logic.
     */
    public final void baseHandlePointer() {
        super.handlePointerInput();
    }

    /**
     * Stores the percentage and three figures that drawSuccessRate shows for types 20 and 18.
     */
    public static void setStats(int progress, int first, int second, int third) {
        progressPercent = progress;
        statA = first;
        statB = second;
        statC = third;
    }

    /**
     * Ends the auto upgrade loop. Resetting autoMode to -1 also affects the auto mix loop, which
     * reads the same field.
     */
    public static void stopAuto() {
        autoOn = false;
        autoRunning = false;
        autoMode = -1;
    }

    /**
     * Ends the auto mix loop and drops the remembered slots by replacing autoSlots with six empty
     * entries.
     */
    public static void stopAutoMix() {
        autoMixOn = false;
        autoMixRunning = false;
        autoMode = -1;
        autoSlots = new GameItem[6];
    }

    /**
     * Scans Hero.resources for a category 7 entry with this id and at least minStack units. Null
     * entries are skipped and an empty list gives false.
     */
    private static boolean hasOwnedItem(short itemId, int minStack) {
        GameItem slot;
        for (int idx = 0; idx < Hero.resources.size(); idx++) {
            if ((slot = (GameItem) Hero.resources.get(idx)) != null) {
                if (slot.itemId == itemId
                        && slot.category == 7
                        && slot.stack >= minStack) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Restores the defaults the class starts with: no slots or tables, six empty autoSlots, every
     * flag off, autoMode -1 and bonusDivisor 1.
     */
    public static void resetStatics() {
        inputItems = null;
        recipes = null;
        successRates = null;
        costTable = null;
        currentType = -1;
        autoSlots = new GameItem[6];
        musicOn = false;
        paused = false;
        locked = false;
        autoOn = false;
        autoRunning = false;
        autoFinish = false;
        autoMode = -1;
        autoMixOn = false;
        autoMixRunning = false;
        autoMixFinish = false;
        bonusDivisor = 1;
        successPercent = 0;
        progressPercent = 0;
        statA = 0;
        statB = 0;
        statC = 0;
    }

    /**
     * Unlike resetStatics, this leaves autoSlots and instance null and sets bonusDivisor and
     * autoMode to 0. drawSuccessRate's bonus division and the auto mix slot checks rely on
     * resetStatics running again before they are reached.
     */
    public static void clearStatics() {
        inputItems = null;
        recipes = null;
        successRates = null;
        costTable = null;
        currentType = 0;
        instance = null;
        autoSlots = null;
        musicOn = false;
        paused = false;
        locked = false;
        autoOn = false;
        autoRunning = false;
        autoFinish = false;
        autoMode = 0;
        autoMixOn = false;
        autoMixRunning = false;
        autoMixFinish = false;
        bonusDivisor = 0;
        successPercent = 0;
        progressPercent = 0;
        statA = 0;
        statB = 0;
        statC = 0;
    }
}
