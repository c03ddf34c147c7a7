/*
 * A scrolling panel in three framed sections: a player preview, four fixed rows from the static
 * entries list, and a list of the remaining entries. Keyboard focus moves between section indexes
 * 0 to 3, and pointer presses inside section bands activate buttons. layoutItem must run before
 * drawing or input because it sets the geometry and padding, builds the scroll bar and creates the
 * three buttons. onPointerDown handles their action codes by sending text commands or by opening a
 * dialog whose OK button sends the typed text. The last constructed panel is held in the static
 * instance field.
 */
package unnamed;

public final class TradePanel
  extends ChatLine
{
  public static TradePanel instance;
  /**
   * The pixel width of each tab name in bodyFont, filled by layoutItem.
   */
  private int[] costs;
  private static Font font;
  public PathTriple owner;
  private MenuButton tradeButton;
  private MenuButton buyButton;
  private MenuButton sellButton;
  private int pendingCount = 0;
  private OptionDialog dialog;
  public short selectedIndex = 0;
  /**
   * The number of rows in the third section; layoutRows resets it to 2.
   */
  private int rowCount = 2;
  public static ObjectList entries;
  /**
   * The row to scroll to for each focus index; handleKeys overrides indexes 0 and 3.
   */
  private int[] scrollOffsets = { 0, 4, 8, 16, 20, 20 };

  public TradePanel(String paramString, PathTriple paramb)
  {
    super(paramString, (byte)5);
    this.owner = paramb;
    instance = this;
  }

  public final void onPointerDown(int paramInt1, int paramInt2)
  {
    // Action 1 sends command 6 with value 1, action 2 opens the dialog, action 3 sends command 13,
    // and action 4 sends command 5 with the typed text. Action 4 relies on the dialog created by
    // action 2.
    switch (paramInt1)
    {
      case 1:
        NetworkClient.getInstance().sendTextCommand((byte)6, "", 1, (byte)0);
        break;
      case 2:
        this.dialog = new OptionDialog();
        this.dialog.showMessage(Strings.dialogTitle, new MenuButton(Strings.tradeLabel, 4, this), false, Strings.dialogOk);
        GameState2.openDialog(this.dialog);
        break;
      case 3:
        NetworkClient.getInstance().sendTextCommand((byte)13, "", 0, (byte)0);
        break;
      case 4:
        String str;
        // Empty text sends nothing, but the dialog closes in either case.
        if ((str = this.dialog.singleItem.getText()).length() > 0) {
          NetworkClient.getInstance().sendTextCommand((byte)5, str, 0, (byte)0);
        }
        GameState2.closeDialog();
      }
  }

  public final void layoutItem(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.posX = paramInt1;
    this.posY = paramInt2;
    this.width = paramInt3;
    this.baseY = paramInt4;
    this.arrowWidth = paramInt5;
    this.originX = paramInt6;
    // Padding is the row height, used for every row position and hit test.
    this.padding = (GameState2.lineHeight + 4);
    font = Font.bodyFont;
    Font localFont = Font.labelFont;

    this.costs = new int[Strings.tabNames.length];
    for (int i = 0; i < Strings.tabNames.length; i++) {
      this.costs[i] = font.width(Strings.tabNames[i]);
    }
    // layoutRows needs posY, width, baseY and padding set above.
    layoutRows();
    this.lastIndex = 0;

    this.buyButton = new MenuButton(Strings.buyLabel, 1, this);
    this.tradeButton = new MenuButton(Strings.tradeLabel, 2, this);
    this.sellButton = new MenuButton(Strings.sellLabel, 3, this);
  }

  public final void layoutRows()
  {
    // Counts the content rows. The scroll range is the content height (rows times padding plus 5)
    // minus the viewport height baseY. With 4 tabs, 3 options and padding 20 there are 11 rows,
    // giving 225 pixels, so a baseY of 150 leaves a range of 75.
    int i = Strings.tabNames.length + 3 + Strings.optionNames.length;

    rowCount = 2;

    if (this.rowCount < 2) {
      this.rowCount = 2;
    }

    i += this.rowCount - 1;

    this.scrollBar = new ScrollBar2(this.posX, this.posY, this.width, this.baseY, i * this.padding + 5 - this.baseY, true);
  }

  public final void renderHud(Graphics2 paramb)
  {
    // The clip is widened by arrowWidth on each side and by 2 pixels above.
    paramb.clip(this.posX - this.arrowWidth, this.posY - 2, this.width + (this.arrowWidth << 1), this.baseY + 2);

    Graphics2.pushLayer();
    Graphics2.pushClip();
    // Content moves up by the scroll offset; the clip and the layer are popped in reverse order
    // before super draws.
    paramb.translate(0, -this.scrollBar.offset);

    int i = this.posY;
    int j = this.posX + 2;
    // Sections highlight for focus 0, 1 and 3 in turn; focus 2 highlights no frame.
    drawFrame(paramb, (byte)3, (byte)-1, 0, this.padding * 6, i, this.lastIndex == 0);
    // Each header is two 51 by 20 halves meeting at the centre, the second drawn with transform 2;
    // source rows 0, 20 and 40 pick the band for each section.
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 0, 51, 20, 0, this.posX + this.width / 2 - 51, i + 1, 0);
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 0, 51, 20, 2, this.posX + this.width / 2, i + 1, 0);
    Font.smallFont.drawText(paramb, Strings.sectionTitleA, j + this.width / 2, i + 3, 2);
    i += this.padding + 2;
    InterfaceRenderer.drawTabPanel(paramb, j + this.width / 2 - 30, i, 60, 66, (byte)0, 4);
    WorldScreen.localPlayer.renderPreview(paramb, j + this.width / 2, i + 40 + WorldScreen.localPlayer.panelHeight / 4 + 5, true);
    Font.smallFont.drawText(paramb, WorldScreen.localPlayer.caption, j + this.width / 2, i + 72, 2);

    i += this.padding * 5;
    drawFrame(paramb, (byte)0, (byte)-1, 0, this.padding * 5, i, this.lastIndex == 1);
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 0, this.posX + this.width / 2 - 51, i + 1, 0);
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 20, 51, 20, 2, this.posX + this.width / 2, i + 1, 0);
    Font.smallFont.drawText(paramb, Strings.sectionTitleB, j + this.width / 2, i + 3, 2);
    i += this.padding + 2;
    // the first four entries are drawn as fixed rows
    if (entries.size() > 0)
    {
      // Row 0 uses the title font, row 1 adds the count at x+80, row 2 is the label only, and row
      // 3 adds a bar drawn from selectedIndex.
      for (int m = 0; m < 4; m++)
      {
        ItemTag localObjectF = (ItemTag)entries.get(m);
        Font localFont;
        if (m == 0)
        {
          localFont = Font.titleFont;
          localFont.drawText(paramb, localObjectF.label, j + 5, i, 0);
        }
        else
        {
          if (m == 1)
          {
            localFont = Font.bodyFont;
            localFont.drawText(paramb, localObjectF.label, j + 5, i, 0);
            localFont = Font.labelFont;
            localFont.drawText(paramb, String.valueOf(localObjectF.count), j + 80, i, 0);
          }
          else if (m == 2)
          {
            localFont = Font.bodyFont;
            localFont.drawText(paramb, localObjectF.label, j + 5, i, 0);
          }
          else
          {
            localFont = Font.labelFont;
            localFont.drawText(paramb, localObjectF.label, j + 5, i, 0);
            Layout.drawBar(paramb, (byte)2, this.selectedIndex, 100, this.posX + this.width / 3, i, 0, (this.arrowWidth << 1) + 2, this.width / 5 * 3, 1, false, 0, false, 0);
          }
        }
        i += this.padding;
      }
    }
    // The third frame spans 2 × rowCount + 1 rows.
    drawFrame(paramb, (byte)1, (byte)-1, 0, this.padding * ((this.rowCount << 1) + 1), i, this.lastIndex == 3);
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 40, 51, 20, 0, this.posX + this.width / 2 - 51, i + 1, 0);
    paramb.drawRegion(InterfaceRenderer.uiSprite33, 0, 40, 51, 20, 2, this.posX + this.width / 2, i + 1, 0);
    Font.smallFont.drawText(paramb, Strings.sectionTitleC, j + this.width / 2, i + 3, 2);
    i += this.padding + 2;

    if (entries.size() >= 4)
    {
      // Entries from index 4 onward are each listed with a dash; with exactly four entries nothing
      // is listed.
      for (int n = 4; n < entries.size(); n++)
      {
        ItemTag localObjectF = (ItemTag)entries.get(n);

        Font localFont = Font.titleFont;
        localFont.drawText(paramb, "- " + localObjectF.label, j + 5, i, 0);
        i += this.padding;
      }
    }
    Graphics2.popClip();

    Graphics2.popLayer();
    super.renderHud(paramb);
  }

  public final void update()
  {
    this.scrollBar.update();
  }

  /**
   * The scroll bar takes input first. Each band is then tested in content coordinates, and a hit
   * clears mouseDown.
   */
  public final void handleTouch()
  {
    this.scrollBar.handleInput();

    if ((GameState2.mouseDown) && (GameState2.isInside(this.posX, this.posY, this.width, this.baseY)))
    {
      // The trade band starts after tabs + options + 2 rows and needs levelC to be 0 or 1.
      int i = (Strings.tabNames.length + 1 + Strings.optionNames.length + 1) * this.padding;
      if ((GameState2.hitRect(this.posX, i - this.scrollBar.offset + this.posY, this.width, (this.rowCount + 1) * this.padding)) && ((PlayerUnit.levelC == 0) || (PlayerUnit.levelC == 1))) {
        this.tradeButton.activate();
        GameState2.mouseDown = false;
      }
      // The sell band covers rows 4 to 8 and needs levelC 0 and a positive resource amount.
      i = 4 * this.padding;
      if ((GameState2.hitRect(this.posX, i - this.scrollBar.offset + this.posY, this.width, 5 * this.padding)) && (PlayerUnit.levelC == 0) && (WorldScreen.localPlayer.resources.amount > 0)) {
        this.sellButton.activate();
        GameState2.mouseDown = false;
      }
      i = (Strings.tabNames.length + 2) * this.padding;
      if ((GameState2.hitRect(this.posX, i - this.scrollBar.offset + this.posY, this.width, Strings.optionNames.length * this.padding)) && (WorldScreen.localPlayer.resources.capacity > 0) && (PlayerUnit.levelC == 0))
      {
        int j;
        // The row is computed relative to the band top; with padding 20, a top at y 100 and mouseY
        // 145, row 2 is sent as the byte.
        if (((j = (GameState2.mouseY - (i - this.scrollBar.offset + this.posY)) / this.padding) >= 0) && (j < Strings.optionNames.length)) {
          NetworkClient.getInstance().sendTextCommand((byte)6, "", 1, (byte)j);
        }
        GameState2.mouseDown = false;
      }
    }
  }

  public final void handleKeys()
  {
    int i = this.lastIndex;
    if (this.lastIndex == 2) {
      byte level = PlayerUnit.levelC;
    }
    // Key 2 moves the focus up and key 8 moves it down, clamped to the range 0 to 3.
    if (GameState2.keys[2])
    {
      GameState2.consumeKey(2);
      if (this.lastIndex > 0) {
        this.lastIndex -= 1;
      }
    } else if (GameState2.keys[8]) {
      GameState2.consumeKey(8);
      if (this.lastIndex < 3) {
        this.lastIndex += 1;
      }
    }
    if (i != this.lastIndex)
    {
      int j = 0;
      if ((this.lastIndex >= 0) && (this.lastIndex < this.scrollOffsets.length)) {
        // Puts the section's row a quarter of the viewport below the top; with padding 20 and
        // baseY 160, index 2 gives 8 × 20 − 40 = 120.
        j = this.scrollOffsets[this.lastIndex] * this.padding - this.baseY / 4;
      }
      if (this.lastIndex == 0) {
        j = 0;
      }
      if (this.lastIndex == 3) {
        j = this.scrollBar.maxOffset;
      }
      this.scrollBar.setOffset(j);
    }

    // The focus button is the buy, sell or trade button when the matching resource and level
    // conditions hold, and none otherwise.
    if (i != this.lastIndex)
    {
      this.focusButton = null;
      if ((this.lastIndex == 2) && (WorldScreen.localPlayer.resources.capacity > 0) && (PlayerUnit.levelC == 0)) {
        this.focusButton = this.buyButton;
      } else if ((this.lastIndex == 1) && (WorldScreen.localPlayer.resources.amount > 0) && (PlayerUnit.levelC == 0)) {
        this.focusButton = this.sellButton;
      } else if ((this.lastIndex == 3) && ((PlayerUnit.levelC == 0) || (PlayerUnit.levelC == 1))) {
        this.focusButton = this.tradeButton;
      }
    }
    super.handleKeys();
  }

  static
  {
    // Registers class id 68 and creates the entries list.
    Static.regClass(68);
    cinitclone();
  }

  public static void cinitclone()
  {
    entries = new ObjectList();
  }

  /**
   * Rendering needs entries again, so cinitclone must run before the next draw.
   */
  public static void clears() {
    instance = null;
    font = null;
    entries = null;
  }
}
