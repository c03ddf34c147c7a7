/*
 * Shows a scrollable list of ChatEntry rows, each drawn with its actionNode's amount, cost and
 * node graphic plus an ActionButton held in entries at the same index as the row. The button's
 * action code follows the node type, and onClick handles code 8 by sending the row's cost to
 * Network. drawButtons, drawRow and handlePointerInput all read scrollClip.offset, which
 * updateClip resets when it rebuilds scrollClip. Touch layouts move the OK button into the title
 * bar and let taps select and confirm rows.
 */
package game10;

public final class ItemListWindow2 extends ListScreen2 {

  private ObjectList entries;
  private int firstRowY6;
  private int labelWidth;
  public static ItemListWindow2 instance;
  private ScrollBar scrollBar;

  public ItemListWindow2(ObjectList items)
  {
    super((byte) 0, items, Strings.itemListTitle, 200, 180);
    entries = new ObjectList();
    firstRowY6 = 0;
    scrollBar = new ScrollBar();
    labelWidth = 93;
    // Key-driven layouts cap the window at 160 pixels and recentre it; touch layouts keep the
    // width given to the superclass.
    if(!GameState2.touchScreen)
    {
      if(width > 160)
      {
        width = 160;
      }
      left = GameCanvas.centerX - width / 2;
    }
    rowY = 35;
    rowHeight = 53;
    // Visible list height; e.g. a height of 180 leaves 180 - 35 - 10 = 135 pixels, about two and a
    // half 53-pixel rows.
    contentHeight = (height - rowY) - 10;
    controls.clear();
    if(!GameState2.touchScreen)
    {
      controls.add(backButton);
    }
    // On touch the OK button sits at the right end of the title bar and is drawn directly in
    // drawButtons rather than through controls.
    if(GameState2.touchScreen)
    {
      okButton.setPlacement((left + 20 + width) - 36, top + 16 + 8, ItemPanel.fontTitle, "");
    } else
    {
      controls.add(okButton);
    }
    // The delete command that onSelect offers carries action code 7 and parameter -1 rather than a
    // row index.
    byte code = 7;
    deleteButton.actionCode = code;
    code = -1;
    deleteButton.actionParam = code;
    for(int i = 0; i < listItems.size(); i++)
    {
      ChatEntry chatentry = (ChatEntry)listItems.get(i);
      ActionButton actionbutton;
      // Node types 0, 1 and anything else map to action codes 7, 8 and 9 and to different button
      // styles; the row index is passed along with the code.
      if(chatentry.actionNode.type == 0)
      {
        actionbutton = new ActionButton(Strings.firstActionLabel, 7, i, this);
      } else
      if(chatentry.actionNode.type == 1)
      {
        actionbutton = new ActionButton(Strings.secondActionLabel, 8, i, this);
        actionbutton.applySecondStyle();
      } else
      {
        actionbutton = new ActionButton(Strings.thirdActionLabel, 9, i, this);
        actionbutton.applyThirdStyle();
      }
      // Initial placement is top + rowY + 53 * i + 39; handlePointerInput later moves the area to
      // top + rowY + 53 * i + 28 minus the scroll offset.
      actionbutton.setPlacement(left + 150, (top + rowY + rowHeight * i + 28) - 17 + 28, HudPanel.buttonFont, actionbutton.label);
      entries.add(actionbutton);
      // firstRowY6 keeps the width of the first button, which drawRow subtracts when centring the
      // node on touch screens.
      if(firstRowY6 == 0)
      {
        firstRowY6 = actionbutton.buttonWidth;
      }
    }

    registerControls(controls);
    scrollBar.setBounds((left + width) - 20 + padding15, top + rowY - 1, contentHeight - padding15, -7967666);
  }

  public final void onClick(int i, int j)
  {
    switch(i)
    {
    default:
      break;

    // Code 8 belongs to type-1 buttons: it selects that row and sends the node's cost, cast to
    // short, as the network action.
    case 8:
      selectedRow = j;
      ChatEntry chatentry = (ChatEntry)listItems.get(selectedRow);
      Network.getInstance().sendAction((short)chatentry.actionNode.cost);
      break;
    }
    super.onClick(i, j);
  }

  public final void onSelect()
  {
    // An empty list does nothing; otherwise the command bar offers only the delete button with the
    // select prompt.
    if(listItems.size() == 0)
    {
      return;
    }
    selectedItem = (ChatEntry)listItems.get(selectedRow);
    if(selectedItem != null)
    {
      ObjectList objectlist = new ObjectList();
      objectlist.add(deleteButton);
      GameState2.commandBar.setCommands(objectlist, 2, Strings.selectPrompt);
    }
  }

