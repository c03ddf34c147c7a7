/*
 * Shows the hero's bag as a scrolling grid beside a set of forge slots. The player picks items by
 * key or tap, and the panel sends the Network request tied to each button code, then plays the
 * forge animation. The constructor sizes the panel to the screen and calls layoutSlots, which
 * places the slots on a ring around a centre slot or in columns of three that feed a result slot.
 * The static slotItems array holds what sits in each slot. A selection runs through
 * refreshSelection, buildSelectionList and setupButtons, and each frame onUpdate ticks effects,
 * times the detail popup and the auto-repeat rounds, and calls updateAnimation, which moves phase
 * through the forge steps and back to 0. The kind byte chooses the layout, texts, buttons and what
 * happens when a round ends.
 */
package game9;

public class UpgradePanel extends Screen {
  public int width;
  public int height;
  /**
   * Side in pixels of both a grid cell and a forge slot: 24, or 28 in touch mode.
   */
  public int cellSize;
  public int left;
  public int top;
  public int margin;
  /**
   * Index into inventory of the highlighted cell. It is -1 when nothing is selected, which happens
   * after a tap past the last item and from the start for kind 22.
   */
  public int selectedIndex = 0;
  public int gridX;
  public int gridY;
  public int gridWidth;
  public int gridHeight;
  /**
   * Equals gridWidth / cellSize with no remainder, because the constructor trims gridWidth to a
   * multiple of cellSize.
   */
  public int columns;
  /**
   * Top-left of the item detail popup, set by placePopup and drawn by paint while confirmPending
   * holds.
   */
  private int popupX;
  private int popupY;
  /**
   * One {x, y} pair per slot, the top-left of the slot cell; drawing and effects add cellSize / 2
   * to reach the centre.
   */
  public int[][] slotPositions;
  /**
   * True while the detail popup for selectedItem is shown. onUpdate sets it once the scroll bar
   * has stayed still for ItemMenu2.openDelay ticks, and any scroll, drag or new selection clears
   * it.
   */
  public boolean confirmPending;
  public ScrollBar2 scrollBar;
  /**
   * Buttons painted and given touch input while phase is 0; in touch mode setupButtons swaps in
   * the list it is given.
   */
  public ObjectList widgets = new ObjectList();
  public Item selectedItem;
  public MapActor actionButton;
  public MapActor topButton;
  public MapActor bottomButton;
  public MapActor extraButton;
  public MapActor cancelButton;
  private MapActor backButton;
  /**
   * One entry per row of slotPositions, made anew by every layoutSlots call, so the panel built
   * last decides its length.
   */
  public static Item[] slotItems;
  /**
   * Indexed by slot 0's enhanceLevel in fillRecipeSlots.
   */
  public static RecordTable[] recipes;
  /**
   * Effects added by addEffect, ticked in onUpdate and removed there once they report locked.
   */
  public ObjectList effects = new ObjectList((byte)0);
  public String title = "";
  public String statusText = "";
  /**
   * 0 shows the grid and takes input; updateAnimation moves from 1 or 2 to 3 and back to 0, and
   * advanceCombine uses 1 to 4.
   */
  public int phase = 0;
  public int phaseTicks = 0;
  public int mode = 0;
  public int labelX;
  /**
   * Chooses layout and behaviour throughout: 15, 18 and 22 add ring slots with their own button
   * codes, 20 and 18 show the hud stat tab, 21 draws ItemActionPanel.activePanel, and 5 and 15
   * show an Auto box.
   */
  public byte kind;
  /**
   * Indexed by enhanceLevel; drawUpgradeInfo shows an entry divided by 10 as a percent.
   */
  public static short[] upgradeCosts;
  public static short[] bonusTable;
  public static byte currentKind;
  public AnimatedSprite effectSprite;
  public static UpgradePanel instance;
  /**
   * 0 dims nothing; 1 to 5 each dim the grid cells whose items fail that mode's test in drawGrid.
   */
  public byte filterMode = 0;
  private Dialog inputDialog;
  public ObjectList inventory = new ObjectList();
  /**
   * Hit box of kind 22's Auto box, rewritten by drawSlots on every paint.
   */
  public int autoX = 0;
  public int autoY = 0;
  public int autoW = 0;
  public int autoH = 0;
  /**
   * Slot 0 is the item named in the repeated forge request, and slots 1 to 3 are the materials
   * that auto combine checks and sends again; six entries.
   */
  public static Item[] autoItems;
  /**
   * Shows the check mark in kind 22's Auto box; closing the panel while it is set stops all
   * sounds.
   */
  public static boolean autoActive;
  public static boolean pendingFlag;
  public static boolean lockedFlag;
  public long lastTick;
  public String lastText = "";
  private int autoButtonX = 0;
  private int autoButtonY = 0;
  private int autoButtonW = 0;
  private int autoButtonH = 0;
  public static boolean autoMergeOn;
  /**
   * Armed when a round ends with auto merge on; onUpdate sends the next request after the delay
   * and clears it, so each finished round triggers at most one request.
   */
  private static boolean mergeRunning;
  /**
   * When set, the end of a round turns auto merge off instead of arming the next one.
   */
  public static boolean instantMerge;
  private long mergeStart;
  /**
   * Byte argument of the repeated forge request; -1 means none, which ends the auto loops.
   */
  public static byte autoAction;
  public static boolean autoCombineOn;
  private static boolean combineRunning;
  public static boolean instantCombine;
  private long combineStart;
  /**
   * Divides the upgrade cost into the bonus percent drawn when slot 1 holds an item.
   */
  public static int bonusDivisor;
  /**
   * Success percent drawn for kinds 15 and 18, worked out in buildSelectionList.
   */
  private static int powerPercent;
  public int baseValue = 0;
  public int bonusExtra = 0;
  public GameImage hoaVanImage;
  public GameImage tronImage;
  /**
   * Frame counter of a short random flicker while phase is not 0; paint also uses it to pick the
   * frame of effectSprite.
   */
  public int animTick = 0;
  private int animDuration = 0;
  private boolean animating = false;
  /**
   * Ticks the scroll bar has stayed still with an item selected, compared with
   * ItemMenu2.openDelay.
   */
  private byte confirmTicks = 0;
  /**
   * First slot not yet sent flying by updateAnimation; it starts at 1 so that slot 0, the target,
   * stays in place.
   */
  public int drawIndex = 1;
  /**
   * Tick count at which the current step of phase ends, set by updateAnimation and advanceCombine.
   */
  public int phaseDuration;
  /**
   * Values shown by kinds 20 and 18 in drawUpgradeInfo, stored through setHudValues.
   */
  public static int hudPercent;
  /**
   * Together with baseValue, gives kind 18's powerPercent as totalCost - baseValue.
   */
  public int totalCost = 0;
  public static int hudValueA;
  public static int hudValueB;
  public static int hudValueC;

  static {
    // Sets the static defaults through cinitclone once the class is registered.
    Static.regClass(123);
    cinitclone();
  }

  public UpgradePanel() {
  }

  /**
   * panelKind becomes both kind and the static currentKind; slotCount goes to layoutSlots, where a
   * negative value picks the ring layout.
   */
  public UpgradePanel(byte panelKind, int slotCount) {
    this.kind = panelKind;
    // The grid shares the list object held in HeroActor.bagItems, so changes to it show here
    // without a copy.
    this.inventory = HeroActor.bagItems;
    currentKind = this.kind;
    this.phase = 0;
    this.margin = 10;
    this.width = 290;
    this.height = 185;
    this.cellSize = 24;

    if(GameState.touchMode) {
      this.cellSize = 28;
    }

    // The panel shrinks to the screen width when 290 px does not fit.
    if(this.width > GameCanvas.screenWidth) {
      this.width = GameCanvas.screenWidth;
    }

    // The panel never exceeds screenHeight - 2 * barHeight.
    if(this.height > GameCanvas.screenHeight - (GameState.barHeight << 1)) {
      this.height = GameCanvas.screenHeight - (GameState.barHeight << 1);
    }

    // Centres the panel, 5 px lower, leaving room above top for the title tab drawFrame draws 17
    // px higher.
    this.left = GameCanvas.centerX - this.width / 2;
    this.top = GameCanvas.centerY - this.height / 2 + 5;
    // gridWidth is half the panel, rounded down to whole cells: 145 becomes 144 with 24 px cells
    // (6 columns) or 140 with 28 px cells (5 columns).
    this.gridWidth = this.width / 2;
    this.gridWidth -= this.gridWidth % this.cellSize;
    // With height 185 and margin 10, gridHeight is 185 - 30 - 5 = 150.
    this.gridHeight = this.height - this.margin * 3 - 5;
    this.columns = this.gridWidth / this.cellSize;
    // Centres the grid in the left half of the panel, then shifts it 15 px right; for width 290
    // and gridWidth 144 that is left + 15.
    this.gridX = this.left + this.width / 4 - this.gridWidth / 2 + 15;
    this.gridY = this.top + this.height / 2 - this.gridHeight / 2;
    // The scroll range is the height of all rows minus the visible height, with rows = (bagCapacity
    // - 1) / columns + 1. With bagCapacity 40, six columns, 24 px cells and the default height of
    // 185 (gridHeight 150), that is 7 rows and 168 - 150 = 18 px.
    int scrollMax = ((HeroActor.bagCapacity - 1) / this.columns + 1) * this.cellSize - this.gridHeight;
    this.scrollBar = new ScrollBar2(this.gridX, this.gridY, this.gridWidth, this.gridHeight, scrollMax, true);
    // The second constructor argument is the code passed to onPointerPress: -1 closes, 2 goes
    // back, 3 opens the menu.
    this.topButton = new MapActor(Strings.textClose, -1, this);
    this.backButton = new MapActor(Strings.textBack, 2, this);
    this.cancelButton = new MapActor(Strings.textCancel, 3, this);

    if(GameState.touchMode) {
      this.topButton.setPosition(this.left + this.width / 2 + 60, this.top - 15 + 10 + 8, ItemMenu2.headerStyle, "");
      this.widgets.add(this.topButton);
      // Kinds 18 and 22 get no back button; kinds 6 and 21 lay it out but do not add it to
      // widgets.
      if(panelKind != 18 && panelKind != 22) {
        HudPanel.layoutButton(this.backButton, 2);
        if(panelKind != 6 && panelKind != 21) {
          this.widgets.add(this.backButton);
        }

        if(GameState.isKeypadMode()) {
          this.optionButton = this.topButton;
          this.menuButton = this.bottomButton;
        }
      } else if(GameState.isKeypadMode()) {
        this.optionButton = this.topButton;
        this.menuButton = this.bottomButton;
      }
    } else {
      // Without touch, the OK label also carries textForge, and the soft keys map to cancel and
      // bottomButton.
      this.topButton.text = (new StringBuffer()).append(Strings.textClose).append(" ").append(Strings.textForge).toString();
      this.rightButton = this.cancelButton;
      this.leftButton = this.bottomButton;
    }

    // Column where drawUpgradeInfo writes its percent line, 4 px to the right of the grid.
    this.labelX = this.gridX + this.gridWidth + 4;
    // layoutSlots creates bottomButton, so it has to run before the kind 20 check below sets that
    // button's text.
    this.layoutSlots(panelKind, slotCount);
    if(panelKind == 20) {
      this.bottomButton.text = Strings.textDone;
    }

  }

