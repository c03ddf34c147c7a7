/*
 * Shows ChatEntry records in a scrolling panel, one 53 px row each. Each row has a button whose
 * label and action depend on its timer state. The constructor builds rows in the same order as
 * entries, so a row index is also an entry index in paint, handleTouch, onCancel and selectRow.
 * onPress turns action ids 7, 8 and 9 into a BuildingScreen or a network item action. reset ticks
 * every timer and keeps the divider in step with scroll. selectedIndex and scroll.offset are
 * shared by drawing, hit-testing and the popup menus.
 */
package game5;

public final class DetailListScreen extends ItemListWindow
{
  private int levelIndex = 0;
  private ObjectList rows = new ObjectList();
  private int firstRowId = 0;

  private ScrollBar divider = new ScrollBar();
  private int labelWidth = 93;

  public static DetailListScreen current;

  static
  {
    Static.regClass(80);
    cinitclone();
  }

  public DetailListScreen(ObjectList entries, int index)
  {
    super((byte)0, entries, Strings.detailTitle, 200, 180);

    levelIndex = index;

    if (!GameState.touchMode)
    {
      // In keypad mode the panel is capped at 160 px wide and centered again, before any row or
      // divider position is taken from panelX.
      if (panelWidth > 160) panelWidth = 160;
      panelX = (GameCanvas.centerX - panelWidth / 2);
    }

    listTop = 55;
    spacing = 53;
    // Rows start 55 px below the panel top. The list area ends 10 px above the bottom, so
    // listHeight = panelHeight - 65.
    listHeight = (panelHeight - listTop - 10);

    buttons.clear();

    if (!GameState.touchMode) buttons.add(cancelButton);

    if (GameState.touchMode) {
      okButton.setPosition(panelX + 20 + panelWidth - 36, panelY + 16 + 8, GamePanel.cornerIcon, "");
    }
    else {
      buttons.add(okButton);
    }

    prevButton.actionId = 7;
    // A parameter of -1 makes onPress case 7 keep the current selectedIndex instead of a row
    // index.
    prevButton.actionParam = -1;

    for (int i = 0; i < this.entries.size(); i++)
    {
      ChatEntry entry = (ChatEntry)this.entries.get(i);

      MenuItem item = null;
      // State 0 gets a select button (action 7). State 1 gets a disabled busy button (8). Any
      // other state gets an active collect button (9). The button's parameter is the row index i.
      if (entry.timer.state == 0)
        item = new MenuItem(Strings.selectLabel, 7, i, this);
      else if (entry.timer.state == 1) {
        item = new MenuItem(Strings.busyLabel, 8, i, this);
        item.setStateDisabled();
      } else {
        item = new MenuItem(Strings.collectLabel, 9, i, this);
        item.setStateActive();
      }

      // The button sits 150 px right of the panel edge and 28 px into its row. handleTouch
      // rebuilds this same position, minus scroll.offset.
      item.setPosition(panelX + 150, panelY + listTop + spacing * i + 28, UiPainter.buttonSprite, item.label);
      rows.add(item);

      // Keeps the hit width of the first row button that has a nonzero width. drawItem uses it in
      // touch mode to leave room for the button.
      if (firstRowId == 0) firstRowId = item.hitWidth;
    }
    setButtons(buttons);
    divider.setBounds(panelX + panelWidth - 20 + padding7, listTop + panelY - 1, listHeight - padding7, -7967666);
  }

  public final void selectRow(byte index)
  {
    // Turns an existing row into the collect state (action 9) without touching its entry. The
    // index is a byte, so it must be a valid row position.
    MenuItem button = (MenuItem)rows.get(index);
    button.label = Strings.collectLabel;
    button.actionId = 9;
    button.setStateActive();
  }

  public final void onPress(int index, int buttonClicks)
  {
    switch (index)
    {
    case 7:
      // Row buttons pass their row index. prevButton passes -1, which keeps the index already
      // selected.
      if (buttonClicks != -1) selectedIndex = buttonClicks;
      ChatEntry entry = (ChatEntry)entries.get(selectedIndex);
      BuildingScreen menuscreen2 = new BuildingScreen(itemHeight, entry);
      menuscreen2.paint(GameState.mainPainter);
      break;
    case 8:
      selectedIndex = buttonClicks;
      entry = (ChatEntry)entries.get(selectedIndex);
      // The uid is narrowed to a byte, so only its low 8 bits are sent. Cases 8 and 9 send the
      // same request.
      Network.getInstance().sendItemAction((byte)entry.uid);
      break;
    case 9:
      selectedIndex = buttonClicks;
      entry = (ChatEntry)entries.get(selectedIndex);
      Network.getInstance().sendItemAction((byte)entry.uid);
    }

    // Every action id, known or not, is passed on to the base class afterwards.
    super.onPress(index, buttonClicks);
  }

