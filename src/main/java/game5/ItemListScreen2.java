/*
 * Shows a tab panel listing the items in GameData.skillBook, with one icon and two text lines per
 * row. state is the selected row: layout sets it to 0 in keypad mode and to -1 in touch mode. Key
 * and touch input change state and then call selectItem. selectItem loads the two scrolling
 * labels, which paint and reset then move. Opening a row shows the selected item in a new
 * MenuScreen. Because clipForList translates by the scroll offset, paint works in list
 * coordinates.
 */
package game5;

public final class ItemListScreen2 extends GamePanel
{
  private FatalError nameLabel = new FatalError(0);
  private FatalError infoLabel = new FatalError(0);
  private Scroller scroll;
  private ScrollBar divider = new ScrollBar();
  private int visibleRows = 0;
  private Item selected;
  public static MenuItem actionButton;
  public static boolean ready;

  static
  {
    Static.regClass(79);
    cinitclone();
  }

  public ItemListScreen2(String name)
  {
    this.name = name;
    scroll = new Scroller();
    kind = 4;
    // visibleRows counts one extra row to cover partly visible rows. Example: a 200 px panel with
    // 32 px rows gives 200 / 32 + 1 = 7.
    itemHeight = 32; if (tallRows) itemHeight = 36;
    actionButton = new MenuItem(Strings.openLabel, 0, this);
    nameLabel = new FatalError(panelWidth - (spacing + 16 + 14));
    infoLabel = new FatalError(panelWidth - (spacing + 16 + 20));
    visibleRows = (panelHeight / itemHeight + 1);
  }

  public final void layout() {
    // The scroll range adds 3 * spacing so the last row can clear the bottom strip that the tabbed
    // panel leaves out.
    int scrollableHeight = GameData.skillBook.size() * itemHeight - panelHeight + 3 * spacing;
    scroll = new Scroller(panelX, panelY, panelWidth, panelHeight, scrollableHeight, true);
    divider.setBounds(panelX + panelWidth + spacing, panelY + spacing / 2, panelHeight - (spacing << 1), -7967666);

    if (GameState.hasKeypad())
    {
      state = 0;
      if (GameData.skillBook.size() > 0) {
        selectItem(state);
        // The selected item supplies the right soft button, which is also used as the bottom
        // button. An empty book leaves both null.
        if (selected != null) rightButton = selected.getButton();
      }
      else
      {
        rightButton = null; }
      bottomButton = rightButton;
    }
    else {
      // In touch mode no row starts selected, so nothing is highlighted until the first tap.
      state = -1;
    }
  }

  public final void onPress(int index, int buttonClicks)
  {
    switch (index)
    {
    case 0:
      // Action 0 comes from actionButton. It does nothing until a row has been selected.
      if (selected == null) return;
      openDetail();
    }
  }

  public final void paint(Painter g)
  {
    GameState.resetGraphics(g);
    UiPainter.drawTabbedPanel(g, panelX, panelY, panelWidth, panelHeight - spacing, (byte)0, 4);

    Painter.onPause();
    Painter.onResume();

    clipForList(g);

    int e = spacing << 1;
    int c = spacing + 16;

    // Only rows from offset / itemHeight onward are drawn. Example: offset 70 with 32 px rows
    // starts at row 2, with e = 2 * spacing + 64 in translated coordinates.
    int j = scroll.offset / itemHeight;
    int k = j + visibleRows;
    e += itemHeight * j;
    for (int m = j; m < k; m++) {
      if ((m >= 0) && (m < GameData.skillBook.size()))
      {
        Item item = (Item)GameData.skillBook.get(m);

        UiPainter.itemIconSprite.drawFrame(item.mode + 1, c + 6, e + itemHeight / 4, 0, 3, g);

        // a selected row whose text does not fit is drawn scrolled inside its own clip
        if (((nameLabel.scrolling) || (infoLabel.scrolling)) && (state == m) && (Screen1.isFocused()) && (scroll.offset == scroll.target))
        {
          int clipX = c + 14;
          int clipY = e - 2;
          // Both text lines share a clip as wide as the name label. Each line shifts left by its
          // own label's offset.
          int clipW = nameLabel.width;
          int clipH = itemHeight;
          g.setClip(clipX, clipY, clipW, clipH);

          if (item.mode == 0) {
            Fonts.accent.drawString(g, Strings.noneLabel + (item.type == 0 ? item.getTypeName() : ""), c + 14 - nameLabel.offset, e - 2, 0);
          }
          else {
            Fonts.heading.drawString(g, item.label + item.getTypeName(), c + 14 - nameLabel.offset, e - 2, 0);
          }

          Fonts.small.drawString(g, item.note, c + 20 - infoLabel.offset, e + GameState.fontHeight - 2 - 2, 0);
          // Puts back the full list clip and translation after the narrow text clip.
          clipForList(g);
        }
        else
        {
          if (item.mode == 0) {
            Fonts.accent.drawString(g, Strings.noneLabel + (item.type == 0 ? item.getTypeName() : ""), c + 14, e - 2, 0);
          }
          else {
            Fonts.heading.drawString(g, item.label + item.getTypeName(), c + 14, e - 2, 0);
          }

          Fonts.small.drawString(g, item.note, c + 20, e + GameState.fontHeight - 2 - 2, 0);
        }

        if ((state == m) && (Screen1.isFocused())) {
          // The marker beside the selected row moves 0 to 2 px left, changing every two frames.
          g.drawRegion(UiPainter.coinIcon, 0, 0, 12, 16, 4, c - GameState.frameCount / 2 % 3, e + 4, 10);
        }
      }

      e += itemHeight;
    }
    // The base panel, its buttons and the scrollbar are drawn only while this tab has focus.
    if (Screen1.isFocused()) {
      super.paint(g);
      if (scroll.maxScroll > 0) divider.paint(g);
    }

    Painter.onShow();
    Painter.onHide();
  }

