/*
 * Shows a list of Message entries ten per page in a framed window, with a page counter and a popup
 * menu of actions. updatePages derives itemsOnPage and pageCount from items and pageIndex, and it
 * must run again whenever pageIndex changes. onSelect and onCancel resolve selectedEntry as
 * items[selectedRow + pageIndex * 10], which onPointerPress action 20 then sends to the server.
 * Actions 12 and 13 change page, actions 14 to 16 send network queries, and other actions go to
 * ListWindow. paint clips to the list area, scrolls it by scrollArea.offset and draws the current
 * page's ten slots with paintItem.
 */
package game9;

// Paged list window (10 rows per page) with page buttons and three tab buttons;
// the button of the current tab is left out of the options menu.
public final class InventoryScreen extends ListWindow {
  public static InventoryScreen instance;

  private MapActor nextPageButton;
  private MapActor previousPageButton;
  private MapActor firstTabButton;
  private MapActor secondTabButton;
  private MapActor thirdTabButton;

  private ObjectList buttons = new ObjectList();
  private byte pageIndex;
  private int pageCount;
  private int itemsOnPage;
  private int selectedIndex;

  static {
    Static.regClass(74);
    cinitclone();
  }

  /**
   * Only formats 0 and 3 set a heading here. Other formats keep what ListWindow set.
   */
  public InventoryScreen(byte format, ObjectList tabs) {
    super(format, tabs, "", 190, 180);
    if (format == 0) {
      heading = Strings.firstTabTitle;
    } else if (format == 3) {
      heading = Strings.secondTabTitle;
    }
    // pageIndex must be set before updatePages, because itemsOnPage is counted from the start of
    // the current page.
    pageIndex  = 0;
    // margin is the row pitch in pixels shared by paint, paintRowBackground, updateScrollArea and
    // the preview offset in paintItem.
    margin = 42;
    emptyMessage    = Strings.emptyListText;

    this.updatePages();

    // selectedIndex picks which entry of buttons (first, second or third tab) onCancel leaves out.
    // Any other layoutStyle leaves it at 0.
    switch (layoutStyle) {
      case 0:
        selectedIndex = 0;
        break;
      case 3:
        selectedIndex = 1;
        break;
      case 4:
        selectedIndex = 2;
        break;
    }
    // The numeric codes 12 to 16 given to these buttons are the action values handled in
    // onPointerPress.
    nextPageButton   = new MapActor(Strings.nextPageLabel, 12, this);
    previousPageButton   = new MapActor(Strings.prevPageLabel, 13, this);
    // Kind 20 routes the player info button to the case 20 branch of onPointerPress.
    playerInfoButton.kind = 20;
    firstTabButton  = new MapActor(Strings.firstTabLabel, 14, this);
    secondTabButton = new MapActor(Strings.secondTabLabel, 15, this);
    thirdTabButton      = new MapActor(Strings.thirdTabLabel, 16, this);
    buttons.add(firstTabButton);
    buttons.add(secondTabButton);
    buttons.add(thirdTabButton);
    // In touch mode the OK button moves to the window's top-right and becomes rightButton, which
    // paint draws last.
    if (GameState.touchMode) {
      okButton.setPosition(originX + 20 + width - 34,
          originY - 10, ItemMenu2.headerStyle, "");
      rightButton = okButton;
    }

    this.layoutDialogButtons(widgets);
    // paintItem reads Camera.pvpBarImages[3], so the images must be loaded first.
    if (Camera.pvpBarImages == null) {
      Camera.loadPvpBarImages();
    }
  }

  public final void onPointerPress(int action, int arg) {
    boolean update = false;
    byte oldPage = pageIndex;
    switch (action) {
      // The incremented page passes through HudPanel.clamp with bound pageCount - 1. If the result
      // equals the old page, a notice is shown instead of refreshing. For example, with pageCount
      // 3 and pageIndex 2, the next-page button leaves the page at 2.
      case 12:  // next page
        pageIndex++;
        pageIndex = (byte) HudPanel.clamp(pageIndex,
            pageCount - 1, false);
        if (oldPage == pageIndex) {
          GameState.showMenu(Strings.lastPageNotice, new ObjectList(), true);
        }
        else {
          update = true;
        }
        break;
      case 13:  // previous page
        pageIndex--;
        pageIndex = (byte) HudPanel.clamp(pageIndex,
            pageCount - 1, false);
        if (oldPage == pageIndex) {
          GameState.showMenu(Strings.firstPageNotice, new ObjectList(), true);
        }
        else {
          update = true;
        }
        break;
      // Cases 14 to 16 leave update false, so after sending they also fall through to
      // super.onPointerPress.
      case 14:
        Network.getInstance().sendQuery((byte) 0, (short) -1);
        break;
      case 15:
        Network.getInstance().sendQuery((byte) 3, (short) -1);
        break;
      case 16:
        Network.getInstance().sendAction((byte) 4, (short) -1, (byte) 0);
        break;
      // Uses the selectedEntry chosen in onSelect or onCancel. Layout styles other than 0 and 3
      // send nothing. Both paths return before super.
      case 20:
        if (layoutStyle == 0) {
          Network.getInstance().sendAction((byte) 1,
              (short) selectedEntry.id, (byte) 0);
          return;
        }
        if (layoutStyle == 3) {
          Network.getInstance().sendAction((byte) 5,
              (short) selectedEntry.id, (byte) 0);
        }
        return;
    }
    // After a page change the highlight goes back to the first row, and the page counts are
    // recomputed before clampSelection.
    if (update) {
      selectedRow = 0;
      this.updatePages();
      clampSelection();
    } else {
      super.onPointerPress(action, arg);
    }
  }