  public final void onCancel()
  {
    ObjectList objectlist = new ObjectList();
    String s = Strings.cancelPrompt;
    if(listItems.size() > 0)
    {
      selectedItem = (ChatEntry)listItems.get(selectedRow);
      if(selectedItem != null)
      {
        // Key-driven layouts offer the selected row's own button; on touch the bar gets an empty
        // list with the cancel prompt.
        if(!GameState2.touchScreen)
        {
          ActionButton actionbutton = (ActionButton)entries.get(selectedRow);
          objectlist.add(actionbutton);
        }
      }
    }
    GameState2.commandBar.setCommands(objectlist, 2, s);
  }

  public final void drawButtons(ScreenGraphics gfx)
  {
    if(parent != null)
    {
      parent.draw(gfx);
    }
    // While the blocking view is current only the parent is drawn.
    if(GameState2.currentView == GameState2.blockingView)
    {
      return;
    }
    GameState2.resetClip(gfx);
    drawFrame(gfx);
    okButton.render(gfx, okButton.posX, okButton.posY);
    int rowX = left + 20;
    int rowTop = top + rowY;
    drawClip(gfx);
    if(loading)
    {
      // Moves one loading frame every 6 frame-counter ticks, wrapping at the animation's frame
      // count.
      int frame = GameState2.frameCounter / 6 % MessageDialog.loadingAnimation.frameCount;
      MessageDialog.loadingAnimation.drawFrame(frame, left + width / 2, rowTop + rowHeight, 0, 3, gfx);
    } else
    {
      if(selectedRow >= 0)
      {
        drawRowHighlight(gfx, rowX, rowTop - 1, width - 40);
      }
      for(int i = 0; i < listItems.size(); i++)
      {
        // only rows that overlap the visible area are drawn
        if(rowTop - scrollClip.offset + rowHeight >= rowY + top && rowTop - scrollClip.offset - rowHeight <= rowY + contentHeight + top)
        {
          ChatEntry chatentry = (ChatEntry)listItems.get(i);
          drawRow(gfx, chatentry, rowX, rowTop, i, width - 40);
        }
        // rowTop advances for every row, drawn or not, so each row keeps its absolute position in
        // the list.
        rowTop += rowHeight;
      }

    }
    // The list clip is cleared before the scroll bar, controls and right soft key are drawn.
    ScreenGraphics.endOffset();
    ScreenGraphics.endClip();
    GameState2.resetClip(gfx);
    if(scrollClip.maxOffset > 0)
    {
      scrollBar.draw(gfx);
    }
    if(controls != null)
    {
      for(int j = 0; j < controls.size(); j++)
      {
        ActionButton actionbutton = (ActionButton)controls.get(j);
        actionbutton.render(gfx, actionbutton.posX, actionbutton.posY);
      }

    }
    if(rightSoftKey != null)
    {
      rightSoftKey.render(gfx, rightSoftKey.posX, rightSoftKey.posY);
    }
  }

  public final void drawRow(ScreenGraphics gfx, ChatEntry chatentry, int x, int y, int index, int rowWidth)
  {
    if(chatentry == null)
    {
      return;
    }
    gfx.setColor(-2573687);
    // Each row paints a 59-pixel background and a 22-pixel header band holding the amount, shown
    // in compact form with a K suffix.
    gfx.fillRect(x, y, rowWidth, 59);

    gfx.setColor(-5271191);
    gfx.fillRect(x + 2, y + 2, rowWidth - 4, 22);
    HudPanel.drawOutlinedText(gfx, (new StringBuffer()).append(Strings.amountLabel).append(" :").toString(), (left + width / 2) - 2, y + 2, 1, 1, 7);
    Fonts.valueFont.drawText(gfx, (new StringBuffer()).append(BattleScreen.formatCompact(chatentry.actionNode.amount)).append("K").toString(), left + width / 2 + 2, y + 2, 0);
    y += 11;
    HudPanel.drawStyledText(gfx, (new StringBuffer()).append(Strings.costLabel).append(" ").append(BattleScreen.formatCompact(chatentry.actionNode.cost)).append("K ").append(Strings.amountLabel).toString(), x + rowWidth / 2, y + 2, 2, (byte) 5);
    if(GameState2.touchScreen)
    {
      ActionButton actionbutton = (ActionButton)entries.get(index);
      actionbutton.renderSelf(gfx);
    }
    int offset;
    // Centres the 93-pixel node in the row, on touch also leaving room for the button; e.g. a
    // 120-pixel row gives (120 - 93) / 2 = 13, and a negative result is clamped to 0.
    if(GameState2.touchScreen)
    {
      offset = (rowWidth - labelWidth - firstRowY6 - 5) / 2;
    } else
    {
      offset = (rowWidth - labelWidth) / 2;
    }
    if(offset < 0)
    {
      offset = 0;
    }
    // The node is drawn as selected only while its band lies fully inside the visible list area;
    // it is then clipped to the node's width, and drawClip restores the list clip afterwards.
    if(selectedRow == index && (y - scrollClip.offset) + 16 > top + rowY && (y - scrollClip.offset) + 16 + 29 < (top + rowY + contentHeight) - padding15)
    {
      gfx.setClip(x + offset, y, labelWidth + 1, rowHeight);
      ScreenGraphics.beginClip();
      ScreenGraphics.beginOffset();
      chatentry.actionNode.selected = true;
      chatentry.actionNode.draw(gfx, x + offset, y + 2 + 14);
      ScreenGraphics.endClip();
      drawClip(gfx);
    } else
    {
      // Every other pass clears selected, so the flag does not stay on a row that lost selection
      // or scrolled out.
      chatentry.actionNode.selected = false;
      chatentry.actionNode.draw(gfx, x + offset, y + 2 + 14);
    }
  }

