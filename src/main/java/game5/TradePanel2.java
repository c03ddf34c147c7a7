/*
 * Shows a scrolling panel made of stacked sections: a titled header with the player sprite, a
 * ledger block and a craft list. Touches and up/down keys select sections, and the chosen section
 * becomes a Network command. The static ledger holds ItemEntry2 rows: paint treats the first four
 * as fixed header rows and lists the rest under the craft heading. onResize has to run before
 * paint, handleTouch or handleKeys, because it creates the Scroller and the three action
 * MenuItems. instance points at the newest panel, and clears nulls ledger until cinitclone
 * recreates it.
 */
package game5;

public final class TradePanel2 extends ChatLine
{
  public static TradePanel2 instance;
  /**
   * Pixel width of each tab name in the small font, filled by onResize.
   */
  private int[] costs;
  private static Fonts fonts = null;
  public StateGroup owner;
  private MenuItem buyAction;
  private MenuItem upgradeAction;
  private MenuItem buildAction;
  private int tabIndex = 0;
  private MenuDialog dialog;
  /**
   * Drawn as a bar value out of 100 in the fourth ledger row.
   */
  public short selectedItem = 0;
  /**
   * Rows in the buy section; rebuildLayout always sets it to 2.
   */
  private int rowCount = 2;

  public static ObjectList ledger;
  /**
   * Row offset per key-selected section, multiplied by gap to get a scroll target.
   */
  private int[] tabOffsets = { 0, 4, 8, 16, 20, 20 };

  static {
    Static.regClass(68);
    cinitclone();
  }

  public TradePanel2(String title, StateGroup mode)
  {
    // Registers itself as the shared instance.
    super(title, (byte)5);
    this.owner = mode;
    instance = this;
  }

  public final void onPress(int commandId, int arg)
  {
    String name;
    switch (commandId) {
    case 1:
      // Command 6 with count 1 and no item byte.
      Network.getInstance().sendCommand((byte)6, "", 1, (byte)0);
      return;
    case 2:
      // The dialog opened here is read back by case 4, so case 4 needs case 2 to have run first.
      this.dialog = new MenuDialog();
      MenuItem action = new MenuItem(Strings.textTrade, 4, this);
      this.dialog.showInput(Strings.textDialogTitle, action, false, Strings.textDialogBody);
      GameState.showDialog(this.dialog);
      return;
    case 3:
      Network.getInstance().sendCommand((byte)13, "", 0, (byte)0);
      return;
    case 4:
      // Empty input sends nothing; the dialog closes either way.
      if ((name = this.dialog.inputField.getText()).length() > 0) {
        Network.getInstance().sendCommand((byte)5, name, 0, (byte)0);
      }
      GameState.closeDialog();
    }
  }

  public final void onResize(int x, int y, int width, int height, int padding, int gap)
  {
    this.left = x;
    this.top = y;
    this.width = width;
    this.height = height;
    // The padding argument becomes iconInset and gap becomes padding, while gap itself is
    // recomputed as the row height uiScale + 4.
    this.iconInset = padding;
    this.padding = gap;
    this.gap = (GameState.uiScale + 4);
    fonts = Fonts.fontSmall;
    Fonts fontMedium = Fonts.fontMedium;

    this.costs = new int[Strings.tabNames.length];
    // x is reused as the loop index after left has been stored.
    for (x = 0; x < this.costs.length; x++) {
      this.costs[x] = fonts.stringWidth(Strings.tabNames[x]);
    }
    // Has to come after gap is set, because the scroll range is measured in rows.
    rebuildLayout();

    this.lastIndex = 0;

    this.upgradeAction = new MenuItem(Strings.textUpgrade, 1, this);
    this.buyAction = new MenuItem(Strings.textTrade, 2, this);
    this.buildAction = new MenuItem(Strings.textBuild, 3, this);
  }

  public final void rebuildLayout()
  {
    // Total rows are 4 + tabNames - 1 + itemNames + rowCount - 1, and the scroll range is rows *
    // gap + 5 - height; e.g. 3 tab names, 2 item names, gap 10, height 100 gives 9 rows and a
    // range of -5.
    int sac = 4 + Strings.tabNames.length - 1 + Strings.itemNames.length;
    this.rowCount = 2;
    if (this.rowCount < 2) {
      this.rowCount = 2;
    }
    sac += this.rowCount - 1;
    this.scroller = new Scroller(this.left, this.top, this.width, this.height, sac * this.gap + 5 - this.height, true);
  }

