/*
 * Shows a screen where the player's items, taken from Player.units, sit in a scrollable grid
 * beside a set of slots whose layout depends on a panel kind byte. Touch or key input picks a grid
 * item and builds option buttons for it. Button actions in onPointerPressed send requests through
 * NetworkSender. While stage is nonzero, updateStage or updateTimedStage fly effects from the
 * filled slots into a target slot, then show the message and clear or refill the slots. reset() is
 * the per-frame step: it advances scrolling, the tooltip timer, effects and the stage. It also
 * runs the static auto-upgrade and auto-build flags, which re-send requests after a delay scaled
 * by GameState.gameSpeed.
 */
package game4;

public class ArmyPanel
  extends MenuScreen2
{
  /**
   * Panel size in pixels, clamped to the screen by the constructor and then used for every layout
   * computation below.
   */
  public int width;
  public int height;
  public int cellSize;
  public int left;
  public int top;
  public int padding;
  /**
   * Index into inventory of the highlighted grid cell; -1 means nothing is selected (kind 22
   * starts this way, and tapping an empty grid area sets it).
   */
  public int selectedIndex = 0;

  /**
   * Pixel rectangle of the scrollable item grid; gridWidth is always a whole number of cells.
   */
  public int gridLeft;

  public int gridTop;

  public int gridWidth;

  public int gridHeight;

  /**
   * Number of cells per grid row, gridWidth / cellSize; used to turn an inventory index into a
   * column (i % columns) and row (i / columns).
   */
  public int columns;

  /**
   * Screen position of the item tooltip, computed and clamped by placePopup.
   */
  private int popupX;

  private int popupY;

  /**
   * Per-slot pixel position, with [i][0] = x and [i][1] = y of the slot cell's top-left corner;
   * slot 0 is the target of the animations except in kind 20, where the last slot is.
   */
  public int[][] slots;

  /**
   * True once the selection has stayed still for MenuPanel.fadeDuration frames, which makes
   * renderHudFrame draw the tooltip; scrolling, dragging or a new selection clears it.
   */
  public boolean holding;

  public ScrollBar scroll;

  /**
   * Touch-mode buttons drawn and hover-updated by this panel; setWidgets may replace this list
   * with the selected item's own option list.
   */
  public ObjectList widgets = new ObjectList();

  /**
   * Item last picked in the grid; onPointerPressed reads its kind, grade and canUse() to choose
   * which request to send.
   */
  public Item selectedUnit;

  /**
   * Button whose action number depends on the panel kind; created only in the ring layout of
   * layoutSlots, so the column layout leaves it null.
   */
  public UiButton firstButton;

  public UiButton backButton;

  public UiButton confirmButton2;

  public UiButton detailButton;

  private UiButton helpButton;

  public UiButton cancelButton;

  /**
   * Items currently placed in the slots, indexed like slots; static, so every instance shares it,
   * and layoutSlots reallocates it empty.
   */
  public static Item[] units;

  /**
   * Indexed by units[0].enhanceLevel in rebuildUpgrades; each frames row holds a part id, a
   * required count and a tier, where a tier of -1 matches any tier.
   */
  public static AnimationData[] upgradeTable;

  /**
   * Running Actor2 effects; reset() steps them and removes finished ones, and drawEffects paints
   * them in two passes.
   */
  public ObjectList effects = new ObjectList((byte)0);

  /**
   * title is drawn in the frame's header; message is shown as a notice when a stage animation
   * ends.
   */
  public String title = "";
  public String message = "";
  /**
   * stage 0 is idle and shows the grid; other values run the animation in updateStage or
   * updateTimedStage, with stageTicks counting frames inside the stage. A nonzero cursorHidden
   * hides the selection rectangle.
   */
  public int stage = 0; public int stageTicks = 0; public int cursorHidden = 0;
  public int labelX;
  /**
   * Selects layout, buttons, stats and end-of-stage behaviour; the code branches on kinds 5, 6, 8
   * through 13, 15, 18 and 20 through 22.
   */
  public byte kind;
  /**
   * Indexed by units[0].enhanceLevel in drawStats, which prints entry / 10 followed by "%".
   */
  public static short[] upgradeCosts;

  public static short[] unitCosts;

  public static byte lastKind;

  /**
   * Animation drawn over the grid while stage is nonzero; loaded on first use in renderHudFrame.
   */
  public AnimatedSprite effectSprite;

  public static ArmyPanel instance;

  /**
   * 0 dims nothing; 1 to 5 pick which grid items drawGrid covers as not matching.
   */
  public byte filterMode = 0;
  private ChoiceDialog dialog;
  /**
   * Set to Player.units by the constructor, so the grid shows that same list object.
   */
  public ObjectList inventory = new ObjectList();
  /**
   * Hit box of the kind-22 "Auto" label, recomputed on every drawSlots call.
   */
  public int autoX = 0;
  public int autoY = 0;
  public int autoW = 0;
  public int autoH = 0;
  /**
   * Items queued for auto-build: index 0 is the item to build, and indices 1 to 3 are the parts
   * that reset() checks and re-sends before each repeat.
   */
  public static Item[] pendingUnits;
  public static boolean skipAnimation;
  public static boolean cancelled;
  public static boolean paused;
  public long lastUpdate;
  public String hint = "";

  /**
   * Hit box of the "Auto" toggle for kinds 5 and 15; drawSlots writes it and handleTouchButtons
   * tests it, so it stays at zero until the first draw.
   */
  private int autoButtonX = 0;
  private int autoButtonY = 0;
  private int autoButtonW = 0;
  private int autoButtonH = 0;
  /**
   * Auto-upgrade switch toggled by touch in kind 5; when a kind-5 stage ends with it on, a delayed
   * repeat is scheduled.
   */
  public static boolean autoUpgrade;
  /**
   * Set when a repeat is scheduled at the end of stage 3; reset() sends the request and clears it
   * once the delay has passed.
   */
  private static boolean autoWaiting;
  /**
   * When true, reaching the end of a kind-5 stage cancels automation instead of scheduling a
   * repeat; instantBuild does the same for kind 15.
   */
  public static boolean instantAuto;
  private long autoStart;
  /**
   * Target value sent with automated requests; -1 means none, and resetAuto and resetBuild both
   * set it back to -1.
   */
  public static byte autoTarget;
  public static boolean autoBuild;
  private static boolean buildWaiting;
  public static boolean instantBuild;
  private long buildStart;
  /**
   * Divisor for the second bonus term in drawStats.
   */
  public static int upgradeDivisor;
  /**
   * Percentage shown for kinds 15 and 18, recomputed in buildSelectionList.
   */
  private static int powerPercent;
  /**
   * Subtracted from totalPower when powerPercent is computed for kind 18.
   */
  public int pendingBonus = 0;

  public int maxBonus = 0;
  /**
   * Corner ornament and target ring images for kinds 15, 18 and 22, loaded once in drawFrame.
   */
  public TileImage shieldImage;
  /**
   * Frame counter of the current pulse; renderHudFrame uses it modulo the frame count to pick the
   * effectSprite frame.
   */
  public TileImage targetImage; public int pulseTick = 0;
  /**
   * Length of the running pulse in frames, and whether a pulse is in progress.
   */
  private int pulseLength = 0;
  private boolean pulsing = false;
  /**
   * Frames the current selection has stayed still; a byte, so it can only reach a
   * MenuPanel.fadeDuration of at most 127.
   */
  private byte idleTicks = 0;
  /**
   * Next slot index that updateStage will launch into the target; starts at 1 because slot 0 is
   * the target in most kinds.
   */
  public int nextSlot = 1;
  /**
   * Tick at which the current stage step ends; 0 marks a step that has not started yet in
   * updateTimedStage.
   */
  public int stageDeadline;

  public static int bonusLevel;

  /**
   * Base value for the kind-18 powerPercent.
   */
  public int totalPower = 0;
  /**
   * Values shown on the stats card for kinds 18 and 20, stored by setBonuses.
   */
  public static int bonusAttack;
  public static int bonusDefense;
  public static int bonusSpeed;

  static {
    // Registers the class and sets the static fields to their starting values when the class is
    // first loaded.
    Static.regClass(123);
    cinitclone();
  }

  public ArmyPanel() {}

  /**
   * Builds the panel for one kind; size is passed to layoutSlots, where a negative value selects
   * the ring layout.
   */
  public ArmyPanel(byte panelKind, int size)
  {
    this.kind = panelKind;
    // The grid and Player.units share one list, so changes to the player's items show up at once.
    this.inventory = Player.units;

    lastKind = this.kind;
    this.stage = 0;

    this.padding = 10;
    this.width = 290;
    this.height = 185;

    // Touch screens get larger cells; cellSize drives grid columns, slot sizes and hit testing.
    this.cellSize = 24;
    if (GameState.touchMode) {
      this.cellSize = 28;
    }
    // Keeps the panel inside the screen, leaving bottomMargin free at both the top and the bottom.
    if (this.width > GameCanvas.screenWidth)
      this.width = GameCanvas.screenWidth;
    if (this.height > GameCanvas.screenHeight - (GameState.bottomMargin << 1)) {
      this.height = (GameCanvas.screenHeight - (GameState.bottomMargin << 1));
    }
    // Centres the panel, shifted 5 px down to leave room for the title bar drawn above top.
    this.left = (GameCanvas.centerX - this.width / 2);
    this.top = (GameCanvas.centerY - this.height / 2 + 5);

    // Makes the grid half the panel width, rounded down to whole cells; with width 290 and cell
    // 24, 145 - 145 % 24 gives 144 px and 6 columns, while cell 28 gives 140 px and 5 columns.
    int i = this.width / 2;
    i -= i % this.cellSize;

    this.gridWidth = i;
    // With height 185 and padding 10 the grid is 185 - 30 - 5 = 150 px tall.
    this.gridHeight = (this.height - this.padding * 3 - 5);
    this.columns = (this.gridWidth / this.cellSize);

    // Centres the grid in the left quarter of the panel plus 15 px; with width 290 and gridWidth
    // 144 it starts at left + 15.
    this.gridLeft = (this.left + this.width / 4 - this.gridWidth / 2 + 15);

    this.gridTop = (this.top + this.height / 2 - this.gridHeight / 2);

    // Rows needed for Player.killGoal cells, rounded up, times cellSize minus the visible height;
    // for 30 cells in 6 columns this is 5 * 24 - 150 = -30, negative when every row fits.
    i = (Player.killGoal - 1) / this.columns + 1;
    i = i * this.cellSize - this.gridHeight;

    this.scroll = new ScrollBar(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, i, true);

    // The second UiButton argument is an action number; onPointerPressed has a case for each of
    // -1, 2 and 3.
    this.backButton = new UiButton(Strings.backLabel, -1, this);
    this.helpButton = new UiButton(Strings.helpLabel, 2, this);

    this.cancelButton = new UiButton(Strings.cancelLabel, 3, this);
    if (GameState.touchMode) {
      this.backButton.setPlacement(this.left + this.width / 2 + 60, this.top - 15 + 10 + 8, MenuPanel.buttonPrimary, "");

      this.widgets.add(this.backButton);

      // Kinds 18 and 22 get no help button; kinds 6 and 21 place it but do not add it to widgets.
      if ((panelKind == 18) || (panelKind == 22)) {
        if (GameState.useTouchLayout()) {
          this.altButton = this.backButton;
          this.menuButton = this.confirmButton2;
        }
      } else {
        HudRenderer.positionWidget(this.helpButton, 2);
        if ((panelKind != 6) && (panelKind != 21)) {
          this.widgets.add(this.helpButton);
        }
        if (GameState.useTouchLayout()) {
          this.altButton = this.backButton;
          this.menuButton = this.confirmButton2;
        }
      }
    } else {
      // Without touch the back label is extended, and the soft keys are used instead of on-screen
      // widgets.
      this.backButton.label = (Strings.backLabel + " " + Strings.closeLabel);
      this.rightButton = this.cancelButton;
      this.leftButton = this.confirmButton2;
    }

    // Left edge of the text column to the right of the grid.
    this.labelX = (this.gridLeft + this.gridWidth + 4);

    // Must run after the grid geometry is set, because the slot positions depend on gridWidth.
    layoutSlots(panelKind, size);

    // confirmButton2 is created inside layoutSlots, so it can only be relabelled after that call.
    if (panelKind == 20)
    {
      this.confirmButton2.label = Strings.startLabel;
    }
  }

  public final void resetSpeeds() {
    GameState.speedA = 2;
    GameState.speedB = 2;
  }

  // A negative size puts the slots on a ring around slot 0; otherwise size + 1 slots are laid out in columns of three.
  public void layoutSlots(byte panelKind, int size)
  {
    // x of the centre of the free area right of the grid; with width 290 and gridWidth 144 this is
    // left + 144 + (290 - 30 - 144) / 2 + 10 = left + 212.
    int j = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 2 + 10;

    // y of the slot row, centred vertically and raised by 10 px.
    int i = this.top + this.height / 2 - this.cellSize / 2 - 10;
    int k;
    int m;
    // k is the starting angle in degrees for the ring, and m is reused as the slot index.
    if (size < 0) {
      k = 270;
      // Ring radius is half the free width minus 20, but never less than one cell; with the
      // numbers above, 58 - 20 = 38.
      size = (this.width - this.padding * 3 - this.gridWidth) / 2 - 20;
      if (size < this.cellSize) {
        size = this.cellSize;
      }
      this.title = Strings.defaultTitle;
      boolean ringLayout = true;
      // Slot count is one centre slot plus the ring: 4 ring slots by default, 5 for kinds 15 and
      // 22, 6 for kind 18; those kinds also move the ring a quarter cell lower.
      this.slots = new int[5][2];
      if (panelKind == 15) {
        ringLayout = true;
        this.slots = new int[6][2];
        i += this.cellSize / 4;
        this.title = Strings.titleTypeA;
      }
      if (panelKind == 18) {
        ringLayout = true;
        this.slots = new int[7][2];
        i += this.cellSize / 4;
        this.title = Strings.titleTypeB;
      }
      if (panelKind == 22) {
        ringLayout = true;
        this.slots = new int[6][2];
        i += this.cellSize / 4;
        this.title = Strings.titleAuto;
        this.filterMode = 1;
        this.selectedIndex = -1;
      }
      // Slot 0 sits in the middle of the ring and is the target of the stage animations.
      this.slots[0][0] = j; this.slots[0][1] = i;
      // Kind 22 starts its ring at 180 degrees instead of 270.
      if (panelKind == 22) k = 180;

      m = 1;
      // Places each ring slot at the start angle plus a fixed step; the division by 1000 implies
      // the trig helpers return values scaled by 1000.
      for (; m < this.slots.length; m++)
      {
        // Kinds 18 and 22 swap sine and cosine, so the same angle lands on a different axis than
        // for the other kinds.
        if ((panelKind == 18) || (panelKind == 22)) {
          this.slots[m][0] = (j + RandomUtil.cos(RandomUtil.angleIndex(k)) * size / 1000);
          this.slots[m][1] = (i + RandomUtil.sin(RandomUtil.angleIndex(k)) * size / 1000);
        } else {
          this.slots[m][0] = (j + RandomUtil.sin(RandomUtil.angleIndex(k)) * size / 1000);
          this.slots[m][1] = (i + RandomUtil.cos(RandomUtil.angleIndex(k)) * size / 1000);
        }
        // The step splits 360 degrees evenly, using integer division: 4 ring slots give 90, 5 give
        // 72, 6 give 60.
        k += 360 / (this.slots.length - 1);
      }

      // Each kind gives the two buttons its own action numbers; the later assignments replace the
      // default pair of 0 and 1.
      this.firstButton = new UiButton(Strings.firstLabel, 0, this);
      this.confirmButton2 = new UiButton(Strings.closeLabel, 1, this);

      if (panelKind == 15) {
        this.firstButton = new UiButton(Strings.firstLabel, 4, this);
        this.confirmButton2 = new UiButton(Strings.closeLabel, 5, this);
      }

      if (panelKind == 18) {
        this.firstButton = new UiButton(Strings.firstLabel, 11, this);
        this.confirmButton2 = new UiButton(Strings.closeLabel, 12, this);
      }

      if (panelKind == 22) {
        this.firstButton = new UiButton(Strings.firstLabel, 13, this);
        this.confirmButton2 = new UiButton(Strings.closeLabel, 14, this);
      }

      // In touch mode, except for kinds 18 and 22, the close button is centred under slot 0 near
      // the panel's bottom edge.
      if ((panelKind != 18) && (panelKind != 22) && (GameState.touchMode)) {
        this.confirmButton2.setPlacement(this.slots[0][0] + this.cellSize / 2, this.top + this.height - UiButton.compactWidth / 2 - 10, null, this.confirmButton2.label);

        this.widgets.add(this.confirmButton2);
      }
      if (!GameState.touchMode) {
        this.rightButton = this.cancelButton;
        this.leftButton = this.confirmButton2;
      }
    } else {
      // Column layout: x starts one sixth of the free width past the grid; with the numbers above
      // that is (290 - 30 - 144) / 6 = 19, plus 5.
      j = this.left + this.gridWidth + (this.width - this.padding * 3 - this.gridWidth) / 6 + 5;

      i = this.top + this.height / 2 - this.cellSize / 2 - 5;
      // size + 1 slots, filled three per column with the last one moved aside as the result slot.
      this.slots = new int[size + 1][2];
      int n;
      // Chooses the first row's y so the filled rows are centred; rows are cellSize * 5 / 4 apart,
      // which is 30 px for cell 24.
      if (size > 3) {
        m = i - (this.cellSize + this.cellSize / 4);
      } else {
        // With at most 3 parts, an even count centres on the panel's middle and an odd count
        // centres on i; for size 2, m = top + 92 - 5 - 30.
        n = size % 2;
        if (n == 0) {
          m = this.top + this.height / 2 - 5;
          m -= size / 2 * (this.cellSize + this.cellSize / 4);
        } else {
          m = i - size / 2 * (this.cellSize + this.cellSize / 4);
        }
      }
      // Slot n goes to column n / 3 and row n % 3, so slots 0 to 2 fill the first column, 3 to 5
      // the second, and so on.
      for (n = 0; n < this.slots.length; n++) {
        this.slots[n][0] = (j + n / 3 * (this.cellSize + this.cellSize / 4));
        this.slots[n][1] = (m + n % 3 * (this.cellSize + this.cellSize / 4));
        // The last slot is moved out of the columns to four sixths of the free width right of j,
        // at the vertical centre; with free width 116 that is j + 76.
        if (n == this.slots.length - 1) {
          this.slots[(this.slots.length - 1)][0] = (j + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2));
          this.slots[(this.slots.length - 1)][1] = i;
        }
      }

      // The column layout gets only a close button, with action number 10.
      this.confirmButton2 = new UiButton(Strings.closeLabel, 10, this);
      this.leftButton = this.confirmButton2;
    }

    // Slot contents are discarded whenever the layout is rebuilt, because units is reallocated at
    // the new slot count.
    units = new Item[this.slots.length];
    // Skipped when the panel starts with no selection (kind 22), so no option buttons are built at
    // start.
    if (this.selectedIndex >= 0)
      clampSelection();
  }

  /**
   * Runs the action whose number is in action; value is an extra byte from the button, which some
   * actions forward in the request and others treat as a choice between a direct send and a count
   * dialog.
   */
  public void onPointerPressed(int action, int value)
  {
    switch (action) {
    // Back: returns to the previous screen, opening it with its own previous screen, or reopens
    // the current game screen when this panel has none.
    case -1:
      if (skipAnimation) {
        Music.stop();
      }
      if (this.previous != null) {
        this.previous.openFrom(this.previous.previous);
      }
      else {
        GameState.currentScreen.open();
      }
      return;
    // Sends a different request code by item type: 4 for kind 3, 5 for a kind 7 that canUse(), and
    // 6 for a kind 7 of grade 3. The canUse() test comes first, so a usable grade-3 item is sent
    // as 5.
    case 0:
      if (this.selectedUnit != null) {
        if (this.selectedUnit.kind == 3) {
          NetworkSender.getInstance().send((byte)4, this.selectedUnit.baseId, (byte)0);
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.canUse()))
        {
          NetworkSender.getInstance().send((byte)5, this.selectedUnit.baseId, (byte)value);
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.grade == 3)) {
          NetworkSender.getInstance().send((byte)6, this.selectedUnit.baseId, (byte)value);
        }
      }
      return;
    // Requires an item in slot 0; otherwise a notice is shown and nothing is sent.
    case 1:
      if (this.units[0] == null) {
        GameState.showNotice(Strings.emptySlotMsg);
        return;
      }
      NetworkSender.getInstance().send((byte)1, this.units[0].baseId, (byte)0);
      return;
    case 2:
      NetworkSender.getInstance().send((byte)8, (short)0, (byte)0);
      return;
    // Shows a menu holding the help and back buttons.
    case 3:
      ObjectList list = new ObjectList();
      list.add(this.helpButton);
      list.add(this.backButton);

      GameState.menuManager.showMenu(list, 2, Strings.closeLabel);
      return;
    // Same checks as actions 1 and 0 but sent with sendFull, the pair used by kind 15's buttons.
    case 5:
      if (this.units[0] == null) {
        GameState.showNotice(Strings.emptySlotMsg);
        return;
      }
      NetworkSender.getInstance().sendFull((byte)1, this.units[0].baseId, (byte)0, (byte)0);
      return;
    case 4:
      if (this.selectedUnit != null) {
        if (this.selectedUnit.kind == 3) {
          NetworkSender.getInstance().sendFull((byte)4, this.selectedUnit.baseId, (byte)0, (byte)0);
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.canUse()))
        {
          NetworkSender.getInstance().sendFull((byte)5, this.selectedUnit.baseId, (byte)value, (byte)1);
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.grade == 3))
        {
          // A value of 0 sends at once; otherwise a ChoiceDialog asks for a count, and its button,
          // action 6, sends that count.
          if (value == 0) {
            NetworkSender.getInstance().sendFull((byte)6, this.selectedUnit.baseId, (byte)0, (byte)0);
          }
          else
          {
            this.dialog = new ChoiceDialog();
            UiButton button = new UiButton(Strings.firstLabel, 6, this);
            this.dialog.showMessage(Strings.confirmTitle, button, false, this.selectedUnit.label);

            GameState.showDialog(this.dialog);
          }
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.grade == 7))
        {
          NetworkSender.getInstance().sendFull((byte)14, this.selectedUnit.baseId, (byte)value, (byte)1);
        }
      }return;
    // Actions 7, 8 and 6 read the count typed into the dialog's button text.
    case 7:
      if (this.selectedUnit != null) {
        int i = 1;
        try {
          // Text that does not parse, or parses as negative, becomes 1, while 0 is kept as 0. The
          // count is cast to a byte when sent, so "300" goes out as 44.
          i = Integer.parseInt(this.dialog.okButton.getText());
          if (i < 0) i = 1;
        }
        catch (Exception e) {
          i = 1;
        }
        NetworkSender.getInstance().sendWithFlag((byte)5, this.selectedUnit.baseId, (byte)1, (byte)i);
      }

      GameState.hideDialog();
      return;
    case 8:
      if (this.selectedUnit != null) {
        int j = 1;
        try {
          j = Integer.parseInt(this.dialog.okButton.getText());
          if (j < 0) j = 1;
        }
        catch (Exception e) {
          j = 1;
        }
        NetworkSender.getInstance().sendWithFlag((byte)6, this.selectedUnit.baseId, (byte)1, (byte)j);
      }

      GameState.hideDialog();
      return;
    // Sends the confirmed count with request 6 via sendFull, then closes the dialog whether or not
    // an item was selected.
    case 6:
      if (this.selectedUnit != null) {
        int k = 1;
        try {
          k = Integer.parseInt(this.dialog.okButton.getText());
          if (k < 0) k = 1;
        }
        catch (Exception e) {
          k = 1;
        }
        NetworkSender.getInstance().sendFull((byte)6, this.selectedUnit.baseId, (byte)1, (byte)k);
      }

      GameState.hideDialog();
      return;
    // Sends the item in the last slot, the result slot of the column layout.
    case 10:
      NetworkSender.getInstance().sendLevel((byte)20, this.units[(this.units.length - 1)].baseId, this.units[(this.units.length - 1)].kind, (short)0);
      return;
    // Actions 12 and 11 mirror 1 and 0 using sendWithFlag, the pair used by kind 18's buttons.
    case 12:
      if (this.units[0] == null) {
        GameState.showNotice(Strings.emptySlotMsg);
        return;
      }
      NetworkSender.getInstance().sendWithFlag((byte)1, this.units[0].baseId, (byte)0, (byte)0);
      return;
    case 11:
      if (this.selectedUnit != null) {
        if (this.selectedUnit.kind == 3) {
          NetworkSender.getInstance().sendWithFlag((byte)4, this.selectedUnit.baseId, (byte)0, (byte)0);
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.canUse()))
        {
          // For kind 18 both the canUse and the grade-3 cases can ask for a count first, through
          // actions 7 and 8.
          if (value == 0) {
            NetworkSender.getInstance().sendWithFlag((byte)5, this.selectedUnit.baseId, (byte)0, (byte)0);
          }
          else
          {
            this.dialog = new ChoiceDialog();
            UiButton button = new UiButton(Strings.firstLabel, 7, this);
            this.dialog.showMessage(Strings.confirmTitle, button, false, this.selectedUnit.label);

            GameState.showDialog(this.dialog);
          }
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.grade == 3))
        {
          if (value == 0) {
            NetworkSender.getInstance().sendWithFlag((byte)6, this.selectedUnit.baseId, (byte)0, (byte)0);
          }
          else
          {
            this.dialog = new ChoiceDialog();
            UiButton button = new UiButton(Strings.firstLabel, 8, this);
            this.dialog.showMessage(Strings.confirmTitle, button, false, this.selectedUnit.label);

            GameState.showDialog(this.dialog);
          }
        }
        else if ((this.selectedUnit.kind == 7) && (this.selectedUnit.grade == 7))
        {
          NetworkSender.getInstance().sendWithFlag((byte)14, this.selectedUnit.baseId, (byte)value, (byte)1);
        }
      }return;
    default:
      break;
    }
  }

  /**
   * Draws the panel for one frame, in back-to-front order: the previous screen, the frame, the
   * grid or stage animation, the effects behind, the slots and stats, the widgets, the tooltip,
   * the base menu, the caption, and last the effects in front.
   */
  public void renderHudFrame(ScreenGraphics g)
  {
    if (this.previous != null) this.previous.renderHudFrame(g);
    GameState.drawFrame(g);
    drawFrame(g);

    // The grid is only drawn while idle; during a stage its place shows the upgrade animation,
    // except in kind 22, where it stays empty.
    if (this.stage == 0) {
      drawGrid(g);
    }
    else if (this.kind != 22)
    {
      if (this.effectSprite == null) {
        this.effectSprite = new AnimatedSprite(TileImage.loadFromResource("/interface/effupgrade.png"), 58, 50);
      }

      // pulseTick picks the frame, so the sprite holds frame 0 between the random pulses started
      // in reset().
      this.effectSprite.drawFrame(this.pulseTick % this.effectSprite.frameCount, this.gridLeft + this.gridWidth / 2 + 10, this.gridTop + this.gridHeight / 2, 0, 3, g);
    }

    GameState.drawFrame(g);
    Hud.applyOffset(g, -Hud.hudOffsetX + 8, -Hud.hudOffsetY + 3);

    // Layer -1 draws behind the slots; the call with layer 0 at the end draws over everything.
    drawEffects(g, -1);

    drawBackground(g);
    drawSlots(g);
    drawStats(g);
    if ((this.widgets != null) && (GameState.isOverlayActive())) {
      for (int i = 0; i < this.widgets.size(); i++) {
        UiButton button = (UiButton)this.widgets.get(i);
        button.drawAt(g, button.posX, button.posY);
      }
    }

    // The tooltip only appears in the idle stage after the selection has been held still.
    if ((this.holding) && (this.stage == 0) && (this.selectedUnit != null)) {
      MenuPanel.drawItemDetails(g, this.selectedUnit, null, (byte)0, this.popupX, this.popupY, this.selectedUnit.tooltipWidth, this.selectedUnit.tooltipHeight, false, null, 0);
    }

    super.renderHudFrame(g);

    Hud.drawCaption(g, GameCanvas.centerX - Hud.hudWidth / 2, 0 + PlayScene.offsetY, true, 0);

    drawForeground(g);

    drawEffects(g, 0);
  }

  /**
   * Draws the bonus text to the right of the grid; kinds 20 and 18 also draw a card with the three
   * bonus stats.
   */
  public void drawStats(ScreenGraphics g)
  {
    // Kind 20 shows bonusLevel and kind 18 powerPercent; the card below is the same for both.
    if (this.kind == 20)
    {
      Fonts.regularFont.drawText(g, new StringBuffer().append(Strings.bonusLabel).append(bonusLevel).append("%").toString(), this.labelX, this.gridTop, 0);

      int j = this.gridLeft + this.gridWidth + 20;

      int i = this.gridTop + this.gridHeight - 20;
      HudRenderer.drawSelectableCard(g, j, i, Hud.hudWidth - 50, 30, (byte)1, 4);

      i += 9;

      HudRenderer.effectAnimNe.drawFrame(0, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 - 3, i, 0, 3, g);

      HudRenderer.effectAnimNe.drawFrame(1, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 + 45, i, 0, 3, g);

      HudRenderer.effectAnimNe.drawFrame(7, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 - 3, i + 15, 0, 3, g);

      Fonts.countFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatCount(bonusAttack)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width - 4, i - 5, 0);

      Fonts.valueFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatDecimal(bonusDefense)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width + 45, i - 5, 0);

      Fonts.hintFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatCount(bonusSpeed)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width - 4, i - 5 + 15, 0);
    }
    else if (this.kind == 18)
    {
      Fonts.regularFont.drawText(g, new StringBuffer().append(Strings.powerLabel).append(powerPercent).append("%").toString(), this.labelX, this.gridTop, 0);

      int j = this.gridLeft + this.gridWidth + 20;

      int i = this.gridTop + this.gridHeight - 20;
      HudRenderer.drawSelectableCard(g, j, i, Hud.hudWidth - 50, 30, (byte)1, 4);

      i += 9;

      HudRenderer.effectAnimNe.drawFrame(0, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 - 3, i, 0, 3, g);

      HudRenderer.effectAnimNe.drawFrame(1, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 + 45, i, 0, 3, g);

      HudRenderer.effectAnimNe.drawFrame(7, j + Hud.hudPadX + HudRenderer.effectAnimNe.width / 2 - 3, i + 15, 0, 3, g);

      Fonts.countFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatCount(bonusAttack)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width - 4, i - 5, 0);

      Fonts.valueFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatDecimal(bonusDefense)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width + 45, i - 5, 0);

      Fonts.hintFont.drawText(g, new StringBuffer().append(" ").append(HudRenderer.formatCount(bonusSpeed)).toString(), j + Hud.hudPadX + HudRenderer.effectAnimNe.width - 4, i - 5 + 15, 0);
    }
    else if ((this.kind == 15) && (this.units[0] != null)) {
      // Kind 15 shows its percentage only once slot 0 holds an item.
      Fonts.regularFont.drawText(g, new StringBuffer().append(Strings.powerLabel).append(powerPercent).append("%").toString(), this.labelX, this.gridTop, 0);
    }
    else if ((this.units[0] != null) && (this.units[0].enhanceLevel < upgradeCosts.length))
    {
      // For other kinds the bonus comes from upgradeCosts at slot 0's enhance level, which the
      // test above keeps inside the table. With a cost of 150 and a divisor of 5 it reads 15%, and
      // when slot 1 is filled, 15% + 30%.
      if (this.units[1] != null) {
        Fonts.regularFont.drawText(g, new StringBuffer().append(Strings.bonusLabel).append(upgradeCosts[this.units[0].enhanceLevel] / 10).append("% + ").append(upgradeCosts[this.units[0].enhanceLevel] / upgradeDivisor).append("%").toString(), this.labelX, this.gridTop, 0);
      }
      else
        Fonts.regularFont.drawText(g, new StringBuffer().append(Strings.bonusLabel).append(upgradeCosts[this.units[0].enhanceLevel] / 10).append("%").toString(), this.labelX, this.gridTop, 0);
    }
  }

  public void drawBackground(ScreenGraphics g)
  {
  }

  public void drawForeground(ScreenGraphics g)
  {
  }

  /**
   * Draws the panel background, the grid card and the title pill, then the kind-specific
   * decorations.
   */
  public void drawFrame(ScreenGraphics g)
  {
    // The background reaches 17 px above top to hold the title bar.
    HudRenderer.drawListPanel(g, this.left, this.top - 17, this.width, this.height + 17, 0);

    HudRenderer.drawSelectableCard(g, this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight, (byte)0, 3);

    g.setColor(-2573687);
    // The title pill is 120 px wide, centred over the panel, with the title text centred on it.
    g.fillRoundRect(this.left + this.width / 2 - 60, this.top - 15 + 10, 120, 16);

    HudRenderer.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top - 15 + 12, 2, 6, 5);

    // Kinds 15, 18 and 22 draw the same 35x35 ornament in all four corners, each with a different
    // transform value, and the ring image centred on slot 0.
    if ((this.kind == 15) || (this.kind == 18) || (this.kind == 22)) {
      if (this.shieldImage == null) {
        this.shieldImage = TileImage.loadFromResource("/interface/u_hoavan.png");
        this.targetImage = TileImage.loadFromResource("/interface/u_tron.png");
      }
      g.drawRegion(this.shieldImage, 0, 0, 35, 35, 0, this.left + this.width - 35 - 10, this.top + this.height - 35 - 10, 0);

      g.drawRegion(this.shieldImage, 0, 0, 35, 35, 1, this.left + this.width - 35 - 10, this.top - 5, 0);

      g.drawRegion(this.shieldImage, 0, 0, 35, 35, 2, this.left + 10, this.top + this.height - 35 - 10, 0);

      g.drawRegion(this.shieldImage, 0, 0, 35, 35, 3, this.left + 10, this.top - 5, 0);

      g.drawImage(this.targetImage, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, 3);
    }

    // Kind 21 takes its picture and text from ItemActionScreen.instance3 and centres them on slot
    // 0.
    if (this.kind == 21) {
      Gauge gauge;
      if ((gauge = SpriteLoader.load(ItemActionScreen.instance3.targetSlot, (short)0)) != null) {
        if (gauge.source != null) {
          g.drawImage(gauge.source, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] - this.cellSize / 6, 33);
        }

      }

      // The text uses the accent font while that screen has menu buttons.
      if (ItemActionScreen.instance3.menuButtons.size() > 0) {
        Fonts.accentFont.drawText(g, ItemActionScreen.instance3.text, this.slots[0][0] + this.cellSize / 2, this.gridTop, 2);
      }
      else
      {
        Fonts.regularFont.drawText(g, ItemActionScreen.instance3.text, this.slots[0][0] + this.cellSize / 2, this.gridTop, 2);
      }

      // The description of slot 0's item is wrapped to 120 px; one line is drawn under the slot,
      // and longer text shows only its first two lines.
      if ((this.units[0] != null) && (this.units[0].description != null)) {
        String[] lines = Fonts.wrapFont.wrapText(this.units[0].description, 120);
        if (lines.length == 1) {
          Fonts.wrapFont.drawText(g, this.units[0].description, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize * 5 / 4, 2);
        }
        else if (lines.length > 1) {
          Fonts.wrapFont.drawText(g, lines[0], this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize * 5 / 4 - 5, 2);

          Fonts.wrapFont.drawText(g, lines[1], this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize * 5 / 4 + 5, 2);
        }
      }
    }
  }

  /**
   * Draws each slot card and its item; an item is skipped once usable is set, which updateStage
   * does as the item flies into the target.
   */
  public void drawSlots(ScreenGraphics g)
  {
    for (int i = 0; i < this.slots.length; i++) {
      HudRenderer.drawSelectableCard(g, this.slots[i][0], this.slots[i][1], this.cellSize, this.cellSize, (byte)1, 3);

      // The "Auto" toggle is tied to slot 1's position and its hit box is stored each time it is
      // drawn, so touch testing follows the current layout.
      if (this.kind == 22) {
        this.autoX = (this.slots[1][0] + 10); this.autoY = (this.slots[1][1] - 10);
        g.drawImage(HudRenderer.medalSprite, this.autoX, this.autoY, 3);

        Fonts font = Fonts.regularFont;
        String str = "Auto";
        int k = font.getHeight();
        int j = font.stringWidth(str);
        font.drawText(g, str, this.autoX + 10, this.autoY - 5, 0);

        this.autoW = (j + 20); this.autoH = k;

        if (skipAnimation)
          HudRenderer.effectAnimMy.drawFrame(2, this.autoX, this.autoY, 0, 3, g);
      }
      else if ((this.kind == 5) || (this.kind == 15)) {
        // Kinds 5 and 15 place their toggle further right; the highlight shows when autoUpgrade is
        // on for kind 5 or autoBuild for kind 15.
        this.autoButtonX = (this.slots[1][0] + 40); this.autoButtonY = (this.slots[1][1] - 15);
        g.drawImage(HudRenderer.medalSprite, this.autoButtonX, this.autoButtonY, 3);

        Fonts font = Fonts.regularFont;
        String str = "Auto";
        int k = font.getHeight();
        int j = font.stringWidth(str);
        font.drawText(g, str, this.autoButtonX + 10, this.autoButtonY - 5, 0);

        this.autoButtonW = (j + 20); this.autoButtonH = k;
        if ((autoUpgrade) && (this.kind == 5)) {
          HudRenderer.effectAnimMy.drawFrame(2, this.autoButtonX, this.autoButtonY, 0, 3, g);
        }

        if ((autoBuild) && (this.kind == 15)) {
          HudRenderer.effectAnimMy.drawFrame(2, this.autoButtonX, this.autoButtonY, 0, 3, g);
        }
      }

      // Empty slots and items already flown into the target draw only the card.
      if ((units[i] == null) || (units[i].usable)) continue;
      units[i].drawTier(g, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.cellSize - 1);

      // Kind 20 hides items whose visible flag was cleared while they fly, and shows their stack
      // size.
      if (this.kind == 20) {
        if (units[i].visible)
          units[i].drawItem(g, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.cellSize, units[i].tier, units[i].stackSize);
      }
      else
        units[i].drawItemDefault(g, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.cellSize, units[i].tier);
    }
    drawExtras(g);
  }

  public void drawExtras(ScreenGraphics g)
  {
  }

  /**
   * Paints the effects for one pass. In the layer-0 pass effects with targetIndex 0 or higher are
   * drawn. Effects with targetIndex -1 are drawn on every call, so in both passes from
   * renderHudFrame; any other negative targetIndex is never drawn.
   */
  public final void drawEffects(ScreenGraphics g, int layer) {
    for (int i = 0; i < this.effects.size(); i++) {
      Actor2 effect = (Actor2)this.effects.get(i);
      if ((layer == 0) && (effect.targetIndex >= 0)) {
        effect.render(g);
      }
      else if (effect.targetIndex == -1)
        effect.render(g);
    }
  }

  /**
   * Draws a bar on a grid item that matches, by baseId and kind, an item in slots 0 through length
   * - 3; the last two slots are not checked.
   */
  public void drawUnitBadge(ScreenGraphics g, int x, int y, Item item)
  {
    int i = 0;
    while (i < this.units.length - 2) {
      if ((this.units[i] != null) && (this.units[i].baseId == item.baseId) && (this.units[i].kind == item.kind))
      {
        g.drawImage(HudRenderer.barSprite, x, y, 36);
      }
      i++;
    }
  }

  /**
   * Draws the inventory grid clipped to its rectangle and shifted up by the scroll offset, then
   * covers the cells past Player.killGoal and draws the cell lines.
   */
  public void drawGrid(ScreenGraphics g)
  {
    g.setClip(this.gridLeft - 1, this.gridTop + 1, this.gridWidth + 2, this.gridHeight - 1);
    ScreenGraphics.initRender();
    ScreenGraphics.releaseRender();

    // After these translations, cell coordinates are relative to the grid's top-left corner and
    // scroll with the bar.
    g.translate(this.gridLeft, this.gridTop);
    g.translate(0, -this.scroll.offset);

    int i;
    // Cell i is at column i % columns and row i / columns; with 6 columns and cell 24, index 13 is
    // centred at (36, 60).
    for (i = 0; i < this.inventory.size(); i++) {
      Item item = (Item)this.inventory.get(i);
      if (item.kind == 3) {
        item.drawTier(g, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
      }

      item.drawIcon(g, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);

      drawUnitBadge(g, i % this.columns * this.cellSize + 3, i / this.columns * this.cellSize + this.cellSize - 2, item);

      drawUnitOverlay(g, item, i % this.columns * this.cellSize + this.cellSize / 2, i / this.columns * this.cellSize + this.cellSize / 2);

      int j = i % this.columns * this.cellSize + this.cellSize / 2;
      int k = i / this.columns * this.cellSize + this.cellSize / 2;
      int m = j;
      // Items that the current filter does not accept are drawn dimmed.
      boolean dimmed = false;
      // Mode 1 keeps only kind -8, and kind 4 with baseId in 44–79, 221–226, 241–270, 362–373 or
      // 493–517.
      if (this.filterMode == 1) {
        if (item.kind == -8)
          dimmed = false;
        else if ((item.kind != 4) || (item.baseId < 44) || ((item.baseId > 79) && (item.baseId < 221)) || ((item.baseId > 226) && (item.baseId < 241)) || ((item.baseId > 270) && (item.baseId < 362)) || ((item.baseId > 373) && (item.baseId < 493)) || (item.baseId > 517))
        {
          dimmed = true;
        }
      }
      else if (this.filterMode == 2) {
        // Mode 2 keeps kind -8, kind 3, and kind 4 with baseId in 44–79, 221–226, 241–270, 324–326
        // or 362–373.
        if (item.kind == -8)
          dimmed = false;
        else if (item.kind != 4) {
          if (item.kind != 3) dimmed = true; 
        }
        else if ((item.baseId < 44) || ((item.baseId > 79) && (item.baseId < 221)) || ((item.baseId > 226) && (item.baseId < 241)) || ((item.baseId > 270) && (item.baseId < 362) && (item.baseId != 324) && (item.baseId != 325) && (item.baseId != 326)) || (item.baseId > 373))
        {
          dimmed = true;
        }if ((item.weaponType == -18) || (item.weaponType == 66) || (item.weaponType == 12))
        {
          // In mode 2 a weaponType of -18, 66 or 12 undims the item whatever its kind or id.
          dimmed = false;
        }
      }
      else if (this.filterMode == 3) {
        // Mode 3 keeps only kinds 3 and -8; mode 4 keeps kind 3 plus kind-4 ids 323 and 339; mode
        // 5 keeps kind 3 plus kind-4 id 457.
        if (item.kind == -8)
        {
          dimmed = false;
        }
        else if (item.kind != 3)
          dimmed = true;
      }
      else if (this.filterMode == 4) {
        if ((item.kind != 3) && ((item.kind != 4) || ((item.baseId != 323) && (item.baseId != 339))))
        {
          dimmed = true;
        }
      }
      else if ((this.filterMode == 5) && ((item.kind != 3) && ((item.kind != 4) || (item.baseId != 457))))
      {
        dimmed = true;
      }

      if (dimmed) {
        g.drawRegion(HudRenderer.coinSprite, 0, 0, this.cellSize, this.cellSize, 0, m, k, 3);
      }

      // Only the selected cell gets the outline, and only while cursorHidden is 0; a second inner
      // rectangle is added unless reduceDetail is set.
      if ((this.selectedIndex != i) || (this.cursorHidden != 0)) continue;
      g.setColor(-1);
      g.drawRect(i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);

      if (!GameState.reduceDetail) {
        g.drawRect(i % this.columns * this.cellSize + 2, i / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
      }
    }

    // Rows needed for killGoal cells, rounded up; both copies set how far the grid lines reach.
    int j = (Player.killGoal - 1) / this.columns + 1;
    int k = (Player.killGoal - 1) / this.columns + 1;

    // Covers the rest of the last row; with killGoal 14 and 6 columns, 14 % 6 = 2, so cells 14 to
    // 17 are covered.
    if (Player.killGoal % this.columns != 0)
    {
      int m = Player.killGoal + (this.columns - Player.killGoal % this.columns);
      for (i = Player.killGoal; i < m; i++)
      {
        g.drawRegion(HudRenderer.coinSprite, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, i % this.columns * this.cellSize + 1, i / this.columns * this.cellSize + 1, 0);
      }

    }

    g.setColor(-2701384);
    // Draws columns - 1 vertical lines between cells and rows + 1 horizontal lines, including the
    // top and bottom edges.
    for (i = 0; i < this.columns - 1; i++) {
      int n = this.cellSize + i * this.cellSize;
      g.fillRect(n, 1, 1, this.cellSize * j);
    }

    for (i = 0; i <= k; i++) {
      g.fillRect(1, i * this.cellSize, this.gridWidth - 1, 1);
    }

    ScreenGraphics.flushRender();
    ScreenGraphics.disposeRender();
  }

  public void drawUnitOverlay(ScreenGraphics g, Item item, int x, int y)
  {
  }

  /**
   * Per-frame update: steps the previous screen and the scroll bar, times the tooltip, advances
   * effects and pulses, runs the base update and the stage, and fires any delayed automation.
   */
  public void reset()
  {
    if (this.previous != null) this.previous.reset();
    // Scroll movement is detected by comparing the offset before and after step().
    int j = this.scroll.offset;
    this.scroll.step();
    // Moving or dragging the list hides the tooltip; the idle count then restarts from 0, because
    // it is only cleared while holding.
    if ((this.scroll.offset != j) || (this.scroll.dragging)) {
      this.holding = false;
    }
    else if (this.selectedUnit != null) {
      if (!this.holding) {
        // Once the selection has stayed still for fadeDuration frames, the tooltip is placed under
        // the selected row.
        this.idleTicks = (byte)(this.idleTicks + 1); if (this.idleTicks >= MenuPanel.fadeDuration) {
          this.holding = true; showSelectionPopup();
        }
      }
      else
      {
        this.idleTicks = 0;
      }
    }for (int i = 0; i < this.effects.size(); i++) {
      // Each effect is stepped once; those that report isRunning afterwards are removed, and i--
      // revisits the element that shifted into the freed index.
      Actor2 effect = (Actor2)this.effects.get(i);
      effect.advanceStep();
      if (effect.isRunning) {
        this.effects.remove(effect);
        i--;
      }
    }
    // While a stage runs, a new pulse can only start when none is in progress, and its length is a
    // multiple of 3 frames.
    if (this.stage != 0) {
      if ((this.pulseTick == 0) && (RandomUtil.nextInt(7) < 3)) {
        this.pulsing = true;
        this.pulseLength = ((1 + RandomUtil.nextInt(2)) * 3);
      }
      if (this.pulsing) this.pulseTick += 1;

      if (this.pulseTick >= this.pulseLength) {
        this.pulsing = false; this.pulseTick = 0;
      }
    }
    // The base update runs before the stage step, so effects added by updateStage are first
    // stepped on the next frame.
    super.reset();
    updateStage();

    if ((autoWaiting) && (autoUpgrade)) {
      long now = System.currentTimeMillis();
      // The repeat delay shrinks as game speed grows: 800 ms at speed 0, 400 ms at 100, 200 ms at
      // 300.
      int k = (int)(800.0D / (1.0D + GameState.gameSpeed / 100.0D));
      if (now - this.autoStart >= k)
      {
        // Only targets 1 and 2 are repeated; any other target stops auto-upgrade.
        if ((autoTarget == 1) || (autoTarget == 2)) {
          NetworkSender.getInstance().send((byte)2, Account.accountId, autoTarget);

          autoWaiting = false;
        } else {
          resetAuto();
        }
      }
    }

    // Auto-build repeats after the same delay, but first checks that every queued part is still
    // owned.
    if ((buildWaiting) && (autoBuild)) {
      long now = System.currentTimeMillis();
      int k = (int)(800.0D / (1.0D + GameState.gameSpeed / 100.0D));
      if (now - this.buildStart >= k) {
        String str = "";

        // 1 marks a required ingredient that is no longer owned, -1 an empty slot.
        int[] missing = new int[3];
        // Slots 1 and 3 need one owned piece, and slot 2 needs its full stack size.
        if (pendingUnits[1] != null) {
          missing[0] = (hasOwnedUnit(pendingUnits[1].baseId, 1) ? 0 : 1);
        }
        else {
          missing[0] = -1;
        }
        if (pendingUnits[2] != null) {
          missing[1] = (hasOwnedUnit(pendingUnits[2].baseId, pendingUnits[2].stackSize) ? 0 : 1);
        }
        else {
          missing[1] = -1;
        }
        if (pendingUnits[3] != null) {
          missing[2] = (hasOwnedUnit(pendingUnits[3].baseId, 1) ? 0 : 1);
        }
        else {
          missing[2] = -1;
        }
        int m = 0;
        // Joins the names of the missing parts in slot order with the list separator; an empty
        // result means nothing is missing.
        for (; m < 3; m++) {
          if (missing[m] != 1) continue;
          if (m == 0) {
            str = Strings.unitNameA;
          }
          if (m == 1) {
            if (!str.equals("")) str = new StringBuffer().append(str).append(Strings.listSeparator).append(Strings.unitNameB).toString(); else
              str = Strings.unitNameB;
          }
          if (m == 2) if (!str.equals("")) str = new StringBuffer().append(str).append(Strings.listSeparator).append(Strings.unitNameC).toString(); else {
              str = Strings.unitNameC;
            }
        }
        // A missing part stops auto-build and tells the player which parts ran out.
        if (!str.equals("")) {
          resetBuild();
          GameState.showNotice(new StringBuffer().append(str).append(Strings.suffixText).toString());
        }
        else {
          // Each queued part is re-sent with its own request code before the build request, so it
          // is placed first.
          for (m = 1; m < pendingUnits.length; m++) {
            if (pendingUnits[m] == null) continue;
            if (m == 1) NetworkSender.getInstance().sendFull((byte)5, pendingUnits[m].baseId, (byte)1, (byte)1);
            else if (m == 2) NetworkSender.getInstance().sendFull((byte)6, pendingUnits[m].baseId, (byte)1, (byte)pendingUnits[m].stackSize);
            else if (m == 3) {
              NetworkSender.getInstance().sendFull((byte)14, pendingUnits[m].baseId, (byte)1, (byte)1);
            }
          }

          // The build request is only sent when there is an item to build and a target; otherwise
          // automation stops.
          if ((pendingUnits[0] == null) || (autoTarget == -1))
          {
            resetBuild();
          }
          else NetworkSender.getInstance().sendFull((byte)2, pendingUnits[0].baseId, autoTarget, (byte)0);
        }
        // Cleared in both outcomes, so one delay gives at most one attempt.
        buildWaiting = false;
      }
    }
  }

  /**
   * Places the tooltip just below the selected row: for index 8 in 6 columns with cell 24 its top
   * is gridTop + 48 - offset + 4.
   */
  public void showSelectionPopup()
  {
    placePopup(this.selectedUnit, this.gridLeft, this.gridTop + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scroll.offset + 4);
  }

  /**
   * Centres a popup of the item's tooltip size on x and keeps it at least 8 px inside the screen
   * and above bottomMargin; with no item a 100x50 box is assumed.
   */
  public final void placePopup(Item item, int x, int y)
  {
    int j = 100; int i = 50;
    if (item != null) {
      j = item.tooltipWidth; i = item.tooltipHeight;
    }
    // The left and top limits are applied last, so they win when the popup is larger than the
    // screen; for a 240 px screen, width 100 and x 20, popupX becomes 8.
    this.popupX = (x - j / 2);
    if (this.popupX + j > GameCanvas.screenWidth - 8) this.popupX = (GameCanvas.screenWidth - j - 8);
    if (this.popupX < 8) this.popupX = 8;
    this.popupY = y;
    if (this.popupY + i > GameCanvas.screenHeight - GameState.bottomMargin - 8) this.popupY = (GameCanvas.screenHeight - GameState.bottomMargin - i - 8);
    if (this.popupY < 8) this.popupY = 8;
  }

  /**
   * Runs only the superclass drawing, leaving out everything this class adds.
   */
  public final void paintBase(ScreenGraphics g) {
    super.renderHudFrame(g);
  }

  /**
   * Moves the selection with the direction keys while idle, one key per call because of the
   * else-if chain, then runs the base and action-key handling.
   */
  public void handleSoftKeys()
  {
    if (this.stage == 0) {
      boolean moved = false;
      if (GameState.isKeyDown(0)) {
        this.selectedIndex -= 1;
        GameState.consumeKey(0);
        moved = true;
      }
      else if (GameState.isKeyDown(2)) {
        this.selectedIndex += 1;
        GameState.consumeKey(2);
        moved = true;
      }
      else if (GameState.isKeyDown(1)) {
        // Up and down move a whole row, and only when the target row exists. With 6 columns and 20
        // items, down from 13 goes to 19, while from 15 it stays put.
        if (this.selectedIndex >= this.columns) this.selectedIndex -= this.columns;
        GameState.consumeKey(1);
        moved = true;
      }
      else if (GameState.isKeyDown(3)) {
        if (this.selectedIndex < this.inventory.size() - this.columns) this.selectedIndex += this.columns;
        GameState.consumeKey(3);
        moved = true;
      }
      // Clamping also rebuilds the option buttons for the new selection.
      if (moved)
        clampSelection();
      super.handleSoftKeys();
      handleActionKeys();
    }
  }

  /**
   * Runs only the superclass key handling.
   */
  public final void updateBase() {
    super.handleSoftKeys();
  }

  /**
   * Handles taps on the auto toggles and, while idle, on the grid and the widgets.
   */
  public void handleTouchButtons()
  {
    // The hit box reaches 10 px left and 12 px above the stored toggle bounds; turning auto off
    // also clears its pending state and target.
    if ((GameState.touchPressed) && (this.kind == 5) && (GameState.isTouchIn(this.autoButtonX - 10, this.autoButtonY - 12, this.autoButtonW, this.autoButtonH + 10)))
    {
      autoUpgrade = !autoUpgrade;
      if (!autoUpgrade)
      {
        resetAuto();
      }
      // Consuming the press keeps the same tap from also reaching the grid below.
      GameState.touchPressed = false;
    }

    if ((GameState.touchPressed) && (this.kind == 15) && (GameState.isTouchIn(this.autoButtonX - 10, this.autoButtonY - 12, this.autoButtonW, this.autoButtonH + 10)))
    {
      autoBuild = !autoBuild;
      if (!autoBuild) {
        resetBuild();
      }
      GameState.touchPressed = false;
    }

    if (this.stage == 0) {
      this.scroll.refresh();

      if (GameState.wasTouchedIn(this.gridLeft, this.gridTop, this.gridWidth, this.gridHeight))
      {
        // Turns the tap into an inventory index, adding the scroll offset before dividing into
        // rows. With cell 24, 6 columns and offset 24, a tap 50 px right and 30 px down hits
        // column 2, row 2, index 14.
        int i = (GameState.touchX - this.gridLeft) / this.cellSize + (GameState.touchY - this.gridTop + this.scroll.offset) / this.cellSize * this.columns;

        int j = this.inventory.size();
        if ((i >= 0) && (i < j)) {
          GameState.touchPressed = false;
          // A second tap on the selected cell triggers the first button, but only for item types
          // that have an action (the kinds, grades and ids tested here).
          if (i == this.selectedIndex) {
            if ((this.selectedUnit != null) && ((this.selectedUnit.kind == 3) || ((this.selectedUnit.kind == 7) && ((this.selectedUnit.canUse()) || (this.selectedUnit.grade == 3) || (this.selectedUnit.grade == 7))) || ((this.selectedUnit.kind == 4) && ((this.selectedUnit.baseId == 457) || (this.selectedUnit.baseId == 323) || (this.selectedUnit.baseId == 339)))) && (this.firstButton != null))
            {
              this.firstButton.activate();
            }
          }
          else {
            // Tapping another cell selects it and rebuilds the buttons for it.
            this.holding = false;
            this.selectedIndex = i;
            setWidgets(buildSelectionList());
          }
        } else {
          // A tap past the last item clears the selection and removes the option buttons.
          this.holding = false;
          this.selectedIndex = -1;
          setWidgets(null);
        }
      }

      if (this.widgets != null) {
        for (int i = 0; i < this.widgets.size(); i++) {
          UiButton button = (UiButton)this.widgets.get(i);
          button.updateHover();
        }
      }
      super.handleTouchButtons();
    }
  }

  /**
   * Keeps selectedIndex inside the inventory, scrolls the selection into view in touch layout, and
   * rebuilds the buttons.
   */
  public void clampSelection() {
    this.holding = false;
    this.selectedIndex = HudRenderer.clampIndex(this.selectedIndex, this.inventory.size() - 1, false);

    if (GameState.useTouchLayout()) {
      // Scrolls so the bottom of the selected row sits half a panel height down; row 4 with cell
      // 24 and height 185 gives 120 - 92 = 28.
      this.scroll.setPosition((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
    }

    // A negative index, as with an empty inventory, leaves the buttons as they were.
    if (this.selectedIndex >= 0) setWidgets(buildSelectionList());
  }

  /**
   * Records the selected item, labels the first button, returns the item's option buttons, and
   * refreshes powerPercent for kinds 15 and 18.
   */
  public ObjectList buildSelectionList() {
    ObjectList options = null;
    Item item;
    if ((item = (Item)this.inventory.get(this.selectedIndex)) != null)
    {
      // Kind 20 only records the selection and returns no options.
      if (this.kind == 20) {
        this.selectedUnit = item;

        return null;
      }
      this.selectedUnit = item;
      this.firstButton.label = Strings.firstLabel; this.firstButton.slot = 1;
      // If the item is already in a slot from 1 on, the first button switches to the alternate
      // label and slot 0.
      if (hasUnit(this.selectedUnit.baseId, this.selectedUnit.kind)) {
        this.firstButton.label = Strings.firstAltLabel; this.firstButton.slot = 0;
      }
    }

    if (this.selectedUnit != null) {
      options = this.selectedUnit.getSubOptions();
    }
    if ((this.kind == 15) || (this.kind == 18)) {
      // The percentage is 0 when slot 0 is at enhance level 10, and in kind 18 also when it is at
      // level 0.
      if ((this.units[0] != null) && ((this.units[0].enhanceLevel == 10) || ((this.kind == 18) && (this.units[0].enhanceLevel == 0))))
      {
        powerPercent = 0;
      }
      else {
        int i;
        if (this.kind == 18) {
          // Kind 18 subtracts pendingBonus and another 20 when slot 3 is filled.
          powerPercent = (this.totalPower - this.pendingBonus);
          if (this.units[3] != null) powerPercent -= 20; 
        }
        else {
          // Kind 15 takes 15 per piece in slot 2 and 20 for slot 3, capped at 80, from 80. A stack
          // of 3 plus slot 3 gives 80 - 65 = 15; a stack of 5 plus slot 3 hits the cap and gives
          // 0.
          i = 0;
          if (this.units[2] != null) i = this.units[2].stackSize * 15;
          if (this.units[3] != null) i += 20;
          if (i > 80) i = 80;
          powerPercent = (80 - i);
        }
      }
    }
    return options;
  }

  /**
   * Replaces the soft-key and widget assignments with the given options, then adds the panel's
   * navigation buttons for the current kind.
   */
  public void setWidgets(ObjectList options)
  {
    // widgets.clear() empties the list currently held, which may be an option list handed in by an
    // earlier call.
    this.leftButton = null;
    this.centerButton = null;
    this.widgets.clear();
    if (options != null) {
      if (GameState.touchMode) {
        // In touch mode widgets becomes the options list itself, not a copy, so the buttons added
        // below go into that same list; its first two entries become the menu and alt buttons.
        this.widgets = options;
        for (int i = 0; i < this.widgets.size(); i++) {
          UiButton button = (UiButton)this.widgets.get(i);
          if (i == 0) {
            button = HudRenderer.positionWidget(button, 1);
            this.menuButton = button;
          }
          if (i == 1) {
            button = HudRenderer.positionWidget(button, 2);
            this.altButton = button;
          }
        }
      }
      else {
        // Without touch the first option goes to the center key and the second to the left key;
        // for kinds other than 20 the left key is replaced below.
        for (int i = 0; i < options.size(); i++) {
          UiButton button = (UiButton)options.get(i);
          if (i == 0) {
            this.centerButton = button;
          }
          if (i == 1) {
            this.leftButton = button;
          }
        }
      }
    }
    // Kind 20 adds only back; kinds 18 and 22 add back and put confirm on the right key; other
    // kinds add back, confirm and, when present, help.
    if (GameState.touchMode) {
      if (this.kind == 20) {
        this.widgets.add(this.backButton);
        this.leftButton = this.confirmButton2;
        if (GameState.useTouchLayout()) {
          this.altButton = this.backButton;
          this.sideButton = this.confirmButton2;
        }
      }
      else if ((this.kind != 18) && (this.kind != 22)) {
        this.widgets.add(this.backButton);
        this.widgets.add(this.confirmButton2);
        UiButton button;
        if ((button = getHelpButton()) != null) {
          this.widgets.add(button);
        }
        if (GameState.useTouchLayout()) {
          this.altButton = this.backButton;
          this.sideButton = this.confirmButton2;
        }
      }
      else {
        this.widgets.add(this.backButton);
        this.rightButton = this.confirmButton2;
        if (GameState.useTouchLayout()) {
          this.altButton = this.backButton;
          this.sideButton = this.confirmButton2;
        }
      }
    }
    else {
      // Kind 20 without touch gets only the confirm button, on the left key.
      if (this.kind == 20) {
        this.leftButton = this.confirmButton2;
        return;
      }
      this.rightButton = this.cancelButton;
      this.leftButton = this.confirmButton2;
    }
  }

  public UiButton getHelpButton()
  {
    return this.helpButton;
  }

  /**
   * Reports whether an item with this baseId and kind is in any slot other than slot 0.
   */
  public boolean hasUnit(short baseId, byte itemKind) {
    for (int i = 1; i < this.units.length; i++) {
      if ((this.units[i] != null) && (this.units[i].baseId == baseId) && (this.units[i].kind == itemKind))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Refills slots 1 and 2 after an action: an item still owned is re-sent with request 5 or 6, and
   * one no longer owned is removed from its slot.
   */
  public void consumeUnits() {
    boolean slot2Removed = false;
    boolean slot1Removed = false;
    this.holding = false;
    // The selection is clamped first because the inventory may have changed since the action
    // started.
    clampSelection();

    if (this.units[1] != null) {
      // Looks the part up as a kind-7 item in the inventory; a missing item or a stack of 0 counts
      // as used up.
      Item item = Item.findByKind((byte)7, this.units[1].baseId, this.inventory);

      if ((item != null) && (item.stackSize > 0)) {
        NetworkSender.getInstance().send((byte)5, item.baseId, (byte)1);
        slot1Removed = false;
      }
      else {
        this.units[1] = null;
        slot1Removed = true;
      }
    }
    if (this.units[2] != null) {
      Item item = Item.findByKind((byte)7, this.units[2].baseId, this.inventory);
      if ((item != null) && (item.stackSize > 0)) {
        NetworkSender.getInstance().send((byte)6, item.baseId, (byte)1);
        slot2Removed = false;
      }
      else {
        this.units[2] = null;
        slot2Removed = true;
      }
    }
    // If auto-upgrade is waiting and a part ran out, automation stops and the notice names the
    // missing part or parts.
    if ((autoWaiting) && ((slot1Removed) || (slot2Removed))) {
      resetAuto();
      if ((slot1Removed) && (slot2Removed))
      {
        GameState.showNotice(new StringBuffer().append(Strings.unitNameA).append(" v\u00e0 ").append(Strings.unitNameB).append(Strings.suffixText).toString());
      }
      else if (slot1Removed)
      {
        GameState.showNotice(new StringBuffer().append(Strings.unitNameA).append(Strings.suffixText).toString());
      }
      else if (slot2Removed)
        GameState.showNotice(new StringBuffer().append(Strings.unitNameB).append(Strings.suffixText).toString());
    }
  }

  /**
   * Fills slots from 3 on with the parts that slot 0's next upgrade needs, as listed by
   * upgradeTable for its enhance level.
   */
  public final void rebuildUpgrades()
  {
    if (this.units[0] == null) {
      return;
    }

    // slot 0's enhanceLevel must be a valid index into upgradeTable.
    AnimationData upgrade = upgradeTable[this.units[0].enhanceLevel];

    int i;
    // Slots from 3 on are emptied first, so parts from an earlier upgrade do not remain.
    for (i = 3; i < this.units.length; i++) {
      this.units[i] = null;
    }
    i = 3;
    for (int j = 0; j < upgrade.frames.length; j++) {
      MarketItem template = (MarketItem)Item.statCache.get(new StringBuffer().append("").append(upgrade.frames[j][0]).toString());

      // Rows for a different tier are skipped unless their tier is -1.
      if ((this.units[0].tier != upgrade.frames[j][2]) && (upgrade.frames[j][2] != -1))
      {
        continue;
      }

      // A part is marked with state 5 when enough pieces are owned and 6 when they are missing or
      // the stack is too small.
      byte state = 5;
      Item owned;
      if ((owned = Item.findByKind((byte)7, upgrade.frames[j][0], this.inventory)) == null) {
        state = 6;
      }
      else if (owned.stackSize < upgrade.frames[j][1]) {
        state = 6;
      }

      // The slot shows a new kind-7 item built from the cached template with the required count,
      // not the owned item.
      Item part = new Item((byte)7, template.baseId, template.iconId, upgrade.frames[j][1], state, (byte)0);

      this.units[(i++)] = part;
    }
  }

  // Stages 1 and 2 move the slot items into the target slot, stage 3 waits and then finishes the action.
  public void updateStage() {
    if ((this.stage == 1) || (this.stage == 2)) {
      // Every 15 ticks the settings object is read and shutdown() is called.
      if (this.stageTicks % 15 == 0) {
        float f = GameSettings.bounceFactor;
        GameSettings.shutdown();
      }
      this.stageTicks += 1;
      emitParticles();
      // Every 5 ticks the next filled slot launches an effect that flies to the target and hides
      // its item.
      if (this.stageTicks % 5 == 0) {
        if (this.nextSlot < this.units.length) {
          // After 50 ticks no more slots are launched. With all slots empty the stage waits until
          // tick 55, then ends at tick 60 because stageDeadline is still 0.
          if (this.stageTicks > 50) {
            this.nextSlot = this.units.length;
          }
          int i;
          // Kind 20 flies from slot nextSlot up to the last slot (not included) into the last
          // slot; other kinds fly from slot nextSlot up into slot 0.
          if (this.kind == 20) {
            for (i = this.nextSlot; i < this.units.length - 1; i++) {
              if (this.units[i] == null) continue;
              addEffect((short)75, 0, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2);

              this.units[i].visible = false;
              this.nextSlot = (i + 1);
              // The stage can end a fixed time after the last launch: 11 ticks plus (half the free
              // width - 15) / 5, which is 11 + 8 = 19 with width 290 and gridWidth 144.
              this.stageDeadline = (this.stageTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5);

              break;
            }
          } else {
            for (i = this.nextSlot; i < this.units.length; i++) {
              if (this.units[i] == null) continue;
              addEffect((short)75, 0, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

              this.units[i].usable = true;
              this.nextSlot = (i + 1);
              this.stageDeadline = (this.stageTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 2 - 15) / 5);

              break;
            }
          }
        }
        else if (this.stageTicks >= this.stageDeadline) {
          // Stage 1 and stage 2 end with different effects (76 and 77), and the variant of effect
          // 79 is raised by 2 when inputMode is 1.
          int i;
          if (this.stage == 1) {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
            i = 0;
            if (GameState.inputMode == 1) {
              i = 2;
            }
            if (this.kind == 20) {
              addEffect((short)79, i, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2);

              addEffect((short)76, 0, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2);
            }
            else {
              addEffect((short)79, i, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

              addEffect((short)76, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
            }

            addEffect((short)53, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
          } else if (this.stage == 2) {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
            i = 1;
            if (GameState.inputMode == 1) {
              i = 3;
            }
            if (this.kind == 20) {
              addEffect((short)79, i, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2);

              addEffect((short)77, 0, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2, this.slots[(this.slots.length - 1)][0] + this.cellSize / 2, this.slots[(this.slots.length - 1)][1] + this.cellSize / 2);
            }
            else {
              addEffect((short)79, i, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

              addEffect((short)77, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
            }

          }
          // Both stages go on to stage 3, a 20-tick wait before the results are applied.
          this.stage = 3; this.stageTicks = 0; this.stageDeadline = 20;
        }
      }
    }
    else if (this.stage == 3) {
      // Stage 3 counts to its deadline, then returns to idle and applies the action's results.
      this.stageTicks += 1;
      if (this.stageTicks >= this.stageDeadline) {
        this.stage = 0; this.stageDeadline = 0; this.stageTicks = 0; this.nextSlot = 1;

        // Automation schedules its next repeat here; with the instant flag set it stops instead.
        if ((this.kind == 5) && (autoUpgrade)) {
          if (instantAuto) {
            resetAuto();
          }
          else {
            autoWaiting = true;
            this.autoStart = System.currentTimeMillis();
          }
        }
        if ((this.kind == 15) && (autoBuild)) {
          if (instantBuild) {
            resetBuild();
          }
          else {
            buildWaiting = true;
            this.buildStart = System.currentTimeMillis();
          }
        }
        // The result message is held back while a repeat is scheduled.
        if ((!autoWaiting) && (!buildWaiting)) {
          GameState.showNotice(this.message);
        }
        // Kind 20 keeps its slots and refreshes each stack size from the inventory, 0 when the
        // item is gone, and starts its next run from slot 0.
        if (this.kind == 20) {
          this.nextSlot = 0;

          for (int i = 0; i < this.units.length - 1; i++) {
            if (this.units[i] == null) continue;
            Item owned;
            if ((owned = Item.findByKind(this.units[i].kind, this.units[i].baseId, this.inventory)) != null)
            {
              this.units[i].stackSize = owned.stackSize; } else {
              this.units[i].stackSize = 0;
            }this.units[i].visible = true;
          }
          return;
        }

        // Kinds 18 and 15 send request 4 for slot 0's item, each by its own send method, and empty
        // every slot.
        if (this.kind == 18) {
          NetworkSender.getInstance().sendWithFlag((byte)4, this.units[0].baseId, (byte)0, (byte)0);
          for (int i = 0; i < this.units.length; i++) this.units[i] = null;

        }
        else if (this.kind == 15) {
          NetworkSender.getInstance().sendFull((byte)4, this.units[0].baseId, (byte)0, (byte)0);
          for (int i = 0; i < this.units.length; i++) this.units[i] = null;

        }
        else if (this.kind != 12) {
          // Other kinds except 12 send request 4 and then refill slots 1 and 2 through
          // consumeUnits.
          NetworkSender.getInstance().send((byte)4, this.units[0].baseId, (byte)0);
          consumeUnits();
        }
      }
    }
  }

  /**
   * Adds the particle effects for the current frame during a stage; kind 20 gets none.
   */
  public final void emitParticles() {
    if (this.kind != 20) {
      // Kinds 15, 18 and 22 add effect 154 on slot 0 twice every 15 frames.
      if ((this.kind == 15) || (this.kind == 18) || (this.kind == 22))
      {
        if ((GameState.frameCounter % 15 == 0) || (GameState.frameCounter % 15 == 5)) {
          addEffect((short)154, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
        }
        return;
      }

      // Other kinds chain each slot from 1 on to the next, with the last wrapping to slot 1; with
      // 5 slots that is 1→2, 2→3, 3→4, 4→1. Effect 73 goes out on frames 0 and effect 74 on frames
      // 5 of every 15.
      if (GameState.frameCounter % 15 == 0) {
        for (int i = 1; i < this.slots.length; i++) {
          if (i == this.slots.length - 1)
            addEffect((short)73, i - 1, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2);
          else {
            addEffect((short)73, i - 1, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[(i + 1)][0] + this.cellSize / 2, this.slots[(i + 1)][1] + this.cellSize / 2);
          }
        }
      }
      if (GameState.frameCounter % 15 == 5) {
        for (int i = 1; i < this.slots.length; i++) {
          if (i == this.slots.length - 1)
            addEffect((short)74, i - 1, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2);
          else
            addEffect((short)74, i - 1, this.slots[i][0] + this.cellSize / 2, this.slots[i][1] + this.cellSize / 2, this.slots[(i + 1)][0] + this.cellSize / 2, this.slots[(i + 1)][1] + this.cellSize / 2);
        }
      }
    }
  }

  /**
   * Appends an effect that starts at (fromX, fromY) and ends at (toX, toY); reset() steps it and
   * drawEffects paints it.
   */
  public final void addEffect(short effectId, int variant, int fromX, int fromY, int toX, int toY) {
    EnemyBehavior effect = new EnemyBehavior(effectId, (byte)variant, fromX, fromY, toX, toY, (byte)0, null);
    this.effects.add(effect);
  }

  // Stages 1 and 3 play the animation, stages 2 and 4 wait and then finish the action.
  public final void updateTimedStage() {
    // A deadline of 0 marks the first tick of an animated stage, when slot 1's item is flown into
    // slot 0 and removed from its slot.
    if ((this.stage == 1) || (this.stage == 3)) {
      this.stageTicks += 1;
      if (this.stageDeadline == 0)
      {
        float f = GameSettings.bounceFactor;
        GameSettings.shutdown();

        f = GameSettings.bounceFactor;
        GameSettings.shutdown();

        int i = this.slots[0][0] + this.cellSize / 2;
        int j = this.slots[0][1] + this.cellSize / 2;
        EnemyBehavior effect = new EnemyBehavior((short)30, (byte)0, i, j, 1000, (byte)0, null);

        this.effects.add(effect);

        addEffect((short)75, 0, this.slots[1][0] + this.cellSize / 2, this.slots[1][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

        this.units[1] = null;
        // The stage ends 11 ticks plus four sixths of the free width / 5 later; with free width
        // 116 that is 11 + 76 / 5 = 26 ticks after this tick.
        this.stageDeadline = (this.stageTicks + 11 + ((this.width - this.padding * 3 - this.gridWidth) / 6 << 2) / 5);
      }
      else if (this.stageTicks >= this.stageDeadline) {
        // Kinds 8, 9 and 13 end stage 1 with effects 79, 76 and 53, and stage 3 with 79 and 77;
        // other kinds only add effect 53.
        if ((this.kind == 8) || (this.kind == 9) || (this.kind == 13))
        {
          if (this.stage == 1) {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
            int k = 0;
            if (GameState.inputMode == 1) {
              k = 2;
            }
            addEffect((short)79, k, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

            addEffect((short)76, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

            addEffect((short)53, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
          } else if (this.stage == 3) {
            float f = GameSettings.bounceFactor;
            GameSettings.shutdown();
            int k = 1;
            if (GameState.inputMode == 1) {
              k = 3;
            }
            addEffect((short)79, k, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);

            addEffect((short)77, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
          }

        }
        else
        {
          float f = GameSettings.bounceFactor;
          GameSettings.shutdown();
          addEffect((short)53, 0, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2, this.slots[0][0] + this.cellSize / 2, this.slots[0][1] + this.cellSize / 2);
        }

        // Each animated stage continues in the waiting stage after it.
        this.stage += 1; this.stageTicks = 0; this.stageDeadline = 0;
      }
    }
    else if ((this.stage == 2) || (this.stage == 4)) {
      this.stageTicks += 1;
      // The waiting stage lasts 20 ticks, then the panel returns to idle and the result is shown.
      if (this.stageTicks >= 20) {
        // Remembers which waiting stage ended, because kinds 10 and 11 repeat only after stage 4.
        int finishedStage = this.stage;
        this.stage = 0; this.stageTicks = 0; this.stageDeadline = 0;

        GameState.showNotice(this.message);

        // Kinds 8 and 13 empty slots 0 and 1.
        if ((this.kind == 8) || (this.kind == 13)) {
          this.units[0] = null; this.units[1] = null;
        }
        else if (this.kind == 9)
        {
          // Kind 9 refills the parts, sends slot 0's item with sendLevel, then empties slots 0 and
          // 1.
          consumeUnits();

          if (this.units[0] != null) {
            NetworkSender.getInstance().sendLevel((byte)9, this.units[0].baseId, this.units[0].kind, (short)1);
          }

          this.units[0] = null; this.units[1] = null;
        } else if (this.units[0] != null) {
          Item owned = Item.findByKind(this.units[0].kind, this.units[0].baseId, this.inventory);
          // Kinds 10 and 11 re-send slot 0's item only if it is still owned and stage 4 just
          // ended; otherwise the slot is emptied.
          if ((this.kind == 10) || (this.kind == 11))
          {
            if ((owned != null) && (finishedStage == 4))
              NetworkSender.getInstance().sendWithKind(this.kind, (byte)1, this.units[0].baseId, this.units[0].kind, (short)1);
            else
              this.units[0] = null;
          }
          else if ((owned == null) || (owned.gems == null) || 
            (owned.extraRows <= owned.gems.length))
          {
            // Other kinds empty slot 0 unless the owned item still has gems and more extraRows
            // than gems, in which case it is sent again.
            this.units[0] = null;
          } else
            NetworkSender.getInstance().sendWithKind(this.kind, (byte)1, this.units[0].baseId, this.units[0].kind, (short)1);
        }
      }
    }
  }

  /**
   * Runs only the superclass touch handling.
   */
  public final void handleBase()
  {
    super.handleTouchButtons();
  }

  /**
   * Stores the values drawn on the stats card of kinds 18 and 20.
   */
  public static void setBonuses(int level, int attack, int defense, int speed)
  {
    bonusLevel = level;
    bonusAttack = attack;
    bonusDefense = defense;
    bonusSpeed = speed;
  }

  /**
   * Stops auto-upgrade; it also resets the shared autoTarget, which auto-build uses too.
   */
  public static void resetAuto() {
    autoUpgrade = false;
    autoWaiting = false;
    autoTarget = -1;
  }

  /**
   * Stops auto-build, resets the shared autoTarget, and replaces the queue with six empty entries.
   */
  public static void resetBuild() {
    autoBuild = false;
    buildWaiting = false;
    autoTarget = -1;
    pendingUnits = new Item[6];
  }

  /**
   * Searches Player.units directly, so it works without an instance; true as soon as one kind-7
   * item with this baseId has at least count pieces.
   */
  private static boolean hasOwnedUnit(short baseId, int count) {
    for (int i = 0; i < Player.units.size(); i++) {
      Item item;
      if (((item = (Item)Player.units.get(i)) != null) && (item.baseId == baseId) && (item.kind == 7))
      {
        if (item.stackSize >= count) return true; 
      }
    }
    return false;
  }

  /**
   * Sets every static field to its starting value: no target (-1), a divisor of 1, an empty
   * six-entry build queue and all flags off.
   */
  public static void cinitclone()
  {
    units = null;
    upgradeTable = null;

    upgradeCosts = null;

    unitCosts = null;

    lastKind = -1;

    pendingUnits = new Item[6];

    skipAnimation = false;
    cancelled = false;
    paused = false;

    autoUpgrade = false;
    autoWaiting = false;
    instantAuto = false;
    autoTarget = -1;
    autoBuild = false;
    buildWaiting = false;
    instantBuild = false;
    upgradeDivisor = 1;

    powerPercent = 0;

    bonusLevel = 0;
    bonusAttack = 0;
    bonusDefense = 0;
    bonusSpeed = 0;
  }

  /**
   * Resets the static fields, but unlike cinitclone it leaves pendingUnits and instance null,
   * lastKind and autoTarget at 0 and upgradeDivisor at 0.
   */
  public static void clears() {
    units = null;
    upgradeTable = null;

    upgradeCosts = null;

    unitCosts = null;

    lastKind = 0;

    instance = null;

    pendingUnits = null;

    skipAnimation = cancelled = paused = autoUpgrade = autoWaiting = instantAuto = false;

    autoTarget = 0;
    autoBuild = false;
    buildWaiting = false;
    instantBuild = false;
    upgradeDivisor = 0;

    powerPercent = 0;

    bonusLevel = bonusAttack = bonusDefense = bonusSpeed = 0;
  }
}