  public final void resetGrid() {
    GameState.gridW = 2;
    GameState.gridH = 2;
  }

  /**
   * A negative slotCount picks the ring layout and reuses the parameter as the ring radius;
   * otherwise slotCount input slots are laid out in columns of three plus one result slot.
   */
  public void layoutSlots(byte panelKind, int slotCount) {
    // Centre of the space to the right of the grid; with width 290 and gridWidth 144 the side
    // space is 116, so baseX is left + 144 + 58 + 10 = left + 212.
    int baseX = this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 2 + 10;
    int baseY = this.top + this.height / 2 - this.cellSize / 2 - 10;
    int angle;
    if(slotCount < 0) {
      angle = 270;
      // Radius is half the side space less 20, never below cellSize: 116 / 2 - 20 = 38 in the
      // default layout.
      if((slotCount = (this.width - this.margin * 3 - this.gridWidth) / 2 - 20) < this.cellSize) {
        slotCount = this.cellSize;
      }

      this.title = Strings.forgeTitle;
      boolean hasRing = true;
      // Default ring: one centre slot and four around it; kinds 15 and 22 use five ring slots,
      // kind 18 six.
      this.slotPositions = new int[5][2];
      if(panelKind == 15) {
        hasRing = true;
        this.slotPositions = new int[6][2];
        baseY += this.cellSize / 4;
        this.title = Strings.combineMaterialsTitle;
      }

      if(panelKind == 18) {
        hasRing = true;
        this.slotPositions = new int[7][2];
        baseY += this.cellSize / 4;
        this.title = Strings.purifyTitle;
      }

      if(panelKind == 22) {
        hasRing = true;
        this.slotPositions = new int[6][2];
        baseY += this.cellSize / 4;
        this.title = Strings.autoForgeTitle;
        this.filterMode = 1;
        this.selectedIndex = -1;
      }

      // Slot 0 is the centre; the rest sit on the ring.
      this.slotPositions[0][0] = baseX;
      this.slotPositions[0][1] = baseY;
      if(panelKind == 22) {
        angle = 180;
      }

      // the remaining slots sit on a circle around the centre slot
      for(int idx = 1; idx < this.slotPositions.length; ++idx) {
        // Kinds 18 and 22 swap sin and cos, which places the same angles mirrored about the
        // diagonal.
        if(panelKind != 18 && panelKind != 22) {
          // The product is divided by 1000 to give a pixel offset from the centre at the given
          // radius.
          this.slotPositions[idx][0] = baseX + MathUtil.cos(MathUtil.normalizeAngle(angle)) * slotCount / 1000;
          this.slotPositions[idx][1] = baseY + MathUtil.sin(MathUtil.normalizeAngle(angle)) * slotCount / 1000;
        } else {
          this.slotPositions[idx][0] = baseX + MathUtil.sin(MathUtil.normalizeAngle(angle)) * slotCount / 1000;
          this.slotPositions[idx][1] = baseY + MathUtil.cos(MathUtil.normalizeAngle(angle)) * slotCount / 1000;
        }

        // The step splits the circle evenly: four ring slots step 90 degrees from 270, five step
        // 72, six step 60, each dividing 360 exactly.
        angle += 360 / (this.slotPositions.length - 1);
      }

      // Each ring kind gives its put-in and forge buttons their own codes: 0 and 1 by default, 4
      // and 5 for kind 15, 11 and 12 for kind 18, 13 and 14 for kind 22.
      this.actionButton = new MapActor(Strings.textPutIn, 0, this);
      this.bottomButton = new MapActor(Strings.textForge, 1, this);
      if(panelKind == 15) {
        this.actionButton = new MapActor(Strings.textPutIn, 4, this);
        this.bottomButton = new MapActor(Strings.textForge, 5, this);
      }

      if(panelKind == 18) {
        this.actionButton = new MapActor(Strings.textPutIn, 11, this);
        this.bottomButton = new MapActor(Strings.textForge, 12, this);
      }

      if(panelKind == 22) {
        this.actionButton = new MapActor(Strings.textPutIn, 13, this);
        this.bottomButton = new MapActor(Strings.textForge, 14, this);
      }

      // In touch mode the forge button sits under slot 0 near the bottom edge; kinds 18 and 22
      // leave it out of widgets.
      if(panelKind != 18 && panelKind != 22 && GameState.touchMode) {
        this.bottomButton.setPosition(this.slotPositions[0][0] + this.cellSize / 2, this.top + this.height - MapActor.defaultBoxHeight / 2 - 10, (AnimatedSprite)null, this.bottomButton.text);
        this.widgets.add(this.bottomButton);
      }

      if(!GameState.touchMode) {
        this.rightButton = this.cancelButton;
        this.leftButton = this.bottomButton;
      }
    } else {
      // Column layout: baseX is a sixth of the side space in; with a side space of 116 that is
      // left + 144 + 19 + 5 = left + 168.
      baseX = this.left + this.gridWidth + (this.width - this.margin * 3 - this.gridWidth) / 6 + 5;
      baseY = this.top + this.height / 2 - this.cellSize / 2 - 5;
      int count;
      // One extra entry for the result slot, which is always the last.
      this.slotPositions = new int[count = slotCount + 1][2];
      count = slotCount % 2;
      // The variable angle now holds the y of the first row. For 3 inputs (odd) it is baseY - 1 *
      // 30 with 24 px cells, so the rows sit at baseY - 30, baseY and baseY + 30, centred on
      // baseY.
      if(slotCount <= 3) {
        if(count == 0) {
          angle = this.top + this.height / 2 - 5 - slotCount / 2 * (this.cellSize + this.cellSize / 4);
        } else {
          angle = baseY - slotCount / 2 * (this.cellSize + this.cellSize / 4);
        }
      } else {
        angle = baseY - (this.cellSize + this.cellSize / 4);
      }

      int idx;
      for(idx = 0; idx < this.slotPositions.length; ++idx) {
        // Inputs fill columns of three with a pitch of cellSize + cellSize / 4 (30 px for 24 px
        // cells): index 4 lands in column 1, row 1.
        this.slotPositions[idx][0] = baseX + idx / 3 * (this.cellSize + this.cellSize / 4);
        this.slotPositions[idx][1] = angle + idx % 3 * (this.cellSize + this.cellSize / 4);
        if(idx == this.slotPositions.length - 1) {
          // The result slot moves to four sixths of the side space right of baseX (19 * 4 = 76 px)
          // at the middle row.
          this.slotPositions[this.slotPositions.length - 1][0] = baseX + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2);
          this.slotPositions[this.slotPositions.length - 1][1] = baseY;
        }
      }

      this.bottomButton = new MapActor(Strings.textForge, 10, this);
      this.leftButton = this.bottomButton;
    }

