/*
 * Shows a scrollable popup of ChatEntry rows, each paired with its own action button whose action
 * id and state follow the entry's timer kind. The constructor builds those buttons into entries3
 * in the same order as entries, so a row index selects both. handleTouch turns taps into
 * selection, and a second tap on the same row opens a menu. paint draws the frame, the visible
 * rows and the selection outline, then the scrollbar and footer buttons. updateScrollArea must set
 * up scroll before paint, reset or handleTouch read it.
 */
package game5;

// =============================================================
//   ITEM LIST WINDOW — popup list with action buttons
// =============================================================
public final class FileListScreen extends ItemListWindow {
  public static FileListScreen instance;

  private ObjectList entries3;
  private int firstEntryId;
  private ScrollBar scrollBar;
  private int rowTextWidth;

  static {
    Static.regClass(112);
    cinitclone();
  }
  
  public FileListScreen(ObjectList list) { 
    // Rows start bottomY pixels below the window top and are rowHeight apart. With the default
    // height of 180, the visible list is 180 - 35 - 10 = 135 pixels.
    super((byte) 0, list, Strings.listTitle, 200, 180);
    this.entries3 = new ObjectList();
    this.firstEntryId = 0;
    this.scrollBar = new ScrollBar();
    this.rowTextWidth = 93;
    // Without touch, the window is at most 160 wide and centred again on the screen.
    if(!GameState.touchMode) {
      if ( this.width > 160 )
        this.width = 160;
      this.x = GameCanvas.centerX - this.width / 2;
    }
    this.bottomY = 35;
    this.rowHeight = 53;
    this.listHeight = this.height - this.bottomY - 10;
		this.buttons.clear();
    if (!GameState.touchMode) {
      this.buttons.add(cancelButton);
    }
    // In touch mode OK moves into the title bar's right end instead of joining the footer buttons.
    if (GameState.touchMode) {
      okButton.setPosition(this.x + 20 + this.width - 36, this.y + 16 + 8, GamePanel.iconsA, "");
    } 
    else {
      this.buttons.add(okButton);
    }
    prevButton.actionId = 7;
    prevButton.actionParam = -1;

    for ( int i = 0; i < this.entries.size(); i++ ) {
      MenuItem button;
      ChatEntry item = (ChatEntry)this.entries.get(i);
      // Kind 0 gives action 7, kind 1 gives an active action 8, and any other kind gives a
      // disabled action 9. The row index is the action parameter.
      if (item.timer.kind == 0) {
        button = new MenuItem(Strings.idleActionLabel, 7, i, this);
      }
      else if (item.timer.kind == 1) {
        button = new MenuItem(Strings.activeActionLabel, 8, i, this);
        button.setStateActive();
      }
      else {
        button = new MenuItem(Strings.disabledActionLabel, 9, i, this);
        button.setStateDisabled();
      }
      button.setPosition( x + 150, this.y + this.bottomY + (rowHeight * i) + 28 + 11, UiPainter.spriteOp, button.label);
      entries3.add(button);
      // Keeps the first button's hit width, which drawItem later reserves beside the row text in
      // touch mode.
      if (this.firstEntryId == 0) {
        this.firstEntryId = button.hitWidth;
      }
    }
    setButtons(buttons);
    scrollBar.setBounds( this.x + this.width - 20 + padding7, this.y + this.bottomY - 1, this.listHeight - padding7, -7967666);
  }

  public final void onPress(int key, int value) {
    switch (key) {
      case 8:
        // Action 8 records the row as selected and sends a request built from the selected entry's
        // timer label before the superclass handles the press.
        selectedIndex = value;
        ChatEntry item = (ChatEntry)entries.get(selectedIndex);
        Network.getInstance().requestItem((short)item.timer.label);
        break;
    }
    super.onPress(key, value);
  }

  public final void onSelect() {
    if (entries.size() != 0) {
      selectedItem = (ChatEntry)entries.get(selectedIndex);
      if (selectedItem != null) {
        ObjectList list = new ObjectList();
        list.add(prevButton);
        GameState.menus.show(list, 2, Strings.selectMenuTitle);
      }
    }
  }
  
  /**
   * Without touch, the cancel menu offers the selected row's own action button. In touch mode the
   * menu opens empty.
   */
  public final void onCancel() {
    ObjectList list = new ObjectList();
    String title2 = Strings.cancelMenuTitle;
    if (this.entries.size() > 0) {
      selectedItem = (ChatEntry)this.entries.get(selectedIndex);
      if (selectedItem != null && !GameState.touchMode) {
        MenuItem button = (MenuItem)entries3.get(selectedIndex);
        list.add(button);
      }
    }
    GameState.menus.show(list, 2, title2);
  }