  public final void onSelect() {
    if (items.size() == 0) {
      return;
    }
    // Rows are page-relative, so the absolute index adds ten per page. For example, row 3 on page
    // index 2 is item 23.
    selectedEntry = (Message) items.get(selectedRow + pageIndex * 10);
    if (selectedEntry != null) {
      ObjectList options = new ObjectList();
      options.add(playerInfoButton);
      GameState.popupMenu.showMenu(options, 2, selectedEntry.icon.name);
    }
  }

  public final void onCancel() {
    ObjectList options = new ObjectList();
    // With no items the menu keeps the default title and has no player info entry.
    String title = Strings.defaultMenuTitle;
    if (items.size() > 0) {
      selectedEntry = (Message) items.get(selectedRow + pageIndex * 10);
      if (selectedEntry != null) {
        options.add(playerInfoButton);
        title = selectedEntry.icon.name;
      }
    }
    // page buttons plus every tab button except the current one.
    options.add(nextPageButton);
    options.add(previousPageButton);
    for (int i = 0; i < buttons.size(); i++) {
      if (i != selectedIndex)
        options.add(buttons.get(i));
    }
    GameState.popupMenu.showMenu(options, 2, title);
  }

  public final void paint(ScreenGraphics gfx) {
    // The parent screen is painted first so this window overlays it.
    if (parent != null) {
      parent.paint(gfx);
    }

    // Nothing of the window is painted while the current screen is emptyScreen.
    if (GameState.currentScreen != GameState.emptyScreen) {
      GameState.resetClip(gfx);
      this.paintFrame(gfx);
      // Clips to the list area below the title bar, so rows scrolled past either edge are cut off.
      gfx.setClip(originX, originY + GameState.barHeight + itemPadding, width,
          this.listHeight - itemPadding);
      ScreenGraphics.flushBuffer();
      int hudY  = GameState.barHeight;
      ScreenGraphics.beginFrame();
      gfx.translate(0, -scrollArea.offset);
      int rowX = originX + 30;
      int listY = originY + GameState.barHeight + 10;
      // The loading spinner advances one frame every six game frames, wrapping at the icon set's
      // frame count.
      if (loading) {
        MsgDialog.iconSet.drawFrame(
            GameState.frameCount / 6 % MsgDialog.iconSet.frameCount,
            originX + width / 2,
            listY + margin, 0, 3, gfx);

      } else if (items.size() == 0) {
        Fonts.defaultFont.drawString(gfx, emptyMessage,
            originX + width / 2,
            originY + (height - 20) / 2,
            2);
      } else {
        if (selectedRow >= 0) {
          this.paintRowBackground(gfx, rowX, listY - 2, width - 40);
        }
        // only rows inside the visible area are drawn
        for (int i = 0; i < 10; i++) {
          if (listY - scrollArea.offset + margin < GameState.barHeight +
              originY
              || listY - scrollArea.offset - margin >
              GameState.barHeight + this.listHeight + originY) {
            listY += margin;
            continue;
          }
          // On a partial last page this index can pass the item count. paintItem draws nothing for
          // a null entry.
          int idx = i + pageIndex * 10;
          Message homing = (Message) items.get(idx);
          this.paintItem(gfx, homing, rowX, listY, i, width - 60);
          listY += margin;
        }
      }
      ScreenGraphics.endFrame();
      ScreenGraphics.resetFrame();
      GameState.resetClip(gfx);

      // Widgets are drawn after the clip is reset, so they are not cut by the list area.
      if (widgets != null) {
        for (int i = 0; i < widgets.size(); i++) {
          MapActor g = (MapActor) widgets.get(i);
          g.paint(gfx, g.posX, g.posY);
        }
      }
      if (rightButton != null) {
        rightButton.paint(gfx, rightButton.posX, rightButton.posY);
      }
    }
  }

