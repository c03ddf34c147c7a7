/*
 * A scrollable dialog with one row per ChatMessage, each showing an amount header, the message's
 * ticker and a per-row button. The button's label and action id come from the ticker state: 0
 * gives action 7 (open), 1 gives 8 (accept) and any other state gives 9 (finished). onPointerDown
 * handles these ids by opening an ItemListPanel for 7 or sending the entry's messageId to Network
 * for 8 and 9, and it always forwards to the superclass afterwards. handleTouch turns a pointer Y
 * plus the scroll offset into a row index: a first tap selects a row and a second tap on the same
 * row calls onSelect. drawHud and handleTouch place the row buttons with the same arithmetic as
 * the constructor.
 */
package game6;

public final class ItemDetailScreen extends ListDialog
{
  public static ItemDetailScreen instance;
  /**
   * Shown in the header after the unit label by drawFrame; it is not used anywhere else.
   */
  private int rank = 0;

  private ObjectList buttons = new ObjectList();
  /**
   * Holds the hitWidth of the first row button, or 0 until a button exists; in touch mode
   * drawEntry subtracts it so the ticker is centred in the space left of the button.
   */
  private int firstButtonId = 0;

  private ScrollBar divider = new ScrollBar();

  /**
   * Pixel width given to the ticker, used both for centring it and as the clip width of the
   * highlighted row.
   */
  private int textWidth = 93;

  static
  {
    Static.regClass(80);
    cinitclone();
  }

  public ItemDetailScreen(ObjectList list, int rank) {
    super((byte)0, list, Strings.detailTitle, 200, 180);

    this.rank = rank;
    if (!GameState.touchMode) {
      // Without touch input the panel is capped at 160 px wide and recentred horizontally on the
      // screen.
      if (this.panelWidth > 160) this.panelWidth = 160;
      this.panelX = (Screen.centerX - this.panelWidth / 2);
    }

    this.dragStartY = 55;
    this.rowSpacing = 53;

    // Height of the scrolled list area below the 55 px header, keeping a 10 px bottom margin; for
    // example a panelHeight of 180 gives 180 - 55 - 10 = 115.
    this.contentHeight = (this.panelHeight - this.dragStartY - 10);

    // The inherited widget list is emptied so it holds only cancel and confirm; in touch mode
    // confirm is placed at the top right instead, and drawHud renders it directly either way.
    this.widgets.clear();

    if (!GameState.touchMode) {
      this.widgets.add(this.cancelButton);
    }
    if (GameState.touchMode) {
      this.confirmButton.placeAt(this.panelX + 20 + this.panelWidth - 36, this.panelY + 16 + 8, BattleInfoPanel.bigFont, "");
    }
    else
    {
      this.widgets.add(this.confirmButton);
    }

    // Arg -1 tells onPointerDown case 7 to keep the current selectedRow instead of overwriting it
    // with a row index.
    this.secondaryButton.actionId = 7;
    this.secondaryButton.actionArg = -1;

    for (int i = 0; i < this.entries.size(); i++) {
      ChatMessage message = (ChatMessage)this.entries.get(i);
      Widget button;
      if (message.ticker.state == 0) {
        button = new Widget(Strings.openButtonLabel, 7, i, this);
      }
      else if (message.ticker.state == 1) {
        button = new Widget(Strings.acceptButtonLabel, 8, i, this);

        button.setModeAccent();
      }
      else {
        button = new Widget(Strings.finishedButtonLabel, 9, i, this);

        button.setModeHighlight();
      }

      // Buttons sit 150 px in and 28 px down inside their row, for example row 2 at panelY + 55 +
      // 106 + 28 = panelY + 189; handleTouch repeats this minus the scroll offset for hover.
      button.placeAt(this.panelX + 150, this.panelY + this.dragStartY + this.rowSpacing * i + 28, UiPanels.buttonSprite, button.label);

      this.buttons.add(button);

      // Only the first button's hitWidth is recorded; later buttons do not change it.
      if (this.firstButtonId == 0)
      {
        this.firstButtonId = button.hitWidth;
      }
    }
    setWidgets(this.widgets);

    // The divider runs down the panel's right edge from just above the list, over its height minus
    // padding.
    this.divider.setBounds(this.panelX + this.panelWidth - 20 + this.padding, this.panelY + this.dragStartY - 1, this.contentHeight - this.padding, -7967666);
  }

