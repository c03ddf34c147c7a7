/*
 * Options dialog whose focused row is held in extraHeight: 0 category, 1 item grid, 2 toggle, 3
 * buttons. initialize sizes the panel and fills the static itemList from unlocked type-2 items
 * that have a slot, each starting enabled. drawHud paints the rows and grid. triggerSoftKeys and
 * handleTouch change categoryIndex, the item flags and toggleState, and show a toast for each
 * change. The button's action 9 in onPointerDown writes these choices into PlayerHero and
 * refreshes Inventory.
 */
package game6;

public final class OptionsPanel extends MsgDialog {
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  
  /**
   * Currently highlighted entry in the item list.
   */
  private int itemIndex = 0;
  
  /**
   * Each row is an item id and an on/off flag, 1 enabled and 0 disabled; it is null until
   * initialize finds a qualifying item, or after clears.
   */
  public static short[][] itemList;
  
  static {
    Static.regClass(59);
    cinitclone();
  }
  
  
  
  /**
   * Sets up the panel layout and collects the selectable items.
   */
  public final void initialize() {
    font = Fonts.defaultFont;
    reset();
    items = new ObjectList();
    
    // The panel's only button uses action id 9, which onPointerDown handles by applying the
    // choices.
    listener = new Widget(Strings.ca, 9, this);
    items.add(listener);
    
    // Width is the screen width capped at 180 pixels.
    width = Screen.screenWidth;
    if (width > 180) {
      width = 180;
    }
    
    targetWidth = width;
    
    currentWidth = 5;
    rowHeight = 28;
    itemSpacing = 24;
    height = 160;
    
    
    
    int count = 0;
    short[] ids = new short[10];
    
    
    // Only unlocked items with slotIndex >= 0 and type 2 are kept; ids has room for ten entries.
    for (int i = 0; i < PlayerHero.unlockedList.size(); i++) {
      
      Item item =
      (Item) PlayerHero.unlockedList.get(i);
      
      if (item.slotIndex >= 0) {
        
        
        
        if (item.type ==  2) {
          ids[count] =  item.itemId2;
          count++;
        }
        
      }
    }
    
    // When no item qualifies, itemList is not rebuilt.
    if (count > 0) {
      
      itemList = new short[count][];
      
      for (int i = 0; i < itemList.length; i++) {
        itemList[i] = new short[2];
        
        itemList[i][0] = ids[i]; 
        
        itemList[i][1] = 1;
      }
    }
    
    // The grid holds three items per row, so more than three adds one row: four items give height
    // 160 + 28 = 188.
    if (count > 3) {
      height += rowHeight;
    }
    
    x = Screen.centerX - (width / 2);
    // The panel is centred, then raised by 5 pixels.
    y = Screen.centerY - (height / 2) - 5;
    
    itemIndex = 0;
    
    // toggleState starts as PlayerHero.powerLevel and is written back by action 9.
    toggleState =  PlayerHero.powerLevel;
    
    labelWidth = font.stringWidth(Strings.iy);
    valueWidth = font.stringWidth(Strings.iz);
    
    layoutButtons(-2, false);
  }
  
