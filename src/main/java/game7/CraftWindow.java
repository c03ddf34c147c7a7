/*
 * Drives a window that shows the shared inventory as a scrollable grid next to a ring or column of
 * item slots, turns key and pointer input into a selected item and button presses, and sends the
 * matching request through Network. The static slots array holds what sits in each slot and is
 * read by painting, selection and the animation code alike. Each frame onTick advances effects,
 * then updateCraft steps the stage machine that animates slot items into the target slot and, at
 * the end, sends the follow-up request. Static auto-upgrade and auto-craft flags let onTick repeat
 * requests on a timer until supplies or the pending action run out.
 */
package game7;

public class CraftWindow extends GameScreen2 {
   /**
    * Window size in pixels; the constructor starts it at 290 by 185, then caps it to the screen
    * width and to the screen height less twice bottomBarHeight.
    */
   public int width;
   public int height;
   /**
    * Side length of one grid cell and of each slot card, 24 pixels or 28 under the modern UI; the
    * grid, slot and hit-test arithmetic all divide by it.
    */
   public int cellSize;
   public int x;
   public int y;
   /**
    * Gap used in layout sums; the free space right of the grid is width - padding * 3 - gridWidth
    * in setup, updateCraft and updateResult.
    */
   public int padding;
   /**
    * Index into items of the highlighted cell; -1 means nothing selected, which type 22 starts
    * with and a tap on an empty grid cell sets.
    */
   public int selectedIndex = 0;
   /**
    * Screen rectangle of the inventory grid; gridWidth is rounded down to whole cells, so the grid
    * can be a few pixels narrower than half the window.
    */
   public int gridX;
   public int gridY;
   public int gridWidth;
   public int gridHeight;
   /**
    * Cells per row, gridWidth / cellSize; index i sits at column i % columns and row i / columns
    * throughout the class.
    */
   public int columns;
   /**
    * Top-left of the item detail popup, set by positionPopup with an 8 pixel margin from the
    * screen edges.
    */
   private int popupX;
   private int popupY;
   /**
    * Top-left pixel of each slot card, one row per slot; slots is allocated to the same length, so
    * both arrays are indexed together.
    */
   public int[][] slotPositions;
   /**
    * True while the detail popup for selectedItem is open; scrolling, a new selection or
    * scrollToSelection turns it off.
    */
   public boolean showPopup;
   public ScrollBar2 scrollView;
   /**
    * Buttons that paintHud draws and handlePointerClicks updates; setItems may replace it with the
    * list returned for the selected item.
    */
   public ObjectList listItems = new ObjectList();
   /**
    * Inventory entry at selectedIndex, set by getSelection and read by the button branches of
    * onPointerUp.
    */
   public GameItem selectedItem;
   /**
    * Button whose id routes onPointerUp to the request for the selected item: 0 by default, 4 for
    * type 15, 11 for type 18, 13 for type 22; the column layout does not create it.
    */
   public ActionButton actionButton;
   public ActionButton closeButton;
   public ActionButton confirmButton;
   public ActionButton cancelButton;
   private ActionButton sideButton;
   public ActionButton backButton;
   /**
    * Items placed into the window, shared by every instance through a static field; setup
    * reallocates it with one entry per slot position, and index 0 is the target that recipes and
    * requests read.
    */
   public static GameItem[] slots;
   /**
    * Recipe table indexed by slots[0].recipeIndex; each row of frames holds an item id, a required
    * level and a subtype, where a subtype of -1 matches any target.
    */
   public static AnimationTable[] recipes;
   /**
    * Effect actors created by addEffect; onTick advances them and drops the dead ones, and
    * drawEffects paints them in two passes.
    */
   public ObjectList effects = new ObjectList((byte)0);
   public String title = "";
   public String statusText = "";
   /**
    * Animation state: 0 shows the grid and takes input; in updateCraft 1 and 2 animate slot items
    * into the target and 3 counts down before returning to 0; updateResult also uses 4.
    */
   public int stage = 0;
   public int stageTick = 0;
   /**
    * drawGrid frames the selected cell only while this is 0.
    */
   public int highlightMode = 0;
   /**
    * Left edge of the info text, 4 pixels right of the grid.
    */
   public int infoX;
   /**
    * Window variant passed to the constructor; checks on 5, 8 to 13, 15, 18, 20, 21 and 22 change
    * layout, buttons, info text and the request sent when an animation ends.
    */
   public byte type;
   /**
    * Indexed by slots[0].recipeIndex in drawInfo, which shows the entry divided by 10 as a percent
    * and, with slot 1 filled, also the entry divided by bonusDivisor.
    */
   public static short[] bonusTable;
   public static short[] costTable;
   /**
    * Copy of the type most recently passed to the constructor, kept in a static.
    */
   public static byte lastType;
   /**
    * Sprite sheet shown in place of the grid while stage is not 0; paintHud loads it on first use.
    */
   public AnimatedSprite effectImage;
   public static CraftWindow instance;
   /**
    * Rule drawGrid uses to grey out items: 0 greys nothing, 1 to 5 each keep a different set of
    * categories and item ids; setup sets 1 for type 22.
    */
   public byte mode = 0;
   /**
    * Quantity prompt opened by buttons 4 and 11; its text is read back by the button ids 6, 7 and
    * 8.
    */
   private OptionDialog inputDialog;
   /**
    * Grid contents; the constructor assigns GameData.items itself, so the grid shows changes to
    * that list without a copy.
    */
   public ObjectList items = new ObjectList();
   /**
    * Hit area of the Auto label in type 22, recomputed by drawSlots on every paint.
    */
   public int altX = 0;
   public int altY = 0;
   public int altWidth = 0;
   public int altHeight = 0;
   /**
    * Queue for the timed auto-craft step in onTick: index 0 is the target sent with pendingAction,
    * 1 to 3 are supplies whose stock is checked first; resetAll refills it with six empty entries.
    */
   public static GameItem[] pendingSlots;
   /**
    * Shows the tick on the type 22 Auto label and makes the close button stop all sound.
    */
   public static boolean hasPending;
   public static boolean hasTimer;
   public static boolean hasExtraFlag;
   public long startTime;
   public String note = "";
   /**
    * Hit area of the Auto label in types 5 and 15; drawSlots fills it in, so until the first paint
    * it is a zero-sized box at the origin.
    */
   private int autoBtnX = 0;
   private int autoBtnY = 0;
   private int autoBtnW = 0;
   private int autoBtnH = 0;
   /**
    * Auto-upgrade switch toggled by the Auto label in type 5; while set, each finished animation
    * arms autoUpgradeRunning.
    */
   public static boolean autoUpgrade;
   /**
    * Set when an animation ends with autoUpgrade on; onTick waits the speed-scaled delay from
    * upgradeStartTime, sends one request and clears it.
    */
   private static boolean autoUpgradeRunning;
   /**
    * When set, the end of an animation switches auto-upgrade off through clearPending instead of
    * arming the timer.
    */
   public static boolean instantUpgrade;
   private long upgradeStartTime;
   /**
    * Action byte sent with the next automatic request; -1 means none, and the upgrade timer only
    * sends when it is 1 or 2.
    */
   public static byte pendingAction;
   /**
    * Auto-craft switch toggled by the Auto label in type 15; turning it off calls resetAll.
    */
   public static boolean autoCraft;
   /**
    * Counterpart of autoUpgradeRunning for the auto-craft timer, measured from craftStartTime.
    */
   private static boolean autoCraftRunning;
   public static boolean instantCraft;
   private long craftStartTime;
   /**
    * Divisor for the second chance figure in drawInfo; cinitclone starts it at 1.
    */
   public static int bonusDivisor;
   /**
    * Percent shown for types 15 and 18, recomputed by getSelection on each selection.
    */
   private static int craftPercent;
   /**
    * Subtracted from totalValue when getSelection computes the type 18 percent.
    */
   public int costOffset = 0;
   public int bonusOffset = 0;
   /**
    * Corner ornament and ring backdrop for types 15, 18 and 22, both loaded on the first drawFrame
    * that needs them.
    */
   public GameImage decorImage;
   public GameImage decorImageAlt;
   /**
    * Frame index of effectImage; onTick advances it in short random bursts while stage is not 0
    * and puts it back to 0 at the end of each burst.
    */
   public int effectTick = 0;
   private int effectDelay = 0;
   private boolean effectActive = false;
   /**
    * Ticks the selection has stayed put without scrolling; reaching ItemTooltip.timerLimit opens
    * the popup.
    */
   private byte holdTimer = 0;
   /**
    * First slot index the animation has not handled yet; reset to 1 when stage returns to 0, and
    * to 0 for type 20.
    */
   public int nextSlot = 1;
   /**
    * stageTick value at which the current animation phase may move on.
    */
   public int delayTicks;
   public static int statLevel;
   /**
    * Base for the type 18 percent in getSelection.
    */
   public int totalValue = 0;
   public static int statGold;
   public static int statXp;
   public static int statEnergy;

   public CraftWindow() {
   }

