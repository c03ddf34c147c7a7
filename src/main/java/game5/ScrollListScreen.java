/*
 * A panel listing MenuItems in a ScrollMenu sized to the panel, minus three footer heights. Rows
 * are 32 px in touch mode and the default height otherwise. The selection starts at -1 in touch
 * mode and at 0 with keys, and onOpen reloads items from GameState.itemSource with the scroll
 * reset. paint clips to the panel, shifts by scrollTarget, draws a separator between each pair of
 * rows, then draws captions for a window around the visible rows.
 */
package game5;

public final class ScrollListScreen extends GamePanel {
  private ScrollMenu scroll = new ScrollMenu();

  public ScrollListScreen(String title, ObjectList itemSource) {
    name = title;
    rowSize = GameState.defaultRowHeight;
    if (GameState.touchMode)
      rowSize = 32;

    scroll.left = panelLeft;
    scroll.width = panelWide;
    scroll.height = panelTall - footerSize * 3;
    scroll.itemHeight = rowSize;
    scroll.top = panelTop;
    scroll.baseY = scroll.top;
    scroll.openItems(itemSource);
    if (GameState.touchMode)
      scroll.selected = -1;
    else
      scroll.selected = 0;
    kind = 6;
  }

  public void onOpen() {
    if (GameState.touchMode)
      scroll.selected = -1;
    else
      scroll.selected = 0;
    scroll.scrollOffset = 0;
    scroll.scrollTarget = 0;
    scroll.openItems(GameState.itemSource.getItems());
  }

  public void paint(Painter g) {
    GameState.drawBackground(g);
    g.setClip(panelLeft - 1, panelTop + 1, panelWide + 2, panelTall - 1 - footerSize - 1);
    Painter.onPause();
    Painter.onResume();
    g.translate(0, -scroll.scrollTarget);
    int i;
    // 行间分隔线
    for (i = 0; i < scroll.items.size() - 1; i++) {
      g.setColor(UiPainter.shadeColors[4]);
      g.fillRect(scroll.left + 8, scroll.top + 3 + scroll.itemHeight + i * scroll.itemHeight - 1, scroll.width - 16, 2);
      g.fillRect(scroll.left + 8 + 1, scroll.top + 3 + scroll.itemHeight + i * scroll.itemHeight - 2, scroll.width - 16 - 2, 4);
    }

    // 只绘制可见范围内的项目
    i = scroll.scrollTarget / scroll.itemHeight - 1;
    if (i < 0)
      i = 0;
    int j = i + scroll.visibleCount + 2;
    if (j > scroll.items.size()) {
      j = scroll.items.size();
      i = j - scroll.visibleCount - 2;
      if (i < 0)
        i = 0;
    }
    // The highlight needs the status set and a valid selection; in touch mode it also shows only
    // while cooldown is positive.
    if (GameScreen.isStatusSet() && scroll.selected >= 0 && (!GameState.touchMode || scroll.cooldown > 0))
      drawSelection(g, scroll.left + 10, scroll.top + 7 + scroll.selected * scroll.itemHeight, scroll.width - 20, scroll.itemHeight - 8);

    for (; i < j; i++)
      ((MenuItem) scroll.items.get(i)).drawCaption(g, scroll.left + scroll.width / 2, scroll.top + 4 + scroll.itemHeight / 4 + i * scroll.itemHeight, 2, false);

    Painter.onShow();
    Painter.onHide();
    super.paint(g);
  }

  public void reset() {
    scroll.animate();
    super.reset();
  }

  public void handleKeys() {
    // Either key sets status 0, and both codes are consumed before the menu updates.
    if (GameState.isPressed(0) || GameState.isPressed(2)) {
      GameScreen.setStatus((byte) 0);
      GameState.consumeKey(0);
      GameState.consumeKey(2);
    }
    scroll.update();
    super.handleKeys();
  }

  public void handleTouch() {
    super.handleTouch();
  }
}
