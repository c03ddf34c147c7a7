/*
 * Four-tab panel for an ItemDef. The constructor sizes and centres the panel, builds message,
 * player-list, clan-level and clan-stats tabs that share one content area, binds them to the
 * item's effects, buffs, itself and attributes, and places a close button whose action 5 returns
 * to the world screen. drawHud paints the parent screen, the tab strip, the current tab and the
 * buttons. Key and touch input switch tabs through selectTab. The static helpers find or remove
 * chat messages in the local player's chat log.
 */
package game6;

/**
 * Tabbed dialog showing several panels for an item, with navigation between them.
 */
public final class TabbedPanel extends ChatTabScreen {
  
  private ItemDef parent;
  
  public MessagePanel firstTab;
  public PlayerListPanel secondTab;
  public ClanLevelPanel thirdTab;
  public ClanStatsPanel fourthTab;
  
  
  public static boolean changed;
  
  /**
   * Static, so each new panel replaces the shared close button.
   */
  private static Widget closeButton9;
  
  /**
   * rebuildButtons resets this list to hold only the close button.
   */
  private ObjectList buttons = new ObjectList();
  
  static {
    Static.regClass(62);
    cinitclone();
  }
  
  
  
  public TabbedPanel(ItemDef physicsItem) {
    parent = physicsItem;
    
    
    panelWidth13 = 240;
    panelHeight13 = 220;
    
    selectedIndex = 0;
    
    // The panel is 240 by 220, capped to the screen width and to the screen height minus the
    // soft-key bar and 10 pixels.
    if (panelWidth13 > Screen.screenWidth) {
      panelWidth13 = Screen.screenWidth;
    }
    
    if (panelHeight13 > Screen.screenHeight - GameState.softKeyHeight - 10) {
      panelHeight13 = Screen.screenHeight - GameState.softKeyHeight - 10;
    }
    
    panelX = Screen.centerX - (panelWidth13 / 2);
    
    if (GameState.compactLayout) {
      
      panelY = Screen.centerY - (panelHeight13 / 2);
    } else {
      
      // Outside compact layout the panel moves up by half the soft-key height.
      panelY = Screen.centerY - (panelHeight13 / 2) - (GameState.softKeyHeight / 2);
    }
    
    
    headerHeight = 24;
    
    contentX = panelX + headerHeight + padding;
    
    
    contentY = panelY + headerHeight + padding;
    
    contentHeight = panelHeight13 - (headerHeight) - (padding) - (padding << 1);
    
    // With panelWidth13 230 and padding 5: contentWidth 172, itemWidth (172 + 10) / 4 = 45, then
    // contentWidth 45 * 4 - 10 = 170. Four tabs then fill the strip exactly.
    contentWidth = panelWidth13 - (headerHeight << 1) - (padding << 1);
    
    itemWidth = (contentWidth + (padding << 1)) / 4;
    contentWidth = (itemWidth << 2) -  (padding << 1);
    
    // visibleCount is the number of whole lines that fit, plus 2.
    visibleCount = contentHeight / GameState.lineHeight + 2;
    
    
    
    
    
    
    firstTab = new MessagePanel(Strings.d);
    
    firstTab.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
    // Order in items is the tab index used by selection, hit testing and strip drawing.
    items.clear();
    items.add(firstTab);
    
    
    
    secondTab = new PlayerListPanel(Strings.kq);
    
    secondTab.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
    items.add(secondTab);
    
    
    thirdTab = new ClanLevelPanel(Strings.z,  WorldScreen.localPlayer.chatLog);
    
    thirdTab.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
    items.add(thirdTab);
    
    
    fourthTab = new ClanStatsPanel(Strings.z);
    
    fourthTab.setBounds(contentX, contentY, contentWidth, contentHeight, padding, visibleCount);
    items.add(fourthTab);
    
    
    
    items.size();
    items.size();
    
    selectedIndex = 0;
    
    
    closeButton9 = new Widget(Strings.e, 5, this);
    
    // In compact layout the close button sits at the panel's top right; otherwise UiPanels places
    // it and it also becomes the right widget.
    if (GameState.compactLayout) {
      
      closeButton9.placeAt(panelX +  panelWidth13 - 13,
      panelY +  13,
      BattleInfoPanel.bigFont, "");
      
    } else {
      
      closeButton9 = UiPanels.positionWidget(closeButton9, 2);
      rightWidget = closeButton9;
    }
    
    
    rebuildButtons();
    
    
    
    
    
    // The tabs are bound to the item's data only after they have been built.
    secondTab.source =  parent.buffs;
    
    thirdTab.stats = parent;
    
    
    firstTab.source = parent.effects;
    
    fourthTab.source = parent.attributes;
    
    
    
    
    
    
    
    
    leftActionWidget = closeButton9;
    
  }
  