  public final void paint(Painter g2)
  {
    int x = this.left;
    int startY = this.top;
    int y = startY;

    // The clip widens by iconInset on each side and starts 2 pixels above the panel.
    g2.setClip(x - this.iconInset, y - 2, this.width + (this.iconInset << 1), this.height + 2);

    Painter.onPause();
    Painter.onResume();

    // Content is drawn in scrolled coordinates; the bubble for each section is highlighted when
    // lastIndex matches it.
    g2.translate(0, -this.scroller.offset);

    drawBubble(g2, (byte)3, (byte)-1, 0, this.gap * 6, y, this.lastIndex == 0);
    // Each heading background is a 51x20 strip drawn left of centre, then drawn again with
    // transform 2 to its right.
    g2.drawRegion(UiPainter.slotBgC, 0, 0, 51, 20, 0, x + this.width / 2 - 51, y + 1, 0);
    g2.drawRegion(UiPainter.slotBgC, 0, 0, 51, 20, 2, x + this.width / 2, y + 1, 0);
    Fonts.fontLarge.drawString(g2, Strings.titleText, x + 2 + this.width / 2, y + 3, 2);

    y += this.gap + 2;
    UiPainter.drawTabbedPanel(g2, x + 2 + this.width / 2 - 30, y, 60, 66, (byte)0, 4);
    WorldScreen.instance.drawPlayer(g2, x + 2 + this.width / 2, y + 40 + WorldScreen.instance.pickSeed / 4 + 5, true);
    Fonts.fontLarge.drawString(g2, WorldScreen.instance.mapHeight, x + 2 + this.width / 2, y + 72, 2);

    y += this.gap * 5;
    drawBubble(g2, (byte)0, (byte)-1, 0, this.gap * 5, y, this.lastIndex == 1);
    g2.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 0, x + this.width / 2 - 51, y + 1, 0);
    g2.drawRegion(UiPainter.slotBgC, 0, 20, 51, 20, 2, x + this.width / 2, y + 1, 0);
    Fonts.fontLarge.drawString(g2, Strings.textSubtitle, x + 2 + this.width / 2, y + 3, 2);

    y += this.gap + 2;

    // Once the ledger holds any entry, entries 0 to 3 are read, so it is expected to hold at least
    // four.
    if (ledger.size() > 0) {
      for (int i = 0; i < 4; i++) {
        ItemEntry2 entry = (ItemEntry2)ledger.get(i);

        if (i == 0) {
          Fonts.fontBody.drawString(g2, entry.label, x + 2 + 5, y, 0);
        } else if (i == 1) {
          Fonts.fontSmall.drawString(g2, entry.label, x + 2 + 5, y, 0);
          Fonts.fontMedium.drawString(g2, String.valueOf(entry.amount), x + 2 + 80, y, 0);
        } else if (i == 2) {
          Fonts.fontSmall.drawString(g2, entry.label, x + 2 + 5, y, 0);
        } else {
          Fonts.fontMedium.drawString(g2, entry.label, x + 2 + 5, y, 0);
          // Bar for selectedItem against 100, spanning three fifths of the width.
          Formatter.drawBar(g2, (byte)2, this.selectedItem, 100, x + this.width / 3, y, 0, (this.iconInset << 1) + 2, this.width / 5 * 3, 1, false, 0, false, 0);
        }

        y += this.gap;
      }

    }

    drawBubble(g2, (byte)1, (byte)-1, 0, this.gap * ((this.rowCount << 1) + 1), y, this.lastIndex == 3);
    g2.drawRegion(UiPainter.slotBgC, 0, 40, 51, 20, 0, x + this.width / 2 - 51, y + 1, 0);
    g2.drawRegion(UiPainter.slotBgC, 0, 40, 51, 20, 2, x + this.width / 2, y + 1, 0);
    Fonts.fontLarge.drawString(g2, Strings.textCraft, x + 2 + this.width / 2, y + 3, 2);

    y += this.gap + 2;

    if (ledger.size() >= 4) {
      // Entries after the first four are listed as dashed lines under the craft heading.
      for (int i = 4; i < ledger.size(); i++) {
        ItemEntry2 entry = (ItemEntry2)ledger.get(i);
        Fonts.fontBody.drawString(g2, "- " + entry.label, x + 2 + 5, y, 0);
        y += this.gap;
      }

    }

