/*
 * A scrolling list of the MissionEntry objects in PlayerHero.skillList, each row showing a mode
 * icon, a title and a description. marginLeft serves as the row height (32, or 36 for tall rows),
 * and status holds the selected row index, with -1 meaning none. Key up/down in triggerSoftKeys
 * and taps in handleTouch move status and call selectItem, which loads the selected row's text
 * into two marquee loaders. The selected row's text scrolls in drawHud while onEnter advances
 * those marquees. Action 0, or tapping the selected row again, pushes a MenuScreen with the
 * selected entry's details.
 */
package game6;

public final class ItemListScreen3 extends BattleInfoPanel
{
  private ScrollBar2 scroller;
  private MissionEntry selected;
  public static Widget actionButton;
  private ImageLoader nameScroll = new ImageLoader(0);
  private ImageLoader detailScroll = new ImageLoader(0);
  private ScrollBar divider = new ScrollBar();
  /**
   * How many rows drawHud walks from the first visible one.
   */
  private int visibleRows = 0;

  public static boolean active = false;

  static
  {
    Static.regClass(79);
    cinitclone();
  }

  public ItemListScreen3(String name) {
    this.playerName = name;
    this.scroller = new ScrollBar2();

    this.kind = 4;
    this.marginLeft = 32;
    // marginLeft is used as the row pitch throughout, not as a horizontal margin.
    if (this.tallRows) this.marginLeft = 36;
    actionButton = new Widget(Strings.viewButtonLabel, 0, this);

    // Marquee widths are the content width less the icon indent, leaving room for the 14 px and 20
    // px text insets.
    this.nameScroll = new ImageLoader(this.contentWidth - (this.cooldownTicks + 16 + 14));
    this.detailScroll = new ImageLoader(this.contentWidth - (this.cooldownTicks + 16 + 20));

    // One extra row covers a partly visible row at the bottom; for example contentHeight 150 with
    // 32 px rows gives 150 / 32 + 1 = 5.
    this.visibleRows = (this.contentHeight / this.marginLeft + 1);
  }

  public final void open() {
    // The scroll range is all rows minus the visible height plus three cooldownTicks of slack; for
    // example 10 rows of 32, height 150 and cooldownTicks 4 give 320 - 150 + 12 = 182.
    int maxScroll = PlayerHero.skillList.size() * this.marginLeft - this.contentHeight + this.cooldownTicks * 3;
    this.scroller = new ScrollBar2(this.contentX, this.contentY, this.contentWidth, this.contentHeight, maxScroll, true);

    this.divider.setBounds(this.contentX + this.contentWidth + this.cooldownTicks, this.contentY + this.cooldownTicks / 2, this.contentHeight - (this.cooldownTicks << 1), -7967666);

    // Under key navigation the first row is preselected and its button becomes the centre and
    // bottom widget; otherwise nothing is selected.
    if (GameState.isKeyNavigation()) {
      this.status = 0;
      if (PlayerHero.skillList.size() > 0) {
        selectItem(this.status);
        if (this.selected != null)
          this.centerWidget = this.selected.getButton();
      } else {
        this.centerWidget = null;
      }
      this.bottomWidget = this.centerWidget;
    } else { this.status = -1;
    }
  }

  public final void onPointerDown(int action, int arg)
  {
    switch (action)
    {
    case 0:
      // Without a selected entry, action 0 does nothing.
      if (this.selected == null) {
        return;
      }

      openDetail();
    }
  }

  public final void drawHud(CanvasPainter dc) {
    GameState.resetGraphics(dc);

    UiPanels.drawTab(dc, this.contentX, this.contentY, this.contentWidth, this.contentHeight - this.cooldownTicks, (byte)0, 4);
    CanvasPainter.saveClip();
    CanvasPainter.saveOrigin();

    paintFrame(dc);
    // rowY starts at the top of the first visible row in scrolled coordinates; for example offset
    // 70 with 32 px rows gives firstRow 2 and rowY = 2 * cooldownTicks + 64.
    int startY = this.cooldownTicks << 1;
    int textX = this.cooldownTicks + 16;
    int rowY = startY += this.scroller.offset / this.marginLeft * this.marginLeft;
    int firstRow = this.scroller.offset / this.marginLeft;
    int lastRow = firstRow + this.visibleRows; for (int row = firstRow; row < lastRow; row++) {
      // Indexes outside the list draw nothing but still advance rowY, keeping later rows aligned.
      if ((row < 0) || (row < 0) || (row >= PlayerHero.skillList.size()))
      {
        rowY += this.marginLeft;
      }
      else {
        MissionEntry entry = (MissionEntry)PlayerHero.skillList.get(row);
        UiPanels.modeIcons.drawFrame(entry.mode + 1, textX + 6, rowY + this.marginLeft / 4, 0, 3, dc);
        // Marquee offsets apply only to the selected row while a marquee is scrolling and the
        // scroller has reached its target; the name is clipped to the marquee width, and
        // paintFrame then restores the full list clip.
        if (((this.nameScroll.scrolling) || (this.detailScroll.scrolling)) && (this.status == row) && (GameState.activeScreen.isSelectedActive()) && (this.scroller.offset == this.scroller.target))
        {
          dc.setClip(textX + 14, rowY - 2, this.nameScroll.width, this.marginLeft);
          if (entry.mode == 0) {
            Fonts.highlight.drawString(dc, Strings.defaultEntryTitle + (entry.type == 0 ? entry.getTypeName() : ""), textX + 14 - this.nameScroll.offset, rowY - 2, 0);
          }
          else {
            Fonts.bold.drawString(dc, entry.label + entry.getTypeName(), textX + 14 - this.nameScroll.offset, rowY - 2, 0);
          }

          Fonts.small.drawString(dc, entry.description, textX + 20 - this.detailScroll.offset, rowY + GameState.lineHeight - 2 - 2, 0);

          paintFrame(dc);
        }
        else {
          if (entry.mode == 0) {
            Fonts.highlight.drawString(dc, Strings.defaultEntryTitle + (entry.type == 0 ? entry.getTypeName() : ""), textX + 14, rowY - 2, 0);
          }
          else {
            Fonts.bold.drawString(dc, entry.label + entry.getTypeName(), textX + 14, rowY - 2, 0);
          }

          Fonts.small.drawString(dc, entry.description, textX + 20, rowY + GameState.lineHeight - 2 - 2, 0);
        }

        if ((this.status == row) && (GameState.activeScreen.isSelectedActive())) {
          // The selection arrow bobs left by 0 to 2 px, stepping every two frame counts.
          dc.drawRegion(UiPanels.selectionArrow, 0, 0, 12, 16, 4, textX - GameState.frameCounter / 2 % 3, rowY + 4, 10);
        }

        rowY += this.marginLeft;
      }
    }

    // The inherited HUD and the divider are drawn only while this panel's selection is active.
    if (GameState.activeScreen.isSelectedActive()) {
      super.drawHud(dc);
      if (this.scroller.maxOffset > 0) {
        this.divider.paint(dc);
      }
    }
    CanvasPainter.restoreOrigin();
    CanvasPainter.restoreClip();
  }