  public final void onSelect()
  {
    // With no entries there is nothing to confirm, so no popup opens.
    if (entries.size() == 0) return;
    selectedItem = ((ChatEntry)entries.get(selectedIndex));

    if (selectedItem != null)
    {
      ObjectList menuactions = new ObjectList();
      menuactions.add(prevButton);
      GameState.popupMenu.open(menuactions, 2, Strings.confirmTitle);
    }
  }

  public final void onCancel()
  {
    ObjectList menuactions = new ObjectList();

    MenuItem button = null; String msg = Strings.optionsTitle;

    if (entries.size() > 0) {
      selectedItem = ((ChatEntry)entries.get(selectedIndex));

      // Only keypad mode offers the row's own button in the options popup. In touch mode, or with
      // an empty list, the popup opens with no actions.
      if ((selectedItem != null) && (!GameState.touchMode)) {
        button = (MenuItem)rows.get(selectedIndex);
        menuactions.add(button);
      }
    }
    GameState.popupMenu.open(menuactions, 2, msg);
  }

  public final void paint(Painter g)
  {
    // The parent is painted first, so this panel appears over it. The early return happens after
    // that, so the parent still shows when this screen is hidden.
    if (parent != null) parent.paint(g);
    if (GameState.currentScreen == GameState.hiddenScreen) { return;
    }

    GameState.resetGraphics(g);

    drawFrame(g);

    okButton.drawItem(g, okButton.posX, okButton.posY);

    int itemX = panelX + 20;
    int itemY = panelY + listTop;
    drawClipped(g);

    if (loading) {
      // The loading animation moves to the next frame every 6 ticks and wraps at the icon's frame
      // count.
      MenuScreen.loadingIcon.drawFrame(GameState.frameCount / 6 % MenuScreen.loadingIcon.frameCount, panelX + panelWidth / 2, itemY + spacing, 0, 3, g);
    }
    else {
      if (selectedIndex >= 0) drawSelection(g, itemX, itemY - 1, panelWidth - 40);

      for (int i = 0; i < entries.size(); i++)
      {
        // A row is drawn only when, shifted by the scroll offset, it lies within one row height of
        // the visible list area. Rows well outside the area are skipped.
        if ((itemY - scroll.offset + spacing >= listTop + panelY) && (itemY - scroll.offset - spacing <= listTop + listHeight + panelY))
        {
          ChatEntry entry = (ChatEntry)entries.get(i);
          drawItem(g, entry, itemX, itemY, i, panelWidth - 40);
        }
        itemY += spacing;
      }
    }
    Painter.onShow();
    Painter.onHide();
    GameState.resetGraphics(g);

    if (scroll.maxScroll > 0) divider.paint(g);

    if (buttons != null) {
      for (int j = 0; j < buttons.size(); j++) {
        MenuItem item = (MenuItem)buttons.get(j);
        item.drawItem(g, item.posX, item.posY);
      }
    }
    if (centerButton != null)
      centerButton.drawItem(g, centerButton.posX, centerButton.posY);
  }

  public final void drawItem(Painter g, ChatEntry entry, int x, int y, int index, int width)
  {
    if (entry == null) {
      return;
    }

    g.setColor(-2573687);
    g.fillRect(x, y, width, 48);

    g.setColor(-5271191);
    g.fillRect(x + 2, y + 2, width - 4, 11);
    UiPainter.drawTextShadowTheme(g, Strings.levelPrefix + " " + Formatter.format(entry.timer.value) + " " + Strings.countLabel, x + width / 2, y + 2, 2, (byte)5);

    if (GameState.touchMode) ((MenuItem)rows.get(index)).drawButton(g);

    // The 93 px label is centered in the row. Example: width 120 gives (120 - 93) / 2 = 13. In
    // touch mode the button width plus 5 is also taken off. With a button width of 40 that gives
    // (120 - 93 - 45) / 2 = -9, which is clamped to 0.
    int xOffset = (width - labelWidth) / 2; if (GameState.touchMode) xOffset = (width - labelWidth - firstRowId - 5) / 2; if (xOffset < 0) xOffset = 0;

    // Only the selected row gets the highlighted timer, and only while its timer band (16 to 45 px
    // into the row, after scrolling) lies fully inside the list. Otherwise the timer is drawn
    // plain.
    if ((selectedIndex != index) || (y - scroll.offset + 16 <= panelY + listTop) || (y - scroll.offset + 16 + 29 >= panelY + listTop + listHeight - padding7))
    {
      entry.timer.highlighted = false;
      entry.timer.draw(g, x + xOffset, y + 2 + 14);
    }
    else
    {
      g.setClip(x + xOffset, y, labelWidth + 1, spacing);

      Painter.onPause();
      Painter.onResume();

      entry.timer.highlighted = true;
      entry.timer.draw(g, x + xOffset, y + 2 + 14);
      Painter.onHide();
      // Puts back the list clip that was narrowed to the label for the highlighted draw.
      drawClipped(g);
    }
  }