  public final void drawHud(CanvasPainter canvas) {
    int rowY;
    int labelX;
    GameState.resetGraphics(canvas);
    
    rowY = y;
    labelX = x + 15;
    
    UiPanels.drawScrollBar(canvas,
    Screen.centerX - currentWidth / 2,
    rowY,
    currentWidth,
    height, 0);
    
    
    // Drawing is clipped to a band currentWidth wide around the screen centre, so content shows
    // only inside the panel's current width.
    canvas.setClip(Screen.centerX - currentWidth / 2, 0, currentWidth, Screen.screenHeight);
    
    CanvasPainter.hookC();
    
    int temp;
    temp = Screen.centerX;
    temp = Screen.screenHeight;
    
    CanvasPainter.hookD();
    
    rowY += 12;
    
    
    canvas.setColor(-805042);
    canvas.fillRoundRect(x + 10, rowY, width - 20, 16);
    
    
    rowY += 3;
    UiPanels.drawOutlinedText(canvas, Strings.cb, x + width / 2, rowY, 2, 6, 5);
    
    int rows;
    
    if (itemList == null) {
      rows = 0;
    } else {
      // rows is the index of the last grid row: one to three items give 0, four to six give 1.
      rows = (itemList.length - 1) / 3;
    }
    
    
    rowY += rowHeight;
    
    // In key mode the focused row 0 to 2 gets a backdrop. Row 1 spans every grid row, and row 2 is
    // pushed below them: with rowHeight 28 and rows 1, y1 for row 2 is rowY - 8 + 3 * 28.
    if (GameState.isKeyMode()&& extraHeight < 3) {
      
      
      int v;
      
      v = rowHeight;
      int y1 = rowY - rowHeight / 4 - 1 + extraHeight * rowHeight;
      
      if (extraHeight == 1) {
        v = rowHeight * (rows + 1);
      }
      
      
      
      if (extraHeight == 2) {
        y1 = rowY - rowHeight / 4 - 1 + (extraHeight + rows) * rowHeight;
      }
      
      
      drawBackdrop(canvas, x, y1, width, v);
    }
    
    
    Fonts.labelFont.drawString(canvas, Strings.iy, labelX, rowY, 0);
    
    UiPanels.drawTextPlain(canvas, new StringBuffer()
    .append(" ")
    .append(Strings.bJ[categoryIndex])
    .toString(), labelX + labelWidth, rowY);
    
    rowY += rowHeight;
    
    
    
    Fonts.labelFont.drawString(canvas, Strings.iz, labelX, rowY, 0);
    
    if (itemList == null) {
      
      Fonts.valueFont.drawString(canvas, new StringBuffer()
      .append(" ")
      .append(Strings.ja)
      .toString(), labelX + valueWidth, rowY, 0);
      
      
    } else {
      
      
      for (int i = 0; i < itemList.length; i++) {
        
        
        GameItem item = Item.findById(itemList[i][0]);
        
        
        
        
        // Column i % 3 steps right by itemSpacing + 8 and row i / 3 steps down by rowHeight, so
        // item 4 sits one column right of and one row below item 0.
        int itemX = labelX + valueWidth + (itemSpacing / 2) + (itemSpacing + 8) * (i % 3);
        int itemY = rowY + (itemSpacing / 4) + (i / 3) * rowHeight;
        
        
        // A white outer and a black inner frame mark the current item, and only while the grid row
        // has focus.
        if (extraHeight == 1 && itemIndex == i) {
          canvas.setColor(-1);
          
          canvas.drawRect(itemX - rowHeight / 2 - 1,
          itemY - rowHeight / 2 - 1,
          rowHeight + 1,
          rowHeight);
          
          canvas.setColor(0x000000);
          
          canvas.drawRect(itemX - rowHeight / 2,
          itemY - rowHeight / 2,
          rowHeight - 2 + 1,
          rowHeight - 2);
          
        }
        
        
        Item.drawIcon(canvas, itemX, itemY, item.itemId, item.isBound);
        
        
        
        // Disabled items (flag 0) get an overlay sprite drawn on their icon.
        if (itemList[i][1] == 0) {
          UiPanels.spriteQ.drawSprite(0, itemX, itemY, 0, 3, canvas);
        }
        
      }
    }
    
    
    
    // rowY skips all rows + 1 grid rows to reach the toggle row.
    rowY += rowHeight * (rows + 1);
    
    
    canvas.drawImage(UiPanels.buttonImageB, labelX + 5, rowY + 5, 3);
    
    if (toggleState == 1) {
      
      UiPanels.spriteG.drawSprite(2, labelX + 5, rowY + 5, 0, 3, canvas);
    }
    
    
    
    Fonts.labelFont.drawString(canvas, Strings.ki, labelX + 15, rowY, 0);
    
    drawToast(canvas);
    
    if (items != null) {
      
      for (int i = 0; i < items.size(); i++) {
        Widget btn = (Widget) items.get(i);
        btn.render(canvas, btn.posX, btn.posY);
      }
    }
    
    CanvasPainter.hookF();
    
  }
  