  public final void paintItem(ScreenGraphics gfx, Message currentChild, int rowX,
      int listY, int rowCenterY, int contentLabel) {
    if (currentChild == null) {
      return;
    }
    HudPanel.drawCornerFrame(gfx, rowX + 1,
        listY, width - 61,
        39);
    // Text is drawn 42 pixels right of the row start to leave room for the preview, and the shift
    // is undone before the right-side icons.
    rowX += 42;     // text column
    Fonts.boldFont.drawString(gfx, currentChild.icon.name, rowX,
        listY + 1, 0);
    if (layoutStyle == 0) {
      Fonts.defaultFont.drawString(gfx,
          new StringBuffer().append(
        		  Strings.labelName).append(": ").append(currentChild.sender).toString(),
          rowX,
          listY + GameState.lineHeight - 2, 0);
    } else if (layoutStyle == 3) {
      Fonts.defaultFont.drawString(gfx,
          new StringBuffer().append(
        		  Strings.labelValue).append(": ").append(currentChild.label).toString(),
          rowX,
          listY + GameState.lineHeight - 2, 0);
    }
    HudPanel.statIcons.drawFrame(0, rowX - 1,
        listY + (GameState.lineHeight << 1) - 6,
        0, 0, gfx);
    Fonts.defaultFont.drawString(gfx, HudPanel.formatDecimal(currentChild.icon.valueRaw), rowX + 12,
        listY + (GameState.lineHeight << 1) - 5, 0);
    rowX -= 42;
    // Layout 3 shows an extra marker image in the middle of the row when colorA is 1.
    if (layoutStyle == 3 && currentChild.colorA == 1) {
      gfx.drawImage(HudPanel.extraImage3, rowX +
          (width - 60) / 2 - 7, listY + 1, 0);
    }
    if (layoutStyle == 0) {
      // Layout 0 draws a 7x7 cut of pvpBarImages[3]: source y 14 when level is 0, otherwise source
      // y 7.
      if (currentChild.level == 0) {
        gfx.drawRegion(Camera.pvpBarImages[3], 0, 14, 7,
            7,
            0,
            rowX + width - 60 - 10 - 1, listY +
            (GameState.lineHeight << 1) - 3, 0);
      } else {
        gfx.drawRegion(Camera.pvpBarImages[3], 0, 7, 7,
            7,
            0,
            rowX + width - 60 - 10 - 1, listY +
            (GameState.lineHeight << 1) - 3, 0);
      }
    }

    Actor.drawPreview(gfx, currentChild.icon.bodyType,
        currentChild.icon.bodyId, currentChild.icon.bodyVariant, rowX + 21,
        listY + margin / 2 + 35 - 4, 0);
    gfx.drawRegion(Camera.levelIcon, 0, 22, 10, 11, 0, rowX + 11, listY + (GameState.lineHeight << 1) - 3, 0);
    Fonts.defaultFont.drawString(gfx,
        String.valueOf(currentChild.icon.amount),
        rowX + 24,
        listY + (GameState.lineHeight << 1) - 5, 0);
  }

  public final void paintFrame(ScreenGraphics gfx) {
    HudPanel.drawFramedPanel(gfx, originX, originY - 20, width,
        height + 20, 1);
    Fonts.titleFont.drawString(gfx, heading, originX + width / 2,
        originY + GameState.barHeight / 2 + 3, 2);

    // page counter "current/total"
    Fonts.boldFont.drawString(gfx,
        new StringBuffer().append(Strings.labelPage).append(pageIndex + 1).append(
        		"/").append(pageCount).toString(), originX + width / 2,
        originY + height - GameState.barHeight / 2 - 20,
        2);
  }

  public final void paintRowBackground(ScreenGraphics gfx, int rowX, int listY,
      int rowWidth) {
    // The colour is given as ARGB. The outline sits selectedRow times margin below the list top.
    gfx.setColor(0xFFB62222);
    gfx.drawRectOutline(rowX, 1 + (listY + this.selectedRow *
        margin), width - 60, margin - 2);
  }

  public final void handleKeys() {
    super.handleKeys();
    // Keeps keyboard selection within the rows actually on the current page.
    selectedRow = HudPanel.clamp(selectedRow, itemsOnPage - 1, false);
  }

  public final void handlePointer() {
    super.handlePointer();
  }

  public final void updateScrollArea() {
    // The scroll range is the rows' total height minus the view plus padding on both sides. For
    // example, 10 rows at 42 pixels with listHeight 200 and itemPadding 5 gives 230.
    int p = itemsOnPage * margin -
        listHeight + (itemPadding << 1);
    this.scrollArea = new ScrollBar2(originX, originY +
    		GameState.barHeight, width, listHeight, p, true);
    // Scrolls so the bottom edge of the selected row sits at mid-view.
    this.scrollArea.scrollTo((selectedRow + 1) * margin -
    		listHeight / 2);
  }

  private void updatePages() {
	// Counts the items from the start of the current page, capped at ten. For example, 23 items on
	// page index 2 leave 3 rows.
	itemsOnPage = items.size() - pageIndex * 10;
    itemsOnPage = HudPanel.clamp(itemsOnPage, itemsOnPage >= 10 ? 10 : itemsOnPage, false);
    // pageCount rounds up, so 23 items make 3 pages. An empty list still reports one page.
    pageCount = items.size() / 10 + (items.size() % 10 != 0 ? 1 : 0);
    if (pageCount == 0) {
      pageCount = 1;
    }
  }

  public final void layoutButtons(int listOffset, ObjectList paramObjectList) {
    originX = originX;
    super.layoutButtons(listOffset, paramObjectList);
    originX = originX;

  }

  public static void cinitclone() {
  }

  /**
   * Drops the shared static reference to the window.
   */
  public static void clears() {
    instance = null;
  }

}