  public final void paint(Painter g) {
    if ( parent != null )
      parent.paint( g );
    if ( GameState.screenState != GameState.STATE_HIDDEN ) {
      GameState.drawBackdrop( g );
      this.drawFrame( g );

      okButton.drawItem(g, okButton.posX, okButton.posY);
      int drawX = this.x + 20;
      int drawY = this.y + this.bottomY;
      drawClipped(g);
      // While loading, an animated icon replaces the rows.
      if (this.loading) {
        MsgDialog.loadingIcon.drawFrame(GameState.tickCount / 6 % MsgDialog.loadingIcon.frameHeight, this.x + this.width / 2, drawY + this.rowHeight, 0, 3, g);
      } else {
        // draw list items
        if (this.selectedIndex >= 0) {
          drawSelection(g, drawX, drawY - 1, this.width - 40);
        }
        for (int i = 0; i < this.entries.size(); i++) {
          // Draws only rows that overlap the visible list area after scrolling, with one row
          // height of slack above and below.
          if (drawY - this.scroll.offset + this.rowHeight >= this.bottomY + this.y && drawY - this.scroll.offset - this.rowHeight <= this.bottomY + this.listHeight + this.y) {
            ChatEntry entry = (ChatEntry)entries.get(i);
            drawItem(g, entry, drawX, drawY, i, this.width - 40);
          }
          drawY += this.rowHeight;
        }
      }

      Painter.onShow();
      Painter.onHide();
      // bars and btns
      GameState.drawBackdrop( g );

      // draw the scrollbar
      if (scroll.range > 0) scrollBar.paint(g);
      if (this.buttons != null) {
        for ( int i = 0; i < this.buttons.size(); ++i ) {
          MenuItem button5;
          ( button5 = (MenuItem)this.buttons.get(i)).drawItem(g, button5.posX, button5.posY);
        }
      }
      if (this.centerButton != null ) {
        this.centerButton.drawItem(g, this.centerButton.posX, this.centerButton.posY);
      }
    }
  }

  public final void drawItem(Painter painter, ChatEntry entry, int x, int y, int i, int width) {
    if (entry != null) {
      // draw item contents
      painter.setColor(-2573687);
      painter.fillRect(x, y, width, 59);
      painter.setColor(-5271191);
      painter.fillRect(x + 2, y + 2, width - 4, 22);
      UiPainter.drawOutlinedText(painter,
              Strings.resourceLabel + " :",
              this.x + this.width / 2 - 2, y + 2, 1, 1, 7);
              Fonts.numberFont.drawText(painter, Formatter.formatNumber(entry.timer.secondsLeft) + "K", this.x + this.width / 2 + 2, y + 2, 0);
      int offsetY = y + 1 + 2 + 8;
      UiPainter.drawTextShadowTheme(painter,
              Strings.valuePrefix + " " + Formatter.formatNumber(entry.timer.label) + "K " + Strings.resourceLabel, x + width / 2, offsetY + 2, 2, (byte) 5);

      if (GameState.touchMode) {
        ((MenuItem)entries3.get(i)).drawItem(painter);
      }
      int offsetY2;
      if (GameState.touchMode) {
        // This is the left inset that centres the rowTextWidth-wide text. With a 120-pixel row
        // outside touch mode it is (120 - 93) / 2 = 13, and it never goes below zero.
        offsetY2 = (width - this.rowTextWidth - this.firstEntryId - 5) / 2;
      } else {
        offsetY2 = (width - this.rowTextWidth) / 2;
      }
      if (offsetY2 < 0) {
        offsetY2 = 0;
      }

      // The selected row is marked hovered and drawn under its own clip only when its text block
      // lies fully inside the visible list. Afterwards the list clip is restored.
      if (this.selectedIndex == i && offsetY - this.scroll.offset + 16 > this.bottomY + this.y && offsetY - this.scroll.offset + 16 + 29 < this.bottomY + this.y + this.listHeight - this.padding7) {
        painter.setClip(x + offsetY2, offsetY, this.rowTextWidth + 1, this.rowHeight);
        Painter.onPause();
        Painter.onResume();
        entry.timer.hovered = true;
        entry.timer.drawItem(painter, x + offsetY2, offsetY +2 + 14);
        Painter.onHide();
        drawClipped(painter);
      } else {
        entry.timer.hovered = false;
        entry.timer.drawItem(painter, x + offsetY2, offsetY +2 + 14);
      }
    }
  }

