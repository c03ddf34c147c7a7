/*
 * Shows one ChatEntry from a list at a time inside a centred dialog, with a single ok button bound
 * to action -1, which calls setParent(parent.parent) on the parent screen. Key codes 0 and 2, or a
 * tap on the left or right half of the screen, move the index by one page and stop at the list
 * ends. paint draws the parent screen first so the pager overlays it.
 */
package game5;

public final class ItemPager extends GameScreen {
  private MenuItem scroller;
  private int x, y, width, height;
  private int index; // 当前显示的项目索引
  private ObjectList items = new ObjectList();// 可翻页的项目列表

  /**
   * 构造函数
   */
  public ItemPager() {
  }


  public ItemPager(ObjectList items) {
    this.items = items;
    width = UiPainter.panelWidth;
    height = UiPainter.panelHeight;
    x = GameCanvas.centerX - width / 2;
    y = GameCanvas.centerY - height / 2;
    scroller = new MenuItem(Strings.ok, -1, this);
    scroller = UiPainter.placeArrow(scroller, 2);
    centerButton = scroller;
  }

  /**
   * 处理按键事件
   */
  public void onPress(int action, int data) {
    switch (action) {
      case -1:
        if (parent != null)
          parent.setParent(parent.parent);
        break;
    }
  }

  /**
   * 绘制分页内容和按钮
   */
  public void paint(Painter g) {
    if (parent != null)
      parent.paint(g);
    GameState.drawBackground(g);
    // The dialog style comes from the page position: 3 for a single item, 1 on the first page, 0
    // on the last, and 2 in between. For example, three items at index 1 give 2.
    byte type = 2;
    if (items.size() == 1)
      type = 3;
    else if (index == 0)
      type = 1;
    else if (index == items.size() - 1)
      type = 0;

    UiPainter.drawDialog(g, x, y, width, height, type);
    // The bounds check lets an empty list draw just the dialog and the button.
    if (index >= 0 && index < items.size())
      drawItem(g, (ChatEntry) items.get(index), x, y, width);
    super.drawChildren(g);
  }

  /**
   * 绘制单个页面项目
   */
  public static void drawItem(Painter g, ChatEntry item, int x, int y, int width) {
    // Positions are relative to the dialog top: icon at +80, name at +102 and amount at +130, all
    // centred horizontally. A null icon skips both the icon and the amount.
    if (item != null) {
      UiPainter.drawOutlinedText(g, item.name, x + width / 2, y + 102, 2, 0, 8);
      if (item.icon != null) {
        item.icon.draw(g, x + width / 2, y + 80, false);
        AutoWalker.drawLongNumber(g, item.icon.amount, x + width / 2 + 4, y + 130);
      }
    }
  }

  public void reset() {
    // Forwarding to the parent first keeps the screen underneath updating while the pager is open.
    if (parent != null)
      parent.reset();
    super.reset();
  }

  /**
   * 处理键盘输入（翻页）
   */
  public void handleKeys() {
    if (GameState.isPressed(0)) {
      if (index > 0)
        index--;
      GameState.consumeKey(0);
    } else if (GameState.isPressed(2)) {
      if (index < items.size() - 1)
        index++;
      GameState.consumeKey(2);
    }

    super.handleKeys();
  }

  public void handleTouch() {
    super.handleTouch();
    // 点击左半屏向前翻页，右半屏向后翻页
    if (GameState.touched && GameState.isPressedIn(0, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
      // Clearing touched after the first half-screen match stops the right-half test from also
      // firing for the same tap.
      GameState.touched = false;
      if (index > 0)
        index--;
    }
    if (GameState.touched && GameState.isPressedIn(GameCanvas.centerX, 0, GameCanvas.centerX, GameCanvas.screenHeight)) {
      GameState.touched = false;
      if (index < items.size() - 1)
        index++;
    }
  }
}