  /**
   * Fills the highlight band, inset by margin on both sides.
   */
  public final void drawBackdrop(CanvasPainter canvas, int x, int y, int width, int height) {
    canvas.setColor(-2458);
    canvas.fillRect(x + margin, y, width - (margin << 1), height);
  }
  
  public final void onEnter() {
    updateToast();
    // When paused, which action 9 sets, the panel collapses; otherwise it expands and processes
    // keys and touch, and in key mode focus on row 3 marks the button hovered.
    if (paused) {
      collapse();
      
      
    } else {
      
      expand();
      
      if (GameState.isKeyMode()) {
        triggerSoftKeys();
      }
      
      handleTouch();
      
      
      if (GameState.isKeyMode()) {
        if (extraHeight == 3) {
          listener.hovered = true;
          return;
        }
        listener.hovered = false;
      }
    }
  }
  
  public final void triggerSoftKeys() {
    
    // Keys 1 and 3 move focus between rows 0 and 3, and keys 0 and 2 change the focused row's
    // value; each key is cleared so it acts once per press.
    if (GameState.isKeyDown(1)) {
      
      if (extraHeight > 0) {
        extraHeight--;
      }
      
      GameState.clearKey(1);
      
    } else if (GameState.isKeyDown(3)) {
      
      if (extraHeight < 3) {
        extraHeight++;
      }
      GameState.clearKey(3);
      
    } else if (GameState.isKeyDown(0)) {
      
      changeSelection(-1);
      GameState.clearKey(0);
      
    } else if (GameState.isKeyDown(2)) {
      
      changeSelection(1);
      GameState.clearKey(2);
      
    } else {
      
      // Key 5 flips the current item's flag on row 1 or activates the selected button on row 3.
      if (GameState.keyStates[5]) {
        GameState.consumeKey(5);
        
        
        if (extraHeight == 1) {
          if (itemList != null) {
            
            if (itemList[itemIndex][1] == 0) {
              itemList[itemIndex][1] = 1;
            } else {
              itemList[itemIndex][1] = 0;
            }
            
            GameItem item = Item.findById(itemList[itemIndex][0]);
            
            if (item != null) {
              // The toast text is the Strings.bK entry at 3 plus the new flag, so 3 when disabled
              // and 4 when enabled, followed by the item name.
              showToast (new StringBuffer()
              .append(Strings.bK[3 + itemList[itemIndex][1]])
              .append(item.baseName)
              .toString());
            }
            
          }
          
        } else if (extraHeight == 3) {
          
          if (items != null && selectedIndex < items.size()) {
            ((Widget) items.get(selectedIndex)).activate();
          }
        }
      }
    }
    updateInput();
  }
  
  
  
  
  private void changeSelection(int delta) {
    
    
    // Row 0 clamps categoryIndex to the Strings.bJ range, row 1 clamps itemIndex to the grid, and
    // row 2 flips the toggle whatever the delta.
    if (extraHeight == 0) {
      categoryIndex += delta;
      
      if (categoryIndex < 0) {
        categoryIndex = 0;
      }
      
      if (categoryIndex >= Strings.bJ.length) {
        categoryIndex = Strings.bJ.length - 1;
      }
      
      String text = Strings.bK[categoryIndex];
      
      // Category 1 adds the name of the first unlocked item to its toast.
      if (categoryIndex == 1) {
        GameItem item = (Item) PlayerHero.unlockedList.get(0);
        if (item != null) {
          text = new StringBuffer()
          .append(text)
          .append(item.baseName)
          .toString();
        }
      }
      
      showToast(text);
      
    } else if (extraHeight == 1) {
      
      
      if (itemList != null) {
        
        
        itemIndex += delta;
        
        if (itemIndex < 0) {
          itemIndex = 0;
        }
        
        if (itemIndex >= itemList.length) {
          itemIndex = itemList.length - 1;
        }
        
      }
      
      
    } else if (extraHeight == 2) {
      
      
      
      if (toggleState == 0) {
        toggleState = 1;
      } else {
        toggleState = 0;
      }
      
      
      showToast(Strings.kk);
    }
  }
  
