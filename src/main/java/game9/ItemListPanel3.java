/*
 * Lists HeroActor.itemTypeProgress entries as labelled progress bars in a centred panel, with a
 * header showing the session gold and HeroActor.spawnCount. One instance is shared through
 * getInstance. layoutList must run before paint, onUpdate, handleKeys or handlePointer, because
 * scrollBar is created only there and those methods dereference it. Picking a row calls useItem,
 * which sends the entry's typeIndex to the server. The keypad fire key does this whatever
 * spawnCount is, while a tap does it only when spawnCount is positive.
 */
package game9;

// Scrollable list of item types with their progress bars; selecting a row
// asks the server to use that item type.
public final class ItemListPanel3 extends Screen {

  /**
   * The panel starts at the screen size minus 10, and the constructor caps it at 180 by 240.
   */
  private int panelWidth  = GameCanvas.screenWidth - 10;
  private int panelHeight = GameCanvas.screenHeight - 10;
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
    if (panelWidth > 180) {
      panelWidth = 180;
    }
    if (panelHeight > 240) {
      panelHeight = 240;
    }
    // The panel is centred on the canvas.
    listX = GameCanvas.centerX - panelWidth / 2;
    listY = GameCanvas.centerY - panelHeight / 2;
    // Rows are 24 pixels in touch mode and 20 otherwise.
    rowHeight = 24;
    if (!GameState.touchMode) {
      rowHeight  = 20;
    }
    closeButton = new MapActor(Strings.closeLabel, 0, this);
    if (GameState.touchMode) {
      closeButton.setPosition(listX - 14 + panelWidth,
          listY + 14, ItemMenu2.bodyStyle, "");
    }
    rightButton = closeButton;
    optionButton = closeButton;
  }

  public final void onPointerPress(int command, int value) {
    switch (command) {
      default:
        break;
      case 0:     // close
        GameState.worldScreen.onShow();
        break;
    }
  }

  /**
   * The panel shrinks to fit the entries plus two header rows and a quarter row. For example, 5
   * entries at 24 pixels give 7 * 24 + 6 = 174, below the 240 cap.
   */
  public final void layoutList() {
    if (panelHeight >
        (HeroActor.itemTypeProgress.size() + 2) * rowHeight +
        rowHeight / 4) {
      panelHeight = (HeroActor.itemTypeProgress.size() +
          2) * rowHeight +
          rowHeight / 4;
    }
    int scrollX = listX;
    int scrollY = listY + (GameState.barHeight << 1);
    int scrollWidth = panelWidth;
    int scrollHeight = panelHeight - (GameState.barHeight << 1);
    HeroActor.itemTypeProgress.size();
    // The scroll range is the list height minus the visible height. When the rows fit, it is zero
    // or negative, and onUpdate and handlePointer then skip the scroll bar.
    this.scrollBar = new ScrollBar2(scrollX, scrollY, scrollWidth,
                                    scrollHeight, HeroActor.itemTypeProgress.size() *
                                    rowHeight -
                                    (panelHeight - (GameState.barHeight << 1)), true);
  }

  public final void paint(ScreenGraphics gfx) {
    if (parent != null) {
      parent.paint(gfx);
    }
    GameState.resetClip(gfx);
    HudPanel.drawLinenPanel(gfx, listX, listY, panelWidth, panelHeight);
    int rowY = listY + rowHeight;
    int pad    = 25;
    // The full header shows a sprite37 frame chosen by GameState.toggle between two sprite39
    // frames. Low-end mode shows a text label instead and keeps a fixed pad of 25.
    if (!GameState.lowEndMode) {
      pad    = HudPanel.sprite37.frameWidth / 2;
      HudPanel.sprite39.drawFrame(0, listX + panelWidth / 2 -
          pad -
          12, rowY, 0, 3, gfx);
      HudPanel.sprite39.drawFrame(
          1, listX + panelWidth / 2 + pad + 12, rowY, 0, 3, gfx);
      HudPanel.sprite37.drawFrame((GameState.toggle == 0) ?
          0 : 1, listX + panelWidth / 2, rowY, 0, 3, gfx);
    } else {
      Fonts.boldFont.drawString(gfx, Strings.labelDesc,
          listX + panelWidth / 2, rowY, 0 | 0x2);
    }
    // Gold and spawnCount are drawn at the same offsets as the two side icons.
    Fonts.boldFont.drawString(gfx, String.valueOf(WorldScreen.session.gold),
        listX + panelWidth / 2 - pad - 12 +
        1, rowY - 5,
        0 | 0x2);
    Fonts.boldFont.drawString(gfx, String.valueOf(HeroActor.spawnCount),
        listX + panelWidth / 2 + pad + 12 + 1,
        rowY - 5,
        0 | 0x2);
    rowY += rowHeight + rowHeight / 4;
    if (HeroActor.itemTypeProgress != null) {
      gfx.setClip(listX, rowY - rowHeight / 4, panelWidth,
          panelHeight -
          (GameState.barHeight << 1) -
          rowHeight / 4);
      ScreenGraphics.flushBuffer();
      int hudY  = GameState.barHeight;
      ScreenGraphics.beginFrame();
      // The view shifts only when the list can scroll.
      if (scrollBar.maxOffset != 0) {
        gfx.translate(0, -scrollBar.offset);
      }
      // only rows near the visible area are drawn
      int firstRow = scrollBar.offset /
          this.rowHeight - 2;
      if (firstRow < 0) {
        firstRow = 0;
      }
      rowY += firstRow * rowHeight;
      int endRow = panelHeight / rowHeight +
          1 + firstRow;
      if (endRow >= HeroActor.itemTypeProgress.size()) {
        endRow = HeroActor.itemTypeProgress.size();
      }
      for (int i = firstRow; i < endRow; i++) {
        ItemEntry3 entry = (ItemEntry3) HeroActor.itemTypeProgress.get(i);
        Fonts.boldFont.drawString(gfx,
            new StringBuffer().append(Item.itemTypes[entry.typeIndex].text).append(": ").toString()
            , listX + 80,
            rowY - 4,
            1);
        boolean highlighted = false;
        // The highlight is shown only in keypad mode.
        if (i == selectedRow && GameState.isKeypadMode()) {
          highlighted = true;
        }
        Camera.drawBar(gfx, listX + 80, rowY - 4, panelWidth - 90,
            entry.current, entry.max, highlighted);
        rowY += rowHeight;
      }
      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
    }
    GameState.resetClip(gfx);
    if (!GameState.lowEndMode && HudPanel.linenTiles != null) {
      gfx.drawImage(HudPanel.linenTiles[8], listX + panelWidth - 36,
          listY + panelHeight - 36, 0);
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
    boolean moved = false;
    // Keys 1 and 3 move the selection, which is then clamped to the last entry and scrolled to
    // mid-view. Key 5 uses the selected entry.
    if (GameState.isKeyPressed(1)) {
      selectedRow--;
      GameState.consumeKey(1);
      moved = true;
    } else if (GameState.isKeyPressed(3)) {
      selectedRow++;
      GameState.consumeKey(3);
      moved = true;
    } else if (GameState.keyPressed[5]) {
      GameState.releaseKey(5);
      useItem(selectedRow);
    }
    if (moved) {
      selectedRow = HudPanel.clamp(selectedRow,
          HeroActor.itemTypeProgress.size() - 1, false);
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
      // The first row's top edge is one and a half rows below the panel top.
      int rowsTop = listY + (rowHeight << 1) -
          rowHeight / 2;
      if (GameState.isPointerIn(listX, listY, panelWidth,
          panelHeight)) {
        // row under the pointer, taking the scroll offset into account
        int row = (GameState.pointerY - (rowsTop - scrollBar.offset)) / rowHeight;
        // Division truncates toward zero, so a tap just above the rows would give row 0. The extra
        // comparison rejects it.
        if (GameState.pointerY >= rowsTop - scrollBar.offset && row >= 0 && row <
            HeroActor.itemTypeProgress.size()) {
          selectedRow = row;
          if (HeroActor.spawnCount > 0) {
            useItem(selectedRow);
          }
        }
        // A press inside the panel is consumed even when it hits no row.
        GameState.pointerPressed = false;
      }
    }
  }

  private static void useItem(int idx) {
    // Out-of-range indexes, including -1 for an empty list, send nothing.
    if (idx < 0 || idx >= HeroActor.itemTypeProgress.size()) {
      return;
    }
    // Ask the server to use the selected item type.
    ItemEntry3 selected = (ItemEntry3) HeroActor.itemTypeProgress.get(idx);
    Network.getInstance().useItemId((short) selected.typeIndex);
  }

  public static void cinitclone() {
  }

  public static void clears() {
    instance = null;
  }

}