   /**
    * Builds the window for type var1. Sizes and centers the window, fits the grid into its left
    * half, creates the close, side and back buttons, then calls setup, where a negative var2 picks
    * the ring layout and any other value gives var2 ingredient slots plus one result slot.
    */
   public CraftWindow(byte var1, int var2) {
      this.type = var1;
      this.items = GameData.items;
      lastType = this.type;
      this.stage = 0;
      this.padding = 10;
      this.width = 290;
      this.height = 185;
      this.cellSize = 24;
      if (GameState.modernUi) {
         this.cellSize = 28;
      }

      if (this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth;
      }

      if (this.height > GameCanvas.screenHeight - (GameState.bottomBarHeight << 1)) {
         this.height = GameCanvas.screenHeight - (GameState.bottomBarHeight << 1);
      }

      this.x = GameCanvas.centerX - this.width / 2;
      this.y = GameCanvas.centerY - this.height / 2 + 5;
      this.gridWidth = this.width / 2;
      // Rounds the grid down to whole cells: half of 290 is 145, 145 % 24 is 1, so gridWidth is
      // 144 and columns becomes 6.
      this.gridWidth -= this.gridWidth % this.cellSize;
      // With height 185 and padding 10 this leaves 150 pixels of grid height.
      this.gridHeight = this.height - this.padding * 3 - 5;
      this.columns = this.gridWidth / this.cellSize;
      // Centers the grid in the left quarter of the window, then shifts it 15 pixels right.
      this.gridX = this.x + this.width / 4 - this.gridWidth / 2 + 15;
      this.gridY = this.y + this.height / 2 - this.gridHeight / 2;
      // Scroll range is the height of all rows holding alarmThreshold cells minus the visible
      // height; with 6 columns, 24 pixel cells, a threshold of 50 and height 150 that is (49 / 6 +
      // 1) = 9 rows, 216 - 150 = 66 pixels.
      int var5 = ((GameData.alarmThreshold - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
      this.scrollView = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, var5, true);
      // The ids -1, 2 and 3 select the close, side and back branches of onPointerUp.
      this.closeButton = new ActionButton(Strings.close, -1, this);
      this.sideButton = new ActionButton(Strings.side, 2, this);
      this.backButton = new ActionButton(Strings.back, 3, this);
      if (GameState.modernUi) {
         this.closeButton.setTarget(this.x + this.width / 2 + 60, this.y - 15 + 10 + 8, ItemTooltip.fontBig, "");
         this.listItems.add(this.closeButton);
         // Types 18 and 22 neither position nor list the side button; types 6 and 21 position it
         // but leave it off the list.
         if (var1 == 18 || var1 == 22) {
            if (GameState.hasSideBar()) {
               this.secondaryButton = this.closeButton;
               this.tertiaryButton = this.confirmButton;
            }
         } else {
            UiRenderer.positionButton(this.sideButton, 2);
            if (var1 != 6 && var1 != 21) {
               this.listItems.add(this.sideButton);
            }

            if (GameState.hasSideBar()) {
               this.secondaryButton = this.closeButton;
               this.tertiaryButton = this.confirmButton;
            }
         }
      } else {
         // Without the modern UI the buttons are bound to the soft keys instead of being listed.
         this.closeButton.label = Strings.close + " " + Strings.confirm;
         this.rightButton = this.backButton;
         this.leftButton = this.confirmButton;
      }

      this.infoX = this.gridX + this.gridWidth + 4;
      // setup creates slotPositions, slots, actionButton and confirmButton, so the type 20 relabel
      // below has to come after it.
      this.setup(var1, var2);
      if (var1 == 20) {
         this.confirmButton.label = Strings.done;
      }

   }

   /**
    * Sets two GameState refresh counters to 2.
    */
   public final void requestRefresh() {
      GameState.refreshA = 2;
      GameState.refreshB = 2;
   }

   /**
    * Computes slotPositions for window type var1 and creates the confirm and action buttons. var3
    * and var4 anchor the target slot in the space right of the grid, 10 pixels right of its center
    * and cellSize / 2 + 10 above the window's vertical middle.
    */
   public void setup(byte var1, int var2) {
      int var3 = this.x + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;
      int var4 = this.y + this.height / 2 - this.cellSize / 2 - 10;
      // A negative var2 chooses the ring; var2 is then reused as the ring radius, half the free
      // width minus 20 and at least cellSize. The default window has 290 - 30 - 144 = 116 free
      // pixels, giving a radius of 38.
      if (var2 < 0) {
         // Starting angle in degrees for slot 1, stepped by 360 divided by the number of ring
         // slots; type 22 starts at 180 instead.
         int var5 = 270;
         if ((var2 = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20) < this.cellSize) {
            var2 = this.cellSize;
         }

         this.title = Strings.titleA;
         boolean var6 = true;
         // The default ring has the target plus four slots; types 15 and 22 use five, 18 uses six,
         // and those three lower the target by a quarter cell.
         this.slotPositions = new int[5][2];
         if (var1 == 15) {
            var6 = true;
            this.slotPositions = new int[6][2];
            var4 += this.cellSize / 4;
            this.title = Strings.titleB;
         }

         if (var1 == 18) {
            var6 = true;
            this.slotPositions = new int[7][2];
            var4 += this.cellSize / 4;
            this.title = Strings.titleC;
         }

         if (var1 == 22) {
            var6 = true;
            this.slotPositions = new int[6][2];
            var4 += this.cellSize / 4;
            this.title = Strings.titleD;
            this.mode = 1;
            this.selectedIndex = -1;
         }

         this.slotPositions[0][0] = var3;
         this.slotPositions[0][1] = var4;
         if (var1 == 22) {
            var5 = 180;
         }

         // ingredient slots are laid out on a circle around the result slot
         for(int var7 = 1; var7 < this.slotPositions.length; ++var7) {
            // Types 18 and 22 swap the two helpers between x and y, which reflects their ring
            // across the diagonal compared with the other types; each product with the radius is
            // divided by 1000.
            if (var1 != 18 && var1 != 22) {
               this.slotPositions[var7][0] = var3 + MathUtil.b(MathUtil.c(var5)) * var2 / 1000;
               this.slotPositions[var7][1] = var4 + MathUtil.a(MathUtil.c(var5)) * var2 / 1000;
            } else {
               this.slotPositions[var7][0] = var3 + MathUtil.a(MathUtil.c(var5)) * var2 / 1000;
               this.slotPositions[var7][1] = var4 + MathUtil.b(MathUtil.c(var5)) * var2 / 1000;
            }

            // Integer step: four ring slots step 90 degrees, so from 270 they sit at 270, 360, 450
            // and 540; five slots step 72 and six step 60.
            var5 += 360 / (this.slotPositions.length - 1);
         }

         // Button ids differ by type so onPointerUp can route each variant: 0 and 1 by default, 4
         // and 5 for type 15, 11 and 12 for 18, 13 and 14 for 22.
         this.actionButton = new ActionButton(Strings.action, 0, this);
         this.confirmButton = new ActionButton(Strings.confirm, 1, this);
         if (var1 == 15) {
            this.actionButton = new ActionButton(Strings.action, 4, this);
            this.confirmButton = new ActionButton(Strings.confirm, 5, this);
         }

         if (var1 == 18) {
            this.actionButton = new ActionButton(Strings.action, 11, this);
            this.confirmButton = new ActionButton(Strings.confirm, 12, this);
         }

         if (var1 == 22) {
            this.actionButton = new ActionButton(Strings.action, 13, this);
            this.confirmButton = new ActionButton(Strings.confirm, 14, this);
         }

         // Under the modern UI the confirm button is listed, centered below the target slot,
         // except for types 18 and 22.
         if (var1 != 18 && var1 != 22 && GameState.modernUi) {
            this.confirmButton.setTarget(this.slotPositions[0][0] + this.cellSize / 2, this.y + this.height - ActionButton.baseHeight / 2 - 10, (AnimatedSprite)null, this.confirmButton.label);
            this.listItems.add(this.confirmButton);
         }

         if (!GameState.modernUi) {
            this.rightButton = this.backButton;
            this.leftButton = this.confirmButton;
         }
      } else {
         // Column layout: var3 moves to a sixth of the free width, and slots fill columns of three
         // with a step of cellSize * 5 / 4, 30 pixels at cell size 24.
         var3 = this.x + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 5;
         var4 = this.y + this.height / 2 - this.cellSize / 2 - 5;
         this.slotPositions = new int[var2 + 1][2];
         int var9 = var2 % 2;
         // var2 becomes the top row's y: one or three slots center on var4, two slots start one
         // step above y + height / 2 - 5, and four or more start one step above var4.
         if (var2 <= 3) {
            if (var9 == 0) {
               var2 = this.y + this.height / 2 - 5 - var2 / 2 * (this.cellSize + this.cellSize / 4);
            } else {
               var2 = var4 - var2 / 2 * (this.cellSize + this.cellSize / 4);
            }
         } else {
            var2 = var4 - (this.cellSize + this.cellSize / 4);
         }

         for(int var8 = 0; var8 < this.slotPositions.length; ++var8) {
            this.slotPositions[var8][0] = var3 + var8 / 3 * (this.cellSize + this.cellSize / 4);
            this.slotPositions[var8][1] = var2 + var8 % 3 * (this.cellSize + this.cellSize / 4);
            // The last position is the result slot, moved four sixths of the free width right of
            // var3 and level with var4; with var2 = 4, positions 0 to 3 sit at column 0 rows 0 to
            // 2 and column 1 row 0, and position 4 is the result.
            if (var8 == this.slotPositions.length - 1) {
               this.slotPositions[this.slotPositions.length - 1][0] = var3 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
               this.slotPositions[this.slotPositions.length - 1][1] = var4;
            }
         }

         // This layout creates only a confirm button, id 10, which sends the item in the last
         // slot.
         this.confirmButton = new ActionButton(Strings.confirm, 10, this);
         this.leftButton = this.confirmButton;
      }

      // A fresh array replaces slots here, so items left by an earlier window are dropped.
      slots = new GameItem[this.slotPositions.length];
      // Skipped when selectedIndex is -1, as for type 22, so no item is selected when the window
      // opens.
      if (this.selectedIndex >= 0) {
         this.scrollToSelection();
      }

   }

   /**
    * Handles a press of the button whose id is var1, with var2 forwarded into several of the
    * requests. Each branch checks the selected item or a slot and sends one op code through
    * Network; items that match no rule, and ids without a case, do nothing.
    */
   public void onPointerUp(int var1, int var2) {
      switch(var1) {
      // Id -1 closes the window: with a parent, setParent is called on it with its own parent,
      // otherwise the current screen is shown; hasPending also stops all sound.
      case -1:
         if (hasPending) {
            Sound.stopAll();
         }

         if (this.parent != null) {
            this.parent.setParent(this.parent.parent);
         } else {
            GameState.currentScreen.show();
         }

         return;
      case 0:
         // Op choice by item: category 3 sends 4, equippable category 7 sends 5 and category 7
         // with cooldown 3 sends 6; the checks run in that order, so an equippable cooldown 3 item
         // sends 5.
         if (this.selectedItem != null) {
            if (this.selectedItem.category == 3) {
               Network.getInstance().sendOp((byte)4, this.selectedItem.itemId, (byte)0);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.isEquippable()) {
               Network.getInstance().sendOp((byte)5, this.selectedItem.itemId, (byte)var2);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.cooldown == 3) {
               Network.getInstance().sendOp((byte)6, this.selectedItem.itemId, (byte)var2);
               return;
            }
         }
         break;
      // Ids 1, 5 and 12 need an item in the target slot and otherwise only show the no-selection
      // message.
      case 1:
         if (slots[0] == null) {
            GameState.showMessage(Strings.noSelection);
            return;
         }

         Network.getInstance().sendOp((byte)1, slots[0].itemId, (byte)0);
         return;
      // Id 2 sends op 8 with zero arguments.
      case 2:
         Network.getInstance().sendOp((byte)8, (short)0, (byte)0);
         return;
      case 3:
         // Id 3 opens a popup menu offering the side and close buttons.
         ObjectList var5;
         (var5 = new ObjectList()).add(this.sideButton);
         var5.add(this.closeButton);
         GameState.popupMenu.open(var5, 2, Strings.confirm);
         return;
      case 4:
         // The four-byte variant of the same rules; a cooldown 3 item with non-zero var2 first
         // asks for a quantity, and the dialog's button with id 6 sends it.
         if (this.selectedItem != null) {
            if (this.selectedItem.category == 3) {
               Network.getInstance().sendOpExt((byte)4, this.selectedItem.itemId, (byte)0, (byte)0);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.isEquippable()) {
               Network.getInstance().sendOpExt((byte)5, this.selectedItem.itemId, (byte)var2, (byte)1);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.cooldown == 3) {
               if (var2 == 0) {
                  Network.getInstance().sendOpExt((byte)6, this.selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }

               this.inputDialog = new OptionDialog();
               ActionButton var6 = new ActionButton(Strings.action, 6, this);
               this.inputDialog.show(Strings.inputTitle, var6, false, this.selectedItem.displayName);
               GameState.showDialog(this.inputDialog);
               return;
            }

            // Cooldown 7 items send op 14 here and under id 11, with var2 as the argument.
            if (this.selectedItem.category == 7 && this.selectedItem.cooldown == 7) {
               Network.getInstance().sendOpExt((byte)14, this.selectedItem.itemId, (byte)var2, (byte)1);
               return;
            }
         }
         break;
      case 5:
         if (slots[0] == null) {
            GameState.showMessage(Strings.noSelection);
            return;
         }

         Network.getInstance().sendOpExt((byte)1, slots[0].itemId, (byte)0, (byte)0);
         return;
      case 6:
         // Reads the typed quantity; negative or unparsable text gives 1, zero passes as is, and
         // the byte cast keeps only the low eight bits, so 300 is sent as 44.
         if (this.selectedItem != null) {
            try {
               if ((var1 = Integer.parseInt(this.inputDialog.button.getText())) < 0) {
                  var1 = 1;
               }
            } catch (Exception var4) {
               var1 = 1;
            }

            Network.getInstance().sendOpExt((byte)6, this.selectedItem.itemId, (byte)1, (byte)var1);
         }

         // The dialog is closed whether or not an item was selected.
         GameState.closeTop();
         return;
      case 7:
         // Same parsing as id 6, sent as the two-argument op 5 after the prompt opened by id 11.
         if (this.selectedItem != null) {
            try {
               if ((var1 = Integer.parseInt(this.inputDialog.button.getText())) < 0) {
                  var1 = 1;
               }
            } catch (Exception var3) {
               var1 = 1;
            }

            Network.getInstance().sendOp((byte)5, this.selectedItem.itemId, (byte)1, (byte)var1);
         }

         GameState.closeTop();
         return;
      case 8:
         // Same parsing again, sent as op 6 after the id 11 prompt for cooldown 3 items.
         if (this.selectedItem != null) {
            try {
               if ((var1 = Integer.parseInt(this.inputDialog.button.getText())) < 0) {
                  var1 = 1;
               }
            } catch (Exception var12) {
               var1 = 1;
            }

            Network.getInstance().sendOp((byte)6, this.selectedItem.itemId, (byte)1, (byte)var1);
         }

         GameState.closeTop();
      default:
         break;
      case 10:
         // Id 10 belongs to the column layout and sends the item in the last slot, the result
         // position, with its id and category.
         if (slots[slots.length - 1] == null) {
            GameState.showMessage(Strings.noSelection);
            return;
         }

         Network var7 = Network.getInstance();
         GameItem[] var8 = slots;
         short var11 = var8[var8.length - 1].itemId;
         var8 = slots;
         var7.sendOpShort((byte)20, var11, var8[var8.length - 1].category, (short)0);
         return;
      case 11:
         // Like id 0 but with two argument bytes; equippable and cooldown 3 items with non-zero
         // var2 open the quantity prompt, whose buttons carry ids 7 and 8.
         if (this.selectedItem != null) {
            if (this.selectedItem.category == 3) {
               Network.getInstance().sendOp((byte)4, this.selectedItem.itemId, (byte)0, (byte)0);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.isEquippable()) {
               if (var2 == 0) {
                  Network.getInstance().sendOp((byte)5, this.selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }

               this.inputDialog = new OptionDialog();
               ActionButton var9 = new ActionButton(Strings.action, 7, this);
               this.inputDialog.show(Strings.inputTitle, var9, false, this.selectedItem.displayName);
               GameState.showDialog(this.inputDialog);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.cooldown == 3) {
               if (var2 == 0) {
                  Network.getInstance().sendOp((byte)6, this.selectedItem.itemId, (byte)0, (byte)0);
                  return;
               }

               this.inputDialog = new OptionDialog();
               ActionButton var10 = new ActionButton(Strings.action, 8, this);
               this.inputDialog.show(Strings.inputTitle, var10, false, this.selectedItem.displayName);
               GameState.showDialog(this.inputDialog);
               return;
            }

            if (this.selectedItem.category == 7 && this.selectedItem.cooldown == 7) {
               Network.getInstance().sendOp((byte)14, this.selectedItem.itemId, (byte)var2, (byte)1);
               return;
            }
         }
         break;
      case 12:
         if (slots[0] == null) {
            GameState.showMessage(Strings.noSelection);
            return;
         }

         Network.getInstance().sendOp((byte)1, slots[0].itemId, (byte)0, (byte)0);
      }

   }

   /**
    * Paints back to front: parent screen, frame, then the grid at stage 0 or the effect sprite
    * otherwise (none for type 22), header icons, effects with health -1, the background hook,
    * slots, info text, buttons, the popup, the superclass HUD, header text, the foreground hook
    * and last all effects again.
    */
   public void paintHud(ScreenGraphics var1) {
      if (this.parent != null) {
         this.parent.paintHud(var1);
      }

      GameState.paintState(var1);
      this.drawFrame(var1);
      if (this.stage == 0) {
         this.drawGrid(var1);
      } else if (this.type != 22) {
         if (this.effectImage == null) {
            this.effectImage = new AnimatedSprite(GameImage.loadFromPath("/interface/effupgrade.png"), 58, 50);
         }

         // effectTick modulo frameCount keeps the frame in range; the sprite is centered 10 pixels
         // right of the grid's middle.
         this.effectImage.drawFrame(this.effectTick % this.effectImage.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, var1);
      }

      GameState.paintState(var1);
      Format.drawHeaderIcons(var1, -Format.headerOffsetX + 8, -Format.headerOffsetY + 3);
      this.drawEffects(var1, -1);
      this.drawBackground(var1);
      this.drawSlots(var1);
      this.drawInfo(var1);
      // Buttons are painted only while the menu is visible, at their stored positions.
      if (this.listItems != null && GameState.isMenuVisible()) {
         for(int var2 = 0; var2 < this.listItems.size(); ++var2) {
            ActionButton var3 = (ActionButton)this.listItems.get(var2);
            var3.drawAt(var1, var3.posX, var3.posY);
         }
      }

      // The popup appears only at stage 0, so it is never drawn over the animation.
      if (this.showPopup && this.stage == 0 && this.selectedItem != null) {
         ItemTooltip.drawItemDetails(var1, this.selectedItem, (ObjectList)null, (byte)0, this.popupX, this.popupY, this.selectedItem.panelWidth, this.selectedItem.panelHeight, false, (Actor)null, 0);
      }

      super.paintHud(var1);
      Format.drawHeaderText(var1, GameCanvas.centerX - Format.headerWidth / 2, 0 + GameScreen.hudTop, true, 0);
      this.drawForeground(var1);
      this.drawEffects(var1, 0);
   }

   /**
    * Writes the figures beside the grid. Types 20 and 18 show a percent plus a card with the three
    * stats from setStats; type 15 shows craftPercent once a target exists; other types show a
    * chance from bonusTable, where an entry of 250 with bonusDivisor 5 and slot 1 filled reads 25%
    * + 50%.
    */
   public void drawInfo(ScreenGraphics var1) {
      if (this.type == 20) {
         Fonts.regular.drawText(var1, Strings.chanceLabel + statLevel + "%", this.infoX, this.gridY, 0);
         int var2 = this.gridX + this.gridWidth + 20;
         int var3 = this.gridY + this.gridHeight - 20;
         UiRenderer.drawCard(var1, var2, var3, Format.headerWidth - 50, 30, (byte)1, 4);
         var3 += 9;
         // Frames 0, 1 and 7 of the icon strip sit beside the gold, xp and energy numbers drawn
         // below, the first and third sharing a column 15 pixels apart.
         UiRenderer.uiAnim15.drawFrame(0, var2 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 - 3, var3, 0, 3, var1);
         UiRenderer.uiAnim15.drawFrame(1, var2 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 + 45, var3, 0, 3, var1);
         UiRenderer.uiAnim15.drawFrame(7, var2 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 - 3, var3 + 15, 0, 3, var1);
         Fonts.goldFont.drawText(var1, " " + UiRenderer.formatAbbrev(statGold), var2 + Format.columnOffset + UiRenderer.uiAnim15.width - 4, var3 - 5, 0);
         Fonts.xpFont.drawText(var1, " " + UiRenderer.formatScaled(statXp), var2 + Format.columnOffset + UiRenderer.uiAnim15.width + 45, var3 - 5, 0);
         Fonts.energyFont.drawText(var1, " " + UiRenderer.formatAbbrev(statEnergy), var2 + Format.columnOffset + UiRenderer.uiAnim15.width - 4, var3 - 5 + 15, 0);
      } else if (this.type == 18) {
         Fonts.regular.drawText(var1, Strings.costLabel + craftPercent + "%", this.infoX, this.gridY, 0);
         int var4 = this.gridX + this.gridWidth + 20;
         int var5 = this.gridY + this.gridHeight - 20;
         UiRenderer.drawCard(var1, var4, var5, Format.headerWidth - 50, 30, (byte)1, 4);
         var5 += 9;
         UiRenderer.uiAnim15.drawFrame(0, var4 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 - 3, var5, 0, 3, var1);
         UiRenderer.uiAnim15.drawFrame(1, var4 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 + 45, var5, 0, 3, var1);
         UiRenderer.uiAnim15.drawFrame(7, var4 + Format.columnOffset + UiRenderer.uiAnim15.width / 2 - 3, var5 + 15, 0, 3, var1);
         Fonts.goldFont.drawText(var1, " " + UiRenderer.formatAbbrev(statGold), var4 + Format.columnOffset + UiRenderer.uiAnim15.width - 4, var5 - 5, 0);
         Fonts.xpFont.drawText(var1, " " + UiRenderer.formatScaled(statXp), var4 + Format.columnOffset + UiRenderer.uiAnim15.width + 45, var5 - 5, 0);
         Fonts.energyFont.drawText(var1, " " + UiRenderer.formatAbbrev(statEnergy), var4 + Format.columnOffset + UiRenderer.uiAnim15.width - 4, var5 - 5 + 15, 0);
      } else if (this.type == 15 && slots[0] != null) {
         Fonts.regular.drawText(var1, Strings.costLabel + craftPercent + "%", this.infoX, this.gridY, 0);
      } else if (slots[0] != null && slots[0].recipeIndex < bonusTable.length) {
         if (slots[1] != null) {
            Fonts.regular.drawText(var1, Strings.chanceLabel + bonusTable[slots[0].recipeIndex] / 10 + "% + " + bonusTable[slots[0].recipeIndex] / bonusDivisor + "%", this.infoX, this.gridY, 0);
         } else {
            Fonts.regular.drawText(var1, Strings.chanceLabel + bonusTable[slots[0].recipeIndex] / 10 + "%", this.infoX, this.gridY, 0);
         }
      }

   }

   public void drawBackground(ScreenGraphics var1) {
   }

   public void drawForeground(ScreenGraphics var1) {
   }

   /**
    * Draws the panel 17 pixels taller than height so the title strip above y fits, then the grid
    * card and the title pill centered on the window.
    */
   public void drawFrame(ScreenGraphics var1) {
      UiRenderer.drawPanelBox(var1, this.x, this.y - 17, this.width, this.height + 17, 0);
      UiRenderer.drawCard(var1, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
      var1.setColor(-2573687);
      var1.fillRoundRect(this.x + this.width / 2 - 60, this.y - 15 + 10, 120, 16);
      UiRenderer.drawOutlinedText(var1, this.title, this.x + this.width / 2, this.y - 15 + 12, 2, 6, 5);
      // Types 15, 18 and 22 get the same 35 by 35 ornament in all four corners, each with a
      // different transform value, plus a backdrop image centered on the target slot.
      if (this.type == 15 || this.type == 18 || this.type == 22) {
         if (this.decorImage == null) {
            this.decorImage = GameImage.loadFromPath("/interface/u_hoavan.png");
            this.decorImageAlt = GameImage.loadFromPath("/interface/u_tron.png");
         }

         var1.drawRegion(this.decorImage, 0, 0, 35, 35, 0, this.x + this.width - 35 - 10, this.y + this.height - 35 - 10, 0);
         var1.drawRegion(this.decorImage, 0, 0, 35, 35, 1, this.x + this.width - 35 - 10, this.y - 5, 0);
         var1.drawRegion(this.decorImage, 0, 0, 35, 35, 2, this.x + 10, this.y + this.height - 35 - 10, 0);
         var1.drawRegion(this.decorImage, 0, 0, 35, 35, 3, this.x + 10, this.y - 5, 0);
         var1.drawImage(this.decorImageAlt, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
      }

      // Type 21 takes its icon and status line from PotionBrewPanel.instance17; the status uses
      // the highlight font only when that panel's item list is non-empty.
      if (this.type == 21) {
         SpriteState var3;
         if ((var3 = SpriteCache.load(PotionBrewPanel.instance17.iconId, (short)0)) != null && var3.image != null) {
            var1.drawImage(var3.image, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
         }

         if (PotionBrewPanel.instance17.itemList.size() > 0) {
            Fonts.highlightFont.drawText(var1, PotionBrewPanel.instance17.statusText2, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
         } else {
            Fonts.regular.drawText(var1, PotionBrewPanel.instance17.statusText2, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
         }

         if (slots[0] != null && slots[0].description != null) {
            String[] var4;
            // The description is wrapped at 120 pixels; one line is centered below the slot, two
            // lines are drawn 5 pixels either side of that spot, and any further lines are not
            // drawn.
            if ((var4 = Fonts.wrapFont.wrapText(slots[0].description, 120)).length == 1) {
               Fonts.wrapFont.drawText(var1, slots[0].description, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
            } else if (var4.length > 1) {
               Fonts.wrapFont.drawText(var1, var4[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
               Fonts.wrapFont.drawText(var1, var4[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
            }
         }
      }

   }

   /**
    * Draws every slot card, then the item in it unless that item is marked dirty, which
    * updateCraft sets once the item's effect has flown to the target; type 20 also hides items
    * whose enabled flag is false.
    */
   public void drawSlots(ScreenGraphics var1) {
      for(int var2 = 0; var2 < this.slotPositions.length; ++var2) {
         UiRenderer.drawCard(var1, this.slotPositions[var2][0], this.slotPositions[var2][1], this.cellSize, this.cellSize, (byte)1, 3);
         // The Auto label and its hit area are set inside the loop, but their position depends
         // only on slot 1.
         if (this.type == 22) {
            this.altX = this.slotPositions[1][0] + 10;
            this.altY = this.slotPositions[1][1] - 10;
            var1.drawImage(UiRenderer.uiImage18, this.altX, this.altY, 3);
            Fonts var3 = Fonts.regular;
            String var4 = "Auto";
            int var6 = var3.lineHeight();
            int var5 = var3.measureWidth(var4);
            var3.drawText(var1, var4, this.altX + 10, this.altY - 5, 0);
            this.altWidth = var5 + 20;
            this.altHeight = var6;
            // The tick frame shows the switch state: hasPending for type 22, autoUpgrade for type
            // 5, autoCraft for type 15.
            if (hasPending) {
               UiRenderer.uiAnim09.drawFrame(2, this.altX, this.altY, 0, 3, var1);
            }
         } else if (this.type == 5 || this.type == 15) {
            this.autoBtnX = this.slotPositions[1][0] + 40;
            this.autoBtnY = this.slotPositions[1][1] - 15;
            var1.drawImage(UiRenderer.uiImage18, this.autoBtnX, this.autoBtnY, 3);
            Fonts var9 = Fonts.regular;
            String var10 = "Auto";
            int var12 = var9.lineHeight();
            int var11 = var9.measureWidth(var10);
            var9.drawText(var1, var10, this.autoBtnX + 10, this.autoBtnY - 5, 0);
            this.autoBtnW = var11 + 20;
            this.autoBtnH = var12;
            if (autoUpgrade && this.type == 5) {
               UiRenderer.uiAnim09.drawFrame(2, this.autoBtnX, this.autoBtnY, 0, 3, var1);
            }

            if (autoCraft && this.type == 15) {
               UiRenderer.uiAnim09.drawFrame(2, this.autoBtnX, this.autoBtnY, 0, 3, var1);
            }
         }

         if (slots[var2] != null && !slots[var2].dirty) {
            slots[var2].drawBaseIcon(var1, this.slotPositions[var2][0] + this.cellSize / 2, this.slotPositions[var2][1] + this.cellSize / 2, this.cellSize - 1);
            if (this.type == 20) {
               if (slots[var2].enabled) {
                  slots[var2].drawItem(var1, this.slotPositions[var2][0] + this.cellSize / 2, this.slotPositions[var2][1] + this.cellSize / 2, this.cellSize, slots[var2].subType, slots[var2].level);
               }
            } else {
               slots[var2].drawItemDefault(var1, this.slotPositions[var2][0] + this.cellSize / 2, this.slotPositions[var2][1] + this.cellSize / 2, this.cellSize, slots[var2].subType);
            }
         }
      }

      this.drawExtras(var1);
   }

   public void drawExtras(ScreenGraphics var1) {
   }

   /**
    * Paints effects in one of two passes: var2 -1 paints only those with health -1, var2 0 paints
    * those with health 0 or more and those with health -1 again.
    */
   public final void drawEffects(ScreenGraphics var1, int var2) {
      for(int var4 = 0; var4 < this.effects.size(); ++var4) {
         SteeringActor var3 = (SteeringActor)this.effects.get(var4);
         if (var2 == 0 && var3.health >= 0) {
            var3.draw(var1);
         } else if (var3.health == -1) {
            var3.draw(var1);
         }
      }

   }

   /**
    * Marks a grid cell with an overlay when its item matches a slot by id and category; the last
    * two slots are not compared.
    */
   public void drawHighlight(ScreenGraphics var1, int var2, int var3, GameItem var4) {
      for(int var5 = 0; var5 < slots.length - 2; ++var5) {
         if (slots[var5] != null && slots[var5].itemId == var4.itemId && slots[var5].category == var4.category) {
            var1.drawImage(UiRenderer.uiImage13, var2, var3, 36);
         }
      }

   }

   /**
    * Paints the inventory grid clipped to its card and shifted up by the scroll offset. Cell i is
    * centered at column i % columns and row i / columns times cellSize plus half a cell: with 6
    * columns and 24 pixel cells, index 14 is column 2, row 2, centered at 60, 60.
    */
   public void drawGrid(ScreenGraphics var1) {
      var1.setClip(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
      ScreenGraphics.prepareCaches();
      ScreenGraphics.prepareBuffers();
      var1.translate(this.gridX, this.gridY);
      var1.translate(0, -this.scrollView.offset);

      boolean var2;
      int var5;
      for(var5 = 0; var5 < this.items.size(); ++var5) {
         GameItem var4;
         // Category 3 items get their base icon drawn under the normal icon.
         if ((var4 = (GameItem)this.items.get(var5)).category == 3) {
            var4.drawBaseIcon(var1, var5 % this.columns * this.cellSize + this.cellSize / 2, var5 / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
         }

         var4.drawIcon(var1, var5 % this.columns * this.cellSize + this.cellSize / 2, var5 / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
         this.drawHighlight(var1, var5 % this.columns * this.cellSize + 3, var5 / this.columns * this.cellSize + this.cellSize - 2, var4);
         this.drawItem(var1, var4, var5 % this.columns * this.cellSize + this.cellSize / 2, var5 / this.columns * this.cellSize + this.cellSize / 2);
         int var3 = var5 % this.columns * this.cellSize + this.cellSize / 2;
         int var6 = var5 / this.columns * this.cellSize + this.cellSize / 2;
         int var7 = var3;
         // items that cannot be used in the current mode are greyed out
         var2 = false;
         // Mode 1 keeps only category 4 items with ids 44 to 79, 221 to 226, 241 to 270, 362 to
         // 373 or 493 to 517; category -8 is never greyed.
         if (this.mode == 1) {
            if (var4.category == -8) {
               var2 = false;
            } else if (var4.category != 4 || var4.itemId < 44 || var4.itemId > 79 && var4.itemId < 221 || var4.itemId > 226 && var4.itemId < 241 || var4.itemId > 270 && var4.itemId < 362 || var4.itemId > 373 && var4.itemId < 493 || var4.itemId > 517) {
               var2 = true;
            }
         } else if (this.mode == 2) {
            if (var4.category == -8) {
               var2 = false;
            } else if (var4.category != 4) {
               if (var4.category != 3) {
                  var2 = true;
               }
            } else if (var4.itemId < 44 || var4.itemId > 79 && var4.itemId < 221 || var4.itemId > 226 && var4.itemId < 241 || var4.itemId > 270 && var4.itemId < 362 && var4.itemId != 324 && var4.itemId != 325 && var4.itemId != 326 || var4.itemId > 373) {
               var2 = true;
            }

            if (var4.bonusKind == -18 || var4.bonusKind == 66 || var4.bonusKind == 12) {
               var2 = false;
            }
         } else if (this.mode == 3) {
            if (var4.category == -8) {
               var2 = false;
            } else if (var4.category != 3) {
               var2 = true;
            }
         } else if (this.mode == 4) {
            if (var4.category != 3 && (var4.category != 4 || var4.itemId != 323 && var4.itemId != 339)) {
               var2 = true;
            }
         } else if (this.mode == 5 && var4.category != 3 && (var4.category != 4 || var4.itemId != 457)) {
            var2 = true;
         }

         if (var2) {
            var1.drawRegion(UiRenderer.uiImage05, 0, 0, this.cellSize, this.cellSize, 0, var7, var6, 3);
         }

         // Selected cell frame: one white rectangle, and a second one inset by a pixel unless
         // compactMode is set.
         if (this.selectedIndex == var5 && this.highlightMode == 0) {
            var1.setColor(-1);
            var1.drawRect(var5 % this.columns * this.cellSize + 1, var5 / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
            if (!GameState.compactMode) {
               var1.drawRect(var5 % this.columns * this.cellSize + 2, var5 / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
            }
         }
      }

      // Pads the last row past alarmThreshold with empty cell images: a threshold of 50 with 6
      // columns leaves 50 % 6 = 2 used cells, so cells 50 to 53 are filled.
      if (GameData.alarmThreshold % this.columns != 0) {
         for(var5 = GameData.alarmThreshold; var5 < GameData.alarmThreshold + (this.columns - GameData.alarmThreshold % this.columns); ++var5) {
            var1.drawRegion(UiRenderer.uiImage05, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, var5 % this.columns * this.cellSize + 1, var5 / this.columns * this.cellSize + 1, 0);
         }
      }

      var1.setColor(-2701384);

      // Separator lines: columns - 1 vertical ones spanning all rows, and one horizontal line per
      // row boundary, top and bottom included.
      for(var5 = 0; var5 < this.columns - 1; ++var5) {
         int var8 = this.cellSize;
         var1.fillRect(var8 + var5 * var8, 1, 1, this.cellSize * ((GameData.alarmThreshold - 1) / this.columns + 1));
      }

      for(var5 = 0; var5 <= (GameData.alarmThreshold - 1) / this.columns + 1; ++var5) {
         var1.fillRect(1, var5 * this.cellSize, this.gridWidth - 1, 1);
      }

      ScreenGraphics.prepareFonts();
      ScreenGraphics.prepareLayers();
   }

   public void drawItem(ScreenGraphics var1, GameItem var2, int var3, int var4) {
   }

   /**
    * Per-frame update: ticks the parent, scrolls, times the popup, advances effects, runs the
    * sprite burst, the superclass and updateCraft, then the two auto timers.
    */
   public void onTick() {
      if (this.parent != null) {
         this.parent.onTick();
      }

      int var1 = this.scrollView.offset;
      this.scrollView.step();
      // Any scroll movement or drag hides the popup; otherwise a still selection counts holdTimer
      // up until the popup opens, and holdTimer resets only while the popup is shown.
      if (this.scrollView.offset != var1 || this.scrollView.dragging) {
         this.showPopup = false;
      } else if (this.selectedItem != null) {
         if (!this.showPopup) {
            ++this.holdTimer;
            if (this.holdTimer >= ItemTooltip.timerLimit) {
               this.showPopup = true;
               this.showPopup();
            }
         } else {
            this.holdTimer = 0;
         }
      }

      for(var1 = 0; var1 < this.effects.size(); ++var1) {
         SteeringActor var2;
         (var2 = (SteeringActor)this.effects.get(var1)).advance();
         // Removing a dead effect shifts later ones down, so the index steps back to visit the one
         // that moved into its place.
         if (var2.isDead) {
            this.effects.remove(var2);
            --var1;
         }
      }

      if (this.stage != 0) {
         // A burst starts only from effectTick 0 when randomInt(7) is below 3, and lasts (1 +
         // randomInt(2)) * 3 ticks before effectTick returns to 0.
         if (this.effectTick == 0 && MathUtil.randomInt(7) < 3) {
            this.effectActive = true;
            this.effectDelay = (1 + MathUtil.randomInt(2)) * 3;
         }

         if (this.effectActive) {
            ++this.effectTick;
         }

         if (this.effectTick >= this.effectDelay) {
            this.effectActive = false;
            this.effectTick = 0;
         }
      }

      super.onTick();
      this.updateCraft();
      long var3;
      if (autoUpgradeRunning && autoUpgrade) {
         var3 = System.currentTimeMillis();
         // The delay shrinks with craftSpeed: 0 gives 800 ms, 100 gives 400 ms, 300 gives 200 ms.
         var1 = (int)(800.0D / (1.0D + (double)GameState.craftSpeed / 100.0D));
         if (var3 - this.upgradeStartTime >= (long)var1) {
            // Only pendingAction 1 or 2 sends op 2 with the player id; any other value ends
            // auto-upgrade. The running flag clears after one send, so the next send waits for the
            // next finished animation.
            if (pendingAction != 1 && pendingAction != 2) {
               clearPending();
            } else {
               Network.getInstance().sendOp((byte)2, Config.playerId, pendingAction);
               autoUpgradeRunning = false;
            }
         }
      }

      if (autoCraftRunning && autoCraft) {
         var3 = System.currentTimeMillis();
         var1 = (int)(800.0D / (1.0D + (double)GameState.craftSpeed / 100.0D));
         if (var3 - this.craftStartTime >= (long)var1) {
            // 0 = enough in stock, 1 = missing, -1 = slot unused
            int[] var9 = new int[3];
            // Supplies in slots 1 and 3 need level 1 in stock, the slot 2 supply needs its own
            // stored level.
            if (pendingSlots[1] != null) {
               var9[0] = ownsItem(pendingSlots[1].itemId, 1) ? 0 : 1;
            } else {
               var9[0] = -1;
            }

            if (pendingSlots[2] != null) {
               var9[1] = ownsItem(pendingSlots[2].itemId, pendingSlots[2].level) ? 0 : 1;
            } else {
               var9[1] = -1;
            }

            if (pendingSlots[3] != null) {
               var9[2] = ownsItem(pendingSlots[3].itemId, 1) ? 0 : 1;
            } else {
               var9[2] = -1;
            }

            // Builds one message naming each missing supply in slot order, joined by
            // Strings.separator.
            String var5 = "";

            for(var1 = 0; var1 < 3; ++var1) {
               if (var9[var1] == 1) {
                  if (var1 == 0) {
                     var5 = Strings.msgUpgrade;
                  }

                  if (var1 == 1) {
                     if (!var5.equals("")) {
                        var5 = var5 + Strings.separator + Strings.msgCraft;
                     } else {
                        var5 = Strings.msgCraft;
                     }
                  }

                  if (var1 == 2) {
                     if (!var5.equals("")) {
                        var5 = var5 + Strings.separator + Strings.msgCraftExtra;
                     } else {
                        var5 = Strings.msgCraftExtra;
                     }
                  }
               }
            }

            // A missing supply ends auto-craft and reports it; otherwise each queued supply is
            // placed again, with ops 5, 6 and 14 for slots 1, 2 and 3, before the target is sent
            // with pendingAction.
            if (!var5.equals("")) {
               resetAll();
               GameState.showMessage(var5 + Strings.msgSuffix);
            } else {
               int var7;
               for(var7 = 1; var7 < pendingSlots.length; ++var7) {
                  if (pendingSlots[var7] != null) {
                     if (var7 == 1) {
                        Network.getInstance().sendOpExt((byte)5, pendingSlots[var7].itemId, (byte)1, (byte)1);
                     } else if (var7 == 2) {
                        Network.getInstance().sendOpExt((byte)6, pendingSlots[var7].itemId, (byte)1, (byte)pendingSlots[var7].level);
                     } else if (var7 == 3) {
                        Network.getInstance().sendOpExt((byte)14, pendingSlots[var7].itemId, (byte)1, (byte)1);
                     }
                  }
               }

               // Without a target, or with pendingAction -1, nothing is sent for the target and
               // auto-craft is reset.
               if (pendingSlots[0] != null && pendingAction != -1) {
                  Network.getInstance().sendOpExt((byte)2, pendingSlots[0].itemId, pendingAction, (byte)0);
               } else {
                  resetAll();
               }
            }

            autoCraftRunning = false;
         }
      }

   }

   /**
    * Opens the popup under the selected row, at its bottom edge minus the scroll offset plus 4
    * pixels: index 14 with 6 columns is row 2, so y is gridY + 72 - offset + 4.
    */
   public void showPopup() {
      this.positionPopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollView.offset + 4);
   }

   /**
    * Centers a panel of the item's size, or 100 by 50 when var1 is null, on var2 and clamps it 8
    * pixels inside the screen and above the bottom bar; the left and top clamps run last, so they
    * win when the panel is larger than the screen.
    */
   public final void positionPopup(GameItem var1, int var2, int var3) {
      int var4 = 100;
      int var5 = 50;
      if (var1 != null) {
         var4 = var1.panelWidth;
         var5 = var1.panelHeight;
      }

      this.popupX = var2 - var4 / 2;
      if (this.popupX + var4 > GameCanvas.screenWidth - 8) {
         this.popupX = GameCanvas.screenWidth - var4 - 8;
      }

      if (this.popupX < 8) {
         this.popupX = 8;
      }

      this.popupY = var3;
      if (this.popupY + var5 > GameCanvas.screenHeight - GameState.bottomBarHeight - 8) {
         this.popupY = GameCanvas.screenHeight - GameState.bottomBarHeight - var5 - 8;
      }

      if (this.popupY < 8) {
         this.popupY = 8;
      }

   }

   public final void paintBaseHud(ScreenGraphics var1) {
      super.paintHud(var1);
   }

   /**
    * Moves the selection by key, only at stage 0. Keys 0 and 2 step by one cell with no bound
    * here; keys 1 and 3 step by a row only if that row exists. Any move calls scrollToSelection,
    * which passes the index through UiRenderer.clampIndex and reselects.
    */
   public void handleKeys() {
      if (this.stage == 0) {
         boolean var1 = false;
         if (GameState.isKeyPressed(0)) {
            --this.selectedIndex;
            GameState.consumeKey(0);
            var1 = true;
         } else if (GameState.isKeyPressed(2)) {
            ++this.selectedIndex;
            GameState.consumeKey(2);
            var1 = true;
         } else if (GameState.isKeyPressed(1)) {
            if (this.selectedIndex >= this.columns) {
               this.selectedIndex -= this.columns;
            }

            GameState.consumeKey(1);
            var1 = true;
         } else if (GameState.isKeyPressed(3)) {
            if (this.selectedIndex < this.items.size() - this.columns) {
               this.selectedIndex += this.columns;
            }

            GameState.consumeKey(3);
            var1 = true;
         }

         if (var1) {
            this.scrollToSelection();
         }

         super.handleKeys();
         this.syncLayout();
      }
   }

   public final void handleBaseKeys() {
      super.handleKeys();
   }

   /**
    * Handles taps: first the Auto label for types 5 and 15, then at stage 0 the grid, the listed
    * buttons and the superclass. A handled tap clears GameState.clicked so later handlers ignore
    * it.
    */
   public void handlePointerClicks() {
      // Turning auto-upgrade off also drops its timer and pending action.
      if (GameState.clicked && this.type == 5 && GameState.isInside(this.autoBtnX - 10, this.autoBtnY - 12, this.autoBtnW, this.autoBtnH + 10)) {
         if (!(autoUpgrade = !autoUpgrade)) {
            clearPending();
         }

         GameState.clicked = false;
      }

      if (GameState.clicked && this.type == 15 && GameState.isInside(this.autoBtnX - 10, this.autoBtnY - 12, this.autoBtnW, this.autoBtnH + 10)) {
         if (!(autoCraft = !autoCraft)) {
            resetAll();
         }

         GameState.clicked = false;
      }

      if (this.stage == 0) {
         this.scrollView.handlePress();
         if (GameState.pointerInside(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            // Cell under the pointer, counting the scroll offset: 60 pixels right and 50 down at
            // offset 0 with 24 pixel cells and 6 columns gives 2 + 2 * 6 = 14.
            int var1 = (GameState.pointerX - this.gridX) / this.cellSize + (GameState.pointerY - this.gridY + this.scrollView.offset) / this.cellSize * this.columns;
            int var2 = this.items.size();
            if (var1 >= 0 && var1 < var2) {
               GameState.clicked = false;
               // A second tap on the selected cell fires actionButton, but only for items a
               // request exists for: category 3, category 7 that is equippable or has cooldown 3
               // or 7, and category 4 ids 457, 323 and 339.
               if (var1 == this.selectedIndex) {
                  if (this.selectedItem != null && (this.selectedItem.category == 3 || this.selectedItem.category == 7 && (this.selectedItem.isEquippable() || this.selectedItem.cooldown == 3 || this.selectedItem.cooldown == 7) || this.selectedItem.category == 4 && (this.selectedItem.itemId == 457 || this.selectedItem.itemId == 323 || this.selectedItem.itemId == 339)) && this.actionButton != null) {
                     this.actionButton.activate();
                  }
               } else {
                  this.showPopup = false;
                  this.selectedIndex = var1;
                  this.setItems(this.getSelection());
               }
            } else {
               // A tap inside the grid but past the last item clears the selection and the button
               // list.
               this.showPopup = false;
               this.selectedIndex = -1;
               this.setItems((ObjectList)null);
            }
         }

         if (this.listItems != null) {
            for(int var4 = 0; var4 < this.listItems.size(); ++var4) {
               ((ActionButton)this.listItems.get(var4)).updateTouch();
            }
         }

         super.handlePointerClicks();
      }
   }

   /**
    * Hides the popup, clamps selectedIndex against the last item, scrolls so the selected row's
    * bottom sits half the window height below the view top when there is a side bar, and reselects
    * the item.
    */
   public void scrollToSelection() {
      this.showPopup = false;
      this.selectedIndex = UiRenderer.clampIndex(this.selectedIndex, this.items.size() - 1, false);
      if (GameState.hasSideBar()) {
         this.scrollView.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
      }

      if (this.selectedIndex >= 0) {
         this.setItems(this.getSelection());
      }

   }

   /**
    * Makes the item at selectedIndex the selection and returns its extra buttons, or null for type
    * 20 or when there is no item. The action label switches to the cancel text when the item
    * already sits in a slot, and craftPercent is recomputed for types 15 and 18.
    */
   public ObjectList getSelection() {
      ObjectList var1 = null;
      GameItem var2;
      if ((var2 = (GameItem)this.items.get(this.selectedIndex)) != null) {
         if (this.type == 20) {
            this.selectedItem = var2;
            return null;
         }

         this.selectedItem = var2;
         this.actionButton.label = Strings.action;
         this.actionButton.frame = 1;
         if (this.hasItem(this.selectedItem.itemId, this.selectedItem.category)) {
            this.actionButton.label = Strings.cancel;
            this.actionButton.frame = 0;
         }
      }

      if (this.selectedItem != null) {
         var1 = this.selectedItem.getExtraItems();
      }

      // Recipe index 10, and for type 18 also 0, shows 0 percent.
      if (this.type == 15 || this.type == 18) {
         if (slots[0] != null && (slots[0].recipeIndex == 10 || this.type == 18 && slots[0].recipeIndex == 0)) {
            craftPercent = 0;
         } else if (this.type == 18) {
            // Type 18 uses totalValue minus costOffset, and 20 less with slot 3 filled.
            craftPercent = this.totalValue - this.costOffset;
            if (slots[3] != null) {
               craftPercent -= 20;
            }
         } else {
            // Type 15 is 80 minus fifteen per level of the slot 2 item plus 20 for slot 3, with
            // that reduction capped at 80: level 3 with slot 3 gives 80 - 65 = 15, level 5 with
            // slot 3 gives 0.
            int var4 = 0;
            if (slots[2] != null) {
               var4 = slots[2].level * 15;
            }

            if (slots[3] != null) {
               var4 += 20;
            }

            if (var4 > 80) {
               var4 = 80;
            }

            craftPercent = 80 - var4;
         }
      }

      return var1;
   }

   /**
    * Installs the selected item's buttons, then appends the window's own. Under the modern UI
    * listItems becomes var1 itself, so the close, confirm and side buttons added below go into
    * that same list, and its first two entries become the tertiary and secondary buttons; the
    * classic UI maps them to the center and left soft keys instead.
    */
   public void setItems(ObjectList var1) {
      this.leftButton = null;
      this.centerButton = null;
      // Empties the list installed last before var1 takes its place.
      this.listItems.clear();
      int var2;
      ActionButton var3;
      if (var1 != null) {
         if (GameState.modernUi) {
            this.listItems = var1;

            for(var2 = 0; var2 < this.listItems.size(); ++var2) {
               var3 = (ActionButton)this.listItems.get(var2);
               if (var2 == 0) {
                  var3 = UiRenderer.positionButton(var3, 1);
                  this.tertiaryButton = var3;
               }

               if (var2 == 1) {
                  var3 = UiRenderer.positionButton(var3, 2);
                  this.secondaryButton = var3;
               }
            }
         } else {
            for(var2 = 0; var2 < var1.size(); ++var2) {
               var3 = (ActionButton)var1.get(var2);
               if (var2 == 0) {
                  this.centerButton = var3;
               }

               if (var2 == 1) {
                  this.leftButton = var3;
               }
            }
         }
      }

      // Type 20 lists close and binds confirm left; types 18 and 22 list only close and bind
      // confirm right; other types list close, confirm and the side button when sideButton returns
      // one.
      if (GameState.modernUi) {
         if (this.type == 20) {
            this.listItems.add(this.closeButton);
            this.leftButton = this.confirmButton;
            if (GameState.hasSideBar()) {
               this.secondaryButton = this.closeButton;
               this.primaryButton = this.confirmButton;
            }
         } else if (this.type != 18 && this.type != 22) {
            this.listItems.add(this.closeButton);
            this.listItems.add(this.confirmButton);
            ActionButton var4;
            if ((var4 = this.sideButton()) != null) {
               this.listItems.add(var4);
            }

            if (GameState.hasSideBar()) {
               this.secondaryButton = this.closeButton;
               this.primaryButton = this.confirmButton;
            }
         } else {
            this.listItems.add(this.closeButton);
            this.rightButton = this.confirmButton;
            if (GameState.hasSideBar()) {
               this.secondaryButton = this.closeButton;
               this.primaryButton = this.confirmButton;
            }
         }
      } else if (this.type == 20) {
         this.leftButton = this.confirmButton;
      } else {
         this.rightButton = this.backButton;
         this.leftButton = this.confirmButton;
      }

   }

   /**
    * Overridable hook for the side button that setItems appends.
    */
   public ActionButton sideButton() {
      return this.sideButton;
   }

   /**
    * True when an item with this id and category sits in any slot except the target slot 0;
    * getSelection uses it to switch the action label.
    */
   public boolean hasItem(short var1, byte var2) {
      for(int var3 = 1; var3 < slots.length; ++var3) {
         if (slots[var3] != null && slots[var3].itemId == var1 && slots[var3].category == var2) {
            return true;
         }
      }

      return false;
   }

   /**
    * Runs after an upgrade request: for slots 1 and 2 it looks up the owned category 7 item and,
    * if its level is above 0, places it again with op 5 or 6; otherwise the slot is emptied and
    * marked missing. If auto-upgrade is running and a supply ran out, auto-upgrade stops and the
    * message names what is missing.
    */
   public void consumeItems() {
      boolean var1 = false;
      boolean var2 = false;
      this.showPopup = false;
      this.scrollToSelection();
      GameItem var3;
      if (slots[1] != null) {
         if ((var3 = GameItem.findByTypeAndId((byte)7, slots[1].itemId, this.items)) != null && var3.level > 0) {
            Network.getInstance().sendOp((byte)5, var3.itemId, (byte)1);
            var1 = false;
         } else {
            slots[1] = null;
            var1 = true;
         }
      }

      if (slots[2] != null) {
         if ((var3 = GameItem.findByTypeAndId((byte)7, slots[2].itemId, this.items)) != null && var3.level > 0) {
            Network.getInstance().sendOp((byte)6, var3.itemId, (byte)1);
            var2 = false;
         } else {
            slots[2] = null;
            var2 = true;
         }
      }

      if (autoUpgradeRunning && (var1 || var2)) {
         clearPending();
         if (var1 && var2) {
            GameState.showMessage(Strings.msgUpgrade + " và " + Strings.msgCraft + Strings.msgSuffix);
         } else if (var1) {
            GameState.showMessage(Strings.msgUpgrade + Strings.msgSuffix);
         } else if (var2) {
            GameState.showMessage(Strings.msgCraft + Strings.msgSuffix);
         }
      }

   }

   /**
    * Rebuilds the ingredient slots from index 3 on from the recipe of the target item. Each row
    * whose subtype matches the target or is -1 becomes a new category 7 item in the next slot with
    * the row's required level; the fifth constructor argument is 5 when the inventory holds that
    * id at that level or higher, and 6 otherwise.
    */
   public final void loadRecipe() {
      if (slots[0] != null) {
         AnimationTable var1 = recipes[slots[0].recipeIndex];
         int var2;
         for(var2 = 3; var2 < slots.length; ++var2) {
            slots[var2] = null;
         }

         var2 = 3;

         for(int var3 = 0; var3 < var1.frames.length; ++var3) {
            // The template item is looked up in textCache by the decimal text of the row's id and
            // supplies the item and sprite ids.
            GameItem var4 = (Equipment2)GameItem.textCache.get("" + var1.frames[var3][0]);
            if (slots[0].subType == var1.frames[var3][2] || var1.frames[var3][2] == -1) {
               byte var5 = 5;
               GameItem var6;
               if ((var6 = GameItem.findByTypeAndId((byte)7, var1.frames[var3][0], this.items)) == null || var6.level < var1.frames[var3][1]) {
                  var5 = 6;
               }

               GameItem var7 = new GameItem((byte)7, var4.itemId, var4.spriteId, var1.frames[var3][1], var5, (byte)0);
               slots[var2] = var7;
               ++var2;
            }
         }
      }

   }

   /**
    * Steps the slot animation each tick. Stages 1 and 2 send one filled slot toward the target
    * every 5 ticks, then play the closing effects and move to stage 3; stage 3 waits delayTicks,
    * returns to 0, arms the auto timers and sends the follow-up request for the type.
    */
   public void updateCraft() {
      if (this.stage != 1 && this.stage != 2) {
         if (this.stage == 3) {
            ++this.stageTick;
            if (this.stageTick >= this.delayTicks) {
               this.stage = 0;
               this.delayTicks = 0;
               this.stageTick = 0;
               this.nextSlot = 1;
               // Returning to stage 0 arms the matching auto timer, upgrade for type 5 and craft
               // for type 15; the instant flags end that loop instead.
               if (this.type == 5 && autoUpgrade) {
                  if (instantUpgrade) {
                     clearPending();
                  } else {
                     autoUpgradeRunning = true;
                     this.upgradeStartTime = System.currentTimeMillis();
                  }
               }

               if (this.type == 15 && autoCraft) {
                  if (instantCraft) {
                     resetAll();
                  } else {
                     autoCraftRunning = true;
                     this.craftStartTime = System.currentTimeMillis();
                  }
               }

               // The status message is shown only when no auto timer was armed.
               if (!autoUpgradeRunning && !autoCraftRunning) {
                  GameState.showMessage(this.statusText);
               }

               int var1;
               GameItem var2;
               // Type 20 refreshes the level of every slot but the last from the inventory, 0 if
               // the item is gone, and enables it for drawing again.
               if (this.type == 20) {
                  this.nextSlot = 0;

                  for(var1 = 0; var1 < slots.length - 1; ++var1) {
                     if ((var2 = GameItem.findByTypeAndId(slots[var1].category, slots[var1].itemId, this.items)) != null) {
                        slots[var1].level = var2.level;
                     } else {
                        slots[var1].level = 0;
                     }

                     slots[var1].enabled = true;
                  }

                  return;
               }

               // Types 18 and 15 send the finishing request for the target and empty every slot;
               // other types except 12 send op 4 and let consumeItems place the supplies again.
               if (this.type == 18) {
                  Network.getInstance().sendOp((byte)4, slots[0].itemId, (byte)0, (byte)0);

                  for(var1 = 0; var1 < slots.length; ++var1) {
                     slots[var1] = null;
                  }

                  return;
               }

               if (this.type == 15) {
                  Network.getInstance().sendOpExt((byte)4, slots[0].itemId, (byte)0, (byte)0);

                  for(var1 = 0; var1 < slots.length; ++var1) {
                     slots[var1] = null;
                  }

                  return;
               }

               if (this.type != 12) {
                  Network.getInstance().sendOp((byte)4, slots[0].itemId, (byte)0);
                  this.consumeItems();
                  return;
               }
            }
         }
      } else {
         if (this.stageTick % 15 == 0) {
            float var5 = GameConfig.speedFactor;
            GameConfig.setupAudio();
         }

         ++this.stageTick;
         this.updateEffects();
         // Each step sets delayTicks to stageTick + 11 + (free / 2 - 15) / 5, which is stageTick +
         // 19 for the default free width of 116. If no filled slot remains from nextSlot, nothing
         // moves until stageTick passes 50, which pushes nextSlot to the end.
         if (this.stageTick % 5 == 0) {
            if (this.nextSlot < slots.length) {
               if (this.stageTick > 50) {
                  this.nextSlot = slots.length;
               }

               int var6;
               // Type 20 sends slots from nextSlot up to the second-last toward the last slot and
               // disables them; other types send slots from nextSlot toward slot 0 and mark them
               // dirty.
               if (this.type == 20) {
                  for(var6 = this.nextSlot; var6 < slots.length - 1; ++var6) {
                     if (slots[var6] != null) {
                        this.addEffect((short)75, 0, this.slotPositions[var6][0] + this.cellSize / 2, this.slotPositions[var6][1] + this.cellSize / 2, this.slotPositions[slots.length - 1][0] + this.cellSize / 2, this.slotPositions[slots.length - 1][1] + this.cellSize / 2);
                        slots[var6].enabled = false;
                        this.nextSlot = var6 + 1;
                        this.delayTicks = this.stageTick + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                        break;
                     }
                  }

                  return;
               }

               for(var6 = this.nextSlot; var6 < slots.length; ++var6) {
                  if (slots[var6] != null) {
                     this.addEffect((short)75, 0, this.slotPositions[var6][0] + this.cellSize / 2, this.slotPositions[var6][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     slots[var6].dirty = true;
                     this.nextSlot = var6 + 1;
                     this.delayTicks = this.stageTick + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                     break;
                  }
               }

               return;
            }

            // When the last delay runs out, stage 1 plays effects 79, 76 and 53 and stage 2 plays
            // 79 and 77, with variant 0 or 1 raised by 2 when selectedMode is 1; stage 3 then
            // waits 20 ticks.
            if (this.stageTick >= this.delayTicks) {
               byte var7;
               if (this.stage == 1) {
                  float var9 = GameConfig.speedFactor;
                  GameConfig.setupAudio();
                  var7 = 0;
                  if (GameState.selectedMode == 1) {
                     var7 = 2;
                  }

                  if (this.type == 20) {
                     this.addEffect((short)79, var7, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                     this.addEffect((short)76, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)79, var7, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  }

                  this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               } else if (this.stage == 2) {
                  float var10 = GameConfig.speedFactor;
                  GameConfig.setupAudio();
                  var7 = 1;
                  if (GameState.selectedMode == 1) {
                     var7 = 3;
                  }

                  if (this.type == 20) {
                     this.addEffect((short)79, var7, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                     this.addEffect((short)77, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)79, var7, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  }
               }

               this.stage = 3;
               this.stageTick = 0;
               this.delayTicks = 20;
            }
         }

      }
   }

   /**
    * Ambient effects during the animation: none for type 20; types 15, 18 and 22 emit effect 154
    * at the target on frames where frameCounter % 15 is 0 or 5; other types send effects 73 and 74
    * from each ring slot to the next, the last wrapping to slot 1, with variant var1 - 1.
    */
   public final void updateEffects() {
      if (this.type != 20) {
         if (this.type != 15 && this.type != 18 && this.type != 22) {
            if (GameState.frameCounter % 15 == 0) {
               for(int var1 = 1; var1 < this.slotPositions.length; ++var1) {
                  if (var1 == this.slotPositions.length - 1) {
                     this.addEffect((short)73, var1 - 1, this.slotPositions[var1][0] + this.cellSize / 2, this.slotPositions[var1][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)73, var1 - 1, this.slotPositions[var1][0] + this.cellSize / 2, this.slotPositions[var1][1] + this.cellSize / 2, this.slotPositions[var1 + 1][0] + this.cellSize / 2, this.slotPositions[var1 + 1][1] + this.cellSize / 2);
                  }
               }
            }

            if (GameState.frameCounter % 15 == 5) {
               for(int var2 = 1; var2 < this.slotPositions.length; ++var2) {
                  if (var2 == this.slotPositions.length - 1) {
                     this.addEffect((short)74, var2 - 1, this.slotPositions[var2][0] + this.cellSize / 2, this.slotPositions[var2][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)74, var2 - 1, this.slotPositions[var2][0] + this.cellSize / 2, this.slotPositions[var2][1] + this.cellSize / 2, this.slotPositions[var2 + 1][0] + this.cellSize / 2, this.slotPositions[var2 + 1][1] + this.cellSize / 2);
                  }
               }
            }
         } else if (GameState.frameCounter % 15 == 0 || GameState.frameCounter % 15 == 5) {
            this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
         }
      }

   }

   /**
    * Wraps an Actor2 moving from (var3, var4) to (var5, var6) with variant var2 cut to a byte, and
    * queues it in effects.
    */
   public final void addEffect(short var1, int var2, int var3, int var4, int var5, int var6) {
      Actor2 var7 = new Actor2(var1, (byte)var2, var3, var4, var5, var6, (byte)0, (Actor)null);
      this.effects.add(var7);
   }

   /**
    * A second stage machine for two-slot types. Stages 1 and 3 send slot 1 toward the target on
    * their first tick, empty slot 1 and set a delay, then play closing effects and move to stage
    * 2; stages 2 and 4 wait 20 ticks, return to 0, show the status text and send the type's
    * follow-up.
    */
   public final void updateResult() {
      if (this.stage != 1 && this.stage != 3) {
         if (this.stage == 2 || this.stage == 4) {
            ++this.stageTick;
            if (this.stageTick >= 20) {
               int var5 = this.stage;
               this.stage = 0;
               this.stageTick = 0;
               this.delayTicks = 0;
               GameState.showMessage(this.statusText);
               if (this.type == 8 || this.type == 13) {
                  slots[0] = null;
                  slots[1] = null;
                  return;
               }

               if (this.type == 9) {
                  this.consumeItems();
                  if (slots[0] != null) {
                     Network.getInstance().sendOpShort((byte)9, slots[0].itemId, slots[0].category, (short)1);
                  }

                  slots[0] = null;
                  slots[1] = null;
                  return;
               }

               if (slots[0] != null) {
                  GameItem var1 = GameItem.findByTypeAndId(slots[0].category, slots[0].itemId, this.items);
                  if (this.type != 10 && this.type != 11) {
                     // The item is sent again only while its upgradeCount exceeds the length of
                     // its bonusTier array; otherwise the target is cleared.
                     if (var1 != null && var1.bonusTier != null && var1.upgradeCount > var1.bonusTier.length) {
                        Network.getInstance().sendCraft(this.type, (byte)1, slots[0].itemId, slots[0].category, (short)1);
                     } else {
                        slots[0] = null;
                     }
                  } else if (var1 != null && var5 == 4) {
                     Network.getInstance().sendCraft(this.type, (byte)1, slots[0].itemId, slots[0].category, (short)1);
                  } else {
                     slots[0] = null;
                  }
               }
            }
         }
      } else {
         ++this.stageTick;
         if (this.delayTicks == 0) {
            float var3 = GameConfig.speedFactor;
            GameConfig.setupAudio();
            var3 = GameConfig.speedFactor;
            GameConfig.setupAudio();
            Actor2 var2 = new Actor2((short)30, (byte)0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 1000, (byte)0, (Actor)null);
            this.effects.add(var2);
            this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            slots[1] = null;
            // Delay after the first step is stageTick + 11 + (free / 6 * 4) / 5; a free width of
            // 116 gives 19 * 4 = 76, 76 / 5 = 15, so 26 ticks.
            this.delayTicks = this.stageTick + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
            return;
         }

         if (this.stageTick >= this.delayTicks) {
            // Types other than 8, 9 and 13 play only effect 53; those three play the
            // stage-specific effects as updateCraft does.
            if (this.type != 8 && this.type != 9 && this.type != 13) {
               float var5 = GameConfig.speedFactor;
               GameConfig.setupAudio();
               this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            } else if (this.stage == 1) {
               float var6 = GameConfig.speedFactor;
               GameConfig.setupAudio();
               byte var4 = 0;
               if (GameState.selectedMode == 1) {
                  var4 = 2;
               }

               this.addEffect((short)79, var4, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            } else if (this.stage == 3) {
               float var7 = GameConfig.speedFactor;
               GameConfig.setupAudio();
               byte var8 = 1;
               if (GameState.selectedMode == 1) {
                  var8 = 3;
               }

               this.addEffect((short)79, var8, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }

            this.stage = 2;
            this.stageTick = 0;
            this.delayTicks = 0;
         }
      }
   }

   public final void handleBasePointer() {
      super.handlePointerClicks();
   }

   // values shown in the info panel of the type 20 and 18 windows
   public static void setStats(int var0, int var1, int var2, int var3) {
      statLevel = var0;
      statGold = var1;
      statXp = var2;
      statEnergy = var3;
   }

   /**
    * Ends auto-upgrade and forgets the pending action.
    */
   public static void clearPending() {
      autoUpgrade = false;
      autoUpgradeRunning = false;
      pendingAction = -1;
   }

   /**
    * Ends auto-craft, forgets the pending action and empties the queue with six fresh entries.
    */
   public static void resetAll() {
      autoCraft = false;
      autoCraftRunning = false;
      pendingAction = -1;
      pendingSlots = new GameItem[6];
   }

   /**
    * True if GameData.items holds a category 7 item with id var0 at level var1 or above: a level 3
    * copy satisfies a request for 2, a level 1 copy does not.
    */
   private static boolean ownsItem(short var0, int var1) {
      for(int var2 = 0; var2 < GameData.items.size(); ++var2) {
         GameItem var3;
         if ((var3 = (GameItem)GameData.items.get(var2)) != null && var3.itemId == var0 && var3.category == 7 && var3.level >= var1) {
            return true;
         }
      }

      return false;
   }

   /**
    * Puts every static field back to its starting value: no slots or tables, six empty pending
    * slots, pendingAction -1 and bonusDivisor 1. The static initializer calls it.
    */
   public static void cinitclone() {
      slots = null;
      recipes = null;
      bonusTable = null;
      costTable = null;
      lastType = -1;
      pendingSlots = new GameItem[6];
      hasPending = false;
      hasTimer = false;
      hasExtraFlag = false;
      autoUpgrade = false;
      autoUpgradeRunning = false;
      instantUpgrade = false;
      pendingAction = -1;
      autoCraft = false;
      autoCraftRunning = false;
      instantCraft = false;
      bonusDivisor = 1;
      craftPercent = 0;
      statLevel = 0;
      statGold = 0;
      statXp = 0;
      statEnergy = 0;
   }

   /**
    * Drops all static state, including instance and the pending queue; unlike cinitclone it leaves
    * pendingSlots null and sets pendingAction and bonusDivisor to 0.
    */
   public static void clears() {
      slots = null;
      recipes = null;
      bonusTable = null;
      costTable = null;
      lastType = 0;
      instance = null;
      pendingSlots = null;
      hasPending = false;
      hasTimer = false;
      hasExtraFlag = false;
      autoUpgrade = false;
      autoUpgradeRunning = false;
      instantUpgrade = false;
      pendingAction = 0;
      autoCraft = false;
      autoCraftRunning = false;
      instantCraft = false;
      bonusDivisor = 0;
      craftPercent = 0;
      statLevel = 0;
      statGold = 0;
      statXp = 0;
      statEnergy = 0;
   }

   static {
      // Passes 123 to Static.regClass before loading the starting values.
      Static.regClass(123);
      cinitclone();
   }
}