  public final void onPointerDown(int actionId, int param) {
    switch (actionId) {
      case 5:
      GameState.worldScreen.enter();
      break;
    }
  }
  
  public final void drawHud(CanvasPainter canvas) {
    
    
    
    
    // The parent screen is drawn first so the panel covers it.
    if (parentScreen != null) {
      parentScreen.drawHud(canvas);
    }
    
    
    GameState.resetGraphics(canvas);
    
    BattleInfoPanel.drawBackground(canvas, panelX, panelY, panelWidth13, panelHeight13);
    
    
    
    
    
    int tx = contentX - padding;
    int ty = contentY -  padding;
    int tw = contentWidth + (padding << 1);
    int th = contentHeight + (padding << 1);
    
    
    
    
    UiPanels.drawTab(canvas, tx, ty, tw - 1, th, (byte)0, 4);
    
    
    
    // The tab strip is clipped to the header band, inset by half a header height on each side.
    canvas.setClip(panelX +  (headerHeight / 2),
    panelY,
    panelWidth13 - headerHeight,
    headerHeight + (padding << 1));
    CanvasPainter.hookC();
    
    CanvasPainter.hookD();
    
    for (int i = 0; i < items.size(); i++) {
      ChatBubble bubble;
      bubble = (ChatBubble) items.get(i);
      
      byte state;
      
      if (i == selectedIndex) {
        
        state = 1;
      } else {
        
        state = 0;
      }
      
      // Each tab has two 25x19 end caps from frameImageD, where row state * 19 picks the normal or
      // selected art; the right cap uses transform 2.
      canvas.drawRegion(UiPanels.frameImageD, 0,  state * 19, 25, 19, 0,
      contentX - padding + i * itemWidth,
      panelY + headerHeight - 18,
      0);
      
      canvas.drawRegion(UiPanels.frameImageD, 0,  state * 19, 25, 19, 2,
      contentX - padding + i * itemWidth + itemWidth - 25,
      
      panelY + headerHeight - 18,
      0);
      
      // The tab icon frame is 2 * i + state, so tab 2 when selected uses frame 5.
      UiPanels.spriteX.drawSprite((i << 1) + state,
      contentX - padding + i * itemWidth + itemWidth / 2,
      panelY + (headerHeight / 2) + 3,
      0, 3, canvas);
      
      
      
      
      // The marker shows on tabs flagged as shaking, which onSelect sets when another tab is
      // current.
      if (bubble.shaking) {
        canvas.drawImage(ItemListScreen2.markerImage,
        contentX - padding + i * itemWidth + 5,
        panelY + 7, 0);
      }
      
    }
    
    
    CanvasPainter.hookE();
    
    CanvasPainter.hookF();
    
    GameState.resetGraphics(canvas);
    
    
    
    
    if (selectedChannel != null) {
      
      GameState.resetGraphics(canvas);
      selectedChannel.drawHud(canvas);
    }
    
    
    // Buttons are not drawn while GameState is busy.
    if (!GameState.isBusy()) {
      
      for (int i = 0; i < buttons.size(); i++) {
        Widget btn;
        btn = (Widget) buttons.get(i);
        
        btn.render(canvas, btn.posX, btn.posY);
      }
    }
    
  }
  
  public final void onEnter() {
    
    
    if (parentScreen != null) {
      parentScreen.onEnter();
    }
    
    
    if (selectedChannel != null) {
      
      selectedChannel.onEnter();
      
      
      // Entering the current tab clears its marker.
      if (selectedChannel.shaking) {
        selectedChannel.shaking = false;
      }
    }
    
    
    
    BattleInfoPanel.bufferE.flush();
    
    
  }
  
