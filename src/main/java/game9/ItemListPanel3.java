package game9;

// Scrollable list of item types with their progress bars; selecting a row
// asks the server to use that item type.
public final class ItemListPanel3 extends Screen {

  private int panelX  = GameCanvas.screenWidth - 10;
  private int panelY = GameCanvas.screenHeight - 10;
  private int listX = 0;
  private int listY = 0;
  private int rowHeight = 0;
  private int selectedRow    = 0;
  private static ItemListPanel3 instance = null;
  private ScrollBar2 scrollBar;
  private MapActor closeButton;

  static {
    Static.regClass(75);
    cinitclone();
  }

  public static ItemListPanel3 getInstance() {
    if (instance == null) {
      instance = new ItemListPanel3();
    }
    return instance;
  }

  public ItemListPanel3() {
    // The panel is 10 px smaller than the screen, capped at 180x240, and centred.
    if (panelX > 180) {
      panelX = 180;
    }
    if (panelY > 240) {
      panelY = 240;
    }
    listX = GameCanvas.centerX - panelX / 2;
    listY = GameCanvas.centerY - panelY / 2;
    // Rows are 24 px in compact mode and 20 px otherwise.
    rowHeight = 24;
    if (!GameState.touchMode) {
      rowHeight  = 20;
    }
    closeButton = new MapActor(Strings.closeLabel, 0, this);
    if (GameState.touchMode) {
      closeButton.setPosition(listX - 14 + panelX,
          listY + 14, ItemMenu2.bodyStyle, "");
    }
    rightButton = closeButton;
    // The close button serves both soft keys.
    optionButton = closeButton;
  }

  public final void onPointerPress(int activeTab, int noselect) {
    switch (activeTab) {
      default:
        break;
      case 0:     // close
        GameState.worldScreen.onShow();
        break;
    }
  }

  public final void layoutList() {
    // Shrinks the panel to the rows plus two header rows plus a quarter row. For example, 5
    // entries at 20 px give 145.
    if (panelY >
        (HeroActor.effectList.size() + 2) * rowHeight +
        rowHeight / 4) {
      panelY = (HeroActor.effectList.size() +
          2) * rowHeight +
          rowHeight / 4;
    }
    int paramInt1 = listX;
    int diffY = listY + (GameState.barHeight << 1);
    int paramInt3 = panelX;
    int paramInt4 = panelY - (GameState.barHeight << 1);
    HeroActor.effectList.size();
    // The range is content height minus view height. It is zero or negative when everything fits,
    // so scrolling is checked with range > 0.
    this.scrollBar = new ScrollBar2(paramInt1, diffY, paramInt3,
                                    paramInt4, HeroActor.effectList.size() *
                                    rowHeight -
                                    (panelY - (GameState.barHeight << 1)), true);
  }

