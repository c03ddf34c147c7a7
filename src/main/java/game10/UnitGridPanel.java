/*
 * Runs a slot-based item panel. The left side shows the owned items (Hero.entityList) in a
 * scrollable grid with filter shading. The right side shows slots laid out in a circle or in
 * columns of three, whose units live in the static slotUnits array. Key and pointer input move
 * selectedIndex, each selection rebuilds the action buttons, and their ids come back through
 * onClick, which sends numbered requests through Network. Each onEnter tick drives the popup
 * timer, the effect list and the phase machine in updatePhase, which animates slot contents into
 * the result slot and sends the result; static auto flags let kinds 5 and 15 repeat after each
 * finished cycle.
 */
package game10;

public class UnitGridPanel extends NavScreen {
   public int width;
   public int height;
   public int cellSize;
   public int originX;
   public int originY;
   public int padding;
   /**
    * Index into items of the highlighted grid cell. -1 means no selection; kind 22 starts with it,
    * and a tap outside the filled cells sets it.
    */
   public int selectedIndex = 0;
   public int gridX;
   public int gridY;
   public int gridWidth;
   public int gridHeight;
   public int columns;
   private int popupX;
   private int popupY;
   /**
    * Top-left pixel corner of each slot, with [slot][0] as x and [slot][1] as y. The circular
    * layout puts the centre slot at 0 and the column layout puts its result slot last; slotUnits
    * is allocated with the same length.
    */
   public int[][] slotPositions;
   /**
    * Set once the selection has been still for ItemPanel.hideDelay ticks. While it is set in phase
    * 0, drawButtons draws the selected item's detail box at popupX/popupY; any scroll movement,
    * new selection or refresh clears it.
    */
   public boolean autoPlacePending;
   public ScrollBar2 scroller;
   /**
    * Buttons drawn when GameState2.l() is true and given pointer updates while browsing.
    * setSelection may replace it with the selected item's own action list.
    */
   public ObjectList children = new ObjectList();
   public Item2 selectedUnit;
   public ActionButton primaryButton;
   public ActionButton backButton;
   public ActionButton confirmButton;
   public ActionButton extraButton;
   private ActionButton swapButton;
   public ActionButton cancelButton;
   /**
    * Shared by every instance. layoutSlots reallocates it, so creating any panel discards the
    * units placed in the previous one.
    */
   public static Item2[] slotUnits;
   /**
    * Indexed by the enhanceLevel of the unit in slot 0. loadRecipe reads each row of frames as
    * material id, required count and a row filter, where -1 matches any row.
    */
   public static FrameData[] recipeTable;
   /**
    * Holds the moving effects added by addEffect. onEnter steps them and drops each one whose
    * isAttacking flag turns true, and drawEffects renders them in two passes.
    */
   public ObjectList effects = new ObjectList((byte)0);
   public String title = "";
   public String statusText = "";
   /**
    * 0 means browsing the grid. updatePhase treats 1 and 2 as animation phases and 3 as the
    * closing wait; updateCombat uses 1 and 3 for animation and 2 and 4 for the wait.
    */
   public int phase = 0;
   public int phaseTimer = 0;
   /**
    * Any non-zero value hides the selection frame in drawGrid without changing selectedIndex.
    */
   public int cursorLocked = 0;
   public int labelX;
   /**
    * Chooses layout, title, button ids, info text and the result request. The code branches on
    * kinds 5, 6, 8 through 13, 15, 18 and 20 through 22.
    */
   public byte kind;
   /**
    * Indexed by slot 0's enhanceLevel. drawInfoPanel shows each entry divided by 10, and divided
    * by bonusDivisor as the extra part when slot 1 is filled.
    */
   public static short[] bonusTable;
   public static short[] costTable;
   public static byte currentKind;
   public AnimatedSprite effectSprite;
   public static UnitGridPanel instance;
   /**
    * Selects which grid items drawGrid shades. 0 shades nothing; 1 to 5 each keep only certain
    * categories and item id ranges unshaded.
    */
   public byte filterMode = 0;
   private ChoiceDialog dialog;
   /**
    * Points at Hero.entityList after the full constructor runs, so the grid shows that list
    * directly and every lookup by type and id searches it.
    */
   public ObjectList items = new ObjectList();
   /**
    * autoX, autoY, autoWidth and autoHeight are the Auto toggle area for kind 22, rewritten each
    * time drawSlots runs.
    */
   public int autoX = 0;
   public int autoY = 0;
   public int autoWidth = 0;
   public int autoHeight = 0;
   /**
    * Auto-upgrade queue read by onEnter: entry 0 is the main unit, and entries 1 to 3 are the
    * materials sent with codes 5, 6 and 14. resetAutoQueue replaces it with a fresh six-entry
    * array.
    */
   public static Item2[] queuedUnits;
   /**
    * While this is true, kind 22 draws its Auto toggle as checked, and the back action calls
    * Sound.t first.
    */
   public static boolean popupOpen;
   public static boolean isLocked;
   public static boolean isDisabled;
   public long lastTick;
   public String hintText = "";
   /**
    * Hit area of the Auto toggle for kinds 5 and 15, recorded by drawSlots and tested by
    * handlePointerInput. A tap only registers after at least one draw has placed it.
    */
   private int autoRectX = 0;
   private int autoRectY = 0;
   private int autoRectWidth = 0;
   private int autoRectHeight = 0;
   public static boolean autoBuildEnabled;
   /**
    * Set when a kind 5 cycle ends with auto build on and instantMode off. onEnter then waits the
    * scaled delay from autoStartTime and sends the next request once.
    */
   private static boolean autoRunning;
   public static boolean instantMode;
   private long autoStartTime;
   /**
    * Target byte sent with automatic requests. -1 means none, and only 1 or 2 let the kind 5
    * repeat go out.
    */
   public static byte autoTarget;
   public static boolean autoUpgrade;
   /**
    * Set when a kind 15 cycle ends with autoUpgrade on and skipDelay off. onEnter checks the
    * queued materials after the delay and clears it whether or not a request went out.
    */
   private static boolean pendingAuto;
   public static boolean skipDelay;
   private long autoQueueStart;
   /**
    * Divisor for the second bonus figure in drawInfoPanel. cinitclone sets it to 1; clears sets it
    * to 0.
    */
   public static int bonusDivisor;
   /**
    * Written by buildSelection for kinds 15 and 18 and shown as a percentage by drawInfoPanel.
    */
   private static int percentBonus;
   /**
    * usedCapacity and capacity feed the kind 18 bonus as capacity minus usedCapacity.
    */
   public int usedCapacity = 0;
   public int reserved = 0;
   public GameImage backgroundImage;
   public GameImage towerImage;
   /**
    * Picks the frame of the effect sprite shown in place of the grid while phase is not 0. onEnter
    * advances it only during a pulse and resets it to 0 when pulseDuration is reached.
    */
   public int pulseTicks = 0;
   private int pulseDuration = 0;
   private boolean pulsing = false;
   private byte idleTicks = 0;
   /**
    * Next slot index updatePhase animates from. 1 skips the centre slot; kind 20 restarts from 0
    * because there the last slot is the result.
    */
   public int nextSlot = 1;
   /**
    * Tick count at which the current animation step ends, compared against phaseTimer. In
    * updateCombat, 0 marks that the opening effects have not been spawned yet.
    */
   public int deadlineTicks;
   /**
    * progressPercent and costA to costC come from setCostLabels and are drawn by drawInfoPanel for
    * kinds 18 and 20.
    */
   public static int progressPercent;
   public int capacity = 0;
   public static int costA;
   public static int costB;
   public static int costC;

   public UnitGridPanel() {
   }

   /**
    * Sizes the panel to fit the screen, builds the scrolling grid and the back, swap and cancel
    * buttons, then lets layoutSlots create the slots and the primary and confirm buttons. Example
    * on a large screen with 24-pixel cells: width 290 gives gridWidth 145, rounded down to 144,
    * which is six columns. gridHeight is 185 - 30 - 5 = 150.
    */
   public UnitGridPanel(byte panelKind, int size) {
      this.kind = panelKind;
      this.items = Hero.entityList;
      currentKind = this.kind;
      this.phase = 0;
      this.padding = 10;
      this.width = 290;
      this.height = 185;
      this.cellSize = 24;
      // With 28-pixel cells, a width of 290 gives gridWidth 145 - 5 = 140 and five columns.
      if(GameState2.u) {
         this.cellSize = 28;
      }

      if(this.width > GameCanvas.screenWidth) {
         this.width = GameCanvas.screenWidth;
      }

      // Keeps the panel clear of two bands of GameState2.ab pixels, one above and one below.
      if(this.height > GameCanvas.screenHeight - (GameState2.ab << 1)) {
         this.height = GameCanvas.screenHeight - (GameState2.ab << 1);
      }

      this.originX = GameCanvas.centerX - this.width / 2;
      this.originY = GameCanvas.centerY - this.height / 2 + 5;
      this.gridWidth = this.width / 2;
      // Rounds the grid width down to whole cells, so columns * cellSize equals gridWidth and
      // pointer hits never land past the last column.
      this.gridWidth -= this.gridWidth % this.cellSize;
      this.gridHeight = this.height - this.padding * 3 - 5;
      this.columns = this.gridWidth / this.cellSize;
      this.gridX = this.originX + this.width / 4 - this.gridWidth / 2 + 15;
      this.gridY = this.originY + this.height / 2 - this.gridHeight / 2;
      // Rows needed for Hero.detectRange cells, rounded up. With 40 cells and six columns that is
      // 39 / 6 + 1 = 7 rows, or 168 pixels, so the scroll range is 168 - 150 = 18.
      int rowCount = (Hero.detectRange - 1) / this.columns + 1;
      int scrollRange = rowCount * this.cellSize - this.gridHeight;
      this.scroller = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollRange, true);
      // onClick dispatches action ids -1, 2 and 3 to back, the code 8 request and the small
      // two-button menu.
      this.backButton = new ActionButton(Strings.e, -1, this);
      this.swapButton = new ActionButton(Strings.nc, 2, this);
      this.cancelButton = new ActionButton(Strings.u, 3, this);
      if(GameState2.u) {
         this.backButton.setPlacement(this.originX + this.width / 2 + 60, this.originY - 15 + 10 + 8, ItemPanel.ba, "");
         this.children.a(this.backButton);
         // Kinds 18 and 22 keep only the back button in children. Kinds 6 and 21 position the swap
         // button but do not add it.
         if(panelKind != 18 && panelKind != 22) {
            HudPanel.positionButton(this.swapButton, 2);
            if(panelKind != 6 && panelKind != 21) {
               this.children.a(this.swapButton);
            }

            if(GameState2.o()) {
               this.menuButton = this.backButton;
               this.altButton = this.confirmButton;
            }
         } else if(GameState2.o()) {
            this.menuButton = this.backButton;
            this.altButton = this.confirmButton;
         }
      } else {
         // Without GameState2.u, the back button label joins two strings, and soft keys are
         // assigned instead of on-screen children.
         this.backButton.label = (new StringBuffer()).append(Strings.e).append(" ").append(Strings.fl).toString();
         this.rightButton = this.cancelButton;
         this.leftButton = this.confirmButton;
      }