  /**
   * Turns an existing row button into the finished state (label, action 9, highlight); the index
   * must be a valid position in buttons.
   */
  public final void configureButton(byte index)
  {
    Widget button = (Widget)this.buttons.get(index);
    button.label = Strings.finishedButtonLabel;
    button.actionId = 9;
    button.setModeHighlight();
  }

  public final void onPointerDown(int action, int arg)
  {
    ChatMessage message;
    switch (action)
    {
    case 7:
      // A -1 arg comes from secondaryButton and leaves the selection as it is; a row button passes
      // its own index.
      if (arg != -1) this.selectedRow = arg;
      message = (ChatMessage)this.entries.get(this.selectedRow);
      new ItemListPanel(this.listWidth, message).showOn(GameState.display);
      break;
    case 8:
      this.selectedRow = arg;
      message = (ChatMessage)this.entries.get(this.selectedRow);
      // The messageId is cast to a byte, so only its low 8 bits are sent.
      Network.getInstance().sendEntryAction((byte)message.messageId);

      break;
    // Finished buttons send the same entry action as accept buttons; being the last case it needs
    // no break.
    case 9:
      this.selectedRow = arg;
      message = (ChatMessage)this.entries.get(this.selectedRow);
      Network.getInstance().sendEntryAction((byte)message.messageId);
    }

    // Every action, handled here or not, reaches the superclass afterwards.
    super.onPointerDown(action, arg);
  }

  /**
   * With entries present, this shows a popup whose only item is secondaryButton, which reopens the
   * selected row through action 7.
   */
  public final void onSelect() {
    if (this.entries.size() != 0) {
      this.entry = ((ChatMessage)this.entries.get(this.selectedRow));
      if (this.entry != null) {
        ObjectList menu = new ObjectList();
        menu.add(this.secondaryButton);
        GameState.popupMenu.show(menu, 2, Strings.selectTitle);
      }
    }
  }

  /**
   * The options popup always opens; it lists the selected row's own button only without touch
   * input and when there are entries, otherwise it is empty.
   */
  public final void onCancel() {
    ObjectList menu = new ObjectList();
    String title = Strings.optionsTitle;
    if (this.entries.size() > 0) {
      this.entry = ((ChatMessage)this.entries.get(this.selectedRow));
      if ((this.entry != null) && (!GameState.touchMode)) {
        Widget button = (Widget)this.buttons.get(this.selectedRow);
        menu.add(button);
      }
    }
    GameState.popupMenu.show(menu, 2, title);
  }

  public final void drawHud(CanvasPainter dc)
  {
    if (this.parentScreen != null) this.parentScreen.drawHud(dc);
    // The parent screen is drawn first, and this dialog adds nothing while the idle screen is
    // active.
    if (GameState.activeScreen != GameState.idleScreen)
    {
      GameState.resetGraphics(dc);
      drawFrame(dc);

      this.confirmButton.render(dc, this.confirmButton.posX, this.confirmButton.posY);

      int x = this.panelX + 20;
      int y = this.panelY + this.dragStartY;

      drawScrollFrame(dc);
      if (this.loading) {
        // The loading animation advances one frame every 6 frame counts and wraps at its frame
        // count.
        MenuScreen.loadingAnim.drawFrame(GameState.frameCounter / 6 % MenuScreen.loadingAnim.frameCount, this.panelX + this.panelWidth / 2, y + this.rowSpacing, 0, 3, dc);
      }
      else {
        // The highlight box goes down before the rows, so row contents are painted over its
        // interior.
        if (this.selectedRow >= 0) {
          drawRowHighlight(dc, x, y - 1, this.panelWidth - 40);
        }
        // y advances for every entry, drawn or skipped, so row i always sits at dragStartY + i *
        // rowSpacing; rows are kept within one rowSpacing beyond either edge.
        for (int i = 0; i < this.entries.size(); i++) {
          // only rows inside the visible scroll area are drawn
          if ((y - this.scroll.offset + this.rowSpacing >= this.dragStartY + this.panelY) && (y - this.scroll.offset - this.rowSpacing <= this.dragStartY + this.contentHeight + this.panelY))
          {
            ChatMessage message = (ChatMessage)this.entries.get(i);
            drawEntry(dc, message, x, y, i, this.panelWidth - 40);
          }

          y += this.rowSpacing;
        }
      }
      // Restores the saved origin and clip so the divider and widgets below are drawn without the
      // list scroll.
      CanvasPainter.restoreOrigin();
      CanvasPainter.restoreClip();
      GameState.resetGraphics(dc);

      if (this.scroll.maxOffset > 0) {
        this.divider.paint(dc);
      }
      if (this.widgets != null) {
        // x is reused here as the loop index over the widgets.
        for (x = 0; x < this.widgets.size(); x++) {
          Widget widget = (Widget)this.widgets.get(x);
          widget.render(dc, widget.posX, widget.posY);
        }
      }
      if (this.rightWidget != null)
        this.rightWidget.render(dc, this.rightWidget.posX, this.rightWidget.posY);
    }
  }