  public final void paint(ScreenGraphics gfx) {
    if (parent != null) {
      parent.paint(gfx);
    }
    GameState.resetClip(gfx);
    HudPanel.drawLinenPanel(gfx, listX, listY, panelX, panelY);
    int diffX = listY + rowHeight;
    int pad    = 25;
    if (!GameState.lowEndMode) {
      pad    = HudPanel.sprite37.frameWidth / 2;
      HudPanel.sprite39.drawFrame(0, listX + panelX / 2 -
          pad -
          12, diffX, 0, 3, gfx);
      HudPanel.sprite39.drawFrame(
          1, listX + panelX / 2 + pad + 12, diffX, 0, 3, gfx);
      HudPanel.sprite37.drawFrame((GameState.toggle == 0) ?
          0 : 1, listX + panelX / 2, diffX, 0, 3, gfx);
    } else {
      Fonts.boldFont.drawString(gfx, Strings.labelDesc,
          listX + panelX / 2, diffX, 0 | 0x2);
    }
    Fonts.boldFont.drawString(gfx, String.valueOf(WorldScreen.session.gold),
        listX + panelX / 2 - pad - 12 +
        1, diffX - 5,
        0 | 0x2);
    Fonts.boldFont.drawString(gfx, String.valueOf(HeroActor.spawnCount),
        listX + panelX / 2 + pad + 12 + 1,
        diffX - 5,
        0 | 0x2);
    diffX += rowHeight + rowHeight / 4;
    if (HeroActor.effectList != null) {
      gfx.setClip(listX, diffX - rowHeight / 4, panelX,
          panelY -
          (GameState.barHeight << 1) -
          rowHeight / 4);
      ScreenGraphics.flushBuffer();
      int hudY  = GameState.barHeight;
      ScreenGraphics.beginFrame();
      if (scrollBar.maxOffset != 0) {
        gfx.translate(0, -scrollBar.offset);
      }
      // only rows near the visible area are drawn
      int subX = scrollBar.offset /
          this.rowHeight - 2;
      if (subX < 0) {
        subX = 0;
      }
      diffX += subX * rowHeight;
      int categories = panelY / rowHeight +
          1 + subX;
      if (categories >= HeroActor.effectList.size()) {
        categories = HeroActor.effectList.size();
      }
      for (int i = subX; i < categories; i++) {
        ItemEntry3 viewChoice = (ItemEntry3) HeroActor.effectList.get(i);
        Fonts.boldFont.drawString(gfx,
            new StringBuffer().append(Item.itemTypes[viewChoice.typeIndex].text).append(": ").toString()
            , listX + 80,
            diffX - 4,
            1);
        boolean metric = false;
        // The bar is highlighted only for the selected row while hovered.
        if (i == selectedRow && GameState.isKeypadMode()) {
          metric = true;
        }
        Camera.drawBar(gfx, listX + 80, diffX - 4, panelX - 90,
            viewChoice.current, viewChoice.max, metric);
        diffX += rowHeight;
      }
      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
    }
    GameState.resetClip(gfx);
    if (!GameState.lowEndMode && HudPanel.linenTiles != null) {
      gfx.drawImage(HudPanel.linenTiles[8], listX + panelX - 36,
          listY + panelY - 36, 0);
    }

    if (GameState.touchMode) {
      closeButton.paint(gfx, closeButton.posX, closeButton.posY);
    } else {
      super.paintButtons(gfx);
    }
  }

  public final void onUpdate() {
    if (scrollBar.maxOffset > 0) {
      scrollBar.update();
    }
    if (parent != null) {
      parent.onUpdate();
    }
  }

  public final void handleKeys() {
    boolean state = false;
    if (GameState.isKeyPressed(1)) {
      selectedRow--;
      GameState.consumeKey(1);
      state = true;
    } else if (GameState.isKeyPressed(3)) {
      selectedRow++;
      GameState.consumeKey(3);
      state = true;
    } else if (GameState.keyPressed[5]) {
      GameState.releaseKey(5);
      useItem(selectedRow);
    }
    // Only arrow moves clamp the selection and scroll it to the centre. Using an item does
    // neither.
    if (state) {
      selectedRow = HudPanel.clamp(selectedRow,
          HeroActor.effectList.size() - 1, false);
      if (scrollBar.maxOffset > 0) {
        scrollBar.scrollTo(selectedRow * rowHeight -
            scrollBar.viewHeight / 2);
      }
    }
    super.handleKeys();
  }

  public final void handlePointer() {
    if (scrollBar.maxOffset > 0) {
      scrollBar.handlePointer();
    }
    super.handlePointer();
    if (GameState.pointerPressed) {
      int diffY = listY + (rowHeight << 1) -
          rowHeight / 2;
      if (GameState.isPointerIn(listX, listY, panelX,
          panelY)) {
        // row under the pointer, taking the scroll offset into account
        int row = (GameState.pointerY - (diffY - scrollBar.offset)) / rowHeight;
        if (GameState.pointerY >= diffY - scrollBar.offset && row >= 0 && row <
            HeroActor.effectList.size()) {
          selectedRow = row;
          // A tap uses the item only while spawnCount is above zero. The key path does not check
          // this.
          if (HeroActor.spawnCount > 0) {
            useItem(selectedRow);
          }
        }
        // The pointer event is consumed only when it lands inside the panel.
        GameState.pointerPressed = false;
      }
    }
  }

  private static void useItem(int idx) {
    // Out-of-range indexes, including any index into an empty list, send nothing.
    if (idx < 0 || idx >= HeroActor.effectList.size()) {
      return;
    }
    // Ask the server to use the selected item type.
    ItemEntry3 selected = (ItemEntry3) HeroActor.effectList.get(idx);
    Network.getInstance().useItemId((short) selected.typeIndex);
  }

  public static void cinitclone() {
  }

  public static void clears() {
    instance = null;
  }

}
