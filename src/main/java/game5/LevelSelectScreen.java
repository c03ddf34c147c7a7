/*
 * A grid picker with one numbered cell per byte of the source array, five per row or fewer when
 * the array is shorter. The byte value 1, 2, 3 or any other picks the label colour. The
 * highlighted cell index lives in the inherited gap field, moved by keys or set by touch. Action
 * 0, from itemList or a tap on a cell, sends that index through sendSelect in mode 0 or sendAction
 * in mode 1. init must run before paint or input, because it builds the scroller and menu items
 * and sizes the panel. reset is the per-frame tick: it advances the scroller, then handles keys,
 * then touch, then the highlight timer.
 */
package game5;

public final class LevelSelectScreen extends MsgDialog {
  private byte[] cells;// 数据来源
  private int colIdx = 0, rows, cellWidth, barWidth;
  private MenuItem itemList;
  private byte mode = 0;
  private int moveTimer = 0;

  public final void init(byte [] src, byte setMode) {
    cells = src;
    mode = setMode;
    title = Strings.titleNormal;
    if (setMode == 1)
      title = Strings.titleAlt;
    this.font = Fonts.defaultFont;
    reset5();
    align = 5;
    rowHeight = 30;// 列间距
    rows = 30;// 行间距
    barWidth = 120;// 标题栏宽度
    cellWidth = 24;
    colIdx = 5;// 每行的格子数
    // Example: 3 cells give colIdx 3, so panelWidth is 90, which is then raised to the minimum of
    // 120.
    if (colIdx > src.length)
      colIdx = src.length;
    // This first scroller has a zero scroll range, so short grids never scroll; it is replaced
    // below when the content is taller than 140.
    scrollBar = new Scroller(panelX, panelY, panelWidth, panelHeight, 0, true);
    panelWidth = colIdx * rowHeight;// 面板宽
    if (panelWidth < 120)
      panelWidth = 120;
    // This keeps the title bar at least 20 px narrower than the panel; at the minimum panel width
    // of 120 it is 100.
    if (barWidth > panelWidth - 20)
      barWidth = panelWidth - 20;
    listWidth = panelWidth;
    panelX = (GameCanvas.centerX - panelWidth / 2);
    // The row count is ceil(length / colIdx). Example: 12 cells at 5 per row give 11/5+1 = 3 rows,
    // so 90 px.
    panelHeight = ((src.length - 1) / colIdx + 1) * rows;
    itemList = new MenuItem(Strings.back, 0, this);
    leftMenuItem = new MenuItem(Strings.ok, 1, this);
    // Example: 32 cells make 7 rows and 210 px. The panel is clamped to 140 and the scroller gets
    // the remaining 70 px as its range.
    if (panelHeight > 140) {
      int temp = panelHeight;
      panelHeight = 140;
      panelY = (GameCanvas.centerY - panelHeight / 2 - 5);
      scrollBar = new Scroller(panelX, panelY, panelWidth, 140, temp - 140, true);
    } else {
      panelY = (GameCanvas.centerY - panelHeight / 2 - 5);
    }
    if (!GameState.touchMode) {
      centerButton = leftMenuItem;
      leftButton = itemList;
    } else {
      // In touch mode, online play starts with cell 0 highlighted and offline play with no cell
      // highlighted (-1).
      if (GameState.isOnline())
        gap = (0);
      else
        gap = (-1);
      // This places the confirm item at the right end of the title bar, which is drawn at
      // panelY-20 and is 16 px tall.
      leftMenuItem.setPosition(panelX + listWidth / 2 + barWidth / 2, panelY - 20 + 8, GamePanel.iconsA, "");
    }
    rightButton = leftMenuItem;
    backButton = itemList;
    GameState.touched = false;
  }

  public final void paint(Painter  g) {// 绘制边框、标题和格子
    GameState.drawBackground(g);
    int y = panelY + 4;// 第一行的纵坐标
    int x = panelX + 4;// 第一列的横坐标
    UiPainter.drawSelectBox(g, panelX - 5, panelY - 32, listWidth + 10, panelHeight + 44, 0);// 绘制边框
    g.setColor(-805042);
    g.fillRoundRect(panelX + listWidth / 2 - barWidth / 2, panelY - 20, barWidth, 16);
    UiPainter.drawOutlinedText(g, title, panelX + listWidth / 2, panelY - 18, 2, 6, 5);
    // Clipping to the panel and translating by the scroll offset lets cells be drawn in content
    // coordinates, with only the visible window showing.
    g.setClip(GameCanvas.centerX - listWidth / 2, panelY, listWidth, panelHeight);
    Painter.onPause();
    Painter.onResume();
    g.translate(0, -scrollBar.offset);

    for (int i1 = 0; i1 < cells.length; i1++) {         // 绘制地图编号
      // 绘制地图编号的边框
      UiPainter.drawSlotBox(g, x + i1 % colIdx * rowHeight, y + i1 / colIdx * rows, cellWidth, cellWidth, gap == i1 ? 1 : 0);
      byte textColor;//文字颜色索引
      if (cells[i1] == 1)
        textColor = 3;
      else if (cells[i1] == 2)
        textColor = 6;
      else if (cells[i1] == 3)
        textColor = 2;
      else
        textColor = 1;
      UiPainter.drawOutlinedText(g, new StringBuffer().append("").append(i1 + 1).toString(), x + i1 % colIdx * rowHeight + cellWidth / 2, y + i1 / colIdx * rows + GameState.fontHeight / 2, 2, textColor, 7);//地图编号
    }
    Painter.onShow();
    Painter.onHide();
    GameState.drawBackground(g);
    drawChildren(g);
    if (GameState.touchMode)
      leftMenuItem.drawItem(g, leftMenuItem.posX, leftMenuItem.posY);
  }

