/*
 * Scrollable panel that lists the ChatEntry rows held in the static entries list, each 48 pixels
 * tall. The select button opens a ShopSelectEvent for the highlighted row. The refresh button
 * sends request 2 and shows a loading icon for 40 reset calls. Keys move the highlight, a touch
 * selects a row, and pulling the list below its top triggers refresh.
 */
package game5;

public final class ItemListPanel2 extends BasePanel {

  private Button upButton;
  private Button downButton;
  public static ObjectList entries;
  /**
   * While above zero, paint shows the loading icon instead of rows; reset decrements it and
   * onClick clears it.
   */
  private static int scrollFrames;

  public ItemListPanel2(String title) {
    super(title, (byte) 4);
  }

  public final void onResize(int l, int t, int w, int h, int iconInset, int padding) {
    left = l;
    top = t;
    width = w;
    height = h;
    this.iconInset = iconInset;
    this.padding = padding;
    gap = 48;
    // The scroll range is the total row height minus the viewport. For example, 5 entries in a
    // 200-pixel panel give 240-200=40.
    scroller = new ScrollBar(l, t, w, h, entries.size() * gap - h, true);
    upButton = new Button(Strings.selectLabel, 0, this);
    downButton = new Button(Strings.refreshLabel, 1, this);

    // On touch screens only bottomButton is assigned; the side buttons are left unset.
    if (!GameState.isTouchScreen) {
      rightButton = upButton;
      leftButton = downButton;
    }

    bottomButton = upButton;
  }

  public final void onClick() {
    scrollFrames = 0;
  }

  public final void onPress(int index, int direction) {
    switch (index) {
    // Cases 0 and 1 match the ids passed when upButton and downButton are built in onResize.
    case 0:
      // Out-of-range or negative selections open nothing.
      if (lastIndex >= 0 && lastIndex < entries.size()) {
        ChatEntry entry = (ChatEntry) entries.get(lastIndex);
        GameState.show(new ShopSelectEvent(entry));
      }
      break;
    case 1:
      Network.getInstance().sendRequest((byte) 2);
      scrollFrames = 40;
      break;
    default:
      break;
    }
  }

  public final void paint(Painter graphics) {
    graphics.setClip(left - iconInset, top - 2, width + (iconInset << 1), height + 2);
    Painter.onPause();
    Painter.onResume();
    // Rows are laid out in list coordinates, and the translation by the scroll offset moves them
    // into view.
    graphics.translate(0, -scroller.scrollY);

    if (entries != null) {
      entries.size();
    }

    if (scrollFrames > 0) {
      MsgDialog.loadingIcon.drawFrame((GameState.tick / 6) % MsgDialog.loadingIcon.frameCount, (left + width / 2), (top + height / 2), 0, 3, graphics);
    } else {
      for (int i = 0; i < entries.size(); i++) {
        int itemTop = top + i * gap;
        int itemLeft = left - 2;
        int contentWidth = width + 4;
        ChatEntry entry = (ChatEntry) entries.get(i);
        if (entry != null) {
          // Each row has a framed background, a title strip with centred title and name, an avatar
          // at the left, and an icon plus amount on the right.
          UiPainter.drawTabbedPanel(graphics, itemLeft, itemTop, contentWidth - 1, 40, (byte) 1, 3);
          UiPainter.drawTabbedPanel(graphics, itemLeft + 45, itemTop + 2, contentWidth - 42 - 10, 14, (byte) 1, 1);
          Fonts.titleFont.drawString(graphics, entry.extra, itemLeft + 45 + (contentWidth - 52) / 2, itemTop + 3, 2);
          Fonts.bodyFont.drawString(graphics, entry.name, itemLeft + 45 + (contentWidth - 52) / 2, itemTop + 22, 2);
          graphics.drawImage(UiPainter.tabBgB, itemLeft + 4 + 16, itemTop + 4 + 16, 3);
          Unit.drawAvatar(graphics, entry.fx, entry.fy, entry.fz, itemLeft + 2 + 16, itemTop + 54, 0);
          UiPainter.spriteNb.drawFrame(entry.subKind, itemLeft + 45 + (contentWidth - 52) / 10, itemTop + 22 + 6, 0, 3, graphics);
          graphics.drawImage(UiPainter.slotBgB, itemLeft + 45 + ((contentWidth - 52) / 5 << 2) + 5, itemTop + 22 - 5, 0);
          Fonts.bodyFont.drawString(graphics, String.valueOf(entry.amount), itemLeft + 45 + ((contentWidth - 52) / 5 << 2) + 18, itemTop + 22 + 2, 2);
        }
      }
    }

    Painter.onShow();
    Painter.onHide();
    super.paint(graphics);
  }

  public final void reset() {
    scroller.tick();
    // Called once per update, so the loading icon lasts 40 updates after a refresh unless onClick
    // clears it.
    if (scrollFrames > 0) {
      scrollFrames--;
    }
  }

  public final void handleKeys() {
    int previousIndex = lastIndex;
    if (GameState.keyPressed[2]) {
      GameState.releaseKey(2);
      if (lastIndex > 0) {
        lastIndex -= 1;
      }
    } else if (GameState.keyPressed[8]) {
      GameState.releaseKey(8);
      if (lastIndex < entries.size() - 1) {
        lastIndex++;
      }
    }

    if (previousIndex != lastIndex) {
      // Scrolls so the selected row sits a quarter of the panel height below the top. For index 3
      // in a 200-pixel panel the offset is 144-50=94.
      int offset = lastIndex * gap - height / 4;
      scroller.scrollTo(offset);
    }

    super.handleKeys();
    handleBottomKeys();
  }

  public final void handleTouch() {
    scroller.handlePointer();
    if ((GameState.pointerPressed) && entries.size() > 0 && GameState.pointerInRect(left, top, width, height)) {
      GameState.pointerPressed = false;
      int index;
      // The row comes from pointer Y plus the scroll offset. A press 100 pixels below top with
      // scrollY 50 gives 150/48 = row 3.
      if ((index = (GameState.pointerY - top + scroller.scrollY) / gap) >= 0 && index < entries.size()) {
        lastIndex = index;
        upButton.activate();
      }
    }

    // Pulling the list down past its top requests a refresh
    if (GameState.pointerReleased && scroller.scrollY < -gap && scrollFrames <= 0) {
      downButton.activate();
      GameState.pointerReleased = false;
    }
  }

  /**
   * Static setup gives an empty list; clears sets it to null, so the panel needs cinitclone again
   * before use.
   */
  public static void cinitclone() {
    entries = new ObjectList();
    scrollFrames = 0;
  }

  public static void clears() {
    entries = null;
    scrollFrames = 0;
  }

  static {
    Static.regClass(100);
    cinitclone();
  }
}