    // Every layout call replaces the shared slot array, emptying all slots.
    slotItems = new Item[this.slotPositions.length];
    // Kind 22 starts with -1, so it opens with no selection and no buttons built from one.
    if(this.selectedIndex >= 0) {
      this.refreshSelection();
    }

  }

  /**
   * action is the code given to the MapActor that fired; arg is passed along as the byte argument
   * of some requests.
   */
  public void onPointerPress(int action, int arg) {
    int itemId;
    switch(action) {
    // Closing returns to the parent's parent when there is a parent; otherwise the current screen
    // is shown again.
    case -1:
      if(autoActive) {
        SoundPlayer.stopAll();
      }

      if(this.parent != null) {
        this.parent.showScreen(this.parent.parent);
      } else {
        GameState.currentScreen.onShow();
      }
      break;
    // Code 0 picks the request from the selected item's type and category; items matching none of
    // the tests send nothing.
    case 0:
      if(this.selectedItem != null) {
        if(this.selectedItem.type == 3) {
          Network.getInstance().sendAction((byte)4, this.selectedItem.id, (byte)0);
        } else if(this.selectedItem.type == 7 && this.selectedItem.isUsable()) {
          Network.getInstance().sendAction((byte)5, this.selectedItem.id, (byte)arg);
        } else if(this.selectedItem.type == 7 && this.selectedItem.category == 3) {
          Network.getInstance().sendAction((byte)6, this.selectedItem.id, (byte)arg);
        }
      }
      break;
    case 1:
      // Forging needs an item in slot 0; without one only a message is shown.
      if(slotItems[0] == null) {
        GameState.showMessage(Strings.textNoItem);
        return;
      }

      Network.getInstance().sendAction((byte)1, slotItems[0].id, (byte)0);
      break;
    case 2:
      Network.getInstance().sendAction((byte)8, (short)0, (byte)0);
      break;
    case 3:
      // Opens the popup menu with the back and close buttons.
      ObjectList panel;
      (panel = new ObjectList()).add(this.backButton);
      panel.add(this.topButton);
      GameState.popupMenu.showMenu(panel, 2, Strings.textForge);
      break;
    // Kind 15's put-in. A category 3 material with a nonzero arg opens an amount dialog whose OK
    // button carries code 6, which sends the request once the amount is entered.
    case 4:
      if(this.selectedItem != null) {
        if(this.selectedItem.type == 3) {
          Network.getInstance().sendRequest((byte)4, this.selectedItem.id, (byte)0, (byte)0);
        } else if(this.selectedItem.type == 7 && this.selectedItem.isUsable()) {
          Network.getInstance().sendRequest((byte)5, this.selectedItem.id, (byte)arg, (byte)1);
        } else {
          if(this.selectedItem.type == 7 && this.selectedItem.category == 3) {
            if(arg == 0) {
              Network.getInstance().sendRequest((byte)6, this.selectedItem.id, (byte)0, (byte)0);
            } else {
              this.inputDialog = new Dialog();
              MapActor callback = new MapActor(Strings.textPutIn, 6, this);
              this.inputDialog.showInput(Strings.textAmountPrompt, callback, false, this.selectedItem.displayName);
              GameState.showDialog(this.inputDialog);
            }

            return;
          }

          if(this.selectedItem.type == 7 && this.selectedItem.category == 7) {
            Network.getInstance().sendRequest((byte)14, this.selectedItem.id, (byte)arg, (byte)1);
          }
        }
      }
      break;
    case 5:
      if(slotItems[0] == null) {
        GameState.showMessage(Strings.textNoItem);
        return;
      }

      Network.getInstance().sendRequest((byte)1, slotItems[0].id, (byte)0, (byte)0);
      break;
    // Codes 6 to 8 are the amount dialogs' OK buttons. A negative or non-numeric amount becomes 1,
    // and the (byte) cast keeps only the low 8 bits, so 200 is sent as -56.
    case 6:
      if(this.selectedItem != null) {
        try {
          if((itemId = Integer.parseInt(this.inputDialog.textField.getText())) < 0) {
            itemId = 1;
          }
        } catch (Exception ex) {
          itemId = 1;
        }

        Network.getInstance().sendRequest((byte)6, this.selectedItem.id, (byte)1, (byte)itemId);
      }

      GameState.closeDialog();
      break;
    case 7:
      if(this.selectedItem != null) {
        try {
          if((itemId = Integer.parseInt(this.inputDialog.textField.getText())) < 0) {
            itemId = 1;
          }
        } catch (Exception ex) {
          itemId = 1;
        }

        Network.getInstance().sendActionWithArg((byte)5, this.selectedItem.id, (byte)1, (byte)itemId);
      }

      GameState.closeDialog();
      break;
    case 8:
      if(this.selectedItem != null) {
        try {
          if((itemId = Integer.parseInt(this.inputDialog.textField.getText())) < 0) {
            itemId = 1;
          }
        } catch (Exception ex) {
          itemId = 1;
        }

        Network.getInstance().sendActionWithArg((byte)6, this.selectedItem.id, (byte)1, (byte)itemId);
      }

      GameState.closeDialog();
      break;
    // Case 10 belongs to the column layout. It submits the result slot, the last entry of
    // slotItems, by its id and type.
    case 10:
      if(slotItems[slotItems.length - 1] == null) {
        GameState.showMessage(Strings.textNoItem);
        return;
      }

      Network network = Network.getInstance();
      Item[] items = slotItems;
      short lastId = items[items.length - 1].id;
      items = slotItems;
      network.sendCraftRequest((byte)20, lastId, items[items.length - 1].type, (short)0);
      break;
    // Kind 18's put-in works like code 4 but through sendActionWithArg, and its amount dialogs
    // return through codes 7 and 8.
    case 11:
      if(this.selectedItem != null) {
        if(this.selectedItem.type == 3) {
          Network.getInstance().sendActionWithArg((byte)4, this.selectedItem.id, (byte)0, (byte)0);
        } else if(this.selectedItem.type == 7 && this.selectedItem.isUsable()) {
          if(arg == 0) {
            Network.getInstance().sendActionWithArg((byte)5, this.selectedItem.id, (byte)0, (byte)0);
          } else {
            this.inputDialog = new Dialog();
            MapActor callback = new MapActor(Strings.textPutIn, 7, this);
            this.inputDialog.showInput(Strings.textAmountPrompt, callback, false, this.selectedItem.displayName);
            GameState.showDialog(this.inputDialog);
          }
        } else {
          if(this.selectedItem.type == 7 && this.selectedItem.category == 3) {
            if(arg == 0) {
              Network.getInstance().sendActionWithArg((byte)6, this.selectedItem.id, (byte)0, (byte)0);
            } else {
              this.inputDialog = new Dialog();
              MapActor callback = new MapActor(Strings.textPutIn, 8, this);
              this.inputDialog.showInput(Strings.textAmountPrompt, callback, false, this.selectedItem.displayName);
              GameState.showDialog(this.inputDialog);
            }

            return;
          }

          if(this.selectedItem.type == 7 && this.selectedItem.category == 7) {
            Network.getInstance().sendActionWithArg((byte)14, this.selectedItem.id, (byte)arg, (byte)1);
          }
        }
      }
      break;
    // Kind 18's forge, again needing an item in slot 0.
    case 12:
      if(slotItems[0] == null) {
        GameState.showMessage(Strings.textNoItem);
        return;
      }

      Network.getInstance().sendActionWithArg((byte)1, slotItems[0].id, (byte)0, (byte)0);
    }

  }

  public void paint(ScreenGraphics g) {
    // The screen beneath is painted first so the panel draws over it.
    if(this.parent != null) {
      this.parent.paint(g);
    }

    GameState.resetClip(g);
    this.drawFrame(g);
    // The grid shows only while idle; during a forge round every kind except 22 draws the
    // effupgrade sprite over the grid area instead, loading it on first use.
    if(this.phase == 0) {
      this.drawGrid(g);
    } else if(this.kind != 22) {
      if(this.effectSprite == null) {
        this.effectSprite = new AnimatedSprite(GameImage.loadImage("/interface/effupgrade.png"), 58, 50);
      }

      this.effectSprite.drawFrame(this.animTick % this.effectSprite.frameCount, this.gridX + this.gridWidth / 2 + 10, this.gridY + this.gridHeight / 2, 0, 3, g);
    }

    GameState.resetClip(g);
    Camera.paintMailButton(g, -Camera.mailButtonX + 8, -Camera.mailButtonY + 3);
    // Effects are drawn twice: layer -1 under the header and slots, layer 0 last over everything.
    this.drawEffects(g, -1);
    this.drawHeader(g);
    this.drawSlots(g);
    this.drawUpgradeInfo(g);
    int i;
    MapActor widget;
    // Buttons are hidden while a modal dialog is open.
    if(this.widgets != null && !GameState.isModalOpen()) {
      for(i = 0; i < this.widgets.size(); ++i) {
        (widget = (MapActor)this.widgets.get(i)).paint(g, widget.posX, widget.posY);
      }
    }

    // The detail popup shows only while idle, at the spot placePopup chose.
    if(this.confirmPending && this.phase == 0 && this.selectedItem != null) {
      ItemMenu2.drawItemSlot(g, this.selectedItem, (ObjectList)null, (byte)0, this.popupX, this.popupY, this.selectedItem.panelWidth, this.selectedItem.panelHeight, false, (Actor)null, 0);
    }

    super.paint(g);
    Camera.drawPanel(g, GameCanvas.centerX - Camera.statBarWidth / 2, 0 + WorldScreen.scrollOffset, true, 0);
    this.drawFooter(g);
    this.drawEffects(g, 0);
  }

  public void drawUpgradeInfo(ScreenGraphics g) {
    int barX;
    int barY;
    // Kinds 20 and 18 draw the same stat tab and hud values; only the label and the percent
    // (hudPercent or powerPercent) differ.
    if(this.kind == 20) {
      Fonts.defaultFont.drawString(g, (new StringBuffer()).append(Strings.textUpgradeRate).append(hudPercent).append("%").toString(), this.labelX, this.gridY, 0);
      barX = this.gridX + this.gridWidth + 20;
      barY = this.gridY + this.gridHeight - 20;
      HudPanel.drawTab(g, barX, barY, Camera.statBarWidth - 50, 30, (byte)1, 4);
      barY += 9;
      HudPanel.statIcons.drawFrame(0, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 - 3, barY, 0, 3, g);
      HudPanel.statIcons.drawFrame(1, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 + 45, barY, 0, 3, g);
      HudPanel.statIcons.drawFrame(7, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 - 3, barY + 15, 0, 3, g);
      Fonts.valueFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatAbbreviated(hudValueA)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth - 4, barY - 5, 0);
      Fonts.valueFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatDecimal(hudValueB)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth + 45, barY - 5, 0);
      Fonts.boldFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatAbbreviated(hudValueC)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth - 4, barY - 5 + 15, 0);
    } else if(this.kind == 18) {
      Fonts.defaultFont.drawString(g, (new StringBuffer()).append(Strings.textSuccessRate).append(powerPercent).append("%").toString(), this.labelX, this.gridY, 0);
      barX = this.gridX + this.gridWidth + 20;
      barY = this.gridY + this.gridHeight - 20;
      HudPanel.drawTab(g, barX, barY, Camera.statBarWidth - 50, 30, (byte)1, 4);
      barY += 9;
      HudPanel.statIcons.drawFrame(0, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 - 3, barY, 0, 3, g);
      HudPanel.statIcons.drawFrame(1, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 + 45, barY, 0, 3, g);
      HudPanel.statIcons.drawFrame(7, barX + Camera.statOffset + HudPanel.statIcons.frameWidth / 2 - 3, barY + 15, 0, 3, g);
      Fonts.valueFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatAbbreviated(hudValueA)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth - 4, barY - 5, 0);
      Fonts.valueFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatDecimal(hudValueB)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth + 45, barY - 5, 0);
      Fonts.boldFont.drawString(g, (new StringBuffer()).append(" ").append(HudPanel.formatAbbreviated(hudValueC)).toString(), barX + Camera.statOffset + HudPanel.statIcons.frameWidth - 4, barY - 5 + 15, 0);
    } else if(this.kind == 15 && slotItems[0] != null) {
      Fonts.defaultFont.drawString(g, (new StringBuffer()).append(Strings.textSuccessRate).append(powerPercent).append("%").toString(), this.labelX, this.gridY, 0);
    } else if(slotItems[0] != null && slotItems[0].enhanceLevel < upgradeCosts.length) {
      if(slotItems[1] != null) {
        Fonts.defaultFont.drawString(g, (new StringBuffer()).append(Strings.textUpgradeRate).append(upgradeCosts[slotItems[0].enhanceLevel] / 10).append("% + ").append(upgradeCosts[slotItems[0].enhanceLevel] / bonusDivisor).append("%").toString(), this.labelX, this.gridY, 0);
      } else {
        Fonts.defaultFont.drawString(g, (new StringBuffer()).append(Strings.textUpgradeRate).append(upgradeCosts[slotItems[0].enhanceLevel] / 10).append("%").toString(), this.labelX, this.gridY, 0);
      }
    }

  }

  public void drawHeader(ScreenGraphics g) {
  }

  public void drawFooter(ScreenGraphics g) {
  }

  public void drawFrame(ScreenGraphics g) {
    // The frame starts 17 px above top so the title tab fits inside it.
    HudPanel.drawPanelFrame(g, this.left, this.top - 17, this.width, this.height + 17, 0);
    HudPanel.drawTab(g, this.gridX, this.gridY, this.gridWidth, this.gridHeight, (byte)0, 3);

    // Title pill, 120 by 16 px, centred on the panel above the grid.
    g.setColor(-2573687);
    g.fillRoundRect(this.left + this.width / 2 - 60, this.top - 15 + 10, 120, 16);
    HudPanel.drawOutlinedText(g, this.title, this.left + this.width / 2, this.top - 15 + 12, 2, 6, 5);

    // Ring kinds 15, 18 and 22 add the same 35 px corner ornament at the four corners, drawn with
    // transforms 0 to 3, plus the circle image centred on slot 0; both images load once.
    if(this.kind == 15 || this.kind == 18 || this.kind == 22) {
      if(this.hoaVanImage == null) {
        this.hoaVanImage = GameImage.loadImage("/interface/u_hoavan.png");
        this.tronImage = GameImage.loadImage("/interface/u_tron.png");
      }

      g.drawRegion(this.hoaVanImage, 0, 0, 35, 35, 0, this.left + this.width - 35 - 10, this.top + this.height - 35 - 10, 0);
      g.drawRegion(this.hoaVanImage, 0, 0, 35, 35, 1, this.left + this.width - 35 - 10, this.top - 5, 0);
      g.drawRegion(this.hoaVanImage, 0, 0, 35, 35, 2, this.left + 10, this.top + this.height - 35 - 10, 0);
      g.drawRegion(this.hoaVanImage, 0, 0, 35, 35, 3, this.left + 10, this.top - 5, 0);
      g.drawImage(this.tronImage, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, 3);
    }

    // Kind 21 shows the icon and label of ItemActionPanel.activePanel above slot 0, highlighted
    // when its menu has entries.
    if(this.kind == 21) {
      AnimState anim;
      if((anim = IconLoader.loadAnimState(ItemActionPanel.activePanel.pendingId, (short)0)) != null && anim.sprite != null) {
        g.drawImage(anim.sprite, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] - this.cellSize / 6, 33);
      }

      if(ItemActionPanel.activePanel.menuItems.size() > 0) {
        Fonts.highlightFont.drawString(g, ItemActionPanel.activePanel.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
      } else {
        Fonts.defaultFont.drawString(g, ItemActionPanel.activePanel.label, this.slotPositions[0][0] + this.cellSize / 2, this.gridY, 2);
      }

      if(slotItems[0] != null && slotItems[0].description != null) {
        String[] lines;
        // The description is wrapped at 120 px. One line is centred under slot 0; with more, the
        // first two are drawn 5 px above and below that spot and the rest are not drawn.
        if((lines = Fonts.defaultFont.wrap(slotItems[0].description, 120)).length == 1) {
          Fonts.defaultFont.drawString(g, slotItems[0].description, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4, 2);
          return;
        }

        if(lines.length > 1) {
          Fonts.defaultFont.drawString(g, lines[0], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 - 5, 2);
          Fonts.defaultFont.drawString(g, lines[1], this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize * 5 / 4 + 5, 2);
        }
      }
    }

  }

  public void drawSlots(ScreenGraphics g) {
    for(int i = 0; i < this.slotPositions.length; ++i) {
      HudPanel.drawTab(g, this.slotPositions[i][0], this.slotPositions[i][1], this.cellSize, this.cellSize, (byte)1, 3);
      String label;
      int lineH;
      int labelW;
      // The Auto boxes are drawn inside the slot loop and record their hit boxes each paint, so
      // handlePointer can hit-test them only after a paint.
      if(this.kind == 22) {
        this.autoX = this.slotPositions[1][0] + 10;
        this.autoY = this.slotPositions[1][1] - 10;
        g.drawImage(HudPanel.checkBox, this.autoX, this.autoY, 3);
        Fonts font = Fonts.defaultFont;
        label = "Auto";
        lineH = font.lineHeight();
        labelW = font.stringWidth(label);
        font.drawString(g, label, this.autoX + 10, this.autoY - 5, 0);
        this.autoW = labelW + 20;
        this.autoH = lineH;
        if(autoActive) {
          HudPanel.checkMarks.drawFrame(2, this.autoX, this.autoY, 0, 3, g);
        }
      } else if(this.kind == 5 || this.kind == 15) {
        this.autoButtonX = this.slotPositions[1][0] + 40;
        this.autoButtonY = this.slotPositions[1][1] - 15;
        g.drawImage(HudPanel.checkBox, this.autoButtonX, this.autoButtonY, 3);
        Fonts font = Fonts.defaultFont;
        label = "Auto";
        lineH = font.lineHeight();
        labelW = font.stringWidth(label);
        font.drawString(g, label, this.autoButtonX + 10, this.autoButtonY - 5, 0);
        this.autoButtonW = labelW + 20;
        this.autoButtonH = lineH;
        // The same box shows auto merge for kind 5 and auto combine for kind 15.
        if(autoMergeOn && this.kind == 5) {
          HudPanel.checkMarks.drawFrame(2, this.autoButtonX, this.autoButtonY, 0, 3, g);
        }

        if(autoCombineOn && this.kind == 15) {
          HudPanel.checkMarks.drawFrame(2, this.autoButtonX, this.autoButtonY, 0, 3, g);
        }
      }

      // Items flagged isEquipped have already flown to the target in updateAnimation and are no
      // longer drawn in their slot.
      if(slotItems[i] != null && !slotItems[i].isEquipped) {
        slotItems[i].drawBackground(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize - 1);
        // Kind 20 draws items only while isVisible and shows their stack size.
        if(this.kind == 20) {
          if(slotItems[i].isVisible) {
            slotItems[i].drawItem(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, slotItems[i].subType, slotItems[i].stackSize);
          }
        } else {
          slotItems[i].drawItemDefault(g, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.cellSize, slotItems[i].subType);
        }
      }
    }

    this.drawExtras(g);
  }

  public void drawExtras(ScreenGraphics g) {
  }

  public final void drawEffects(ScreenGraphics g, int layer) {
    // Pass -1 draws only effects with fireCooldown -1; pass 0 draws those with fireCooldown 0 or
    // more and those with -1 again, so -1 effects appear in both passes and values below -1 in
    // neither.
    for(int i = 0; i < this.effects.size(); ++i) {
      ChaserEntity effect = (ChaserEntity)this.effects.get(i);
      if(layer == 0 && effect.fireCooldown >= 0) {
        effect.draw(g);
      } else if(effect.fireCooldown == -1) {
        effect.draw(g);
      }
    }

  }

  /**
   * Marks a grid cell whose item matches one in slot 0 up to slotItems.length - 3 by id and type;
   * with 5 slots that checks slots 0 to 2.
   */
  public void drawItemHighlight(ScreenGraphics g, int x, int y, Item item) {
    for(int slot = 0; slot < slotItems.length - 2; ++slot) {
      if(slotItems[slot] != null && slotItems[slot].id == item.id && slotItems[slot].type == item.type) {
        g.drawImage(HudPanel.matchMark, x, y, 36);
      }
    }

  }

  public void drawGrid(ScreenGraphics g) {
    // Clips to the grid box, then translates so cell coordinates start at 0 and scroll with
    // scrollBar.offset.
    g.setClip(this.gridX - 1, this.gridY + 1, this.gridWidth + 2, this.gridHeight - 1);
    ScreenGraphics.flushBuffer();
    ScreenGraphics.beginFrame();
    g.translate(this.gridX, this.gridY);
    g.translate(0, -this.scrollBar.offset);
    int index;
    for(index = 0; index < this.inventory.size(); ++index) {
      Item item;
      // Cell centres follow index % columns and index / columns: index 13 with 6 columns of 24 px
      // is column 1, row 2, centred at (36, 60).
      if((item = (Item)this.inventory.get(index)).type == 3) {
        item.drawBackground(g, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
      }

      item.draw(g, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2, this.cellSize);
      this.drawItemHighlight(g, index % this.columns * this.cellSize + 3, index / this.columns * this.cellSize + this.cellSize - 2, item);
      this.drawItemOverlay(g, item, index % this.columns * this.cellSize + this.cellSize / 2, index / this.columns * this.cellSize + this.cellSize / 2);
      int cellX = index % this.columns * this.cellSize + this.cellSize / 2;
      int drawY = index / this.columns * this.cellSize + this.cellSize / 2;
      int drawX = cellX;
      // dim items that the current filter mode does not accept
      boolean showOverlay = false;
      // Mode 1 leaves type -8 and type 4 items with ids 44 to 79, 221 to 226, 241 to 270, 362 to
      // 373 and 493 to 517 undimmed.
      if(this.filterMode == 1) {
        if(item.type == -8) {
          showOverlay = false;
        } else if(item.type != 4 || item.id < 44 || item.id > 79 && item.id < 221 || item.id > 226 && item.id < 241 || item.id > 270 && item.id < 362 || item.id > 373 && item.id < 493 || item.id > 517) {
          showOverlay = true;
        }
      } else if(this.filterMode == 2) {
        if(item.type == -8) {
          showOverlay = false;
        } else if(item.type != 4) {
          if(item.type != 3) {
            showOverlay = true;
          }
        } else if(item.id < 44 || item.id > 79 && item.id < 221 || item.id > 226 && item.id < 241 || item.id > 270 && item.id < 362 && item.id != 324 && item.id != 325 && item.id != 326 || item.id > 373) {
          showOverlay = true;
        }

        // These flagsCopy values lift the overlay whatever the type and id tests decided.
        if(item.flagsCopy == -18 || item.flagsCopy == 66 || item.flagsCopy == 12) {
          showOverlay = false;
        }
      } else if(this.filterMode == 3) {
        if(item.type == -8) {
          showOverlay = false;
        } else if(item.type != 3) {
          showOverlay = true;
        }
      } else if(this.filterMode == 4) {
        if(item.type != 3 && (item.type != 4 || item.id != 323 && item.id != 339)) {
          showOverlay = true;
        }
      } else if(this.filterMode == 5 && item.type != 3 && (item.type != 4 || item.id != 457)) {
        showOverlay = true;
      }

      if(showOverlay) {
        g.drawRegion(HudPanel.cellOverlay, 0, 0, this.cellSize, this.cellSize, 0, drawX, drawY, 3);
      }

      // The selection outline shows only when mode is 0, doubled unless lowEndMode is set.
      if(this.selectedIndex == index && this.mode == 0) {
        g.setColor(-1);
        g.drawRectOutline(index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, this.cellSize - 2, this.cellSize - 2);
        if(!GameState.lowEndMode) {
          g.drawRectOutline(index % this.columns * this.cellSize + 2, index / this.columns * this.cellSize + 2, this.cellSize - 4, this.cellSize - 4);
        }
      }
    }

    // Cells after bagCapacity in the last row are dimmed. With bagCapacity 40 and six columns, these
    // are cells 40 and 41.
    if(HeroActor.bagCapacity % this.columns != 0) {
      for(index = HeroActor.bagCapacity; index < HeroActor.bagCapacity + (this.columns - HeroActor.bagCapacity % this.columns); ++index) {
        g.drawRegion(HudPanel.cellOverlay, 0, 0, this.cellSize - 1, this.cellSize - 1, 0, index % this.columns * this.cellSize + 1, index / this.columns * this.cellSize + 1, 0);
      }
    }

    g.setColor(-2701384);

    for(index = 0; index < this.columns - 1; ++index) {
      int size = this.cellSize;
      g.fillRect(size + index * size, 1, 1, this.cellSize * ((HeroActor.bagCapacity - 1) / this.columns + 1));
    }

    // rows + 1 horizontal lines: 8 lines at y 0 to 168 for 7 rows of 24 px.
    for(index = 0; index <= (HeroActor.bagCapacity - 1) / this.columns + 1; ++index) {
      g.fillRect(1, index * this.cellSize, this.gridWidth - 1, 1);
    }

    ScreenGraphics.endFrame();
    ScreenGraphics.resetFrame();
  }

  public void drawItemOverlay(ScreenGraphics g, Item item, int x, int y) {
  }

  public void onUpdate() {
    if(this.parent != null) {
      // The screen beneath keeps updating while the panel is open.
      this.parent.onUpdate();
    }

    int prevPos = this.scrollBar.offset;
    this.scrollBar.update();
    // The popup opens once the bar has stayed still for openDelay ticks with an item selected. The
    // counter resets on the tick after the popup opens, and any scroll or drag closes it.
    if(this.scrollBar.offset == prevPos && !this.scrollBar.dragging) {
      if(this.selectedItem != null) {
        if(!this.confirmPending) {
          ++this.confirmTicks;
          if(this.confirmTicks >= ItemMenu2.openDelay) {
            this.confirmPending = true;
            this.showPopup();
          }
        } else {
          this.confirmTicks = 0;
        }
      }
    } else {
      this.confirmPending = false;
    }

    ChaserEntity effect;
    for(prevPos = 0; prevPos < this.effects.size(); ++prevPos) {
      (effect = (ChaserEntity)this.effects.get(prevPos)).tick();
      // Locked effects are removed, and the index steps back so the next entry is not skipped.
      if(effect.locked) {
        this.effects.remove(effect);
        --prevPos;
      }
    }

    if(this.phase != 0) {
      // While a round runs, a flicker of 3 or 6 ticks starts whenever animTick is 0 and
      // randomInt(7) is below 3.
      if(this.animTick == 0 && MathUtil.randomInt(7) < 3) {
        this.animating = true;
        this.animDuration = (1 + MathUtil.randomInt(2)) * 3;
      }

      if(this.animating) {
        ++this.animTick;
      }

      if(this.animTick >= this.animDuration) {
        this.animating = false;
        this.animTick = 0;
      }
    }

    // Screen's own update runs before the forge animation advances.
    super.onUpdate();
    this.updateAnimation();
    long now;
    int delay;
    if(mergeRunning && autoMergeOn) {
      now = System.currentTimeMillis();
      // The auto repeat waits 800 ms, shortened by speedBonus: speed 0 waits 800 ms, 100 waits 400
      // and 300 waits 200.
      delay = (int)(800.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
      if(now - this.mergeStart >= (long)delay) {
        // Only autoAction 1 or 2 sends the next merge request; any other value stops auto merge.
        if(autoAction != 1 && autoAction != 2) {
          stopAuto();
        } else {
          Network.getInstance().sendAction((byte)2, MessageHandler.playerId, autoAction);
          mergeRunning = false;
        }
      }
    }

    if(combineRunning && autoCombineOn) {
      now = System.currentTimeMillis();
      delay = (int)(800.0D / (1.0D + (double)GameState.speedBonus / 100.0D));
      if(now - this.combineStart >= (long)delay) {
        // For each material slot 1 to 3: -1 when empty, 1 when the bag lacks it, 0 when present.
        // Slots 1 and 3 need one item, slot 2 needs its own stackSize.
        int[] missing = new int[3];
        if(autoItems[1] != null) {
          missing[0] = hasOwnedItem(autoItems[1].id, 1) ? 0 : 1;
        } else {
          missing[0] = -1;
        }

        if(autoItems[2] != null) {
          missing[1] = hasOwnedItem(autoItems[2].id, autoItems[2].stackSize) ? 0 : 1;
        } else {
          missing[1] = -1;
        }

        if(autoItems[3] != null) {
          missing[2] = hasOwnedItem(autoItems[3].id, 1) ? 0 : 1;
        } else {
          missing[2] = -1;
        }

        String msg = "";

        // Missing materials are joined with textAnd in slot order; for slots 1 and 3 missing the
        // message is missingEnhanceStone, textAnd, missingBeri.
        for(int slot = 0; slot < 3; ++slot) {
          if(missing[slot] == 1) {
            if(slot == 0) {
              msg = Strings.missingEnhanceStone;
            }

            if(slot == 1) {
              if(!msg.equals("")) {
                msg = (new StringBuffer()).append(msg).append(Strings.textAnd).append(Strings.missingLuckCharm).toString();
              } else {
                msg = Strings.missingLuckCharm;
              }
            }

            if(slot == 2) {
              if(!msg.equals("")) {
                msg = (new StringBuffer()).append(msg).append(Strings.textAnd).append(Strings.missingBeri).toString();
              } else {
                msg = Strings.missingBeri;
              }
            }
          }
        }

        // Any missing material ends auto combine with a message instead of sending.
        if(!msg.equals("")) {
          resetCombine();
          GameState.showMessage((new StringBuffer()).append(msg).append(Strings.textSuffix).toString());
        } else {
          int pos;
          // All materials are put in again before the forge request, each with the request code
          // used for its slot; slots 4 and 5 send nothing.
          for(pos = 1; pos < autoItems.length; ++pos) {
            if(autoItems[pos] != null) {
              if(pos == 1) {
                Network.getInstance().sendRequest((byte)5, autoItems[pos].id, (byte)1, (byte)1);
              } else if(pos == 2) {
                Network.getInstance().sendRequest((byte)6, autoItems[pos].id, (byte)1, (byte)autoItems[pos].stackSize);
              } else if(pos == 3) {
                Network.getInstance().sendRequest((byte)14, autoItems[pos].id, (byte)1, (byte)1);
              }
            }
          }

          // Auto combine also ends when there is no target item or autoAction is -1.
          if(autoItems[0] != null && autoAction != -1) {
            Network.getInstance().sendRequest((byte)2, autoItems[0].id, autoAction, (byte)0);
          } else {
            resetCombine();
          }
        }

        combineRunning = false;
      }
    }

  }

  public void showPopup() {
    // Places the popup just below the selected row: (row + 1) * cellSize past gridY, less the
    // scroll offset, plus 4.
    this.placePopup(this.selectedItem, this.gridX, this.gridY + (this.selectedIndex / this.columns + 1) * this.cellSize - this.scrollBar.offset + 4);
  }

  /**
   * Centres the popup on x and keeps it 8 px from each screen edge and 8 px above the bottom bar.
   * With a 320 px screen and a 100 px wide popup, x = 300 gives 250, clamped to 212.
   */
  public final void placePopup(Item item, int x, int y) {
    int popW = 100;
    int popH = 50;
    if(item != null) {
      popW = item.panelWidth;
      popH = item.panelHeight;
    }

    this.popupX = x - popW / 2;
    if(this.popupX + popW > GameCanvas.screenWidth - 8) {
      this.popupX = GameCanvas.screenWidth - popW - 8;
    }

    if(this.popupX < 8) {
      this.popupX = 8;
    }

    this.popupY = y;
    if(this.popupY + popH > GameCanvas.screenHeight - GameState.barHeight - 8) {
      this.popupY = GameCanvas.screenHeight - GameState.barHeight - popH - 8;
    }

    if(this.popupY < 8) {
      this.popupY = 8;
    }

  }

  public final void paintBackground(ScreenGraphics g) {
    super.paint(g);
  }

  public void handleKeys() {
    // Keys do nothing while a forge round runs.
    if(this.phase == 0) {
      boolean moved = false;
      // Left and right move by one without bounds; refreshSelection clamps the result.
      if(GameState.isKeyPressed(0)) {
        --this.selectedIndex;
        GameState.consumeKey(0);
        moved = true;
      } else if(GameState.isKeyPressed(2)) {
        ++this.selectedIndex;
        GameState.consumeKey(2);
        moved = true;
      } else if(GameState.isKeyPressed(1)) {
        if(this.selectedIndex >= this.columns) {
          this.selectedIndex -= this.columns;
        }

        GameState.consumeKey(1);
        moved = true;
      } else if(GameState.isKeyPressed(3)) {
        // Down moves only when a full row lies below: with 20 items and 6 columns, 13 moves to 19
        // but 14 stays.
        if(this.selectedIndex < this.inventory.size() - this.columns) {
          this.selectedIndex += this.columns;
        }

        GameState.consumeKey(3);
        moved = true;
      }

      if(moved) {
        this.refreshSelection();
      }

      super.handleKeys();
      this.handleSoftKeys();
    }
  }

  /**
   * Lets callers reach Screen's key handling without this panel's grid navigation.
   */
  public final void handleKeysBase() {
    super.handleKeys();
  }

  public void handlePointer() {
    // The hit box starts 10 px left of and 12 px above the checkbox centre drawn in drawSlots, so
    // it covers the box and its label. It is checked in every phase. Turning auto off also cancels
    // a pending repeat. The tap and its release are consumed so neither the grid nor the button
    // beneath (the top button's release area overlaps the box) sees it.
    if(GameState.pointerPressed && this.kind == 5 && GameState.isPointerIn(this.autoButtonX - 10, this.autoButtonY - 12, this.autoButtonW, this.autoButtonH + 10)) {
      if(!(autoMergeOn = !autoMergeOn)) {
        stopAuto();
      }

      GameState.pointerPressed = GameState.pointerReleased = false;
    }

    if(GameState.pointerPressed && this.kind == 15 && GameState.isPointerIn(this.autoButtonX - 10, this.autoButtonY - 12, this.autoButtonW, this.autoButtonH + 10)) {
      if(!(autoCombineOn = !autoCombineOn)) {
        resetCombine();
      }

      GameState.pointerPressed = GameState.pointerReleased = false;
    }

    // Grid and button input is accepted only while idle; the Auto boxes above work in every phase.
    if(this.phase == 0) {
      this.scrollBar.handlePointer();
      if(GameState.isTappedIn(this.gridX, this.gridY, this.gridWidth, this.gridHeight)) {
        // The tapped cell adds the scroll offset to y. gridWidth is a whole number of cells, so
        // the column is always below columns. A tap at (gridX + 50, gridY + 30) with offset 18 is
        // column 2, row 2, index 14 in 6 columns.
        int index = (GameState.pointerX - this.gridX) / this.cellSize + (GameState.pointerY - this.gridY + this.scrollBar.offset) / this.cellSize * this.columns;
        int count = this.inventory.size();
        if(index >= 0 && index < count) {
          GameState.pointerPressed = false;
          // A second tap on the selected cell triggers actionButton, but only for the item types
          // and ids listed and only when the ring layout has created that button.
          if(index == this.selectedIndex) {
            if(this.selectedItem != null && (this.selectedItem.type == 3 || this.selectedItem.type == 7 && (this.selectedItem.isUsable() || this.selectedItem.category == 3 || this.selectedItem.category == 7) || this.selectedItem.type == 4 && (this.selectedItem.id == 457 || this.selectedItem.id == 323 || this.selectedItem.id == 339)) && this.actionButton != null) {
              this.actionButton.activate();
            }
          } else {
            this.confirmPending = false;
            this.selectedIndex = index;
            this.setupButtons(this.buildSelectionList());
          }
        } else {
          // A tap on an empty cell past the last item clears the selection and its buttons.
          this.confirmPending = false;
          this.selectedIndex = -1;
          this.setupButtons((ObjectList)null);
        }
      }

      if(this.widgets != null) {
        for(int index = 0; index < this.widgets.size(); ++index) {
          ((MapActor)this.widgets.get(index)).updateTouch();
        }
      }

      super.handlePointer();
    }
  }

  public void refreshSelection() {
    this.confirmPending = false;
    // Keeps selectedIndex at or below the last item index before it is used.
    this.selectedIndex = HudPanel.clamp(this.selectedIndex, this.inventory.size() - 1, false);
    if(GameState.isKeypadMode()) {
      // In keypad mode the scroll brings the selected row into view: row 5 with 24 px cells and
      // height 185 scrolls to 144 - 92 = 52.
      this.scrollBar.scrollTo((this.selectedIndex / this.columns + 1) * this.cellSize - this.height / 2);
    }

    if(this.selectedIndex >= 0) {
      this.setupButtons(this.buildSelectionList());
    }

  }

  /**
   * Records the selected item. The action button reads textTakeOut with frame 0 when the same item
   * already sits in slot 1 or later. Kinds 15 and 18 also recompute powerPercent. Kind 20 stops
   * after recording the item and gets no extra buttons.
   */
  public ObjectList buildSelectionList() {
    ObjectList result = null;
    Item found;
    // Callers ensure selectedIndex is a valid index.
    if((found = (Item)this.inventory.get(this.selectedIndex)) != null) {
      // Kind 20 returns before actionButton is touched.
      if(this.kind == 20) {
        this.selectedItem = found;
        return null;
      }

      this.selectedItem = found;
      this.actionButton.text = Strings.textPutIn;
      this.actionButton.frame = 1;
      if(hasItem(this.selectedItem.id, this.selectedItem.type)) {
        this.actionButton.text = Strings.textTakeOut;
        this.actionButton.frame = 0;
      }
    }

    if(this.selectedItem != null) {
      result = this.selectedItem.getUpgradeButtons();
    }

    if(this.kind == 15 || this.kind == 18) {
      // powerPercent is 0 when slot 0 is at enhanceLevel 10, or for kind 18 at level 0; an empty
      // slot 0 still computes it.
      if(slotItems[0] == null || slotItems[0].enhanceLevel != 10 && (this.kind != 18 || slotItems[0].enhanceLevel != 0)) {
        int power;
        if(this.kind == 18) {
          powerPercent = this.totalCost - this.baseValue;
          if(slotItems[3] != null) {
            powerPercent -= 20;
          }
        } else {
          // Kind 15 starts from 80 and subtracts 15 per item in slot 2's stack and 20 for slot 3,
          // at most 80 in total: a stack of 3 plus slot 3 is 65, giving 15.
          power = 0;
          if(slotItems[2] != null) {
            power = slotItems[2].stackSize * 15;
          }

          if(slotItems[3] != null) {
            power += 20;
          }

          if(power > 80) {
            power = 80;
          }

          powerPercent = 80 - power;
        }
      } else {
        powerPercent = 0;
      }
    }

    return result;
  }

  /**
   * Rebuilds the soft keys and touch widgets from the list of buttons for the selection, then adds
   * the buttons that each kind keeps on screen; null keeps only those.
   */
  public void setupButtons(ObjectList buttons) {
    this.leftButton = null;
    this.centerButton = null;
    this.widgets.clear();
    if(buttons != null) {
      if(GameState.touchMode) {
        // In touch mode the list itself becomes widgets; its first button is laid out as
        // menuButton and its second as optionButton.
        this.widgets = buttons;

        for(int i = 0; i < this.widgets.size(); ++i) {
          MapActor button = (MapActor)this.widgets.get(i);
          if(i == 0) {
            button = HudPanel.layoutButton(button, 1);
            this.menuButton = button;
          }

          if(i == 1) {
            button = HudPanel.layoutButton(button, 2);
            this.optionButton = button;
          }
        }
      } else {
        // Without touch, the first button maps to centerButton and the second to leftButton.
        for(int i = 0; i < buttons.size(); ++i) {
          MapActor button = (MapActor)buttons.get(i);
          if(i == 0) {
            this.centerButton = button;
          }

          if(i == 1) {
            this.leftButton = button;
          }
        }
      }
    }

    if(GameState.touchMode) {
      if(this.kind == 20) {
        this.widgets.add(this.topButton);
        this.leftButton = this.bottomButton;
        if(GameState.isKeypadMode()) {
          this.optionButton = this.topButton;
          this.confirmButton = this.bottomButton;
        }
      } else if(this.kind != 18 && this.kind != 22) {
        this.widgets.add(this.topButton);
        this.widgets.add(this.bottomButton);
        MapActor extra;
        if((extra = this.getBackButton()) != null) {
          this.widgets.add(extra);
        }

        if(GameState.isKeypadMode()) {
          this.optionButton = this.topButton;
          this.confirmButton = this.bottomButton;
        }
      } else {
        this.widgets.add(this.topButton);
        this.rightButton = this.bottomButton;
        if(GameState.isKeypadMode()) {
          this.optionButton = this.topButton;
          this.confirmButton = this.bottomButton;
        }
      }
    } else if(this.kind == 20) {
      this.leftButton = this.bottomButton;
    } else {
      this.rightButton = this.cancelButton;
      this.leftButton = this.bottomButton;
    }

  }

  /**
   * Returns the back button created in the constructor.
   */
  public MapActor getBackButton() {
    return this.backButton;
  }

  /**
   * Starts at slot 1, so slot 0, the item being forged, never counts.
   */
  public boolean hasItem(short id, byte type) {
    for(int i = 1; i < slotItems.length; ++i) {
      if(slotItems[i] != null && slotItems[i].id == id && slotItems[i].type == type) {
        return true;
      }
    }

    return false;
  }

  /**
   * Runs after a round: each material in slots 1 and 2 is put in again if the bag still holds at
   * least one, otherwise the slot is emptied.
   */
  public void removeUnavailable() {
    boolean secondMaterialOut = false;
    boolean firstMaterialOut = false;
    this.confirmPending = false;
    this.refreshSelection();
    Item found;
    if(slotItems[1] != null) {
      if((found = Item.findItem((byte)7, slotItems[1].id, this.inventory)) != null && found.stackSize > 0) {
        Network.getInstance().sendAction((byte)5, found.id, (byte)1);
        firstMaterialOut = false;
      } else {
        slotItems[1] = null;
        firstMaterialOut = true;
      }
    }

    if(slotItems[2] != null) {
      if((found = Item.findItem((byte)7, slotItems[2].id, this.inventory)) != null && found.stackSize > 0) {
        Network.getInstance().sendAction((byte)6, found.id, (byte)1);
        secondMaterialOut = false;
      } else {
        slotItems[2] = null;
        secondMaterialOut = true;
      }
    }

    // If auto merge is running and either material ran out, it stops and names what is missing.
    if(mergeRunning && (firstMaterialOut || secondMaterialOut)) {
      stopAuto();
      if(firstMaterialOut && secondMaterialOut) {
        GameState.showMessage((new StringBuffer()).append(Strings.missingEnhanceStone).append(" v\u00e0 ").append(Strings.missingLuckCharm).append(Strings.textSuffix).toString());
      } else if(firstMaterialOut) {
        GameState.showMessage((new StringBuffer()).append(Strings.missingEnhanceStone).append(Strings.textSuffix).toString());
      } else if(secondMaterialOut) {
        GameState.showMessage((new StringBuffer()).append(Strings.missingLuckCharm).append(Strings.textSuffix).toString());
      }
    }

  }

  public final void fillRecipeSlots() {
    // Recipe rows hold a material id, a required count and a subType, where -1 matches any. Rows
    // for slot 0's subType fill the slots from 3 in order after slots 3 and up are emptied.
    if(slotItems[0] != null) {
      RecordTable recipe = recipes[slotItems[0].enhanceLevel];

      int slot;
      for(slot = 3; slot < slotItems.length; ++slot) {
        slotItems[slot] = null;
      }

      slot = 3;

      for(int i = 0; i < recipe.frames.length; ++i) {
        Item template = (Item)Item.templates.get((new StringBuffer()).append("").append(recipe.frames[i][0]).toString());
        if(slotItems[0].subType == recipe.frames[i][2] || recipe.frames[i][2] == -1) {
          // State 5 marks a material the bag holds in the required count, 6 one that is missing or
          // short.
          byte state = 5;
          Item have;
          if((have = Item.findItem((byte)7, recipe.frames[i][0], this.inventory)) == null || have.stackSize < recipe.frames[i][1]) {
            state = 6;
          }

          Item made = new Item((byte)7, template.id, template.itemId, recipe.frames[i][1], state, (byte)0);
          slotItems[slot] = made;
          ++slot;
        }
      }
    }

  }

  public void updateAnimation() {
    // Phases 1 and 2 fly the slot items to the target and finish with effects; phase 3 waits
    // phaseDuration ticks, then ends the round.
    if(this.phase != 1 && this.phase != 2) {
      if(this.phase == 3) {
        ++this.phaseTicks;
        if(this.phaseTicks >= this.phaseDuration) {
          this.phase = 0;
          this.phaseDuration = 0;
          this.phaseTicks = 0;
          this.drawIndex = 1;
          // At the end of a round an auto kind either stops (instant mode) or arms the next
          // request, timed from now.
          if(this.kind == 5 && autoMergeOn) {
            if(instantMerge) {
              stopAuto();
            } else {
              mergeRunning = true;
              this.mergeStart = System.currentTimeMillis();
            }
          }

          if(this.kind == 15 && autoCombineOn) {
            if(instantCombine) {
              resetCombine();
            } else {
              combineRunning = true;
              this.combineStart = System.currentTimeMillis();
            }
          }

          // The result message is shown only when no repeat is armed; both flags are static, so a
          // repeat armed by any panel suppresses it.
          if(!mergeRunning && !combineRunning) {
            GameState.showMessage(this.statusText);
          }

          int i;
          Item found;
          // Kind 20 refreshes the stack size of each slot except the result slot from the bag, 0
          // when gone, and shows them again.
          if(this.kind == 20) {
            this.drawIndex = 0;

            for(i = 0; i < slotItems.length - 1; ++i) {
              if((found = Item.findItem(slotItems[i].type, slotItems[i].id, this.inventory)) != null) {
                slotItems[i].stackSize = found.stackSize;
              } else {
                slotItems[i].stackSize = 0;
              }

              slotItems[i].isVisible = true;
            }
          } else if(this.kind == 18) {
            Network.getInstance().sendActionWithArg((byte)4, slotItems[0].id, (byte)0, (byte)0);

            for(i = 0; i < slotItems.length; ++i) {
              slotItems[i] = null;
            }
          } else if(this.kind == 15) {
            Network.getInstance().sendRequest((byte)4, slotItems[0].id, (byte)0, (byte)0);

            for(i = 0; i < slotItems.length; ++i) {
              slotItems[i] = null;
            }
          } else if(this.kind != 12) {
            Network.getInstance().sendAction((byte)4, slotItems[0].id, (byte)0);
            this.removeUnavailable();
          }
        }
      }
    } else {
      if(this.phaseTicks % 15 == 0) {
        float scale = Preferences.scaleFactor;
        Preferences.stopTimer();
      }

      ++this.phaseTicks;
      this.spawnIdleEffects();
      // Every 5 ticks the next filled slot from drawIndex flies to the target (slot 0, or the
      // result slot for kind 20) and the step returns.
      if(this.phaseTicks % 5 == 0) {
        int i;
        if(this.drawIndex < slotItems.length) {
          // drawIndex reaches the end only when the last slot itself flies or after tick 50. Kind
          // 20 never flies the result slot, so it moves on at tick 55 and finishes at tick 60 or
          // later.
          if(this.phaseTicks > 50) {
            this.drawIndex = slotItems.length;
          }

          if(this.kind == 20) {
            for(i = this.drawIndex; i < slotItems.length - 1; ++i) {
              if(slotItems[i] != null) {
                this.addEffect((short)75, 0, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[slotItems.length - 1][0] + this.cellSize / 2, this.slotPositions[slotItems.length - 1][1] + this.cellSize / 2);
                slotItems[i].isVisible = false;
                this.drawIndex = i + 1;
                // Each flight extends the phase: with a side space of 116, 11 + (58 - 15) / 5 = 19
                // ticks.
                this.phaseDuration = this.phaseTicks + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                return;
              }
            }
          } else {
            for(i = this.drawIndex; i < slotItems.length; ++i) {
              if(slotItems[i] != null) {
                this.addEffect((short)75, 0, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
                slotItems[i].isEquipped = true;
                this.drawIndex = i + 1;
                this.phaseDuration = this.phaseTicks + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 2 - 15) / 5;
                return;
              }
            }
          }
        } else if(this.phaseTicks >= this.phaseDuration) {
          byte dir;
          // Phase 1 adds effects 79 (direction 0, or 2 in tierMode 1), 76 and 53; phase 2 adds 79
          // (direction 1 or 3) and 77.
          if(this.phase == 1) {
            float scale = Preferences.scaleFactor;
            Preferences.stopTimer();
            dir = 0;
            if(GameState.tierMode == 1) {
              dir = 2;
            }

            if(this.kind == 20) {
              this.addEffect((short)79, dir, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
              this.addEffect((short)76, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
            } else {
              this.addEffect((short)79, dir, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
              this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }

            this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
          } else if(this.phase == 2) {
            float scale = Preferences.scaleFactor;
            Preferences.stopTimer();
            dir = 1;
            if(GameState.tierMode == 1) {
              dir = 3;
            }

            if(this.kind == 20) {
              this.addEffect((short)79, dir, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
              this.addEffect((short)77, 0, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][0] + this.cellSize / 2, this.slotPositions[this.slotPositions.length - 1][1] + this.cellSize / 2);
            } else {
              this.addEffect((short)79, dir, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
              this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
            }
          }

          // Either way the round moves to phase 3 for 20 ticks.
          this.phase = 3;
          this.phaseTicks = 0;
          this.phaseDuration = 20;
        }
      }
    }

  }

  /**
   * Ring kinds chain effects from each ring slot to the next, with the last wrapping to slot 1:
   * effect 73 at frameCount % 15 == 0 and 74 at 5. Kinds 15, 18 and 22 pulse effect 154 on slot 0
   * instead. Kind 20 gets none.
   */
  public final void spawnIdleEffects() {
    int i;
    if(this.kind != 20) {
      if(this.kind != 15 && this.kind != 18 && this.kind != 22) {
        if(GameState.frameCount % 15 == 0) {
          for(i = 1; i < this.slotPositions.length; ++i) {
            // The last ring slot links back to slot 1, closing the chain; variant is the slot
            // index less 1.
            if(i == this.slotPositions.length - 1) {
              this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
            } else {
              this.addEffect((short)73, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
            }
          }
        }

        if(GameState.frameCount % 15 == 5) {
          for(i = 1; i < this.slotPositions.length; ++i) {
            if(i == this.slotPositions.length - 1) {
              this.addEffect((short)74, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2);
            } else {
              this.addEffect((short)74, i - 1, this.slotPositions[i][0] + this.cellSize / 2, this.slotPositions[i][1] + this.cellSize / 2, this.slotPositions[i + 1][0] + this.cellSize / 2, this.slotPositions[i + 1][1] + this.cellSize / 2);
            }
          }
        }
      } else if(GameState.frameCount % 15 == 0 || GameState.frameCount % 15 == 5) {
        this.addEffect((short)154, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
      }
    }

  }

  /**
   * Effects start at the first point and move toward the second; several callers pass the same
   * point twice for an effect that stays in place.
   */
  public final void addEffect(short type, int variant, int fromX, int fromY, int toX, int toY) {
    AttackPattern pattern = new AttackPattern(type, (byte)variant, fromX, fromY, toX, toY, (byte)0, (Actor)null);
    this.effects.add(pattern);
  }

  /**
   * Column-layout counterpart of updateAnimation: phases 1 and 3 fly slot 1 into slot 0, then both
   * lead to phase 2, which ends the round after 20 ticks, as phase 4 does.
   */
  public final void advanceCombine() {
    if(this.phase != 1 && this.phase != 3) {
      if(this.phase == 2 || this.phase == 4) {
        ++this.phaseTicks;
        if(this.phaseTicks >= 20) {
          int endedPhase = this.phase;
          this.phase = 0;
          this.phaseTicks = 0;
          this.phaseDuration = 0;
          GameState.showMessage(this.statusText);
          // Kinds 8 and 13 empty both slots; kind 9 puts in the remaining materials, sends a craft
          // request for slot 0 and empties slots 0 and 1.
          if(this.kind != 8 && this.kind != 13) {
            if(this.kind == 9) {
              this.removeUnavailable();
              if(slotItems[0] != null) {
                Network.getInstance().sendCraftRequest((byte)9, slotItems[0].id, slotItems[0].type, (short)1);
              }

              slotItems[0] = null;
              slotItems[1] = null;
            } else if(slotItems[0] != null) {
              Item found = Item.findItem(slotItems[0].type, slotItems[0].id, this.inventory);
              // Other kinds keep slot 0 and send again only if the bag still holds the item: kinds
              // 10 and 11 only after phase 4, the rest only while its hasAnimation exceeds its
              // iconIds count.
              if(this.kind != 10 && this.kind != 11) {
                if(found != null && found.iconIds != null && found.hasAnimation > found.iconIds.length) {
                  Network.getInstance().sendItemAction(this.kind, (byte)1, slotItems[0].id, slotItems[0].type, (short)1);
                } else {
                  slotItems[0] = null;
                }
              } else if(found != null && endedPhase == 4) {
                Network.getInstance().sendItemAction(this.kind, (byte)1, slotItems[0].id, slotItems[0].type, (short)1);
              } else {
                slotItems[0] = null;
              }
            }
          } else {
            slotItems[0] = null;
            slotItems[1] = null;
          }
        }
      }
    } else {
      ++this.phaseTicks;
      // phaseDuration 0 marks the first tick of the phase: effect 30 starts at slot 0, slot 1
      // flies to slot 0 and is emptied.
      if(this.phaseDuration == 0) {
        float scale = Preferences.scaleFactor;
        Preferences.stopTimer();
        scale = Preferences.scaleFactor;
        Preferences.stopTimer();
        int startX = this.slotPositions[0][0] + this.cellSize / 2;
        int startY = this.slotPositions[0][1] + this.cellSize / 2;
        AttackPattern pattern = new AttackPattern((short)30, (byte)0, startX, startY, 1000, (byte)0, (Actor)null);
        this.effects.add(pattern);
        this.addEffect((short)75, 0, this.slotPositions[1][0] + this.cellSize / 2, this.slotPositions[1][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
        slotItems[1] = null;
        // With a side space of 116: 116 / 6 = 19, shifted left 2 gives 76, over 5 gives 15, so the
        // phase ends 26 ticks later.
        this.phaseDuration = this.phaseTicks + 11 + ((this.width - this.margin * 3 - this.gridWidth) / 6 << 2) / 5;
      } else if(this.phaseTicks >= this.phaseDuration) {
        byte dir;
        // Kinds other than 8, 9 and 13 finish with effect 53 only; those three choose their
        // effects by phase as updateAnimation does.
        if(this.kind != 8 && this.kind != 9 && this.kind != 13) {
          float scale = Preferences.scaleFactor;
          Preferences.stopTimer();
          this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
        } else if(this.phase == 1) {
          float scale = Preferences.scaleFactor;
          Preferences.stopTimer();
          dir = 0;
          if(GameState.tierMode == 1) {
            dir = 2;
          }

          this.addEffect((short)79, dir, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
          this.addEffect((short)76, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
          this.addEffect((short)53, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
        } else if(this.phase == 3) {
          float scale = Preferences.scaleFactor;
          Preferences.stopTimer();
          dir = 1;
          if(GameState.tierMode == 1) {
            dir = 3;
          }

          this.addEffect((short)79, dir, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
          this.addEffect((short)77, 0, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2, this.slotPositions[0][0] + this.cellSize / 2, this.slotPositions[0][1] + this.cellSize / 2);
        }

        this.phase = 2;
        this.phaseTicks = 0;
        this.phaseDuration = 0;
      }
    }

  }

  /**
   * Lets callers reach Screen's pointer handling without this panel's grid and Auto box logic.
   */
  public final void handleClicksBase() {
    super.handlePointer();
  }

  /**
   * Sets the values drawn by kinds 20 and 18; the next paint shows them.
   */
  public static void setHudValues(int percent, int valueA, int valueB, int valueC) {
    hudPercent = percent;
    hudValueA = valueA;
    hudValueB = valueB;
    hudValueC = valueC;
  }

  /**
   * Turns auto merge off and drops any armed repeat; autoAction -1 stops the combine loop too.
   */
  public static void stopAuto() {
    autoMergeOn = false;
    mergeRunning = false;
    autoAction = -1;
  }

  /**
   * Also replaces autoItems with six empty slots, so a later auto combine starts with no target or
   * materials.
   */
  public static void resetCombine() {
    autoCombineOn = false;
    combineRunning = false;
    autoAction = -1;
    autoItems = new Item[6];
  }

  /**
   * Searches HeroActor.bagItems, the list the panel's inventory is set to. Only type 7 with at
   * least stackSize counts.
   */
  private static boolean hasOwnedItem(short id, int stackSize) {
    for(int i = 0; i < HeroActor.bagItems.size(); ++i) {
      Item item;
      if((item = (Item)HeroActor.bagItems.get(i)) != null && item.id == id && item.type == 7 && item.stackSize >= stackSize) {
        return true;
      }
    }

    return false;
  }

  /**
   * Restores the defaults the class starts with: autoAction -1, bonusDivisor 1 and an empty
   * six-slot autoItems.
   */
  public static void cinitclone() {
    slotItems = null;
    recipes = null;
    upgradeCosts = null;
    bonusTable = null;
    currentKind = -1;
    autoItems = new Item[6];
    autoActive = false;
    pendingFlag = false;
    lockedFlag = false;
    autoMergeOn = false;
    mergeRunning = false;
    instantMerge = false;
    autoAction = -1;
    autoCombineOn = false;
    combineRunning = false;
    instantCombine = false;
    bonusDivisor = 1;
    powerPercent = 0;
    hudPercent = 0;
    hudValueA = 0;
    hudValueB = 0;
    hudValueC = 0;
  }

  /**
   * Unlike cinitclone, leaves autoItems and instance null and sets autoAction, currentKind and
   * bonusDivisor to 0.
   */
  public static void clears() {
    slotItems = null;
    recipes = null;
    upgradeCosts = null;
    bonusTable = null;
    currentKind = 0;
    instance = null;
    autoItems = null;
    autoActive = false;
    pendingFlag = false;
    lockedFlag = false;
    autoMergeOn = false;
    mergeRunning = false;
    instantMerge = false;
    autoAction = 0;
    autoCombineOn = false;
    combineRunning = false;
    instantCombine = false;
    bonusDivisor = 0;
    powerPercent = 0;
    hudPercent = 0;
    hudValueA = 0;
    hudValueB = 0;
    hudValueC = 0;
  }
}