  public final void drawSelection(Painter painter, int x, int y, int width) {
    painter.setColor(-4840926);
    // The outline height of 60 spans the 59-pixel row fill plus its border.
    painter.drawRect(x - 1, y + this.selectedIndex * this.rowHeight, width + 1, 60);
  }

  public final void drawFrame(Painter painter) {
      UiPainter.drawSelectBox(painter, this.x, this.y, this.width, this.height, 0);
      painter.setColor(-805042);
      painter.fillRoundRect(this.x + 20, this.y + 16, this.width - 40, 16);
      UiPainter.drawOutlinedText(painter, this.title,
              this.x + this.width / 2, this.y + 16 + 2, 2, 6, 5);
  }

  public final void reset() {
    super.reset();
    // Advances every entry's timer each reset and keeps the scrollbar in step with the current
    // scroll position.
    for (int i = 0; i < this.entries.size(); i++) {
      ChatEntry entry = (ChatEntry)entries.get(i);
      entry.timer.tick();
    }
    scrollBar.setScroll(this.scroll.offset, this.scroll.range);
  }
  
  public final void handleTouch() {
    this.scroll.update();
    // Each soft button without its own position reacts to a tap in its footer bar zone: left,
    // right edge or centre.
    if (GameState.touchMode) {
      if (this.leftButton != null) {
        if (this.leftButton.hasPosition()) {
          this.leftButton.handleTouch();
        } else if (GameState.inRect(0, GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barHalfWidth << 1, GameState.barHeight + 10)) {
          this.leftButton.activate();
        }
      }
      if (this.centerButton != null) {
        if (this.centerButton.hasPosition()) {
          this.centerButton.handleTouch();
        } else if (GameState.inRect(GameCanvas.screenWidth - (GameState.barHalfWidth << 1), GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barHalfWidth << 1, GameState.barHeight + 10)) {
          this.centerButton.activate();
        }
      }
      if (this.rightButton != null) {
        if (this.rightButton.hasPosition()) {
          this.rightButton.handleTouch();
        } else if (GameState.inRect(GameCanvas.centerX - GameState.barHalfWidth, GameCanvas.screenHeight - GameState.barHeight - 5, GameState.barHalfWidth << 1, GameState.barHeight + 10)) {
          this.rightButton.activate();
        }
      }
    }
    if (this.buttons != null)
      for (int i = 0; i < this.buttons.size(); i++)
        ((MenuItem)this.buttons.get(i)).handleTouch();

    int i;
      for (i = 0; i < this.entries3.size(); i++) {
        // The y passed here is the row's button height minus the scroll offset, so buttons follow
        // the scrolled list.
        int offsetY = this.y + this.bottomY + this.rowHeight * i + 28 - this.scroll.offset;
        MenuItem item = (MenuItem)entries3.get(i);
        item.handlePointer(this.x + 150, offsetY);
      }

      if (GameState.pointerPressed && this.entries.size() > 0
              && GameState.inList(this.x, this.y + this.bottomY, this.width, this.listHeight)) {
          GameState.pointerPressed = false;
          // The tapped row is the distance from the list top plus the scroll offset, divided by
          // the row height. For example, 60 pixels down with no scroll gives 60 / 53 = row 1.
          // Clearing pointerPressed keeps the same press from being handled again.
          i = (GameState.pointerY - (this.y + this.bottomY) + this.scroll.offset) / this.rowHeight;
          if (i >= 0 && i < this.entries.size()) {
              if (this.selectedIndex != i) {
                  this.selectedIndex = i;
              } else {
                  this.onSelect();
              }
          }
      }
  }
  
  public final void updateScrollArea() {
    // The scroll range is content height plus 2 minus the visible height; it is negative or zero
    // when all rows fit. The scroll then centres the selected row, for example (2 + 1) * 53 - 135
    // / 2 = 92 for row 2.
    int range = this.entries.size() * this.rowHeight + 2 - this.listHeight;
    this.scroll = new Scroller(this.x + 20, this.y + GameState.barHeight, this.width - 40, this.listHeight, range, true);
    this.scroll.scrollTo((this.selectedIndex + 1) * this.rowHeight - this.listHeight / 2);
  }

  public static void cinitclone() {}

  public static void clears() {
    instance = null;
  }
}