  public final void drawRowHighlight(ScreenGraphics gfx, int x, int y, int rowWidth)
  {
    gfx.setColor(-4840926);
    // The 60-pixel outline moves down one row height per selected index and surrounds the 59-pixel
    // row background.
    gfx.drawRect(x - 1, y + selectedRow * rowHeight, rowWidth + 1, 60);
  }

  public final void drawFrame(ScreenGraphics gfx)
  {
    HudPanel.drawScrollBar(gfx, left, top, width, height, 0);
    gfx.setColor(-805042);
    gfx.fillRoundRect(left + 20, top + 16, width - 40, 16);
    HudPanel.drawOutlinedText(gfx, title, left + width / 2, top + 18, 2, 6, 5);
  }

  public final void onEnter()
  {
    super.onEnter();
    for(int i = 0; i < listItems.size(); i++)
    {
      ChatEntry chatentry = (ChatEntry)listItems.get(i);
      chatentry.actionNode.refresh();
    }

    scrollBar.setScroll(scrollClip.offset, scrollClip.maxOffset);
  }

  public final void handlePointerInput()
  {
    scrollClip.update();
    if(GameState2.touchScreen)
    {
      // soft keys along the bottom edge: left, right and centre
      if(leftSoftKey != null)
      {
        if(leftSoftKey.hasPosition())
        {
          leftSoftKey.checkClick();
        } else
        if(GameState2.wasPressedIn(0, GameCanvas.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
        {
          leftSoftKey.activate();
        }
      }
      if(rightSoftKey != null)
      {
        if(rightSoftKey.hasPosition())
        {
          rightSoftKey.checkClick();
        } else
        if(GameState2.wasPressedIn(GameCanvas.screenWidth - (GameState2.softKeyHalfWidth << 1), GameCanvas.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
        {
          rightSoftKey.activate();
        }
      }
      if(centerSoftKey != null)
      {
        if(centerSoftKey.hasPosition())
        {
          centerSoftKey.checkClick();
        } else
        if(GameState2.wasPressedIn(GameCanvas.centerX - GameState2.softKeyHalfWidth, GameCanvas.screenHeight - GameState2.softKeyHeight - 5, GameState2.softKeyHalfWidth << 1, GameState2.softKeyHeight + 10))
        {
          centerSoftKey.activate();
        }
      }
    }
    if(controls != null)
    {
      for(int i = 0; i < controls.size(); i++)
      {
        ActionButton actionbutton = (ActionButton)controls.get(i);
        actionbutton.checkClick();
      }

    }
    for(int j = 0; j < entries.size(); j++)
    {
      // Hit areas follow the scroll offset on each input pass, so taps line up with the buttons as
      // they are now drawn.
      int buttonY = top + rowY + rowHeight * j + 28 - scrollClip.offset;
      ActionButton actionbutton1 = (ActionButton)entries.get(j);
      actionbutton1.setArea(left + 150, buttonY);
    }

    if(GameState2.pointerTapped && listItems.size() > 0)
    {
      if(GameState2.isPointerInside(left, top + rowY, width, contentHeight))
      {
        GameState2.pointerTapped = false;
        // Converts the tap to a row index; e.g. a tap 60 pixels below the list top with offset 50
        // gives (60 + 50) / 53 = 2. A tap inside the area clears pointerTapped even when it falls
        // below the last row.
        int k = (GameState2.pointerY - (top + rowY)) + scrollClip.offset;
        k /= rowHeight;
        if(k >= 0 && k < listItems.size())
        {
          // first tap selects a row, a second tap on it confirms
          if(selectedRow != k)
          {
            selectedRow = k;
          } else
          {
            onSelect();
          }
          return;
        }
      }
    }
  }

  public final void updateClip()
  {
    // Scroll range is the list height beyond the view plus 2; e.g. 5 rows and 135 visible pixels
    // give 265 - 135 + 2 = 132.
    int i = listItems.size() * rowHeight - contentHeight + 2;
    scrollClip = new ScrollBar2(left + 20, top + GameState2.softKeyHeight, width - 40, contentHeight, i, true);
    // The starting offset puts the bottom of the selected row at mid view; e.g. row 2 gives 3 * 53
    // - 67 = 92.
    scrollClip.setScroll((selectedRow + 1) * rowHeight - contentHeight / 2);
  }

  public static void cinitclone(){}
  public static void clears(){ instance = null; }


  static
  {
    Static.regClass(112);
    cinitclone();
  }
}