  public final void reset() {
    scrollBar.tick();
    handleKeys();
    handleTouch();
    // A touch sets the timer to 10 frames; in touch mode the highlight is dropped when it reaches
    // 0.
    if (moveTimer > 0) {
      moveTimer--;
      if (GameState.touchMode && moveTimer == 0)
        gap = -1;
    }
  }

  public final void onPress(int action, int data) {
    switch (action) {
      case 1:
        GameState.clearInput();
        break;
      case 0:
        // A gap of -1, or any index outside the grid, sends nothing; input is cleared either way.
        if (gap >= 0 && gap < cells.length) {
          if (mode == 0)
            Network.getInstance().sendSelect((byte) gap);
          else if (mode == 1) {
            byte kind = -1;
            // The kind comes from the selected panel of skillMenu only when that menu is the
            // current screen; otherwise -1 is sent.
            if (GameState.currentScreen == GameState.skillMenu)
              kind = ((GamePanel) GameState.skillMenu.menuItems.get(GameState.skillMenu.menuIndex)).selectedKind;
            Network.getInstance().sendAction((byte)1,kind,(short)gap,(byte)0,(short)1);
          }
        }
        GameState.clearInput();
        break;
    }
    super.onPress(action, data);
  }

  public final void handleKeys() {
    boolean flag = false;
    // Codes 2 and 0 move one cell, codes 3 and 1 move a whole row (colIdx cells), and key 5
    // triggers action 0.
    if (GameState.isPressed(2)) {
      gap += 1;
      GameState.consumeKey(2);
      flag = true;
    } else if (GameState.isPressed(0)) {
      gap -= 1;
      GameState.consumeKey(0);
      flag = true;
    } else if (GameState.isPressed(3)) {
      gap += colIdx;
      GameState.consumeKey(3);
      flag = true;
    } else if (GameState.isPressed(1)) {
      gap -= colIdx;
      GameState.consumeKey(1);
      flag = true;
    } else if (GameState.keyState[5]) {
      itemList.activate();
      GameState.clearKey(5);
    }
    if (flag) {
      // After the index passes through UiPainter.clamp with the last index, the view re-centres on
      // its row. Example: gap 17 at 5 per row is row 3, so the offset is 90-70 = 20 with a 140 px
      // panel.
      gap = UiPainter.clamp(gap, cells.length - 1, true);
      scrollBar.setOffset(gap / colIdx * rows - panelHeight / 2);
    }
    super.handleKeys();
  }

  public final void handleTouch() {
    this.leftMenuItem.handleTouch();
    if (GameState.hasInput && GameState.isPressedIn(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
      // The column is the x distance over rowHeight; the row is the scrolled y distance over rows,
      // times colIdx. Example: 70 px right and 40 px down at offset 0 give 2 + 1*5 = 7.
      int idx = (GameState.touchX - this.panelX) / this.rowHeight + (GameState.touchY - this.panelY + this.scrollBar.offset) / this.rows * this.colIdx;
      if (idx >= 0 && idx < this.cells.length) {
        this.gap = idx;
        this.moveTimer = 10;
      }
    }

    // Releasing the touch clears both the timer and the highlight.
    if (GameState.released) {
      this.moveTimer = 0;
      this.gap = -1;
    }

    // A tap on a valid cell triggers action 0; touched is consumed even when the tap misses every
    // cell.
    if (GameState.isTouchedIn(this.panelX, this.panelY, this.panelWidth, this.panelHeight)) {
      int idx = (GameState.touchX - this.panelX) / this.rowHeight + (GameState.touchY - this.panelY + this.scrollBar.offset) / this.rows * this.colIdx;
      if (idx >= 0 && idx < this.cells.length) this.itemList.activate();
      GameState.touched = false;
    }

    this.scrollBar.clampOffset();
    super.handleTouch();
  }
}