    Painter.onShow();
    Painter.onHide();
    super.paint(g2);
  }

  public final void reset()
  {
    this.scroller.reset();
  }

  public final void handleTouch()
  {
    // The scroller advances on every call, touched or not.
    this.scroller.tick();

    if ((GameState.touched) && (GameState.inRect(this.left, this.top, this.width, this.height)))
    {
      // The buy band starts after tabNames + itemNames + 2 rows and spans rowCount + 1 rows; it
      // works for maxMode 0 or 1.
      int y = (Strings.tabNames.length + 1 + Strings.itemNames.length + 1) * this.gap;
      if ((GameState.hitRect(this.left, y - this.scroller.offset + this.top, this.width, (1 + this.rowCount) * this.gap)) && (
        (Hero.maxMode == 0) || (Hero.maxMode == 1))) {
        this.buyAction.activate();
        GameState.touched = false;
      }

      // The build band covers rows 4 to 8 and needs maxMode 0 and some gold.
      y = 4 * this.gap;
      if ((GameState.hitRect(this.left, y - this.scroller.offset + this.top, this.width, 5 * this.gap)) && (Hero.maxMode == 0) && (WorldScreen.instance.wallet.gold > 0)) {
        this.buildAction.activate();
        GameState.touched = false;
      }

      y = (2 + Strings.tabNames.length) * this.gap;
      if ((GameState.hitRect(this.left, y - this.scroller.offset + this.top, this.width, Strings.itemNames.length * this.gap)) && (WorldScreen.instance.wallet.gems > 0) && (Hero.maxMode == 0)) {
        // row under the pointer
        int it = (GameState.pointerY - (y - this.scroller.offset + this.top)) / this.gap;
        // Out-of-range rows send nothing but still consume the touch.
        if ((it < 0) || (it >= Strings.itemNames.length)) {
        }
        else {
          Network.getInstance().sendCommand((byte)6, "", 1, (byte)it);
        }
        GameState.touched = false;
      }
    }
  }

  public final void handleKeys()
  {
    int oldTab = this.lastIndex;

    if (this.lastIndex == 2)
    {
      byte mode = Hero.maxMode;
    }

    if (GameState.keys[2]) {
      GameState.consumeKey(2);

      // Keys 2 and 8 move the section index within 0 to 3.
      if (this.lastIndex > 0)
        this.lastIndex -= 1;
    } else if (GameState.keys[8]) {
      GameState.consumeKey(8);

      if (this.lastIndex < 3)
        this.lastIndex += 1;
    }

    if (oldTab != this.lastIndex) {
      int tabY = 0;

      if ((this.lastIndex >= 0) && (this.lastIndex < this.tabOffsets.length)) {
        // Target is the section's row offset less a quarter of the height; e.g. index 2, gap 10,
        // height 80 gives 8 * 10 - 20 = 60.
        tabY = this.tabOffsets[this.lastIndex] * this.gap - this.height / 4;
      }

      if (this.lastIndex == 0) {
        tabY = 0;
      }

      // Index 0 scrolls to the top and index 3 to the end.
      if (this.lastIndex == 3) {
        tabY = this.scroller.maxOffset;
      }

      this.scroller.scrollTo(tabY);
    }

    if (oldTab != this.lastIndex) {
      this.focusButton = null;

      // Focus follows the same gates as the touch bands: section 2 needs gems, section 1 needs
      // gold, both with maxMode 0; section 3 allows maxMode 0 or 1.
      if ((this.lastIndex == 2) && (WorldScreen.instance.wallet.gems > 0) && (Hero.maxMode == 0)) {
        this.focusButton = this.upgradeAction;
      } else if ((this.lastIndex == 1) && (WorldScreen.instance.wallet.gold > 0) && (Hero.maxMode == 0)) {
        this.focusButton = this.buildAction;
      } else if ((this.lastIndex == 3) && ((Hero.maxMode == 0) || (Hero.maxMode == 1))) {
        this.focusButton = this.buyAction;
      }
    }

    // The parent handles the remaining keys, including activating focusButton.
    super.handleKeys();
  }

  public static void cinitclone()
  {
    ledger = new ObjectList();
  }

  /**
   * Leaves ledger null until cinitclone runs again, and paint would then fail on it.
   */
  public static void clears()
  {
    instance = null;
    fonts = null;
    ledger = null;
  }
}