  /**
   * Each row is a 48 px box with an 11 px header band that shows the ticker amount and unit label,
   * and the ticker is drawn 16 px below the row top.
   */
  public final void drawEntry(CanvasPainter dc, ChatMessage message, int x, int y, int index, int width) {
    if (message != null) {
      dc.setColor(-2573687);
      dc.fillRect(x, y, width, 48);

      dc.setColor(-5271191);
      dc.fillRect(x + 2, y + 2, width - 4, 11);
      UiPanels.drawTextWithFont(dc, Strings.entryPrefix + " " + Format.number(message.ticker.amount) + " " + Strings.unitLabel, x + width / 2, y + 2, 2, (byte)5);

      if (GameState.touchMode) {
        ((Widget)this.buttons.get(index)).renderAt(dc);
      }
      int offset;
      // Example: width 120 and textWidth 93 give an offset of (120 - 93) / 2 = 13 without touch
      // input; in touch mode the button width is also taken off first.
      if (GameState.touchMode)
        offset = (width - this.textWidth - this.firstButtonId - 5) / 2;
      else {
        offset = (width - this.textWidth) / 2;
      }
      // The offset goes negative when the button leaves less room than textWidth, so it is clamped
      // to 0 to keep the ticker inside the row.
      if (offset < 0) offset = 0;
      // The selected ticker is highlighted and clipped only while its band from y+16 to y+45
      // (after scroll) lies fully inside the visible list; otherwise it is drawn plain.
      if ((this.selectedRow == index) && (y - this.scroll.offset + 16 > this.panelY + this.dragStartY) && (y - this.scroll.offset + 16 + 29 < this.panelY + this.dragStartY + this.contentHeight - this.padding))
      {
        dc.setClip(x + offset, y, this.textWidth + 1, this.rowSpacing);

        CanvasPainter.saveClip();
        CanvasPainter.saveOrigin();

        message.ticker.highlighted = true;
        message.ticker.draw(dc, x + offset, y + 2 + 14);

        CanvasPainter.restoreClip();

        // Re-applies the list frame because restoring the clip dropped the row-sized clip set
        // above.
        drawScrollFrame(dc);
      } else {
        message.ticker.highlighted = false;
        message.ticker.draw(dc, x + offset, y + 2 + 14);
      }
    }
  }

  public final void drawRowHighlight(CanvasPainter dc, int x, int y, int width)
  {
    dc.setColor(-4840926);
    // The box is placed from selectedRow, not from the y of the drawn row; the caller passes y -
    // 1, and a height of 49 wraps the 48 px row.
    dc.drawRect(x - 1, y + this.selectedRow * this.rowSpacing, width + 1, 49);
  }