  /**
   * Clips to the list area and moves the origin to the content corner shifted up by the scroll
   * offset, so rows are drawn in list coordinates.
   */
  private void paintFrame(CanvasPainter dc) {
    GameState.resetGraphics(dc);
    dc.setClip(this.contentX - 1, this.contentY + 1, this.contentWidth + 2, this.contentHeight - 1 - this.cooldownTicks - 1);
    dc.translate(this.contentX, this.contentY);
    dc.translate(0, -this.scroller.offset);
  }

  public final void onEnter() {
    this.scroller.update();
    this.divider.setScroll(this.scroller.offset, this.scroller.maxOffset);
    this.nameScroll.update();

    // advance the description marquee after a short delay, wrapping at its end
    ImageLoader marquee = this.detailScroll;
    if (marquee.scrolling) {
      marquee.delay += 1;
      if (marquee.delay > 10) {
        marquee.offset += marquee.speed;
      }
      // The marquee keeps its position until offset reaches limit; reaching the limit, or not
      // scrolling at all, resets offset and delay to 0.
      if (marquee.offset < marquee.limit) {
        return;
      }
    }
    marquee.offset = 0;
    marquee.delay = 0;
  }

  public final void triggerSoftKeys() {
    boolean moved = false;
    if (GameState.isKeyPressed(1)) {
      this.status -= 1;
      GameState.clearKey(1);
      moved = true;
    } else if (GameState.isKeyPressed(3)) {
      this.status += 1;
      GameState.clearKey(3);
      moved = true;
    }

    // Keys 0 and 2 set the active screen's selected state to 0 and are consumed.
    if ((GameState.isKeyPressed(0)) || (GameState.isKeyPressed(2))) {
      GameState.activeScreen.setSelectedState((byte)0);
      GameState.clearKey(0);
      GameState.clearKey(2);
    }

    if (moved) {
      // The moved index is passed through clampIndex against the last valid index before it is
      // used.
      this.status = UiPanels.clampIndex(this.status, PlayerHero.skillList.size() - 1, false);

      selectItem(this.status);

      if (this.selected != null) {
        this.centerWidget = this.selected.getButton();
        this.bottomWidget = this.centerWidget;
      }

      // Scrolls so the bottom of the selected row lands mid-view: status * rowHeight + rowHeight -
      // contentHeight / 2.
      if (GameState.isKeyNavigation()) this.scroller.scrollTo(this.status * this.marginLeft + this.marginLeft - this.contentHeight / 2);

    }

    super.triggerSoftKeys();
  }

  public final void handleTouch() {
    this.scroller.handlePointer();

    if ((GameState.pointerPressed) && (PlayerHero.skillList.size() > 0) && (GameState.isPointerIn(this.contentX, this.contentY, this.contentWidth, this.contentHeight))) {
      int row;
      // Example: a tap 50 px below the top with offset 40 and 32 px rows gives (50 + 40) / 32 =
      // row 2.
      if ((row = (GameState.pointerY - this.contentY + this.scroller.offset) / this.marginLeft) >= 0)
      {
        if (row < PlayerHero.skillList.size()) {
          if (row == this.status) {
            openDetail();
          } else {
            this.status = row;
          }
          selectItem(this.status);
          this.centerWidget = this.selected.getButton();
        }
      }
      // The press is consumed only when it falls inside the list area.
      GameState.pointerPressed = false;
    }
    super.handleTouch();
  }

  private void selectItem(int index)
  {
    this.selected = ((MissionEntry)PlayerHero.skillList.get(index));
    if (this.selected != null) {
      String title = this.selected.label + this.selected.getTypeName();
      // Entries in mode 0 use the default title alone here, whereas drawHud may append the type
      // name.
      if (this.selected.mode == 0) {
        title = Strings.defaultEntryTitle;
      }
      this.nameScroll.setText(title, Fonts.regular);
      this.detailScroll.setText(this.selected.description, Fonts.smallPlain);
    }
  }

  private void openDetail() {
    MenuScreen screen = new MenuScreen();
    screen.showItemInfo(this.selected, false);

    // The detail screen is pushed on top of this one, which remains beneath it.
    GameState.pushScreen(screen);
  }

  public static void cinitclone() {
    active = false;
  }

  /**
   * Resets the static button and flag.
   */
  public static void clears() {
    actionButton = null;

    active = false;
  }
}
