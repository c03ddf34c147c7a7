/*
 * Shows a scrollable list of messages from the shared static items list inside a bubble panel, one
 * 48-pixel row each. setBounds must run before painting or input, since it creates the scroll bar
 * and both buttons. Button 0 opens the selected message; button 1 sends a refresh request and
 * starts scrollTimer. While that timer runs, paint shows a loading animation in place of the rows
 * until onUpdate counts it down.
 */
package game9;

public final class ItemListScreen4 extends ChatBubble {
  private MapActor upButton;
  private MapActor downButton;
  public static ObjectList items;
  private static int scrollTimer;

  public ItemListScreen4(String title) {
    super(title, (byte)4);
  }

  public final void setBounds(int x, int y, int width, int height, int tail, int pad) {
    originX = x;
    originY = y;
    bubbleWidth = width;
    viewHeight = height;
    tailOffset = tail;
    padding = pad;
    margin_ = 48;
    // The scroll range is the total row height minus the view height, using items.size() at the
    // time of this call.
    scrollBar = new ScrollBar2(x, y, width, height, items.size() * margin_ - height, true);
    this.upButton = new MapActor(Strings.chooseLabel, 0, this);
    this.downButton = new MapActor(Strings.refreshButtonLabel, 1, this);
    // Outside touch mode the soft keys get both buttons; in every mode confirm triggers button 0.
    if(!GameState.touchMode) {
      centerButton = this.upButton;
      leftButton = this.downButton;
    }

    confirmButton = this.upButton;
  }

  public final void resetScroll() {
    scrollTimer = 0;
  }

  public final void onPointerPress(int action, int arg) {
    switch(action) {
    case 0:
      if(selectedRow >= 0 && selectedRow < items.size()) {
        Message message = (Message)items.get(selectedRow);
        GameState.pushCommand(new OpenItemCommand(message));
      }
      break;
    case 1:
      Network.getInstance().send((byte)2);
      // Shows the loading animation for 40 onUpdate calls and blocks a drag refresh until it runs
      // out.
      scrollTimer = 40;
    }

  }

  public final void paint(ScreenGraphics g) {
    // The clip widens by tailOffset on each side and starts 2 px above the panel, so the bubble
    // edge stays visible.
    g.setClip(originX - tailOffset, originY - 2, bubbleWidth + (tailOffset << 1), viewHeight + 2);
    ScreenGraphics.flushBuffer();
    ScreenGraphics.beginFrame();
    g.translate(0, -scrollBar.offset);
    if(items != null) {
      items.size();
    }

    // while waiting for a refresh the loading animation is shown instead of the list
    if(scrollTimer > 0) {
      MsgDialog.iconSet.drawFrame(GameState.frameCount / 6 % MsgDialog.iconSet.frameCount, originX + bubbleWidth / 2, originY + viewHeight / 2, 0, 3, g);
    } else {
      for(int i = 0; i < items.size(); ++i) {
        // Each row sits 48 px below the previous one with a 40 px tall tab, leaving an 8 px gap;
        // row 2 starts at originY + 96.
        int rowY = originY + i * margin_;
        int rowX = originX - 2;
        int rowWidth = bubbleWidth + 4;
        Message message = (Message)items.get(i);
        if(message != null) {
          HudPanel.drawTab(g, rowX, rowY, rowWidth - 1, 40, (byte)1, 3);
          HudPanel.drawTab(g, rowX + 45, rowY + 2, rowWidth - 42 - 10, 14, (byte)1, 1);
          Fonts.titleFont.drawString(g, message.title, rowX + 45 + (rowWidth - 52) / 2, rowY + 3, 2);
          Fonts.defaultFont.drawString(g, message.sender, rowX + 45 + (rowWidth - 52) / 2, rowY + 22, 2);
          g.drawImage(HudPanel.iconFrame, rowX + 4 + 16, rowY + 4 + 16, 3);
          Actor.drawPreview(g, message.posX, message.posY, message.posZ, rowX + 2 + 16, rowY + 54, 0);
          HudPanel.levelIcons.drawFrame(message.level, rowX + 45 + (rowWidth - 52) / 10, rowY + 22 + 6, 0, 3, g);
          g.drawImage(HudPanel.cachedImage32, rowX + 45 + ((rowWidth - 52) / 5 << 2) + 5, rowY + 22 - 5, 0);
          Fonts.defaultFont.drawString(g, String.valueOf(message.slot), rowX + 45 + ((rowWidth - 52) / 5 << 2) + 18, rowY + 22 + 2, 2);
        }
      }
    }

    ScreenGraphics.endFrame();
    ScreenGraphics.resetFrame();
    super.paint(g);
  }

  public final void onUpdate() {
    scrollBar.update();
    if(scrollTimer > 0) {
      --scrollTimer;
    }

  }

  public final void handleKeys() {
    int previous = selectedRow;
    if(GameState.keyPressed[2]) {
      GameState.releaseKey(2);
      if(selectedRow > 0) {
        --selectedRow;
      }
    } else if(GameState.keyPressed[8]) {
      GameState.releaseKey(8);
      if(selectedRow < items.size() - 1) {
        ++selectedRow;
      }
    }

    if(previous != selectedRow) {
      // Scrolls so the selected row sits a quarter of the view height from the top: row 5 with
      // view height 200 scrolls to 240 - 50 = 190.
      int scrollY = selectedRow * margin_ - viewHeight / 4;
      scrollBar.scrollTo(scrollY);
    }

    super.handleKeys();
    handleSoftKeys();
  }

  public final void handlePointer() {
    scrollBar.handlePointer();
    if(GameState.pointerPressed && items.size() > 0 && GameState.isPointerIn(originX, originY, bubbleWidth, viewHeight)) {
      // The press is consumed whenever it lands in the panel, even if it misses every row.
      GameState.pointerPressed = false;
      int row;
      // Maps the press to a row of the scrolled content: 100 px below the top with offset 50 gives
      // (100 + 50) / 48 = row 3.
      if((row = (GameState.pointerY - originY + scrollBar.offset) / margin_) >= 0 && row < items.size()) {
        selectedRow = row;
        this.upButton.activate();
      }
    }

    // dragging past the top requests a refresh
    if(GameState.pointerReleased && scrollBar.offset < -margin_ && scrollTimer <= 0) {
      this.downButton.activate();
      GameState.pointerReleased = false;
    }

  }

  /**
   * The static list is created at class load and shared by every instance.
   */
  public static void cinitclone() {
    items = new ObjectList();
    scrollTimer = 0;
  }

  public static void clears() {
    items = null;
    scrollTimer = 0;
  }

  static {
    Static.regClass(100);
    cinitclone();
  }
}
