/*
 * Shows a scrolling profile panel: the player's avatar, up to four ranking entries and a history
 * list from the static entries list. Touches and focused buttons become ranking requests sent
 * through Network. onLayout must run before drawing or input, since it sets the geometry, builds
 * the scroll bar and creates the three buttons that handleKeys and handleTouch use. handleKeys
 * moves rowIndex between 0 and 3, scrolls to that section and focuses its button.
 */
package game.ui2;

public final class RankingPanel
  extends BasePanel
{
  /**
   * Set to the most recently constructed panel.
   */
  public static RankingPanel instance;
  private int counter = 0;
  
  private int[] labelWidths;
  
  private MenuItem shopButton;
  
  private MenuItem claimButton;
  
  private MenuItem rentButton;
  
  private OptionDialog nameInput;
  
  public PaletteSet owner;
  
  /**
   * buildPanel resets this to 2, so it adds one row to the scroll height and makes the claim hit
   * area three rows tall.
   */
  private int rowCount = 2;
  
  private static Fonts font;
  /**
   * Scroll targets per section, in rows of padding and indexed by rowIndex; handleKeys overrides
   * rows 0 and 3.
   */
  private int[] scrollOffsets = { 0, 4, 8, 16, 20, 20 };
  /**
   * Drawn as a bar out of 100 beside the fourth ranking entry.
   */
  public short progress = 0;
  /**
   * Entries 0 to 3 fill the rank section and entries from 4 onward fill the history section.
   */
  public static ObjectList entries;
  
  static
  {
    Static.regClass(68);cinitclone();
  }
  
  public RankingPanel(String paramString, PaletteSet paramDs)
  {
    super(paramString, (byte)5);
    this.owner = paramDs;
    instance = this;
  }
  
  /**
   * Action codes map to buttons. 3 is rent (request 13) and 1 is exchange (request 6 for index 0).
   * 2 opens a name dialog whose button is action 4, and 4 sends request 5 with the typed text only
   * if it is non-empty, closing the dialog either way.
   */
  public final void onReleased(int paramInt1, int paramInt2)
  {
    switch (paramInt1)
    {
    case 3: 
      Network.getInstance().sendRankingRequest((byte)13, "", 0, (byte)0);
      return;
    case 1: 
      Network.getInstance().sendRankingRequest((byte)6, "", 1, (byte)0);
      return;
    case 2: 
      this.nameInput = new OptionDialog();this.nameInput.showMessage(Strings.claimPrompt, new MenuItem(Strings.claimLabel, 4, this), false, Strings.claimHint);
      GameState2.showDialog(this.nameInput);
      return;
    case 4: 
      String str;
      if ((str = this.nameInput.textBox.getText()).length() > 0) {
        Network.getInstance().sendRankingRequest((byte)5, str, 0, (byte)0);
      }
      GameState2.closeDialog();
    }
  }
  
  public final void onLayout(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.itemX = paramInt1;this.itemY = paramInt2;this.itemWidth = paramInt3;this.itemHeight = paramInt4;this.pageSize = paramInt5;this.leftEdge = paramInt6;
    // padding is the row height used by every layout and hit calculation: font height plus 4.
    this.padding = (GameState2.fontHeight + 4);
    font = Fonts.normalFont;
    this.labelWidths = new int[Strings.statLabels.length];
    for (paramInt1 = 0; paramInt1 < Strings.statLabels.length; paramInt1++) {
      this.labelWidths[paramInt1] = font.stringWidth(Strings.statLabels[paramInt1]);
    }
    // buildPanel reads the geometry and padding, so it must run after they are set.
    buildPanel();
    this.rowIndex = 0;
    this.shopButton = new MenuItem(Strings.exchangeLabel, 1, this);
    this.claimButton = new MenuItem(Strings.claimLabel, 2, this);
    this.rentButton = new MenuItem(Strings.rentLabel, 3, this);
  }
  
  public final void buildPanel()
  {
    // Rows are stat labels plus reward labels plus 3 plus (rowCount - 1). With 5 stats, 3 rewards,
    // padding 16 and itemHeight 100 that gives 12 rows, and 12*16+5-100 = 97 is passed as the
    // scroll span.
    int i = Strings.statLabels.length + 3 + Strings.rewardLabels.length;
    this.rowCount = 2;
    if (this.rowCount < 2) {
      this.rowCount = 2;
    }
    i += this.rowCount - 1;
    this.scrollBar = new ScrollBar2(this.itemX, this.itemY, this.itemWidth, this.itemHeight, i * this.padding + 5 - this.itemHeight, true);
  }
  
  /**
   * Draws the sections top to bottom with a running y, shifted up by the scroll offset. Each
   * section header is the same 51x20 strip drawn twice, the second with transform 2, taken from
   * source rows 0, 20 and 40. The clip is widened by pageSize on both sides.
   */
  public final void drawHud(GraphicsContext paramGraphicsContext)
  {
    paramGraphicsContext.setClipRect(this.itemX - this.pageSize, this.itemY - 2, this.itemWidth + (this.pageSize << 1), this.itemHeight + 2);
    GraphicsContext.prepareStatics();
    GraphicsContext.releaseStatics();
    paramGraphicsContext.translate(0, -this.scrollBar.offset);
    int i = this.itemY;int j = this.itemX + 2;
    // This section frame is highlighted when rowIndex is 0; the rank and history frames check 1
    // and 3.
    drawTabs(paramGraphicsContext, (byte)3, (byte)-1, 0, this.padding * 6, i, this.rowIndex == 0);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 0, 51, 20, 0, this.itemX + this.itemWidth / 2 - 51, i + 1, 0);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 0, 51, 20, 2, this.itemX + this.itemWidth / 2, i + 1, 0);
    Fonts.titleFont.drawString(paramGraphicsContext, Strings.profileTitle, j + this.itemWidth / 2, i + 3, 2);i += this.padding + 2;
    HudPanel2.drawCard(paramGraphicsContext, j + this.itemWidth / 2 - 30, i, 60, 66, (byte)0, 4);
    MapScene.defaultPlayer.draw(paramGraphicsContext, j + this.itemWidth / 2, i + 40 + MapScene.defaultPlayer.bodyHeight / 4 + 5, true);
    Fonts.titleFont.drawString(paramGraphicsContext, MapScene.defaultPlayer.displayName, j + this.itemWidth / 2, i + 72, 2);i += this.padding * 5;
    drawTabs(paramGraphicsContext, (byte)0, (byte)-1, 0, this.padding * 5, i, this.rowIndex == 1);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 20, 51, 20, 0, this.itemX + this.itemWidth / 2 - 51, i + 1, 0);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 20, 51, 20, 2, this.itemX + this.itemWidth / 2, i + 1, 0);
    Fonts.titleFont.drawString(paramGraphicsContext, Strings.rankTitle, j + this.itemWidth / 2, i + 3, 2);i += this.padding + 2;
    // Each of the first four entries has its own style: 0 is a highlighted name, 1 a name with its
    // amount, 2 a plain name, and 3 a small name with the progress bar.
    if (entries.size() > 0) {
      for (int k = 0; (k < 4) && (k < entries.size()); k++)
      {
        RecordEntry localRecordEntry = (RecordEntry)entries.get(k);
        if (k == 0)
        {
          Fonts.highlightFont.drawString(paramGraphicsContext, localRecordEntry.name, j + 5, i, 0);
        }
        else if (k == 1)
        {
          Fonts.normalFont.drawString(paramGraphicsContext, localRecordEntry.name, j + 5, i, 0);
          Fonts.smallFont.drawString(paramGraphicsContext, String.valueOf(localRecordEntry.amount), j + 80, i, 0);
        }
        else if (k == 2)
        {
          Fonts.normalFont.drawString(paramGraphicsContext, localRecordEntry.name, j + 5, i, 0);
        }
        else
        {
          Fonts.smallFont.drawString(paramGraphicsContext, localRecordEntry.name, j + 5, i, 0);
          Format.drawBar(paramGraphicsContext, (byte)2, this.progress, 100, this.itemX + this.itemWidth / 3, i, 0, (this.pageSize << 1) + 2, this.itemWidth / 5 * 3, 1, false, 0, false, 0);
        }
        i += this.padding;
      }
    }
    drawTabs(paramGraphicsContext, (byte)1, (byte)-1, 0, this.padding * ((this.rowCount << 1) + 1), i, this.rowIndex == 3);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 40, 51, 20, 0, this.itemX + this.itemWidth / 2 - 51, i + 1, 0);
    paramGraphicsContext.drawRegion(HudPanel2.headerStrip, 0, 40, 51, 20, 2, this.itemX + this.itemWidth / 2, i + 1, 0);
    Fonts.titleFont.drawString(paramGraphicsContext, Strings.historyTitle, j + this.itemWidth / 2, i + 3, 2);i += this.padding + 2;
    // History starts below however many rank rows were drawn, so its y depends on entries.size().
    if (entries.size() >= 4) {
      for (int k = 4; k < entries.size(); k++)
      {
        RecordEntry localRecordEntry = (RecordEntry)entries.get(k);
        Fonts.highlightFont.drawString(paramGraphicsContext, "- " + localRecordEntry.name, j + 5, i, 0);
        i += this.padding;
      }
    }
    GraphicsContext.loadStatics();
    GraphicsContext.unloadStatics();
    super.drawHud(paramGraphicsContext);
  }
  
  public final void onTick()
  {
    this.scrollBar.update();
  }
  
  /**
   * Hit areas are rows of padding measured from the panel top and moved by the scroll offset; each
   * area clears pointerPressed after acting.
   */
  public final void handleTouch()
  {
    this.scrollBar.handlePointer();
    if ((GameState2.pointerPressed) && (GameState2.isPointerIn(this.itemX, this.itemY, this.itemWidth, this.itemHeight)))
    {
      // The claim area starts after the stat rows, the reward rows and two more, and is rowCount +
      // 1 rows tall; it only acts in returnMode 0 or 1.
      int k = (Strings.statLabels.length + 1 + Strings.rewardLabels.length + 1) * this.padding;
      if (GameState2.isPressedIn(this.itemX, k - this.scrollBar.offset + this.itemY, this.itemWidth, (this.rowCount + 1) * this.padding)) {
        if ((Hero2.returnMode == 0) || (Hero2.returnMode == 1))
        {
          this.claimButton.activate();
          GameState2.pointerPressed = false;
        }
      }
      // The rent area spans rows 4 to 8 and needs returnMode 0 and a positive rentCount.
      if (GameState2.isPressedIn(this.itemX, 4 * this.padding - this.scrollBar.offset + this.itemY, this.itemWidth, 5 * this.padding)) {
        if ((Hero2.returnMode == 0) && (MapScene.defaultPlayer.rankState.rentCount > 0))
        {
          this.rentButton.activate();
          GameState2.pointerPressed = false;
        }
      }
      k = (Strings.statLabels.length + 2) * this.padding;
      if (GameState2.isPressedIn(this.itemX, k - this.scrollBar.offset + this.itemY, this.itemWidth, Strings.rewardLabels.length * this.padding)) {
        if ((MapScene.defaultPlayer.rankState.rewardCount > 0) && (Hero2.returnMode == 0))
        {
          int j;
          // The reward index is the pointer's distance below the reward area top divided by
          // padding. For example, 40 px with padding 16 gives index 2, sent as the byte parameter
          // of request 6.
          if (((j = GameState2.pointerY - (k - this.scrollBar.offset + this.itemY)) / this.padding >= 0) && (j / this.padding < Strings.rewardLabels.length)) {
            Network.getInstance().sendRankingRequest((byte)6, "", 1, (byte)(j / this.padding));
          }
          GameState2.pointerPressed = false;
        }
      }
    }
  }
  
  /**
   * Key 2 moves rowIndex toward 0 and key 8 toward 3. A change scrolls to the new section and
   * picks its focus button before the base handler runs.
   */
  public final void handleKeys()
  {
    int m = this.rowIndex;
    byte b = 0;
    if (this.rowIndex == 2) {
      b = Hero2.returnMode;
    }
    if (GameState2.keys[2])
    {
      GameState2.clearKey(2);
      if (this.rowIndex > 0) {
        this.rowIndex -= 1;
      }
    }
    else if (GameState2.keys[8])
    {
      GameState2.clearKey(8);
      if (this.rowIndex < 3) {
        this.rowIndex += 1;
      }
    }
    // scroll the newly focused section into view
    if (m != this.rowIndex)
    {
      int j = 0;
      if ((this.rowIndex >= 0) && (this.rowIndex < this.scrollOffsets.length)) {
        // The target places the section a quarter of the visible height below the top. For
        // example, row 1 with padding 16 and itemHeight 100 gives 4*16-25 = 39; row 0 snaps to the
        // top and row 3 to maxOffset.
        j = this.scrollOffsets[this.rowIndex] * this.padding - this.itemHeight / 4;
      }
      if (this.rowIndex == 0) {
        j = 0;
      }
      if (this.rowIndex == 3) {
        j = this.scrollBar.maxOffset;
      }
      this.scrollBar.scrollTo(j);
    }
    if (m != this.rowIndex)
    {
      // Focus is cleared first, so a section whose conditions fail has no focused button.
      this.focusButton = null;
      if ((this.rowIndex == 2) && (MapScene.defaultPlayer.rankState.rewardCount > 0) && (Hero2.returnMode == 0)) {
        this.focusButton = this.shopButton;
      } else if ((this.rowIndex == 1) && (MapScene.defaultPlayer.rankState.rentCount > 0) && (Hero2.returnMode == 0)) {
        this.focusButton = this.rentButton;
      } else if ((this.rowIndex == 3) && ((Hero2.returnMode == 0) || (Hero2.returnMode == 1))) {
        this.focusButton = this.claimButton;
      }
    }
    super.handleKeys();
  }
  
  public static void cinitclone()
  {
    // Must run before drawHud, which reads entries.size().
    entries = new ObjectList();
  }
  
  /**
   * entries stays null until cinitclone runs again.
   */
  public static void clears()
  {
    instance = null;
    font = null;
    entries = null;
  }
}