  public final void drawSelection(Painter g, int x, int y, int width)
  {
    g.setColor(-4840926);
    // The outline is 49 px tall, one pixel more than the 48 px row body that drawItem fills.
    g.drawRect(x - 1, y + selectedIndex * spacing, width + 1, 49);
  }

  public final void drawFrame(Painter g)
  {
    UiPainter.drawSelectBox(g, panelX, panelY, panelWidth, panelHeight, 0);

    g.setColor(-805042);
    g.fillRoundRect(panelX + 20, panelY + 16, panelWidth - 40, 16);

    String str = title;
    UiPainter.drawOutlinedText(g, str, panelX + panelWidth / 2, panelY + 18, 2, 6, 5);

    str = Strings.countLabel + " :";
    // The label is drawn 2 px left of center and the level number 2 px right of it, so the two sit
    // either side of the middle.
    UiPainter.drawOutlinedText(g, str, panelX + panelWidth / 2 - 2, panelY + 37, 1, 1, 7);

    Fonts.main.drawString(g, Formatter.format(levelIndex), panelX + panelWidth / 2 + 2, panelY + 38, 0);
  }

  public final void reset()
  {
    super.reset();
    for (int i = 0; i < entries.size(); i++) {
      ((ChatEntry)entries.get(i)).timer.update();
    }
    // The divider copies the offset after the base reset, so the scrollbar shows this frame's
    // position.
    divider.setScroll(scroll.offset, scroll.maxScroll);
  }

  public final void handleTouch() {
    scroll.trackPointer();

    if (GameState.touchMode)
    {
      if (leftButton != null) {
        // A soft button with no set position is hit through a zone at the screen bottom. The left
        // button uses the left corner, the center button uses the right corner, and the right
        // button uses the middle. Each zone is two soft keys wide and the key height plus 10 px
        // tall.
        if (leftButton.hasPosition()) leftButton.handleTouch(); else
          if (GameState.tappedIn(0, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10)) {
            leftButton.activate();
          }
      }
      if (centerButton != null) {
        if (centerButton.hasPosition()) centerButton.handleTouch(); else
          if (GameState.tappedIn(GameCanvas.screenWidth - (GameState.softKeyWidth << 1), GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10))
          {
            centerButton.activate();
          }
      }
      if (rightButton != null) {
        if (rightButton.hasPosition()) rightButton.handleTouch(); else
          if (GameState.tappedIn(GameCanvas.centerX - GameState.softKeyWidth, GameCanvas.screenHeight - GameState.softKeyHeight - 5, GameState.softKeyWidth << 1, GameState.softKeyHeight + 10))
          {
            rightButton.activate();
          }
      }
    }

    if (buttons != null) {
      for (int i = 0; i < buttons.size(); i++) {
        MenuItem item = (MenuItem)buttons.get(i);
        item.handleTouch();
      }
    }

    for (int j = 0; j < rows.size(); j++)
    {
      int itemX = panelX + 150;
      int itemY = panelY + listTop + spacing * j + 28 - scroll.offset;
      ((MenuItem)rows.get(j)).handlePointer(itemX, itemY);
    }

    if ((GameState.pointerPressed) && (entries.size() > 0) && (GameState.pointerIn(panelX, panelY + listTop, panelWidth, listHeight)))
    {
      GameState.pointerPressed = false;

      // Example: a tap 100 px below the list top with a scroll offset of 20 gives (100 + 20) / 53
      // = row 2.
      int index = (GameState.pointerY - (panelY + listTop) + scroll.offset) / spacing;

      if ((index >= 0) && (index < entries.size()))
      {
        // The first tap on a row only selects it. A second tap on the same row opens the confirm
        // popup.
        if (selectedIndex != index) {
          selectedIndex = index;
        }
        else
        {
          onSelect();
        }
      }
    }
  }

  public final void updateScrollArea()
  {
    // Example: 4 entries and a 115 px list give 4 * 53 - 115 + 2 = 99 px of scrolling.
    int scrollableHeight = entries.size() * spacing - listHeight + 2;
    scroll = new Scroller(panelX + 20, panelY + GameState.softKeyHeight, panelWidth - 40, listHeight, scrollableHeight, true);
    // Scrolls so the bottom of the selected row sits at the middle of the list.
    scroll.scrollTo((selectedIndex + 1) * spacing - listHeight / 2);
  }

  public static void cinitclone()
  {
  }

  public static void clears() {
    // Drops the static reference so the next screen starts without a leftover instance.
    current = null;
  }
}