  private void clipForList(Painter g)
  {
    GameState.resetGraphics(g);

    int x = panelX - 1;
    int y = panelY + 1;
    int w = panelWidth + 2;
    // The clip leaves out the bottom spacing strip. Rows are then drawn relative to the panel
    // origin, moved up by the scroll offset.
    int h = panelHeight - 1 - spacing - 1;
    g.setClip(x, y, w, h);
    g.translate(panelX, panelY);
    g.translate(0, -scroll.offset);
  }

  public final void reset()
  {
    scroll.update();
    divider.setScroll(scroll.offset, scroll.maxScroll);
    nameLabel.update();

    // The info label is moved here directly. While it scrolls, it waits 10 frames and then moves
    // by speed each frame. Once it reaches maxOffset, offset and delay go back to 0 and the cycle
    // starts again. A label that does not scroll stays at 0.
    FatalError d = infoLabel;
    if (d.scrolling)
    {
      d.delay += 1;

      if (d.delay > 10) d.offset += d.speed;
      if (d.offset < d.maxOffset) {
        return;
      }
    }
    d.offset = (d.delay = 0);
  }

  public final void handleKeys() {
    boolean stateChanged = false;

    if (GameState.isKeyPressed(1))
    {
      state -= 1;
      GameState.clearKey(1);
      stateChanged = true;
    } else if (GameState.isKeyPressed(3))
    {
      state += 1;
      GameState.clearKey(3);
      stateChanged = true;
    }

    // Left or right switches to tab 0 instead of moving within this list.
    if ((GameState.isKeyPressed(0)) || (GameState.isKeyPressed(2))) {
      Screen1.changeTab((byte)0);
      GameState.clearKey(0);
      GameState.clearKey(2);
    }

    if (stateChanged)
    {
      // The row is clamped against the last index before selectItem reads it.
      state = UiPainter.clamp(state, GameData.skillBook.size() - 1, false);
      selectItem(state);
      if (selected != null) {
        rightButton = selected.getButton();
        bottomButton = rightButton;
      }
      if (GameState.hasKeypad()) {
        // Keypad moves scroll so the bottom of the selected row sits at the middle of the panel.
        scroll.scrollTo((state + 1) * itemHeight - panelHeight / 2);
      }
    }

    super.handleKeys();
  }

  public final void handleTouch() {
    scroll.trackPointer();

    if ((GameState.pointerPressed) && (GameData.skillBook.size() > 0) && (GameState.pointerIn(panelX, panelY, panelWidth, panelHeight)))
    {
      // This uses the same row arithmetic as paint. A tap on the selected row opens it, and any
      // other tap only selects.
      int index = (GameState.pointerY - panelY + scroll.offset) / itemHeight;

      if ((index >= 0) && (index < GameData.skillBook.size()))
      {
        if (index == state) {
          openDetail();
        }
        else {
          state = index;
        }
        selectItem(state);
        rightButton = selected.getButton();
      }
      // A press inside the panel is consumed even when it misses every row.
      GameState.pointerPressed = false;
    }

    super.handleTouch();
  }

  private void selectItem(int index)
  {
    selected = ((Item)GameData.skillBook.get(index));
    if (selected != null) {
      String title = selected.label + selected.getTypeName();
      // Items in mode 0 show the empty label instead of their own name.
      if (selected.mode == 0) title = Strings.noneLabel;
      nameLabel.setText(title, Fonts.main);
      infoLabel.setText(selected.note, Fonts.smallAlt);
    }
  }

  private void openDetail()
  {
    MenuScreen d = new MenuScreen();
    d.showMessage(selected, false);

    GameState.showScreen(d);
  }

  public static void cinitclone() {
    ready = false;
  }

  public static void clears() {
    actionButton = null;
    ready = false;
  }
}
