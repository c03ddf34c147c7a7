/*
 * Dialog that lists the target's item rows in a clipped, scrollable area, with a total line and
 * one close button. The constructor sizes itself from ItemListPanel.instance, so that panel must
 * exist, and pre-wraps each row's text. Keys 0 and 2 move the button selection, keys 1 and 3
 * scroll one row, and key 5 clicks the selected button. Close goes back to ItemListPanel. Index 0
 * asks the server for items using the target's serverId.
 */
package game8;

public final class ItemListScreen2 extends ButtonRowPanel
{
  private ScrollBar3 scrollbar;
  private ScreenItem player;
  private Button closeButton;
  private ObjectList rows = new ObjectList();
  private int selectedRow;
  private int scrollOffset = 0;
  private int visibleHeight;
  private int padding;
  private ScrollBar headerShadow = new ScrollBar();

  public ItemListScreen2(byte type, ScreenItem target)
  {
    super(type);

    player = target;
    // Panels wider than 180 px are narrowed by 20 px; narrower ones keep their full width.
    if (ItemListPanel.instance.width > 180)
      width = (ItemListPanel.instance.width - 20);
    else {
      width = ItemListPanel.instance.width;
    }
    height = ItemListPanel.instance.height;

    originX = (GameCanvas.centerX - width / 2);
    originY = (GameCanvas.centerY - height / 2);

    selectedRow = 0;
    scrollOffset = 0;
    extraSpace = 29;
    padding = 5;
    // The visible row area is what remains after 80 px of header and one button row.
    visibleHeight = height - 80 - Button.slotHeight;
    closeButton = new Button(Strings.close, -1, this);

    rows.clear();
    rows.add(closeButton);
    layoutButtonsAt(0, rows);

    // Total height of all rows at 29 px each, minus the viewport, plus 5 px padding top and
    // bottom. With 10 rows and visibleHeight 100 this is 290 - 100 + 10 = 200. It is zero or less
    // when every row fits.
    int contentHeight = target.animator.itemCount * extraSpace - visibleHeight + (padding << 1);

    scrollbar = new ScrollBar3(originX + 10, originY + 68, width - 20 - padding, visibleHeight, contentHeight, true);

    // A second bar at the panel's right edge, painted only while there is something to scroll.
    // onActivate copies the scroll position into it.
    headerShadow.setBounds(originX + width - 10, originY + 69, visibleHeight, -7967666);

    // Each row's text is built as amount, a space and the name, then wrapped once to width - 70.
    // drawDetails draws the resulting lines.
    for (int i = 0; i < target.animator.items.size(); i++) {
      ItemRow row = ((ItemRow)target.animator.items
        .get(i));
      row.lines = Fonts.plain.wrap(
        new StringBuffer().append(row.amount).append(" ").append(row.name).toString(), width - 70);
    }
  }

  public final void onPointerPressed(int index, int slot)
  {
    // Only close (-1) and index 0 are handled, and the superclass is not called.
    switch (index)
    {
      case -1:
        ItemListPanel.instance.show(GameState2.currentScreen);
        return;
      case 0:
        NetworkSender.getInstance().sendItemRequest((byte)player.serverId);
    }
  }

  public final void drawHud(Painter g)
  {
    if (parentScreen != null) {
      parentScreen.drawHud(g);
    }
    GameState2.resetGraphics(g);

    int x = originX + 10;
    int y = originY + 38;

    Draw.drawScrollbar(g, originX, originY, width, height, 0);

    g.setColor(-805042);
    g.fillRoundRect(originX + 10, originY + 16, width - 20, 16);

    Draw.drawGlowText(g, Strings.itemListTitle, originX + width / 2, 
      originY + 18, 2, 6, 5);

    Fonts
      .info.drawString(
      g, 
      new StringBuffer().append(Strings.totalLabel).append(" ").append(Background.formatNumber(player.animator.value)).append(" ")
      .toString(), x, y, 0);

    Fonts.info.drawString(g, Strings.itemListHint, x, y + 14, 0);

    Draw.drawCardFrame(g, x, y + 30, width - 20 - padding, 
      visibleHeight, (byte)0, 4);

    GameState2.resetGraphics(g);

    // Clips to the viewport, then translates by -scrollY so rows are drawn in content coordinates.
    // The begin and end calls must stay paired.
    g.setClip(originX + 10, originY + 68, 
      width - 20 - padding, visibleHeight);

    Painter.beginClip();
    Painter.beginTranslate();

    g.translate(0, -scrollbar.scrollY);

    // Rows start 5 px below the viewport top at originY + 68.
    paintRows(g, originX + 10, originY + 73);

    GameState2.resetGraphics(g);

    Painter.endClip();
    Painter.endTranslate();

    GameState2.resetGraphics(g);

    if (scrollbar.maxScroll > 0) {
      headerShadow.paint(g);
    }
    if (rows != null)
      for (int i = 0; i < rows.size(); i++)
      {
        Button b = (Button)rows.get(i);
        b.paintAt(g, b.x, b.y);
      }
  }