  public final void handleTouch() {
    
    GameItem item;
    
    
    
    int rowY;
    int labelX;
    rowY = y;
    labelX = x + 15;
    
    // Touch rows begin 15 plus three quarters of itemSpacing below the top: 15 + 24 - 6 = 33
    // pixels.
    rowY += 15 + itemSpacing - itemSpacing / 4;
    
    if (GameState.tapped) {
      if (GameState.isTapped(labelX + 10, rowY, width, rowHeight)) {
        // A tap on the category row steps forward and wraps to 0, while keys stop at the ends.
        categoryIndex++;
        
        if (categoryIndex >= Strings.bJ.length) {
          
          
          categoryIndex = 0;
        }
        
        String text = Strings.bK[categoryIndex];
        
        GameState.tapped = false;
        
        if (categoryIndex == 1) {
          
          item = (Item) PlayerHero.unlockedList.get(0);
          if (item != null) {
            text = new StringBuffer()
            .append(text)
            .append(item.baseName)
            .toString();
          }
        }
        
        showToast(text);
      }
      
      int rows;
      
      if (itemList == null) {
        rows = 0;
      } else {
        rows = (itemList.length - 1) / 3;
      }
      
      int v;
      v = (rows + 1) * rowHeight;
      
      if (GameState.isTapped(labelX + 10, rowY + rowHeight, width, v) && itemList != null) {
        
        
        if (itemList != null) {
          
          
          for (int i = 0; i < itemList.length; i++) {
            // Each cell's hit box is rowHeight + 8 wide and starts 4 pixels left of itemX.
            int itemX = labelX + valueWidth + (itemSpacing + 8) * (i % 3);
            int itemY = rowY + rowHeight - (itemSpacing / 4) + (i / 3) * rowHeight;
            
            if (GameState.isTapped(itemX - 4, itemY, rowHeight + 8, rowHeight)) {
              
              if (itemList[i][1] == 0) {
                itemList[i][1] = 1;
              } else {
                itemList[i][1] = 0;
              }
              
              item = Item.findById(itemList[i][0]);
              
              if (item != null) {
                
                showToast(new StringBuffer()
                .append(Strings.bK[3 + itemList[i][1]])
                .append(item.baseName)
                .toString());
              }
            }
          }
          
        }
        
        // A tap anywhere in the grid area is consumed, even if it hits no cell.
        GameState.tapped = false;
      }
      
      
      // The toggle row sits below the grid, whose height is v.
      if (GameState.isTapped(labelX, rowY + rowHeight + v, width, rowHeight)) {
        if (toggleState == 0) {
          toggleState = 1;
        } else {
          toggleState = 0;
        }
        showToast(Strings.kk);
        GameState.tapped = false;
      }
      
      
    }
    super.handleTouch();
  }
  
  private Widget listener;
  
  
  public final void onPointerDown(int actionId, int param) {
    switch (actionId) {
      case 9:
      // Setting paused makes the next onEnter collapse the panel.
      paused = true;
      
      
      // Category 0 sets defaultMode 1 and turns fireMode 2 into 1; category 1 does the reverse;
      // any other category sets both to -1.
      if (categoryIndex == 0) {
        PlayerHero.defaultMode = 1;
        
        if (PlayerHero.fireMode == 2) {
          PlayerHero.fireMode = 1;
        }
        
      } else if (categoryIndex == 1) {
        PlayerHero.defaultMode = 2;
        
        if (PlayerHero.fireMode == 1) {
          PlayerHero.fireMode = 2;
        }
        
      } else {
        PlayerHero.defaultMode = -1;
        PlayerHero.fireMode = -1;
      }
      
      if (itemList != null) {
        
        // targetMode becomes 1 if any item is enabled and 0 otherwise; with no item list it keeps
        // its value.
        PlayerHero.targetMode = 0;
        
        for (int i = 0; i < itemList.length; i++) {
          
          if (itemList[i][1] == 1) {
            PlayerHero.targetMode = 1;
          }
        }
      }
      
      PlayerHero.powerLevel =  (byte) toggleState;
      Inventory.refresh();
      break;
    }
  }
  
  private int labelWidth;
  private int valueWidth;
  private int toggleState = 0;
  private int rowHeight;
  private int categoryIndex = 0;
  
  public static void cinitclone() {
  }
  
  public static void clears() {
    itemList = null;
  }
  
}