  public final void triggerSoftKeys() {
    
    int index = selectedIndex;
    
    
    // Keys 4 and 6 step between tabs within 0 and size - 1; selectTab runs only when the index
    // changed.
    if (GameState.keyStates[4]) {
      
      GameState.consumeKey(4);
      
      if (selectedIndex > 0) {
        selectedIndex--;
      }
      
    } else if (GameState.keyStates[6]) {
      
      GameState.consumeKey(6);
      
      if (selectedIndex < items.size() - 1) {
        selectedIndex++;
      }
    }
    
    if (index != selectedIndex) {
      selectTab(selectedIndex);
    }
    
    
    if (selectedChannel != null) {
      
      
      
      
      selectedChannel.triggerSoftKeys();
      
    }
    
    
    
    updateBase();
    
    
    
    updateInput();
  }
  
  public final void handleTouch() {
    
    
    if (buttons != null) {
      
      for (int i = 0; i < buttons.size(); i++) {
        Widget btn;
        btn = (Widget) buttons.get(i);
        
        btn.handleInput();
      }
      
    }
    
    
    if (selectedChannel != null) {
      selectedChannel.handleTouch();
    }
    
    if (GameState.tapped) {
      
      
      if (GameState.isTapInside(contentX - padding,
      panelY + headerHeight - 24,
      contentWidth + (padding << 1),
      28)) {
        
        
        // The tab is the tap's horizontal offset divided by itemWidth: 100 pixels in with
        // itemWidth 45 gives tab 2.
        int index = (GameState.pointerX - (contentX - padding)) / itemWidth;
        
        
        if (index >= 0 && index <= items.size()) {
          selectedIndex = index;
          
          selectTab(selectedIndex);
          
        }
        
        GameState.tapped = false;
        
      }
      
    }
    
    
    
    
  }
  
  public final void selectTab(int index) {
    selectedIndex = index;
    
    
    // The chosen tab becomes current, the button list is rebuilt, and the tab is ticked.
    if (index >= 0 && index <= items.size()) {
      selectedChannel =  (ChatBubble) items.get(index);
      
      
      rebuildButtons();
      
      
      selectedChannel.tick();
    }
    
  }
  
  private void rebuildButtons() {
    buttons.clear();
    buttons.add(closeButton9);
  }
  
  public static ChatMessage findItemById(short messageId) {
    if ( WorldScreen.localPlayer.chatLog == null) {
      
      return null;
    }
    
    for (int i = 0; i <  WorldScreen.localPlayer.chatLog.messages.size(); i++) {
      ChatMessage record;
      
      record = (ChatMessage)  WorldScreen.localPlayer.chatLog.messages.get(i);
      
      
      
      // Entries with id -1 are skipped, so a search for -1 returns null.
      if (record.messageId == -1) {
        
        
      } else if (record.messageId == messageId) {
        return record;
      }
      
      
    }
    
    return null;
  }
  
  public static ChatMessage findItemByName(String text) {
    if ( WorldScreen.localPlayer.chatLog == null) {
      
      return null;
    }
    
    for (int i = 0; i <  WorldScreen.localPlayer.chatLog.messages.size(); i++) {
      ChatMessage record;
      
      record = (ChatMessage)  WorldScreen.localPlayer.chatLog.messages.get(i);
      
      // compareTo gives an exact, case-sensitive match, and the first match is returned.
      if (text.compareTo(record.name) == 0) {
        return record;
      }
      
    }
    return null;
  }
  
  
  
  
  public static void removeItemByName(String text) {
    if ( WorldScreen.localPlayer.chatLog != null) {
      for (int i = 0; i <  WorldScreen.localPlayer.chatLog.messages.size(); i++) {
        ChatMessage record;
        
        record = ((ChatMessage)  WorldScreen.localPlayer.chatLog.messages.get(i));
        
        // Only the first matching entry is removed.
        if (record.name.compareTo(text) == 0) {
          WorldScreen.localPlayer.chatLog.messages.removeAt(i);
          return;
        }
        
      }
      
    }
    
  }
  
  public final void onSelect(ChatBubble bubble) {
    if (selectedChannel != null) {
      // A bubble other than the current tab is flagged shaking so its tab shows the marker;
      // changed is set in every case.
      if (selectedChannel != bubble) {
        bubble.shaking = true;
        
      }
    }
    
    changed = true;
  }
  
  
  
  
  public static void cinitclone() {
    
    changed = false;
  }
  
  
  public static void clears() {
    closeButton9 = null;
    
    changed = false;
  }
  
}
