/*
 * A settings screen of 7 on/off toggles held in a static array that initLayout resets, with the
 * first set to 0 and the rest to 1. Rows are drawn as checkboxes; extraHeight acts as the key
 * cursor, while touch flips the tapped row and shows its hint. Other code calls isEnabled with an
 * option index and a name, and the first toggle overrides every other one. saveState writes only
 * the last toggle under "SUB_SPAM".
 */
package game6;

public final class SpamSettingsScreen extends MenuScreen
{
  /**
   * This array is null until initLayout runs and after clears; while it is null, isEnabled returns
   * false.
   */
  private static int[] toggles;
  private int dragMax;
  public static boolean warningShown;

  static
  {
    Static.regClass(76);
    cinitclone();
  }

  public final void initLayout()
  {
    toggles = new int[7];
    for (int index = 0; index < toggles.length; index++) {
      toggles[index] = (index == 0 ? 0 : 1);
    }
    this.panelWidth = 180;
    this.targetWidth = this.panelWidth;

    this.dragMax = 24;
    this.itemSpacing = 26;

    // A panelWidth of 180 is below 210, so itemSpacing always ends at 20.
    if (this.panelWidth < 210) this.itemSpacing = 20;
    this.panelHeight = 190;
    this.panelX = (Screen.centerX - this.panelWidth / 2);
    this.panelY = (Screen.centerY - this.panelHeight / 2 + 10);
    if (GameState.touchMode) {
      this.margin = 28;
    }
    this.items = new ObjectList();
    Widget button = new Widget(Strings.spamButtonLabel, 15, this);

    if (GameState.touchMode)
    {
      button.placeAt(this.panelX + this.panelWidth + 3, this.panelY - 5, BattleInfoPanel.bigFont, "");
      this.topWidget = button;
    } else {
      button = UiPanels.positionWidget(button, 2);
      this.rightWidget = button;
    }

    this.items.add(button);
  }

  public final void drawHud(CanvasPainter dc) {
    GameState.resetGraphics(dc);
    int rowY = this.panelY + this.dragMax / 2;
    int left = this.panelX + 15;
    UiPanels.drawScrollBar(dc, Screen.centerX - this.currentWidth / 2, this.panelY - 7, this.currentWidth, this.panelHeight, 0);
    dc.setClip(Screen.centerX - this.currentWidth / 2, 0, this.currentWidth, Screen.height);

    CanvasPainter.saveClip();

    CanvasPainter.saveOrigin();

    int pos;
    int offset;
    if (GameState.isKeyNavigation()) {
      pos = 3 + left;
      offset = rowY - this.dragMax / 4 - 1;
      // The key cursor bar sits extraHeight rows of 24 px below the first row.
      offset += this.extraHeight * this.dragMax;
      int width = this.panelWidth - 36;
      dc.setColor(-2458);
      dc.fillRect(pos - this.margin, offset, width + (this.margin << 1), this.dragMax);
    }

    for (pos = 0; pos < Strings.spamOptionNames.length; pos++) {
      offset = left + 5;
      Fonts.regular.drawString(dc, Strings.spamOptionNames[pos], offset + 14, rowY, 0);

      dc.drawRegion(UiPanels.checkboxFrame, 0, 0, 20, 20, 0, offset, rowY + 6, 3);

      // A toggle value of 1 draws checkbox frame 2, and any other value draws frame 1.
      if (this.toggles[pos] == 1)
        UiPanels.checkboxSprite.drawFrame(2, offset, rowY + 5, 0, 3, dc);
      else {
        UiPanels.checkboxSprite.drawFrame(1, offset, rowY + 5, 0, 3, dc);
      }
      rowY += this.dragMax;
    }
    drawToast(dc);
    CanvasPainter.restoreClip();
    GameState.resetGraphics(dc);
    if (this.items != null) {
      for (pos = 0; pos < this.items.size(); pos++) {
        Widget item = (Widget)this.items.get(pos);
        item.render(dc, item.posX, item.posY);
      }
    }
  }

  /**
   * Keys 1 and 3 move the cursor within 0 to 6, and key 5 flips the toggle under it.
   */
  public final void triggerSoftKeys()
  {
    if (GameState.isKeyPressed(1)) {
      if (this.extraHeight > 0) this.extraHeight -= 1;
      GameState.clearKey(1);
    } else if (GameState.isKeyPressed(3)) {
      if (this.extraHeight < this.toggles.length - 1) this.extraHeight += 1;
      GameState.clearKey(3);
    } else if (GameState.keyDown[5])
    {
      GameState.releaseKey(5);
      if (this.toggles[this.extraHeight] == 1)
        this.toggles[this.extraHeight] = 0;
      else
        this.toggles[this.extraHeight] = 1;
    }
  }

  public final void handleTouch()
  {
    // Touch rows start at panelY + 5, each 24 px tall; the first hit row is flipped, its hint
    // shown, the cursor moved there and the press consumed.
    int rowY = 5 + this.panelY;
    int left = this.panelX;
    for (int index = 0; index < this.toggles.length; index++) {
      if (GameState.isTappedIn(left + 5, rowY, this.panelWidth - 25, this.dragMax))
      {
        if (this.toggles[index] == 1)
          this.toggles[index] = 0;
        else {
          this.toggles[index] = 1;
        }
        GameState.pointerPressed = false;
        showToast(Strings.spamOptionHints[index]);
        this.extraHeight = index;
        return;
      }

      rowY += this.dragMax;
    }

    super.handleTouch();
  }

  public static boolean isEnabled(int option, String name) {
    if (toggles == null) {
      return false;
    }
    if (option >= 0)
    {
      if (option < toggles.length) {
        // the first toggle overrides all others
        if (toggles[0] == 1)
          return true;
        // A toggle set to 1 disables its option.
        if (toggles[option] == 1) {
          return false;
        }
        // Option 1 with ItemSlotScreen loaded is refused when a debuffList message has exactly
        // this name; before loading, one command is sent (once until the flag resets) and the
        // option is allowed.
        if (option == 1) {
          if (ItemSlotScreen.loaded) {
            for (int i = 0; i < PlayerHero.debuffList.size(); i++) {
              ChatMessage message = (ChatMessage)PlayerHero.debuffList.get(i);
              if (message.name.compareTo(name) == 0)
                return false;
            }
          }
          else if (!warningShown) {
            Network.getInstance().sendCommand((byte)2, 0);

            warningShown = true;
          }
          return true;
        }
        // Reached only when the toggle is not 1; since the code only ever stores 0 or 1, this
        // returns true.
        return toggles[option] == 0;
      }
    }return false;
  }

  public static void saveState()
  {
    if (toggles != null)
    {
      // Only the last toggle is persisted, as a single byte.
      byte[] data = new byte[1];
      data[0] = (byte)toggles[(toggles.length - 1)];
      MathUtil.saveRecord("SUB_SPAM", data);
    }
  }

  public static void cinitclone() {
    warningShown = false;
  }

  public static void clears() {
    toggles = null;

    warningShown = false;
  }
}