      this.labelX = this.gridX + this.gridWidth + 4;
      // layoutSlots creates confirmButton, so the kind 20 label change below must come after this
      // call.
      this.layoutSlots(panelKind, size);
      if(panelKind == 20) {
         this.confirmButton.label = Strings.ft;
      }

   }

   public final void resetInputModes() {
      GameState2.ah = 2;
      GameState2.ai = 2;
   }

   // A negative size places the slots around a circle; otherwise size slots are laid out in columns plus a result slot.
   public void layoutSlots(byte panelKind, int size) {
      // Centre of the space right of the grid. With width 290, padding 10 and gridWidth 144 the
      // free width is 116, so the centre sits 58 + 10 pixels past originX + gridWidth.
      int centerX = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;
      int centerY = this.originY + this.height / 2 - this.cellSize / 2 - 10;
      if(size < 0) {
         int angle = 270;
         // The size argument is reused as the circle radius: half the free width minus 20, never
         // below one cell. For a free width of 116 that is 116 / 2 - 20 = 38.
         size = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20;
         if(size < this.cellSize) {
            size = this.cellSize;
         }

         this.title = Strings.fp;
         boolean circular = true;
         // Default circle is the centre slot plus four around it. Kinds 15 and 22 use five around
         // and kind 18 uses six; those three kinds also shift the centre down a quarter cell.
         this.slotPositions = new int[5][2];
         if(panelKind == 15) {
            circular = true;
            this.slotPositions = new int[6][2];
            centerY += this.cellSize / 4;
            this.title = Strings.ps;
         }

         if(panelKind == 18) {
            circular = true;
            this.slotPositions = new int[7][2];
            centerY += this.cellSize / 4;
            this.title = Strings.pt;
         }

         if(panelKind == 22) {
            circular = true;
            this.slotPositions = new int[6][2];
            centerY += this.cellSize / 4;
            this.title = Strings.aF;
            this.filterMode = 1;
            // Kind 22 starts with no grid selection, which also skips refreshSelection at the end
            // of this method.
            this.selectedIndex = -1;
         }

         this.slotPositions[0][0] = centerX;
         this.slotPositions[0][1] = centerY;
         if(panelKind == 22) {
            // Kind 22 starts its ring at 180 instead of 270.
            angle = 180;
         }

         // Each outer slot sits at the centre plus the MathUtil values for the current angle times
         // the radius over 1000. Kinds 18 and 22 swap which value drives x and which drives y.
         for(int slot = 1; slot < this.slotPositions.length; ++slot) {
            if(panelKind != 18 && panelKind != 22) {
               this.slotPositions[slot][0] = centerX + MathUtil.b(MathUtil.c(angle)) * size / 1000;
               this.slotPositions[slot][1] = centerY + MathUtil.a(MathUtil.c(angle)) * size / 1000;
            } else {
               this.slotPositions[slot][0] = centerX + MathUtil.a(MathUtil.c(angle)) * size / 1000;
               this.slotPositions[slot][1] = centerY + MathUtil.b(MathUtil.c(angle)) * size / 1000;
            }

            // Integer step of 360 over the outer slot count. Four slots give 90 (angles 270, 360,
            // 450, 540), five give 72, six give 60.
            angle += 360 / (this.slotPositions.length - 1);
         }

         // Button action ids per kind: 0 and 1 by default, 4 and 5 for kind 15, 11 and 12 for kind
         // 18, 13 and 14 for kind 22. onClick switches on these.
         this.primaryButton = new ActionButton(Strings.fo, 0, this);
         this.confirmButton = new ActionButton(Strings.fl, 1, this);
         if(panelKind == 15) {
            this.primaryButton = new ActionButton(Strings.fo, 4, this);
            this.confirmButton = new ActionButton(Strings.fl, 5, this);
         }

         if(panelKind == 18) {
            this.primaryButton = new ActionButton(Strings.fo, 11, this);
            this.confirmButton = new ActionButton(Strings.fl, 12, this);
         }

         if(panelKind == 22) {
            this.primaryButton = new ActionButton(Strings.fo, 13, this);
            this.confirmButton = new ActionButton(Strings.fl, 14, this);
         }

         // With GameState2.u set, the confirm button goes below the centre slot and into children.
         // Kinds 18 and 22 are excluded; setSelection binds their confirm button instead.
         if(panelKind != 18 && panelKind != 22 && GameState2.u) {
            this.confirmButton.setPlacement(this.slotPositions[0][0] + this.cellSize / 2, this.originY + this.height - ActionButton.defaultBoxHeight / 2 - 10, (AnimatedSprite)null, this.confirmButton.label);
            this.children.a(this.confirmButton);
         }

         if(!GameState2.u) {
            this.rightButton = this.cancelButton;
            this.leftButton = this.confirmButton;
         }

      } else {
         // Column layout: inputs fill columns of three, starting a sixth of the free width past
         // the grid, and the last slot becomes the result further right.
         centerX = this.originX + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 5;
         centerY = this.originY + this.height / 2 - this.cellSize / 2 - 5;
         this.slotPositions = new int[size + 1][2];
         // Odd and even counts of three or fewer are centred differently. Larger counts start one
         // step above centerY so each column spans three rows.
         int parity = size % 2;
         int topY;
         if(size <= 3) {
            if(parity == 0) {
               // Even-count example with 24-pixel cells: the step is 30, so two slots start 30
               // pixels above the mid-height minus 5.
               topY = this.originY + this.height / 2 - 5 - size / 2 * (this.cellSize + this.cellSize / 4);
            } else {
               topY = centerY - size / 2 * (this.cellSize + this.cellSize / 4);
            }
         } else {
            topY = centerY - (this.cellSize + this.cellSize / 4);
         }

         // Slot i goes to column i / 3 and row i % 3, with a 30-pixel step for 24-pixel cells.
         // With size 3 the array has four entries: slots 0 to 2 stack in the first column from
         // centerY - 30, and slot 3 moves to centerX + (116 / 6 << 2) = centerX + 76 at centerY.
         for(int slot = 0; slot < this.slotPositions.length; ++slot) {
            this.slotPositions[slot][0] = centerX + slot / 3 * (this.cellSize + this.cellSize / 4);
            this.slotPositions[slot][1] = topY + slot % 3 * (this.cellSize + this.cellSize / 4);
            if(slot == this.slotPositions.length - 1) {
               this.slotPositions[this.slotPositions.length - 1][0] = centerX + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2);
               this.slotPositions[this.slotPositions.length - 1][1] = centerY;
            }
         }

         // Action 10 sends the result slot's unit, so the column layout has no primary button.
         this.confirmButton = new ActionButton(Strings.fl, 10, this);
         this.leftButton = this.confirmButton;
      }

      // Reallocated on every layout, matching slotPositions in length with every slot empty.
      slotUnits = new Item2[this.slotPositions.length];
      if(this.selectedIndex >= 0) {
         this.refreshSelection();
      }

   }

   /**
    * Dispatches button action ids; value is passed through as the byte argument of several
    * requests. Requests go through Network.a() with a numeric code first. Most branches return
    * right after sending, so one click sends at most one request.
    */
   public void onClick(int actionId, int value) {
      switch(actionId) {
      case -1:
         // Back calls Sound.t when popupOpen is set, then hands control through the parent screen
         // when one exists.
         if(popupOpen) {
            Sound.t();
         }

         if(this.parent != null) {
            this.parent.setParent(this.parent.parent);
            return;
         }

         GameState2.ar.c_();
         return;
      case 0:
         // Picks the request from the selected unit. Category 3 sends code 4; category 7 sends
         // code 5 when i() is true, or code 6 when flags is 3. Any other unit sends nothing.
         if(this.selectedUnit != null) {
            if(this.selectedUnit.category == 3) {
               Network.a().b((byte)4, this.selectedUnit.itemId, (byte)0);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.i()) {
               Network.a().b((byte)5, this.selectedUnit.itemId, (byte)value);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.flags == 3) {
               Network.a().b((byte)6, this.selectedUnit.itemId, (byte)value);
               return;
            }
         }
         break;
      case 1:
         // Confirm needs a unit in slot 0; otherwise Strings.iw is shown and nothing is sent.
         if(slotUnits[0] == null) {
            GameState2.a(Strings.iw);
            return;
         }

         Network.a().b((byte)1, slotUnits[0].itemId, (byte)0);
         return;
      case 2:
         Network.a().b((byte)8, (short)0, (byte)0);
         return;
      case 3: {
         // Builds a two-entry list of the swap and back buttons and passes it to GameState2.ba
         // under the Strings.fl label.
         ObjectList menu = new ObjectList();
         menu.a(this.swapButton);
         menu.a(this.backButton);
         GameState2.ba.a(menu, 2, Strings.fl);
         return;
      }
      case 4:
         // Same choice as action 0 but through the four-argument request, plus flags 7 with code
         // 14. On flags 3, a non-zero value first asks for a count in a ChoiceDialog whose OK
         // button raises action 6.
         if(this.selectedUnit != null) {
            if(this.selectedUnit.category == 3) {
               Network.a().a((byte)4, this.selectedUnit.itemId, (byte)0, (byte)0);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.i()) {
               Network.a().a((byte)5, this.selectedUnit.itemId, (byte)value, (byte)1);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.flags == 3) {
               if(value == 0) {
                  Network.a().a((byte)6, this.selectedUnit.itemId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new ChoiceDialog();
               ActionButton okButton = new ActionButton(Strings.fo, 6, this);
               this.dialog.a(Strings.gt, okButton, false, this.selectedUnit.label);
               GameState2.a(this.dialog);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.flags == 7) {
               Network.a().a((byte)14, this.selectedUnit.itemId, (byte)value, (byte)1);
               return;
            }
         }
         break;
      case 5:
         if(slotUnits[0] == null) {
            GameState2.a(Strings.iw);
            return;
         }

         Network.a().a((byte)1, slotUnits[0].itemId, (byte)0, (byte)0);
         return;
      case 6:
         if(this.selectedUnit != null) {
            try {
               // Reads the count typed into the dialog; negative or unparsable text falls back to
               // 1. So "abc" and "-3" both send 1, while "5" sends 5. The cast to byte wraps
               // values over 127, so 200 is sent as -56.
               actionId = Integer.parseInt(this.dialog.a.h());
               if(actionId < 0) {
                  actionId = 1;
               }
            } catch (Exception parseError) {
               actionId = 1;
            }

            Network.a().a((byte)6, this.selectedUnit.itemId, (byte)1, (byte)actionId);
         }

         // Runs after the request whether or not a unit was selected.
         GameState2.k();
         return;
      case 7:
         if(this.selectedUnit != null) {
            try {
               // Same count parsing as action 6, but sends code 5 through the other request form.
               actionId = Integer.parseInt(this.dialog.a.h());
               if(actionId < 0) {
                  actionId = 1;
               }
            } catch (Exception parseError) {
               actionId = 1;
            }

            Network.a().b((byte)5, this.selectedUnit.itemId, (byte)1, (byte)actionId);
         }

         GameState2.k();
         return;
      case 8:
         if(this.selectedUnit != null) {
            try {
               // Same count parsing, sending code 6 through the request form action 7 uses.
               actionId = Integer.parseInt(this.dialog.a.h());
               if(actionId < 0) {
                  actionId = 1;
               }
            } catch (Exception parseError) {
               actionId = 1;
            }

            Network.a().b((byte)6, this.selectedUnit.itemId, (byte)1, (byte)actionId);
         }

         GameState2.k();
         return;
      case 10:
         // Column-layout confirm: the last slot holds the result, and its id and category go out
         // with code 20.
         if(slotUnits[slotUnits.length - 1] == null) {
            GameState2.a(Strings.iw);
            return;
         }

         Network.a().d((byte)20, slotUnits[slotUnits.length - 1].itemId, slotUnits[slotUnits.length - 1].category, (short)0);
         return;
      case 11:
         // Kind 18 version of action 4. Codes 5 and 6 ask for a count when value is non-zero,
         // routing the dialog's OK to actions 7 and 8.
         if(this.selectedUnit != null) {
            if(this.selectedUnit.category == 3) {
               Network.a().b((byte)4, this.selectedUnit.itemId, (byte)0, (byte)0);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.i()) {
               if(value == 0) {
                  Network.a().b((byte)5, this.selectedUnit.itemId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new ChoiceDialog();
               ActionButton okButton = new ActionButton(Strings.fo, 7, this);
               this.dialog.a(Strings.gt, okButton, false, this.selectedUnit.label);
               GameState2.a(this.dialog);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.flags == 3) {
               if(value == 0) {
                  Network.a().b((byte)6, this.selectedUnit.itemId, (byte)0, (byte)0);
                  return;
               }

               this.dialog = new ChoiceDialog();
               ActionButton okButton = new ActionButton(Strings.fo, 8, this);
               this.dialog.a(Strings.gt, okButton, false, this.selectedUnit.label);
               GameState2.a(this.dialog);
               return;
            }

            if(this.selectedUnit.category == 7 && this.selectedUnit.flags == 7) {
               Network.a().b((byte)14, this.selectedUnit.itemId, (byte)value, (byte)1);
               return;
            }
         }
         break;
      case 12:
         // Kind 18 confirm, mirroring action 5 through the other request form.
         if(slotUnits[0] == null) {
            GameState2.a(Strings.iw);
            return;
         }

         Network.a().b((byte)1, slotUnits[0].itemId, (byte)0, (byte)0);
         break;
      default:
         break;
      }

   }

   /**
    * Draws the whole panel, starting with the parent screen so this panel overlays it. Order:
    * header, then the grid (or the pulse sprite), effects tagged -1, slots, info text, children,
    * the detail popup, base buttons and notice line. Last comes the effect pass that draws tagged
    * entries of 0 or more and the -1 ones again.
    */
   public void drawButtons(ScreenGraphics graphics) {
      if(this.parent != null) {
         this.parent.drawButtons(graphics);
      }

      GameState2.a(graphics);
      this.drawHeader(graphics);
      if(this.phase == 0) {
         this.drawGrid(graphics);
      } else if(this.kind != 22) {
         if(this.effectSprite == null) {
            this.effectSprite = new AnimatedSprite(GameImage.loadFromPath("/interface/effupgrade.png"), 58, 50);
         }

         this.effectSprite.drawFrame(this.pulseTicks % this.effectSprite.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, graphics);
      }

      GameState2.a(graphics);
      BattleScreen.b(graphics, -BattleScreen.buttonX + 8, -BattleScreen.buttonY + 3);
      this.drawEffects(graphics, -1);
      this.drawBackdrop(graphics);
      this.drawSlots(graphics);
      this.drawInfoPanel(graphics);
      if(this.children != null && GameState2.l()) {
         for(int index = 0; index < this.children.a(); ++index) {
            ActionButton button = (ActionButton)this.children.a(index);
            button.a(graphics, button.m, button.n);
         }
      }

      // The detail popup only shows while browsing, and only after onEnter has counted enough idle
      // ticks.
      if(this.autoPlacePending && this.phase == 0 && this.selectedUnit != null) {
         ItemPanel.a(graphics, this.selectedUnit, (ObjectList)null, (byte)0, this.popupX, this.popupY, this.selectedUnit.panelWidth, this.selectedUnit.panelHeight, false, (Actor)null, 0);
      }

      super.drawButtons(graphics);
      BattleScreen.a(graphics, GameCanvas.centerX - BattleScreen.noticeWidth / 2, 0 + WorldScreen.bv, true, 0);
      this.drawFooter(graphics);
      this.drawEffects(graphics, 0);
   }

   /**
    * Writes the text beside the grid. Kinds 20 and 18 show a percentage and a box with three cost
    * figures; kind 15 shows percentBonus once slot 0 is filled; other kinds show the bonusTable
    * entry for slot 0's enhanceLevel.
    */
   public void drawInfoPanel(ScreenGraphics graphics) {
      int boxX;
      int boxY;
      if(this.kind == 20) {
         Fonts.c.a(graphics, (new StringBuffer()).append(Strings.lu).append(progressPercent).append("%").toString(), this.labelX, this.gridY, 0);
         boxX = this.gridX + this.gridWidth + 20;
         boxY = this.gridY + this.gridHeight - 20;
         HudPanel.a(graphics, boxX, boxY, BattleScreen.noticeWidth - 50, 30, (byte)1, 4);
         boxY += 9;
         HudPanel.sprite13.drawFrame(0, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 - 3, boxY, 0, 3, graphics);
         HudPanel.sprite13.drawFrame(1, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 + 45, boxY, 0, 3, graphics);
         HudPanel.sprite13.drawFrame(7, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 - 3, boxY + 15, 0, 3, graphics);
         Fonts.l.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatCompact(costA)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth - 4, boxY - 5, 0);
         Fonts.n.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatDecimal(costB)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth + 45, boxY - 5, 0);
         Fonts.p.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatCompact(costC)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth - 4, boxY - 5 + 15, 0);
      } else if(this.kind == 18) {
         Fonts.c.a(graphics, (new StringBuffer()).append(Strings.pr).append(percentBonus).append("%").toString(), this.labelX, this.gridY, 0);
         boxX = this.gridX + this.gridWidth + 20;
         boxY = this.gridY + this.gridHeight - 20;
         HudPanel.a(graphics, boxX, boxY, BattleScreen.noticeWidth - 50, 30, (byte)1, 4);
         boxY += 9;
         HudPanel.sprite13.drawFrame(0, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 - 3, boxY, 0, 3, graphics);
         HudPanel.sprite13.drawFrame(1, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 + 45, boxY, 0, 3, graphics);
         HudPanel.sprite13.drawFrame(7, boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth / 2 - 3, boxY + 15, 0, 3, graphics);
         Fonts.l.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatCompact(costA)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth - 4, boxY - 5, 0);
         Fonts.n.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatDecimal(costB)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth + 45, boxY - 5, 0);
         Fonts.p.a(graphics, (new StringBuffer()).append(" ").append(HudPanel.formatCompact(costC)).toString(), boxX + BattleScreen.noticeOffset + HudPanel.sprite13.frameWidth - 4, boxY - 5 + 15, 0);
      } else if(this.kind == 15 && slotUnits[0] != null) {
         Fonts.c.a(graphics, (new StringBuffer()).append(Strings.pr).append(percentBonus).append("%").toString(), this.labelX, this.gridY, 0);
      } else if(slotUnits[0] != null && slotUnits[0].enhanceLevel < bonusTable.length) {
         if(slotUnits[1] != null) {
            Fonts.c.a(graphics, (new StringBuffer()).append(Strings.lu).append(bonusTable[slotUnits[0].enhanceLevel] / 10).append("% + ").append(bonusTable[slotUnits[0].enhanceLevel] / bonusDivisor).append("%").toString(), this.labelX, this.gridY, 0);
         } else {
            Fonts.c.a(graphics, (new StringBuffer()).append(Strings.lu).append(bonusTable[slotUnits[0].enhanceLevel] / 10).append("%").toString(), this.labelX, this.gridY, 0);
         }
      }

   }

   public void drawBackdrop(ScreenGraphics graphics) {
   }

   public void drawFooter(ScreenGraphics graphics) {
   }

   /**
    * Draws the frame, the grid box and the title bar. Kinds 15, 18 and 22 add corner ornaments and
    * a centre image; kind 21 adds an icon, a label and a wrapped description from ActionPanel.bp
    * and slot 0.
    */
   public void drawHeader(ScreenGraphics graphics) {
      HudPanel.d(graphics, this.originX, this.originY - 17, this.width, this.height + 17, 0);
      HudPanel.a(graphics, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);
      graphics.a(-2573687);
      graphics.d(this.originX + this.width / 2 - 60, this.originY - 15 + 10, 120, 16);
      HudPanel.a(graphics, this.title, this.originX + this.width / 2, this.originY - 15 + 12, 2, 6, 5);
      if(this.kind == 15 || this.kind == 18 || this.kind == 22) {
         // Both images load on the first draw and are kept for later frames.
         if(this.backgroundImage == null) {
            this.backgroundImage = GameImage.loadFromPath("/interface/u_hoavan.png");
            this.towerImage = GameImage.loadFromPath("/interface/u_tron.png");
         }

         // The same 35-pixel corner image is drawn with transform values 0 to 3 at the four
         // corners.
         graphics.a(this.backgroundImage, 0, 0, 35, 35, 0, this.originX + this.width - 35 - 10, this.originY + this.height - 35 - 10, 0);
         graphics.a(this.backgroundImage, 0, 0, 35, 35, 1, this.originX + this.width - 35 - 10, this.originY - 5, 0);
         graphics.a(this.backgroundImage, 0, 0, 35, 35, 2, this.originX + 10, this.originY + this.height - 35 - 10, 0);
         graphics.a(this.backgroundImage, 0, 0, 35, 35, 3, this.originX + 10, this.originY - 5, 0);
         graphics.a(this.towerImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
      }

      if(this.kind == 21) {
         ImageCursor cursor;
         if((cursor = SpriteCache.a(ActionPanel.bp.lastId, (short)0)) != null && cursor.source != null) {
            graphics.a(cursor.source, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
         }

         // The label uses Fonts.h while ActionPanel.bp.menu is non-empty, and Fonts.c otherwise.
         if(ActionPanel.bp.menu.a() > 0) {
            Fonts.h.a(graphics, ActionPanel.bp.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
         } else {
            Fonts.c.a(graphics, ActionPanel.bp.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
         }

         if(slotUnits[0] != null && slotUnits[0].text != null) {
            String[] lines;
            // Wraps the text to 120 pixels. One line sits below the slot; two lines straddle that
            // spot 5 pixels up and down; any further lines are not drawn.
            if((lines = Fonts.wrapFont.a(slotUnits[0].text, 120)).length == 1) {
               Fonts.wrapFont.a(graphics, slotUnits[0].text, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
            } else if(lines.length > 1) {
               Fonts.wrapFont.a(graphics, lines[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
               Fonts.wrapFont.a(graphics, lines[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
            }
         }
      }

   }

   /**
    * Draws each slot frame, the Auto toggle for kinds 5, 15 and 22, and each slot unit whose
    * visible flag is still false. updatePhase sets that flag as a unit's effect leaves for the
    * result, which hides its icon.
    */
   public void drawSlots(ScreenGraphics graphics) {
      for(int slot = 0; slot < this.slotPositions.length; ++slot) {
         HudPanel.a(graphics, this.slotPositions[slot][0], this.slotPositions[slot][1], this.cellSize, this.cellSize, (byte)1, 3);
         if(this.kind == 22) {
            // The toggle sits by slot 1, and its area is stored for the pointer test. It is
            // redrawn on every pass of the loop with the same values.
            this.autoX = this.slotPositions[1][0] + 10;
            this.autoY = this.slotPositions[1][1] - 10;
            graphics.a(HudPanel.image18, this.autoX, this.autoY, 3);
            Fonts font = Fonts.c;
            String label = "Auto";
            int lineHeight = font.b();
            int textWidth = font.a(label);
            font.a(graphics, label, this.autoX + 10, this.autoY - 5, 0);
            this.autoWidth = textWidth + 20;
            this.autoHeight = lineHeight;
            if(popupOpen) {
               HudPanel.sprite07.drawFrame(2, this.autoX, this.autoY, 0, 3, graphics);
            }
         } else if(this.kind == 5 || this.kind == 15) {
            this.autoRectX = this.slotPositions[1][0] + 40;
            this.autoRectY = this.slotPositions[1][1] - 15;
            graphics.a(HudPanel.image18, this.autoRectX, this.autoRectY, 3);
            Fonts font = Fonts.c;
            String label = "Auto";
            int lineHeight = font.b();
            int textWidth = font.a(label);
            font.a(graphics, label, this.autoRectX + 10, this.autoRectY - 5, 0);
            this.autoRectWidth = textWidth + 20;
            this.autoRectHeight = lineHeight;
            // The check mark shows autoBuildEnabled for kind 5 and autoUpgrade for kind 15.
            if(autoBuildEnabled && this.kind == 5) {
               HudPanel.sprite07.drawFrame(2, this.autoRectX, this.autoRectY, 0, 3, graphics);
            }

            if(autoUpgrade && this.kind == 15) {
               HudPanel.sprite07.drawFrame(2, this.autoRectX, this.autoRectY, 0, 3, graphics);
            }
         }

         if(slotUnits[slot] != null && !slotUnits[slot].visible) {
            slotUnits[slot].drawIcon(graphics, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.cellSize - 1);
            // Kind 20 draws the overlay only for units marked isSold, passing stack as well. Other
            // kinds always draw it with the row value.
            if(this.kind == 20) {
               if(slotUnits[slot].isSold) {
                  slotUnits[slot].drawAt(graphics, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.cellSize, slotUnits[slot].row, slotUnits[slot].stack);
               }
            } else {
               slotUnits[slot].drawAt(graphics, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.cellSize, slotUnits[slot].row);
            }
         }
      }

      this.drawExtras(graphics);
   }

   public void drawExtras(ScreenGraphics graphics) {
   }

   /**
    * Entities with animOffset -1 render on every call; those at 0 or above render only when layer
    * is 0; any below -1 never render. drawButtons calls layer -1 first and layer 0 last.
    */
   public final void drawEffects(ScreenGraphics graphics, int layer) {
      for(int index = 0; index < this.effects.a(); ++index) {
         MobileEntity entity = (MobileEntity)this.effects.a(index);
         if(layer == 0 && entity.animOffset >= 0) {
            entity.render(graphics);
         } else if(entity.animOffset == -1) {
            entity.render(graphics);
         }
      }

   }

   /**
    * Marks a grid cell when the same id and category sit in a slot, checking every slot except the
    * last two. With five slots only indices 0 to 2 count.
    */
   public void drawMergeHighlight(ScreenGraphics graphics, int x, int y, Item2 item) {
      for(int slot = 0; slot < slotUnits.length - 2; ++slot) {
         if(slotUnits[slot] != null && slotUnits[slot].itemId == item.itemId && slotUnits[slot].category == item.category) {
            graphics.a(HudPanel.image13, x, y, 36);
         }
      }

   }

   public void drawGrid(ScreenGraphics graphics) {
      // Cell coordinates below are relative to the grid and already shifted by the scroll offset.
      // Index i sits at column i % columns, row i / columns; with six columns and 24-pixel cells,
      // index 13 is column 1, row 2, centred at (36, 60).
      graphics.e(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
      ScreenGraphics.c();
      ScreenGraphics.d();
      graphics.a(this.gridX, this.gridY);
      graphics.a(0, -this.scroller.c);

      int index;
      for(index = 0; index < this.items.a(); ++index) {
         Item2 item;
         // Category 3 items get their icon first. Then every item gets the standard overlay, the
         // merge mark and the base layer.
         if((item = (Item2)this.items.a(index)).category == 3) {
            item.drawIcon(graphics, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
         }

         item.drawAt(graphics, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
         this.drawMergeHighlight(graphics, index % this.columns * this.cellSize + 3, index / this.columns * this.cellSize + this.cellSize - 2, item);
         this.drawBaseLayer(graphics, item, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2);
         int cellX = index % this.columns * this.cellSize + this.cellSize / 2;
         int cellY = index / this.columns * this.cellSize + this.cellSize / 2;
         // Items that don't fit the current filter mode are shaded
         boolean shaded = false;
         // Mode 1 leaves unshaded only category -8, and category 4 ids 44 to 79, 221 to 226, 241
         // to 270, 362 to 373 and 493 to 517.
         if(this.filterMode == 1) {
            if(item.category == -8) {
               shaded = false;
            } else if(item.category != 4 || item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241 || item.itemId > 270 && item.itemId < 362 || item.itemId > 373 && item.itemId < 493 || item.itemId > 517) {
               shaded = true;
            }
         } else if(this.filterMode == 2) {
            // Mode 2 leaves unshaded category -8, category 3, and category 4 ids 44 to 79, 221 to
            // 226, 241 to 270, 324 to 326 and 362 to 373. Groups -18, 66 and 12 stay unshaded
            // whatever their id.
            if(item.category == -8) {
               shaded = false;
            } else if(item.category != 4) {
               if(item.category != 3) {
                  shaded = true;
               }
            } else if(item.itemId < 44 || item.itemId > 79 && item.itemId < 221 || item.itemId > 226 && item.itemId < 241 || item.itemId > 270 && item.itemId < 362 && item.itemId != 324 && item.itemId != 325 && item.itemId != 326 || item.itemId > 373) {
               shaded = true;
            }

            if(item.group == -18 || item.group == 66 || item.group == 12) {
               shaded = false;
            }
         } else if(this.filterMode == 3) {
            // Mode 3 keeps only categories 3 and -8.
            if(item.category == -8) {
               shaded = false;
            } else if(item.category != 3) {
               shaded = true;
            }
         } else if(this.filterMode == 4) {
            // Mode 4 keeps category 3 and category 4 ids 323 and 339. Mode 5 keeps category 3 and
            // category 4 id 457.
            if(item.category != 3 && (item.category != 4 || item.itemId != 323 && item.itemId != 339)) {
               shaded = true;
            }
         } else if(this.filterMode == 5 && item.category != 3 && (item.category != 4 || item.itemId != 457)) {
            shaded = true;
         }

         if(shaded) {
            graphics.a(HudPanel.image05, 0, 0, this.cellSize, this.cellSize, 0, cellX, cellY, 3);
         }

         // The selection frame is two nested rectangles, or only the outer one when GameState2.q
         // is set.
         if(this.selectedIndex == index && this.cursorLocked == 0) {
            graphics.a(-1);
            graphics.b(index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
            if(!GameState2.q) {
               graphics.b(index % this.columns * this.cellSize + 2, index / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
            }
         }
      }

      // Shades the unused cells at the end of the last row. With 40 cells and six columns, 40 % 6
      // = 4, so indices 40 and 41 are covered.
      if(Hero.detectRange % this.columns != 0) {
         for(index = Hero.detectRange; index < Hero.detectRange + (this.columns - Hero.detectRange % this.columns); ++index) {
            graphics.a(HudPanel.image05, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, 0);
         }
      }

      graphics.a(-2701384);

      // Grid lines take their row count from Hero.detectRange, not from the number of items, so
      // empty capacity still shows as cells.
      for(index = 0; index < this.columns - 1; ++index) {
         int step = this.cellSize;
         graphics.c(step + index * step, 1, 1, this.cellSize * ((Hero.detectRange - 1) / this.columns + 1));
      }

      for(index = 0; index <= (Hero.detectRange - 1) / this.columns + 1; ++index) {
         graphics.c(1, index * this.cellSize, this.gridWidth - 1, 1);
      }

      ScreenGraphics.e();
      ScreenGraphics.f();
   }

   public void drawBaseLayer(ScreenGraphics graphics, Item2 item, int x, int y) {
   }

   /**
    * Advances the panel by one tick, in this order: the parent, the scroller, the popup idle
    * count, the effects, the pulse, the base screen, the phase machine, and the two auto timers.
    */
   public void onEnter() {
      if(this.parent != null) {
         this.parent.onEnter();
      }

      int lastOffset = this.scroller.c;
      this.scroller.c();
      // While the scroll offset holds still, ticks count toward the detail popup; once it shows,
      // the counter is held at 0. Any scroll movement hides the popup again.
      if(this.scroller.c == lastOffset && !this.scroller.e) {
         if(this.selectedUnit != null) {
            if(!this.autoPlacePending) {
               ++this.idleTicks;
               if(this.idleTicks >= ItemPanel.hideDelay) {
                  this.autoPlacePending = true;
                  this.positionPopup();
               }
            } else {
               this.idleTicks = 0;
            }
         }
      } else {
         this.autoPlacePending = false;
      }

      // Steps each effect and removes finished ones. The index steps back after a removal so the
      // next entry is not skipped.
      for(int index = 0; index < this.effects.a(); ++index) {
         MobileEntity entity;
         (entity = (MobileEntity)this.effects.a(index)).b();
         if(entity.isAttacking) {
            this.effects.c(entity);
            --index;
         }
      }

      if(this.phase != 0) {
         // Outside phase 0, a pulse may start when pulseTicks is 0 and MathUtil.e(7) is below 3.
         // Its length is a multiple of 3 ticks, after which pulseTicks returns to 0.
         if(this.pulseTicks == 0 && MathUtil.e(7) < 3) {
            this.pulsing = true;
            this.pulseDuration = (1 + MathUtil.e(2)) * 3;
         }

         if(this.pulsing) {
            ++this.pulseTicks;
         }

         if(this.pulseTicks >= this.pulseDuration) {
            this.pulsing = false;
            this.pulseTicks = 0;
         }
      }

      super.onEnter();
      this.updatePhase();
      if(autoRunning && autoBuildEnabled) {
         long now = System.currentTimeMillis();
         // The delay shrinks as GameState2.bt grows: 800 ms at 0, and 800 / 1.6 = 500 ms at 60.
         int delay = (int)(800.0D / (1.0D + (double)GameState2.bt / 100.0D));
         if(now - this.autoStartTime >= (long)delay) {
            // Only targets 1 and 2 are sent; any other value switches auto build off. After a
            // send, autoRunning stays false until the next finished cycle sets it again.
            if(autoTarget != 1 && autoTarget != 2) {
               resetAutoFlags();
            } else {
               Network.a().b((byte)2, Cursor.d, autoTarget);
               autoRunning = false;
            }
         }
      }

      if(pendingAuto && autoUpgrade) {
         long now = System.currentTimeMillis();
         int delay = (int)(800.0D / (1.0D + (double)GameState2.bt / 100.0D));
         if(now - this.autoQueueStart >= (long)delay) {
            // 1 = required material missing, 0 = available, -1 = slot empty
            int[] missing = new int[3];
            // Slot 1 and slot 3 materials need one owned copy; slot 2 needs as many as its stack.
            if(queuedUnits[1] != null) {
               missing[0] = hasOwnedUnit(queuedUnits[1].itemId, 1) ? 0 : 1;
            } else {
               missing[0] = -1;
            }

            if(queuedUnits[2] != null) {
               missing[1] = hasOwnedUnit(queuedUnits[2].itemId, queuedUnits[2].stack) ? 0 : 1;
            } else {
               missing[1] = -1;
            }

            if(queuedUnits[3] != null) {
               missing[2] = hasOwnedUnit(queuedUnits[3].itemId, 1) ? 0 : 1;
            } else {
               missing[2] = -1;
            }

            String message = "";

            // Builds one message naming each missing material, joined with Strings.dJ. For
            // example, slots 1 and 3 missing gives dI, then dJ, then dG.
            for(int part = 0; part < 3; ++part) {
               if(missing[part] == 1) {
                  if(part == 0) {
                     message = Strings.dI;
                  }

                  if(part == 1) {
                     if(!message.equals("")) {
                        message = (new StringBuffer()).append(message).append(Strings.dJ).append(Strings.dH).toString();
                     } else {
                        message = Strings.dH;
                     }
                  }

                  if(part == 2) {
                     if(!message.equals("")) {
                        message = (new StringBuffer()).append(message).append(Strings.dJ).append(Strings.dG).toString();
                     } else {
                        message = Strings.dG;
                     }
                  }
               }
            }

            // Any missing material stops auto upgrade and shows the message with Strings.dF
            // appended. Otherwise each queued material request goes out, then the main unit with
            // autoTarget.
            if(!message.equals("")) {
               resetAutoQueue();
               GameState2.a((new StringBuffer()).append(message).append(Strings.dF).toString());
            } else {
               for(int slot = 1; slot < queuedUnits.length; ++slot) {
                  if(queuedUnits[slot] != null) {
                     if(slot == 1) {
                        Network.a().a((byte)5, queuedUnits[slot].itemId, (byte)1, (byte)1);
                     } else if(slot == 2) {
                        Network.a().a((byte)6, queuedUnits[slot].itemId, (byte)1, (byte)queuedUnits[slot].stack);
                     } else if(slot == 3) {
                        Network.a().a((byte)14, queuedUnits[slot].itemId, (byte)1, (byte)1);
                     }
                  }
               }

               // Without a main unit or a target, the queue is reset instead of sent.
               if(queuedUnits[0] != null && autoTarget != -1) {
                  Network.a().a((byte)2, queuedUnits[0].itemId, autoTarget, (byte)0);
               } else {
                  resetAutoQueue();
               }
            }

            // Cleared in every case, so the check runs once per finished cycle.
            pendingAuto = false;
         }
      }

   }

   /**
    * Places the popup below the selected row. With six columns, 24-pixel cells and index 13, it
    * goes (2 + 1) * 24 = 72 pixels under gridY, less the scroll offset, plus 4.
    */
   public void positionPopup() {
      this.placePopup(this.selectedUnit, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scroller.c + 4);
   }

   /**
    * Clamps the popup inside an 8-pixel margin, using 100 by 50 for a null item. The right edge is
    * checked before the left, so a popup wider than the screen less 16 ends up pinned at x = 8.
    * Example: screen width 240, x 230 and width 100 give 180, which clamps to 240 - 100 - 8 = 132.
    */
   public final void placePopup(Item2 item, int x, int y) {
      int popupWidth = 100;
      int popupHeight = 50;
      if(item != null) {
         popupWidth = item.panelWidth;
         popupHeight = item.panelHeight;
      }

      this.popupX = x - popupWidth / 2;
      if(this.popupX + popupWidth > GameCanvas.screenWidth - 8) {
         this.popupX = GameCanvas.screenWidth - popupWidth - 8;
      }

      if(this.popupX < 8) {
         this.popupX = 8;
      }

      this.popupY = y;
      // The bottom margin also leaves out GameState2.ab pixels.
      if(this.popupY + popupHeight > GameCanvas.screenHeight - GameState2.ab - 8) {
         this.popupY = GameCanvas.screenHeight - GameState2.ab - popupHeight - 8;
      }

      if(this.popupY < 8) {
         this.popupY = 8;
      }

   }

   /**
    * Draws only the base screen buttons, without the panel body.
    */
   public final void drawBaseButtons(ScreenGraphics graphics) {
      super.drawButtons(graphics);
   }

   /**
    * Only runs while browsing. Each direction is read and consumed, then refreshSelection rebuilds
    * the buttons and the scroll position.
    */
   public void handleKeyInput() {
      if(this.phase == 0) {
         boolean moved = false;
         if(GameState2.c(0)) {
            // Left and right move one cell with no bound check here. refreshSelection then passes
            // the index through HudPanel.clampIndex against the last item.
            --this.selectedIndex;
            GameState2.d(0);
            moved = true;
         } else if(GameState2.c(2)) {
            ++this.selectedIndex;
            GameState2.d(2);
            moved = true;
         } else if(GameState2.c(1)) {
            // Up only moves from the second row on, so the first row stays put.
            if(this.selectedIndex >= this.columns) {
               this.selectedIndex -= this.columns;
            }

            GameState2.d(1);
            moved = true;
         } else if(GameState2.c(3)) {
            // Down only moves when a full row remains below. With 20 items and six columns, index
            // 13 goes to 19, while index 14 stays.
            if(this.selectedIndex < this.items.a() - this.columns) {
               this.selectedIndex += this.columns;
            }

            GameState2.d(3);
            moved = true;
         }

         if(moved) {
            this.refreshSelection();
         }

         // The base key handling and afterKeyInput run after navigation.
         super.handleKeyInput();
         this.afterKeyInput();
      }
   }

   /**
    * Runs the base key handling alone, skipping grid navigation.
    */
   public final void updateBase() {
      super.handleKeyInput();
   }

   public void handlePointerInput() {
      // Taps on the Auto area flip auto build for kind 5 or auto upgrade for kind 15. The area is
      // widened 10 pixels left, 12 up and 10 taller. Switching off resets the related statics, and
      // clearing GameState2.m consumes the tap.
      if(GameState2.m && this.kind == 5 && GameState2.c(this.autoRectX - 10, this.autoRectY - 12, this.autoRectWidth, this.autoRectHeight + 10)) {
         autoBuildEnabled = !autoBuildEnabled;
         if(!autoBuildEnabled) {
            resetAutoFlags();
         }

         GameState2.m = false;
      }

      if(GameState2.m && this.kind == 15 && GameState2.c(this.autoRectX - 10, this.autoRectY - 12, this.autoRectWidth, this.autoRectHeight + 10)) {
         autoUpgrade = !autoUpgrade;
         if(!autoUpgrade) {
            resetAutoQueue();
         }

         GameState2.m = false;
      }

      if(this.phase == 0) {
         this.scroller.a();
         if(GameState2.b(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
            // Converts the pointer to a cell index, including the scroll offset. With 24-pixel
            // cells, six columns, scroll 18, and a tap 50 right and 30 down from the grid corner,
            // that is 2 + (48 / 24) * 6 = 14.
            int index = (GameState2.v - this.gridX) / this.cellSize + (GameState2.w - this.gridY + this.scroller.c) / this.cellSize * this.columns;
            int count = this.items.a();
            if(index >= 0 && index < count) {
               GameState2.m = false;
               // A second tap on the selected cell presses the primary button when the unit is
               // actionable. That covers category 3; category 7 with i() true or flags 3 or 7; and
               // category 4 ids 457, 323 and 339.
               if(index == this.selectedIndex) {
                  if(this.selectedUnit != null && (this.selectedUnit.category == 3 || this.selectedUnit.category == 7 && (this.selectedUnit.i() || this.selectedUnit.flags == 3 || this.selectedUnit.flags == 7) || this.selectedUnit.category == 4 && (this.selectedUnit.itemId == 457 || this.selectedUnit.itemId == 323 || this.selectedUnit.itemId == 339)) && this.primaryButton != null) {
                     this.primaryButton.e();
                  }
               } else {
                  this.autoPlacePending = false;
                  this.selectedIndex = index;
                  this.setSelection(this.buildSelection());
               }
            } else {
               // A tap inside the grid but past the last item clears the selection and the action
               // buttons.
               this.autoPlacePending = false;
               this.selectedIndex = -1;
               this.setSelection((ObjectList)null);
            }
         }

         // Each child button gets its pointer update, but only while browsing.
         if(this.children != null) {
            for(int index = 0; index < this.children.a(); ++index) {
               ((ActionButton)this.children.a(index)).f();
            }
         }

         super.handlePointerInput();
      }
   }

   /**
    * Hides the popup and clamps selectedIndex. When GameState2.o() is true it recentres the
    * scroller on the selected row, and it rebuilds the buttons if an index remains.
    */
   public void refreshSelection() {
      this.autoPlacePending = false;
      this.selectedIndex = HudPanel.clampIndex(this.selectedIndex, this.items.a() - 1, false);
      if(GameState2.o()) {
         // Example: index 13 in six columns with 24-pixel cells and height 185 asks for (2 + 1) *
         // 24 - 92 = -20.
         this.scroller.a((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
      }

      if(this.selectedIndex >= 0) {
         this.setSelection(this.buildSelection());
      }

   }

   /**
    * Records the selected item and returns its action list. Kind 20 only records it and returns
    * null, so no action buttons appear. When the list gives null at the index, selectedUnit keeps
    * its previous value.
    */
   public ObjectList buildSelection() {
      ObjectList actions = null;
      Item2 item;
      if((item = (Item2)this.items.a(this.selectedIndex)) != null) {
         if(this.kind == 20) {
            this.selectedUnit = item;
            return null;
         }

         this.selectedUnit = item;
         this.primaryButton.label = Strings.fo;
         this.primaryButton.actionParam = 1;
         // The primary button switches from Strings.fo with param 1 to Strings.fn with param 0
         // when the item already sits in a slot other than 0.
         if(this.hasUnit(this.selectedUnit.itemId, this.selectedUnit.category)) {
            this.primaryButton.label = Strings.fn;
            this.primaryButton.actionParam = 0;
         }
      }

      if(this.selectedUnit != null) {
         actions = this.selectedUnit.b();
      }

      if(this.kind == 15 || this.kind == 18) {
         // The bonus is recomputed for kinds 15 and 18. It is 0 when slot 0 is at enhanceLevel 10,
         // and for kind 18 also at enhanceLevel 0.
         if(slotUnits[0] == null || slotUnits[0].enhanceLevel != 10 && (this.kind != 18 || slotUnits[0].enhanceLevel != 0)) {
            if(this.kind == 18) {
               // Kind 18: free capacity, less 20 when slot 3 is filled.
               percentBonus = this.capacity - this.usedCapacity;
               if(slotUnits[3] != null) {
                  percentBonus -= 20;
               }
            } else {
               // Kind 15: 15 per unit in slot 2's stack plus 20 for slot 3, capped at 80 and
               // subtracted from 80. A stack of 2 with slot 3 gives 80 - 50 = 30; a stack of 5
               // with slot 3 gives 0.
               int penalty = 0;
               if(slotUnits[2] != null) {
                  penalty = slotUnits[2].stack * 15;
               }

               if(slotUnits[3] != null) {
                  penalty += 20;
               }

               if(penalty > 80) {
                  penalty = 80;
               }

               percentBonus = 80 - penalty;
            }
         } else {
            percentBonus = 0;
         }
      }

      return actions;
   }

   /**
    * Rebinds the buttons for the current selection. With GameState2.u set, the action list becomes
    * children itself, so the back, confirm and swap buttons appended below end up in that list;
    * its first two entries are positioned and bound to altButton and menuButton. Otherwise the
    * first entry becomes middleButton and the second leftButton.
    */
   public void setSelection(ObjectList actions) {
      this.leftButton = null;
      this.middleButton = null;
      this.children.b();
      ActionButton button;
      if(actions != null) {
         if(GameState2.u) {
            this.children = actions;

            for(int index = 0; index < this.children.a(); ++index) {
               button = (ActionButton)this.children.a(index);
               if(index == 0) {
                  button = HudPanel.positionButton(button, 1);
                  this.altButton = button;
               }

               if(index == 1) {
                  button = HudPanel.positionButton(button, 2);
                  this.menuButton = button;
               }
            }
         } else {
            for(int index = 0; index < actions.a(); ++index) {
               button = (ActionButton)actions.a(index);
               if(index == 0) {
                  this.middleButton = button;
               }

               if(index == 1) {
                  this.leftButton = button;
               }
            }
         }
      }

      // Adds the standing buttons by kind. Kind 20 adds back and binds confirm left; kinds 18 and
      // 22 add back and bind confirm right; the rest add back, confirm and swap.
      if(GameState2.u) {
         if(this.kind == 20) {
            this.children.a(this.backButton);
            this.leftButton = this.confirmButton;
            if(GameState2.o()) {
               this.menuButton = this.backButton;
               this.actionButton = this.confirmButton;
            }
         } else if(this.kind != 18 && this.kind != 22) {
            this.children.a(this.backButton);
            this.children.a(this.confirmButton);
            ActionButton swap;
            if((swap = this.getSwapButton()) != null) {
               this.children.a(swap);
            }

            if(GameState2.o()) {
               this.menuButton = this.backButton;
               this.actionButton = this.confirmButton;
            }
         } else {
            this.children.a(this.backButton);
            this.rightButton = this.confirmButton;
            if(GameState2.o()) {
               this.menuButton = this.backButton;
               this.actionButton = this.confirmButton;
            }
         }
      } else if(this.kind == 20) {
         this.leftButton = this.confirmButton;
      } else {
         this.rightButton = this.cancelButton;
         this.leftButton = this.confirmButton;
      }

   }

   /**
    * Returning null from an override leaves the swap button out of children in setSelection.
    */
   public ActionButton getSwapButton() {
      return this.swapButton;
   }

   /**
    * Looks for a slot holding the same id and category, skipping slot 0, which holds the unit
    * being worked on.
    */
   public boolean hasUnit(short itemId, byte category) {
      for(int slot = 1; slot < slotUnits.length; ++slot) {
         if(slotUnits[slot] != null && slotUnits[slot].itemId == itemId && slotUnits[slot].category == category) {
            return true;
         }
      }

      return false;
   }

   /**
    * Re-requests the materials in slots 1 and 2 with codes 5 and 6 while the owned stack is above
    * 0. A slot whose material is gone is emptied and flagged. If auto build is running and either
    * slot was flagged, auto build stops and a message names what is missing.
    */
   public void refundUnits() {
      boolean firstMissing = false;
      boolean secondMissing = false;
      this.autoPlacePending = false;
      this.refreshSelection();
      Item2 owned;
      if(slotUnits[1] != null) {
         // Finds the owned copy in items by category 7 and the slot's id.
         if((owned = Item2.findByTypeAndId((byte)7, slotUnits[1].itemId, this.items)) != null && owned.stack > 0) {
            Network.a().b((byte)5, owned.itemId, (byte)1);
            firstMissing = false;
         } else {
            slotUnits[1] = null;
            firstMissing = true;
         }
      }

      if(slotUnits[2] != null) {
         if((owned = Item2.findByTypeAndId((byte)7, slotUnits[2].itemId, this.items)) != null && owned.stack > 0) {
            Network.a().b((byte)6, owned.itemId, (byte)1);
            secondMissing = false;
         } else {
            slotUnits[2] = null;
            secondMissing = true;
         }
      }

      if(autoRunning && (firstMissing || secondMissing)) {
         resetAutoFlags();
         // Both missing joins dI and dH with a literal connector; a single missing case names one.
         // Every message ends with Strings.dF.
         if(firstMissing && secondMissing) {
            GameState2.a((new StringBuffer()).append(Strings.dI).append(" v\u00e0 ").append(Strings.dH).append(Strings.dF).toString());
         } else if(firstMissing) {
            GameState2.a((new StringBuffer()).append(Strings.dI).append(Strings.dF).toString());
         } else if(secondMissing) {
            GameState2.a((new StringBuffer()).append(Strings.dH).append(Strings.dF).toString());
         }

      }
   }

   /**
    * Fills slots 3 and up with the materials slot 0's recipe entry needs. Each row is material id,
    * count and row filter; a row is used when its filter is -1 or equals slot 0's row. State 5
    * marks a material owned in enough number, 6 one that is missing or short. recipeTable must
    * cover slot 0's enhanceLevel, and the used rows must fit in the slots after index 2.
    */
   public final void loadRecipe() {
      if(slotUnits[0] != null) {
         FrameData recipe = recipeTable[slotUnits[0].enhanceLevel];

         int slot;
         for(slot = 3; slot < slotUnits.length; ++slot) {
            slotUnits[slot] = null;
         }

         slot = 3;

         for(int entry = 0; entry < recipe.frames.length; ++entry) {
            // The material template is looked up in Item2.nameCache by its id written as a string.
            Item2 template = (ItemDef)Item2.nameCache.a((new StringBuffer()).append("").append(recipe.frames[entry][0]).toString());
            if(slotUnits[0].row == recipe.frames[entry][2] || recipe.frames[entry][2] == -1) {
               byte state = 5;
               Item2 owned;
               if((owned = Item2.findByTypeAndId((byte)7, recipe.frames[entry][0], this.items)) == null || owned.stack < recipe.frames[entry][1]) {
                  state = 6;
               }

               Item2 material = new Item2((byte)7, template.itemId, template.iconId, recipe.frames[entry][1], state, (byte)0);
               slotUnits[slot] = material;
               ++slot;
            }
         }
      }

   }

   // Phases 1 and 2 animate the materials into the result slot, phase 3 waits and then sends the result.
   public void updatePhase() {
      // Phase 3 counts up to deadlineTicks, then returns to browsing and finishes the cycle
      // according to kind.
      if(this.phase != 1 && this.phase != 2) {
         if(this.phase == 3) {
            ++this.phaseTimer;
            if(this.phaseTimer >= this.deadlineTicks) {
               this.phase = 0;
               this.deadlineTicks = 0;
               this.phaseTimer = 0;
               this.nextSlot = 1;
               // A finished kind 5 cycle arms the next auto build unless instantMode is set. Kind
               // 15 arms the auto-upgrade queue unless skipDelay is set.
               if(this.kind == 5 && autoBuildEnabled) {
                  if(instantMode) {
                     resetAutoFlags();
                  } else {
                     autoRunning = true;
                     this.autoStartTime = System.currentTimeMillis();
                  }
               }

               if(this.kind == 15 && autoUpgrade) {
                  if(skipDelay) {
                     resetAutoQueue();
                  } else {
                     pendingAuto = true;
                     this.autoQueueStart = System.currentTimeMillis();
                  }
               }

               // The status text is shown only when no automatic step is pending.
               if(!autoRunning && !pendingAuto) {
                  GameState2.a(this.statusText);
               }

               // Kind 20 restarts from slot 0 and refreshes each non-result slot's stack from the
               // owned copy, or 0 if none. Marking each isSold makes drawSlots show the count
               // again. Every non-result slot must hold a unit here.
               if(this.kind == 20) {
                  this.nextSlot = 0;

                  for(int slot = 0; slot < slotUnits.length - 1; ++slot) {
                     Item2 owned;
                     if((owned = Item2.findByTypeAndId(slotUnits[slot].category, slotUnits[slot].itemId, this.items)) != null) {
                        slotUnits[slot].stack = owned.stack;
                     } else {
                        slotUnits[slot].stack = 0;
                     }

                     slotUnits[slot].isSold = true;
                  }

               } else if(this.kind == 18) {
                  // Kinds 18 and 15 send their result for slot 0 with code 4, through different
                  // request forms, and empty every slot.
                  Network.a().b((byte)4, slotUnits[0].itemId, (byte)0, (byte)0);

                  for(int slot = 0; slot < slotUnits.length; ++slot) {
                     slotUnits[slot] = null;
                  }

               } else if(this.kind == 15) {
                  Network.a().a((byte)4, slotUnits[0].itemId, (byte)0, (byte)0);

                  for(int slot = 0; slot < slotUnits.length; ++slot) {
                     slotUnits[slot] = null;
                  }

               } else {
                  // Other kinds except 12 send code 4, then re-request their materials through
                  // refundUnits.
                  if(this.kind != 12) {
                     Network.a().b((byte)4, slotUnits[0].itemId, (byte)0);
                     this.refundUnits();
                  }

               }
            }
         }
      } else {
         if(this.phaseTimer % 15 == 0) {
            float configValue = GameConfig.a;
            GameConfig.b();
         }

         // In phases 1 and 2 every tick advances the timer and may spawn wave effects. Every fifth
         // tick launches the next filled slot.
         ++this.phaseTimer;
         this.spawnWaveEffects();
         if(this.phaseTimer % 5 == 0) {
            if(this.nextSlot < slotUnits.length) {
               // After 50 ticks the remaining slots are skipped, and the burst follows once the
               // deadline passes.
               if(this.phaseTimer > 50) {
                  this.nextSlot = slotUnits.length;
               }

               if(this.kind == 20) {
                  // Kind 20 flies each input to the last slot and clears isSold. Other kinds fly
                  // slots toward slot 0 and set visible, which hides the icon in drawSlots. Only
                  // one slot launches per step.
                  for(int slot = this.nextSlot; slot < slotUnits.length - 1; ++slot) {
                     if(slotUnits[slot] != null) {
                        this.addEffect((short)75, 0, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[slotUnits.length - 1][0] + this.cellSize / 2, this.slotPositions[slotUnits.length - 1][1] + this.cellSize / 2);
                        slotUnits[slot].isSold = false;
                        this.nextSlot = slot + 1;
                        // Each launch pushes the deadline. With a free width of 116 the extra is
                        // (58 - 15) / 5 = 8, so the deadline is the timer plus 19.
                        this.deadlineTicks = this.phaseTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                        return;
                     }
                  }

               } else {
                  for(int slot = this.nextSlot; slot < slotUnits.length; ++slot) {
                     if(slotUnits[slot] != null) {
                        this.addEffect((short)75, 0, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        slotUnits[slot].visible = true;
                        this.nextSlot = slot + 1;
                        this.deadlineTicks = this.phaseTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5;
                        return;
                     }
                  }

               }
            } else {
               // Once all slots are launched and the deadline passes, the burst plays at the
               // result slot. Phase 1 uses variant 0 (2 when GameState2.f is 1) with effect 76,
               // and adds effect 53 at slot 0. Phase 2 uses variant 1 (or 3) with effect 77.
               if(this.phaseTimer >= this.deadlineTicks) {
                  if(this.phase == 1) {
                     float configValue = GameConfig.a;
                     GameConfig.b();
                     byte variant = 0;
                     if(GameState2.f == 1) {
                        variant = 2;
                     }

                     if(this.kind == 20) {
                        this.addEffect((short)79, variant, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        this.addEffect((short)76, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                     } else {
                        this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     }

                     this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  } else if(this.phase == 2) {
                     float configValue = GameConfig.a;
                     GameConfig.b();
                     byte variant = 1;
                     if(GameState2.f == 1) {
                        variant = 3;
                     }

                     if(this.kind == 20) {
                        this.addEffect((short)79, variant, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                        this.addEffect((short)77, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
                     } else {
                        this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                        this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                     }
                  }

                  // Every outcome enters phase 3, which waits 20 ticks.
                  this.phase = 3;
                  this.phaseTimer = 0;
                  this.deadlineTicks = 20;
               }

            }
         }
      }
   }

   /**
    * Adds the ambient effects, timed by GameState2.af modulo 15. Kind 20 gets none, and kinds 15,
    * 18 and 22 get one centre effect when the remainder is 0 or 5. The rest get a ring: each outer
    * slot sends effect 73 (at 0) or 74 (at 5) to the next, the last wrapping to slot 1, with the
    * variant set to the slot index less 1.
    */
   public final void spawnWaveEffects() {
      int slot;
      if(this.kind != 20) {
         if(this.kind != 15 && this.kind != 18 && this.kind != 22) {
            if(GameState2.af % 15 == 0) {
               for(slot = 1; slot < this.slotPositions.length; ++slot) {
                  if(slot == this.slotPositions.length - 1) {
                     this.addEffect((short)73, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)73, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[slot + 1][0] + this.cellSize / 2, this.slotPositions[slot + 1][1] + this.cellSize / 2);
                  }
               }
            }

            if(GameState2.af % 15 == 5) {
               for(slot = 1; slot < this.slotPositions.length; ++slot) {
                  if(slot == this.slotPositions.length - 1) {
                     this.addEffect((short)74, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
                  } else {
                     this.addEffect((short)74, slot - 1, this.slotPositions[slot][0] + this.cellSize / 2, this.slotPositions[slot][1] + this.cellSize / 2, this.slotPositions[slot + 1][0] + this.cellSize / 2, this.slotPositions[slot + 1][1] + this.cellSize / 2);
                  }
               }
            }
         } else if(GameState2.af % 15 == 0 || GameState2.af % 15 == 5) {
            this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
         }
      }

   }

   /**
    * Wraps the effect in an ActionScript that moves from one point to another, and queues it for
    * onEnter and drawEffects.
    */
   public final void addEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
      ActionScript script = new ActionScript(effectId, (byte)variant, fromX, fromY, toX, toY, (byte)0, (Actor)null);
      this.effects.a(script);
   }

   /**
    * Two-slot cycle. Phases 1 and 3 fly slot 1 into slot 0 and then burst; phases 2 and 4 wait 20
    * ticks, then send the result according to kind.
    */
   public final void updateCombat() {
      if(this.phase != 1 && this.phase != 3) {
         if(this.phase == 2 || this.phase == 4) {
            ++this.phaseTimer;
            if(this.phaseTimer >= 20) {
               // Saved before phase is reset, since kinds 10 and 11 only resend when the wait came
               // from phase 4.
               int finishedPhase = this.phase;
               this.phase = 0;
               this.phaseTimer = 0;
               this.deadlineTicks = 0;
               GameState2.a(this.statusText);
               // Kinds 8 and 13 empty both slots. Kind 9 re-requests materials, sends code 9 for
               // slot 0 and empties both slots.
               if(this.kind != 8 && this.kind != 13) {
                  if(this.kind == 9) {
                     this.refundUnits();
                     if(slotUnits[0] != null) {
                        Network.a().d((byte)9, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                     }

                     slotUnits[0] = null;
                     slotUnits[1] = null;
                  } else if(slotUnits[0] != null) {
                     Item2 owned = Item2.findByTypeAndId(slotUnits[0].category, slotUnits[0].itemId, this.items);
                     // Other kinds resend slot 0 while the owned copy has more extraRows than
                     // entries in its at array; otherwise slot 0 is emptied.
                     if(this.kind != 10 && this.kind != 11) {
                        if(owned != null && owned.at != null && owned.extraRows > owned.at.length) {
                           Network.a().b(this.kind, (byte)1, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                        } else {
                           slotUnits[0] = null;
                        }
                     } else if(owned != null && finishedPhase == 4) {
                        Network.a().b(this.kind, (byte)1, slotUnits[0].itemId, slotUnits[0].category, (short)1);
                     } else {
                        slotUnits[0] = null;
                     }
                  }
               } else {
                  slotUnits[0] = null;
                  slotUnits[1] = null;
               }

            }
         }
      } else {
         ++this.phaseTimer;
         // deadlineTicks 0 marks the first tick: it spawns the spark and the flying effect,
         // empties slot 1 and sets the deadline. With a free width of 116, (116 / 6 << 2) / 5 = 76
         // / 5 = 15, so the deadline is the timer plus 26.
         if(this.deadlineTicks == 0) {
            float configValue = GameConfig.a;
            GameConfig.b();
            configValue = GameConfig.a;
            GameConfig.b();
            int centerX = this.slotPositions[0][0] + this.cellSize / 2;
            int centerY = this.slotPositions[0][1] + this.cellSize / 2;
            ActionScript spark = new ActionScript((short)30, (byte)0, centerX, centerY, 1000, (byte)0, (Actor)null);
            this.effects.a(spark);
            this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            slotUnits[1] = null;
            this.deadlineTicks = this.phaseTimer + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5;
         } else if(this.phaseTimer >= this.deadlineTicks) {
            byte variant;
            // Kinds 8, 9 and 13 use the variant burst: effects 76 and 53 in phase 1, effect 77 in
            // phase 3. Other kinds only get effect 53.
            if(this.kind == 8 || this.kind == 9 || this.kind == 13) {
               if(this.phase == 1) {
                  float configValue = GameConfig.a;
                  GameConfig.b();
                  variant = 0;
                  if(GameState2.f == 1) {
                     variant = 2;
                  }

                  this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               } else if(this.phase == 3) {
                  float configValue = GameConfig.a;
                  GameConfig.b();
                  variant = 1;
                  if(GameState2.f == 1) {
                     variant = 3;
                  }

                  this.addEffect((short)79, variant, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                  this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
               }
            } else {
               float configValue = GameConfig.a;
               GameConfig.b();
               this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }

            // Both animation phases move to phase 2; phase 4 is only accepted by the waiting
            // branch above.
            this.phase = 2;
            this.phaseTimer = 0;
            this.deadlineTicks = 0;
         }

      }
   }

   /**
    * Runs the base pointer handling alone, skipping the grid and the Auto toggles.
    */
   public final void runBaseInput() {
      super.handlePointerInput();
   }

   /**
    * Stores the percentage and the three costs that drawInfoPanel shows for kinds 18 and 20.
    */
   public static void setCostLabels(int percent, int firstCost, int secondCost, int thirdCost) {
      progressPercent = percent;
      costA = firstCost;
      costB = secondCost;
      costC = thirdCost;
   }

   /**
    * Switches auto build off; autoTarget -1 makes any later automatic send skip.
    */
   public static void resetAutoFlags() {
      autoBuildEnabled = false;
      autoRunning = false;
      autoTarget = -1;
   }

   /**
    * Switches auto upgrade off and replaces the queue with six empty entries.
    */
   public static void resetAutoQueue() {
      autoUpgrade = false;
      pendingAuto = false;
      autoTarget = -1;
      queuedUnits = new Item2[6];
   }

   /**
    * Scans Hero.entityList for a category 7 entry with this id and at least minCount in its stack.
    * A duplicate id passes if any single entry has enough on its own.
    */
   private static boolean hasOwnedUnit(short itemId, int minCount) {
      for(int index = 0; index < Hero.entityList.a(); ++index) {
         Item2 owned;
         if((owned = (Item2)Hero.entityList.a(index)) != null && owned.itemId == itemId && owned.category == 7 && owned.stack >= minCount) {
            return true;
         }
      }

      return false;
   }

   /**
    * Sets every static to its starting value. bonusDivisor 1 and a six-entry queuedUnits let
    * drawInfoPanel divide and onEnter index the queue before anything else sets them.
    */
   public static void cinitclone() {
      slotUnits = null;
      recipeTable = null;
      bonusTable = null;
      costTable = null;
      currentKind = -1;
      queuedUnits = new Item2[6];
      popupOpen = false;
      isLocked = false;
      isDisabled = false;
      autoBuildEnabled = false;
      autoRunning = false;
      instantMode = false;
      autoTarget = -1;
      autoUpgrade = false;
      pendingAuto = false;
      skipDelay = false;
      bonusDivisor = 1;
      percentBonus = 0;
      progressPercent = 0;
      costA = 0;
      costB = 0;
      costC = 0;
   }

   /**
    * Drops all statics to zero or null, including instance and queuedUnits. bonusDivisor and
    * autoTarget become 0 rather than the starting 1 and -1, so cinitclone must run again before
    * the panel is used.
    */
   public static void clears() {
      slotUnits = null;
      recipeTable = null;
      bonusTable = null;
      costTable = null;
      currentKind = 0;
      instance = null;
      queuedUnits = null;
      popupOpen = false;
      isLocked = false;
      isDisabled = false;
      autoBuildEnabled = false;
      autoRunning = false;
      instantMode = false;
      autoTarget = 0;
      autoUpgrade = false;
      pendingAuto = false;
      skipDelay = false;
      bonusDivisor = 0;
      percentBonus = 0;
      progressPercent = 0;
      costA = 0;
      costB = 0;
      costC = 0;
   }

   static {
      // Registers the class with Static under its number, then sets the starting static values.
      Static.regClass(123);
      cinitclone();
   }
}