  private void paintRows(Painter g, int x, int y)
  {
    // Row i is drawn extraSpace (29) px below row i-1. The count comes from itemCount, not the
    // list size.
    if (player != null) {
      for (int i = 0; i < player.animator.itemCount; i++) {
        ((ItemRow)player.animator.items.get(i)).drawDetails(g, x + padding, y);
        y += extraSpace;
      }
    }
  }

  public final void onActivate()
  {
    if (parentScreen != null) {
      parentScreen.onActivate();
    }
    super.onActivate();
    // The scrollbar updates first, so the shadow bar copies this call's scroll values.
    scrollbar.update();
    headerShadow.setScroll(scrollbar.scrollY, scrollbar.maxScroll);
  }

  public final void handleKeys()
  {
    int rowCount;
    if ((rows != null) && ((rowCount = rows.size()) > 0) && (GameState2.usesKeys()))
    {
      int last = selectedRow;

      if (GameState2.isKeyPressed(0)) {
        selectedRow -= 1;
        GameState2.clearKeyPressed(0);
      } else if (GameState2.isKeyPressed(2)) {
        selectedRow += 1;
        GameState2.clearKeyPressed(2);
      }
      // The new index is passed through Draw.clampIndex with the last button index as the bound.
      selectedRow = Draw.clampIndex(selectedRow, rowCount - 1, false);

      // Hover flags are rewritten only when the selection changed, and then only the selected
      // button is marked hovered.
      if ((last != selectedRow) && (GameState2.usesKeys()))
      {
        for (int i = 0; i < rowCount; i++)
        {
          Button b = (Button)rows.get(i);
          if (i == selectedRow)
            b.hovered = true;
          else {
            b.hovered = false;
          }
        }
      }
    }

    boolean scrolled = false;
    if (GameState2.isKeyPressed(1)) {
      scrollOffset -= 1;
      GameState2.clearKeyPressed(1);
      scrolled = true;
    } else if (GameState2.isKeyPressed(3)) {
      scrollOffset += 1;
      GameState2.clearKeyPressed(3);
      scrolled = true;
    }
    if (scrolled)
    {
      scrollOffset = Draw.clampIndex(scrollOffset, player.animator.itemCount - 1, false);
      // Scrolls so the selected row sits near the middle of the viewport. With offset 3 and
      // visibleHeight 120, the target is 4*29 - 60 = 56.
      scrollbar.scrollTo((
        scrollOffset + 1) * 
        extraSpace - visibleHeight / 2);
    }
    if (GameState2.keyHeld[5])
    {
      // The held flag is cleared first, so one press of key 5 clicks only once.
      GameState2.clearKeyHeld(5);
      if ((rows != null) && (selectedRow < rows.size())) {
        ((Button)rows.get(selectedRow)).onClick();
      }
    }
    // Command keys are handled here instead of through the superclass handleKeys.
    handleCommandKeys();
  }

  public final void handlePointerInput()
  {
    super.handlePointerInput();
    // The scrollbar gets pointer input after the superclass and before the buttons.
    scrollbar.updateInput();

    if (rows != null)
      for (int i = 0; i < rows.size(); i++) {
        ((Button)rows.get(i)).updateInput();
      }
  }
}