  public final void drawFrame(CanvasPainter dc)
  {
    UiPanels.drawScrollBar(dc, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 0);

    dc.setColor(-805042);
    dc.fillBand(this.panelX + 20, this.panelY + 16, this.panelWidth - 40, 16);
    UiPanels.drawOutlinedText(dc, this.title, this.panelX + this.panelWidth / 2, this.panelY + 18, 2, 6, 5);

    // Header line two shows the unit label, then the rank starting just right of the panel centre.
    UiPanels.drawOutlinedText(dc, Strings.unitLabel + " :", this.panelX + this.panelWidth / 2 - 2, this.panelY + 37, 1, 1, 7);
    Fonts.regular.drawString(dc, Format.number(this.rank), this.panelX + this.panelWidth / 2 + 2, this.panelY + 38, 0);
  }

  /**
   * Advances every row's ticker once per call, then syncs the divider to the current scroll
   * position.
   */
  public final void onEnter() {
    super.onEnter();

    for (int i = 0; i < this.entries.size(); i++) {
      ChatMessage message = (ChatMessage)this.entries.get(i);
      message.ticker.tick();
    }

    this.divider.setScroll(this.scroll.offset, this.scroll.maxOffset);
  }

  public final void handleTouch() {
    this.scroll.handlePointer();

    // In touch mode each soft-key widget handles input itself if it has a position; otherwise a
    // tap in its bottom strip (left, right or centre, softKeyHeight + 10 tall) activates it.
    if (GameState.touchMode) {
      if (this.leftWidget != null)
        if (this.leftWidget.isPositioned())
          this.leftWidget.handleInput();
        else if (GameState.isTappedIn(0, Screen.height - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
        {
          this.leftWidget.activate();
        }

      if (this.rightWidget != null)
        if (this.rightWidget.isPositioned())
          this.rightWidget.handleInput();
        else if (GameState.isTappedIn(Screen.width - (GameState.softKeyHalfWidth << 1), Screen.height - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
        {
          this.rightWidget.activate();
        }

      if (this.centerWidget != null)
        if (this.centerWidget.isPositioned())
          this.centerWidget.handleInput();
        else if (GameState.isTappedIn(Screen.centerX - GameState.softKeyHalfWidth, Screen.height - GameState.softKeyHeight - 5, GameState.softKeyHalfWidth << 1, GameState.softKeyHeight + 10))
        {
          this.centerWidget.activate();
        }
    }if (this.widgets != null) {
      for (int i = 0; i < this.widgets.size(); i++) {
        ((Widget)this.widgets.get(i)).handleInput();
      }
    }
    int i;
    for (i = 0; i < this.buttons.size(); i++) {
      // Same position as the constructor's placement, shifted up by the current scroll offset.
      int buttonY = this.panelY + this.dragStartY + this.rowSpacing * i + 28 - this.scroll.offset;
      ((Widget)this.buttons.get(i)).handleHover(this.panelX + 150, buttonY);
    }

    if ((GameState.pointerPressed) && (this.entries.size() > 0) && (GameState.isPointerIn(this.panelX, this.panelY + this.dragStartY, this.panelWidth, this.contentHeight)))
    {
      GameState.pointerPressed = false;
      // Example: a tap 100 px below the list top with scroll offset 20 gives (100 + 20) / 53 = row
      // 2.
      if ((i = (GameState.pointerY - (this.panelY + this.dragStartY) + this.scroll.offset) / this.rowSpacing) >= 0) {
        if (i < this.entries.size())
          if (this.selectedRow != i)
          {
            // The first tap on a row only selects it; tapping the already-selected row calls
            // onSelect.
            this.selectedRow = i;
          }
          else onSelect();
      }
    }
  }

  /**
   * maxScroll is the total row height minus the visible height plus 2; for example 5 entries with
   * contentHeight 115 give 265 - 115 + 2 = 152.
   */
  public final void rebuildScroll()
  {
    int maxScroll = this.entries.size() * this.rowSpacing - this.contentHeight + 2;
    this.scroll = new ScrollBar2(this.panelX + 20, this.panelY + GameState.softKeyHeight, this.panelWidth - 40, this.contentHeight, maxScroll, true);

    // Scrolls so the bottom of the selected row lands mid-view: (selectedRow + 1) * 53 -
    // contentHeight / 2.
    this.scroll.scrollTo((this.selectedRow + 1) * this.rowSpacing - this.contentHeight / 2);
  }

  public static void cinitclone() {
  }

  /**
   * Drops the static instance reference.
   */
  public static void clears() {
    instance = null;
  }
}
