/*
 * Shows a scrolling chat log built from row records, with a text input and a small counter tab
 * along its bottom. onEvent wraps each incoming message into a header row, its body rows and a
 * trailing timestamp row, all tagged with the message id; the header's rank counts the rows the
 * message spans. removeMessages and trimMessages drop rows again. lastIndex marks the selected
 * header row, which keys or touch move, and updateScroll keeps it in view. Selecting a header with
 * level 1 stores its sender in target, which the popup buttons use when sending network requests.
 */
package game.ui;

public final class ChatPanel
  extends ChatLine
{
  private Widget firstButton;
  private Widget secondButton;
  private Widget thirdButton;
  private Widget lastButton;
  private Message target;
  private ElapsedTimeRecord selectedLine;
  private int firstVisible;
  private int lastVisible;
  
  public ChatPanel(String headerText)
  {
    super(headerText, (byte)3);
  }
  
  /**
   * Must run before painting or input handling, because it creates the input field and the four
   * buttons that the other methods use; the input field starts 60 pixels in from the left, leaving
   * room for the counter tab drawn in paint.
   */
  public final void onLayout(int screenX, int screenY, int panelWidth, int panelHeight, int borderWidth, int visibleRows)
  {
    super.left = screenX;
    super.top = screenY;
    super.width = panelWidth;
    super.height = panelHeight;
    super.margin = borderWidth;
    super.visibleRows = visibleRows;
    super.inputField = new TextField2(screenX + 60, screenY + panelHeight - TextField2.getHeight(), panelWidth - 60);
    super.inputField.setHint(Strings.hintText);
    super.inputField.setActive(true);
    scrollBy(0, (byte)0);
    firstButton = new Widget(Strings.labelFirst, 0, this);
    secondButton = new Widget(Strings.labelSecond, 1, this);
    thirdButton = new Widget(Strings.labelThird, 2, this);
    lastButton = new Widget(Strings.labelLast, 3, this);
    if (!GameState.touchMode) {
      super.centerButton = lastButton;
    }
  }
  
  /**
   * Button ids are those given in onLayout: 0 opens a popup with buttons 1 and 2 for the selected
   * sender, 1 and 2 close that popup and send request kind 7 or 16 with the sender's title and
   * extra, and 3 closes the panel. Nothing is sent or opened while target is null.
   */
  public final void onPress(int buttonId, int pressType)
  {
    switch (buttonId)
    {
    case 1: 
      GameState.closeDialog();
      if (target != null) {
        NetworkClient.getInstance().send((byte)7, target.title, (short)target.extra, (byte)0);
      }
      break;
    case 3: 
      close();
      break;
    case 0: 
      if (target != null)
      {
        ObjectList popupButtons = new ObjectList();
        popupButtons.add(secondButton);
        popupButtons.add(thirdButton);
        GameState.openDialog(target.title + Strings.titleSuffix, popupButtons, true);
      }
      break;
    case 2: 
      GameState.closeDialog();
      if (target != null)
      {
        NetworkClient.getInstance().send((byte)16, target.title, (short)target.extra, (byte)0);
        break;
      }
      break;
    }
  }
  
  public final void onUpdate()
  {
    // Selects the newest header row, meaning one with rank above zero; if no row is a header,
    // lastIndex stays at the last row, or at -1 when the list is empty.
    super.lastIndex = (super.lines.size() - 1);
    for (int i = super.lastIndex; i >= 0; i--) {
      if (((ElapsedTimeRecord)super.lines.get(i)).rank > 0)
      {
        super.lastIndex = i;
        
        break;
      }
    }
    trimMessages();
    updateScroll();
    refreshVisibleLines();
  }
  
  public final void paint(DrawContext g)
  {
    if (super.inputField != null) {
      super.inputField.paint(g);
    }
    // The 60 pixels left of the input field hold a tab with an icon and either the cached count
    // from InventoryPanel.cacheFifth or an empty label; the touch and key layouts place them
    // differently.
    UiFrames.drawTabFrame(g, super.left, super.top + super.height - TextField2.getHeight(), 60 - super.margin, TextField2.getHeight() + 1, (byte)0, 1);
    if (GameState.touchMode)
    {
      g.drawImage(UiFrames.uiImage31, super.left + 30 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 2 + 7, 3);
      if (InventoryPanel.cacheFifth.count > 0)
      {
        InventoryPanel.cacheFifth.drawCached(g, Fonts.bodyFont, super.left + 18 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 17);
      }
      else
      {
        Fonts.bodyFont.drawText(g, Strings.emptyLabel, super.left + 30 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 17, 2);
      }
    }
    else if (InventoryPanel.cacheFifth.count > 0)
    {
      g.drawImage(UiFrames.uiImage31, super.left + 16 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 2 + 10, 3);
      
      InventoryPanel.cacheFifth.drawCached(g, Fonts.bodyFont, super.left + 39 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 17 - 11);
    }
    else
    {
      g.drawImage(UiFrames.uiImage31, super.left + 10 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 2 + 10, 3);
      
      Fonts.bodyFont.drawText(g, Strings.emptyLabel, super.left + 37 - super.margin / 2, super.top + super.height - TextField2.getHeight() + 17 - 12, 2);
    }
    // Clips drawing to the chat area above the input field, or widens it by the margin when there
    // is no input field, before shifting the view up by the scroll position.
    g.setClipRect(super.left - super.margin, super.top - 2, super.width + (super.margin << 1), super.height - (super.inputField != null ? super.inputField.height : -super.margin) + 2);
    


    DrawContext.flushFrame();
    DrawContext.beginFrame();
    
    g.translate(0, -super.scrollBar.position);
    
    // Only rows near the viewport are drawn, starting four rows above the first visible one, so
    // tall message backgrounds that begin above the top still show. Example: position 140 and
    // rowHeight 14 give rows 6 to 6 + visibleRows.
    firstVisible = (super.scrollBar.position / GameState.rowHeight - 4);
    if (firstVisible < 0) {
      firstVisible = 0;
    }
    lastVisible = (firstVisible + super.visibleRows);
    for (int chatIndex = firstVisible; chatIndex <= lastVisible; chatIndex++) {
      if ((chatIndex < super.lines.size()) && (chatIndex >= 0))
      {
        ElapsedTimeRecord chatRow = (ElapsedTimeRecord)super.lines.get(chatIndex);
        // A header row draws the background for its whole message, rank rows tall and highlighted
        // when it is the selected row, then the sender line; kind 2 uses a plain font and other
        // kinds an outlined one.
        if (chatRow.rank > 0)
        {
          drawMessageBackground(g, chatRow.kind, chatRow.state, super.margin, GameState.rowHeight * chatRow.rank - 2, super.top + chatIndex * GameState.rowHeight, chatIndex == super.lastIndex);
          if (chatRow.kind == 2) {
            UiFrames.fontForType(chatRow.type).drawText(g, chatRow.name, super.left + super.margin + 2, super.top + chatIndex * GameState.rowHeight, 0);
          } else {
            UiFrames.drawTextOutline(g, chatRow.name, super.left + super.margin + 2, super.top + chatIndex * GameState.rowHeight + 1, 0, chatRow.type, 7);
          }
          // While ItemDef.isValidState holds, headers with a non-negative level get a small
          // labelled tab on the last row of their message.
          if ((chatRow.level >= 0) && (ItemDef.isValidState()))
          {
            UiFrames.drawTabFrame(g, super.left + super.margin + 2, super.top + chatIndex * GameState.rowHeight + (chatRow.rank - 1) * GameState.rowHeight - 2, 30, GameState.rowHeight - 5, (byte)3, 1);
            
            Fonts.bodyFont.drawText(g, Strings.labelFirst, super.left + super.margin + 2 + 15, super.top + chatIndex * GameState.rowHeight + (chatRow.rank - 1) * GameState.rowHeight - 2, 2);
          }
        }
        else if (chatRow.lastSeen > -1L)
        {
          // Trailer rows carry a send time in lastSeen and show its elapsed text at the right
          // edge; any other row is a wrapped body line.
          Fonts.labelFont.drawText(g, chatRow.elapsedText, super.left - super.margin + super.width, super.top + chatIndex * GameState.rowHeight - 2, 1);

        }
        else
        {
          UiFrames.fontForType(chatRow.type).drawText(g, chatRow.name, super.left + super.margin + 2, super.top + chatIndex * GameState.rowHeight, 0);
        }
        // Non-empty text, such as the timestamp label on headers, is drawn at the right edge of
        // the row.
        if (chatRow.text.length() > 0) {
          Fonts.bodyFont.drawText(g, chatRow.text, super.left + super.width - super.margin, super.top + chatIndex * GameState.rowHeight + 1, 1);
        }
      }
    }
    DrawContext.endFrame();
    DrawContext.resetFrame();
    super.paint(g);
  }
  
  public final void onEnter()
  {
    super.scrollBar.tick();
    if (super.inputField != null) {
      super.inputField.tick();
    }
    // Elapsed labels are refreshed every 500 frames; trimming happens only while the view is
    // scrolled to the bottom.
    if (GameState.frameTick % 500 == 0)
    {
      refreshVisibleLines();
      if (super.scrollBar.position == super.scrollBar.maxPosition) {
        trimMessages();
      }
    }
  }
  
  /**
   * Updates the elapsed text of every row whose lastSeen is positive, not only the visible ones;
   * onEvent sets lastSeen on the trailer rows.
   */
  private void refreshVisibleLines()
  {
    for (int chatIndex = 0; chatIndex < super.lines.size(); chatIndex++)
    {
      ElapsedTimeRecord chatRow = (ElapsedTimeRecord)super.lines.get(chatIndex);
      if (chatRow.lastSeen > 0L) {
        chatRow.updateElapsedText();
      }
    }
  }
  
  public final void handleKeys()
  {
    // Keys 2 and 8 move the selection one row up or down, and the search then continues that way
    // to the nearest header row; if none is found, lastIndex keeps its old value while
    // selectedLine ends on the last row examined.
    int tempIndex = super.lastIndex;
    if (GameState.keys[2])
    {
      GameState.consumeKey(2);
      if (tempIndex > 0) {
        tempIndex--;
      }
    }
    else if (GameState.keys[8])
    {
      GameState.consumeKey(8);
      if (tempIndex < super.lines.size() - 1) {
        tempIndex++;
      }
    }
    if (tempIndex != super.lastIndex)
    {
      ElapsedTimeRecord prevLine = null;
      if (tempIndex < super.lastIndex)
      {
        for (; tempIndex >= 0; tempIndex--)
        {
          prevLine = (ElapsedTimeRecord)super.lines.get(tempIndex);
          if (prevLine.rank > 0)
          {
            super.lastIndex = tempIndex;
            
            break;
          }
        }
      }
      else {
        for (; tempIndex < super.lines.size(); tempIndex++)
        {
          prevLine = (ElapsedTimeRecord)super.lines.get(tempIndex);
          if (prevLine.rank > 0)
          {
            super.lastIndex = tempIndex;
            
            break;
          }
        }
      }
      selectedLine = prevLine;
      super.leftButton = null;
      // Scans back from the selection through header rows until one has a negative level; each
      // level 1 header found on the way becomes target and sets the first button as the left soft
      // key. The outer loop runs once.
      if (ItemDef.isValidState())
      {
        for (int j = 0; j < 1; j++) {
          if ((super.lastIndex >= 0) && (super.lastIndex < super.lines.size())) {
            for (int i = super.lastIndex; i >= 0; i--)
            {
              ElapsedTimeRecord chatRow = (ElapsedTimeRecord)super.lines.get(i);
              if (chatRow.rank > 0)
              {
                if (chatRow.level < 0) {
                  break;
                }
                if (chatRow.level == 1)
                {
                  target = new Message(chatRow.slot);
                  target.title = chatRow.label;
                  target.extra = chatRow.index;
                  super.leftButton = firstButton;
                }
              }
            }
          }
        }
      }
      updateScroll();
    }
    super.handleKeys();
  }
  
  private void updateScroll()
  {
    // Aims the scroll at the row just past the selected message, less a quarter of the panel
    // height. Example: lastIndex 10, selected rank 3, rowHeight 14 and height 200 give 13 * 14 -
    // 50 = 132.
    int visibleTop = super.lastIndex;
    if (selectedLine != null) {
      visibleTop += selectedLine.rank;
    }
    visibleTop = visibleTop * GameState.rowHeight - super.height / 4;
    
    super.scrollBar.setPosition(visibleTop);
  }
  
  public final void handleTouch()
  {
    super.scrollBar.handleTouch();
    if (super.inputField != null) {
      super.inputField.handleTouch();
    }
    if ((GameState.touched) && (super.lines.size() > 0) && (GameState.isTouchedIn(super.left, super.top, super.width, super.height)))
    {
      // Consumes the touch so other handlers do not act on it again.
      GameState.touched = false;
      
      // Content y of the touch, which is the screen offset plus the scroll position; dividing by
      // rowHeight gives the row.
      int idx = GameState.touchY - super.top + super.scrollBar.position;
      
      int rowIndex = idx / GameState.rowHeight;
      if ((rowIndex >= 0) && (rowIndex < super.lines.size()))
      {
        super.lastIndex = rowIndex;
        for (int j = 0; j < 1; j++) {
          if ((super.lastIndex >= 0) && (super.lastIndex < super.lines.size())) {
            // Walks up from the touched row to its message header, which becomes the selection,
            // then returns. A level 1 header, with a valid item state and Hero.stance 0, 1 or 2,
            // also sets target and calls onEnter on the first button.
            for (int i = super.lastIndex; i >= 0; i--)
            {
              ElapsedTimeRecord chatRow = (ElapsedTimeRecord)super.lines.get(i);
              if (chatRow.rank > 0)
              {
                super.lastIndex = i;
                if ((chatRow.level >= 0) && 
                  (chatRow.level == 1) && (ItemDef.isValidState()) && ((Hero.stance == 0) || (Hero.stance == 1) || (Hero.stance == 2)))
                {
                  target = new Message(chatRow.slot);
                  target.title = chatRow.label;
                  target.extra = chatRow.index;
                  firstButton.onEnter();
                }
                return;
              }
            }
          }
        }
      }
    }
  }
  
  public final void onEvent(short messageKind, String chatText, String speakerName, String timestampLabel, byte messageType, byte clanRank, short playerSlot, long sentAt)
  {
    // Empty text adds nothing. Type 2 messages keep the speaker on the same line as the text;
    // other types start the text on a new line after the speaker.
    if (chatText.length() > 0)
    {
      if (messageType != 2)
      {
        chatText = speakerName + "\n" + chatText;
      }
      else
      {
        chatText = speakerName + " " + chatText;
      }
      // Wraps to the chat panel's inner width less 12 pixels, and each wrapped line becomes one
      // row.
      String[] wrappedText = Fonts.wrapFont.wrapText(chatText, GameState.chatPanel.innerWidth - 12);
      
      ElapsedTimeRecord[] parsedEntries = ChatLine.wrapLines(wrappedText, (byte)0);
      if (parsedEntries != null) {
        for (int lineIndex = 0; lineIndex < parsedEntries.length; lineIndex++)
        {
          if (lineIndex == 0)
          {
            if (messageType != 2)
            {
              parsedEntries[0].text = timestampLabel;
              if (messageType == 1) {
                parsedEntries[0].state = 1;
              } else if (messageType == 0) {
                parsedEntries[0].state = 2;
              }
            }
            // rank counts the wrapped rows plus the trailer row added below, so the header
            // background covers the whole message. Example: two wrapped lines give rank 3, and
            // three rows are appended.
            parsedEntries[0].rank = ((byte)(parsedEntries.length + 1));
            parsedEntries[0].kind = messageType;
            parsedEntries[0].level = clanRank;
            parsedEntries[0].label = speakerName;
            parsedEntries[0].slot = playerSlot;
            if (parsedEntries[0].name.compareTo(WorldScene.player.rangeStep) == 0)
            {
              parsedEntries[0].name = Strings.systemName;
              parsedEntries[0].type = 4;
            }
          }
          // Every row of the message, and its trailer, carries messageKind so that removeMessages
          // can find them.
          parsedEntries[lineIndex].index = messageKind;
          

          super.lines.add(parsedEntries[lineIndex]);
        }
        ElapsedTimeRecord trailerRow = new ElapsedTimeRecord("", (byte)0);
        trailerRow.lastSeen = sentAt;
        trailerRow.updateElapsedText();
        trailerRow.index = messageKind;
        super.lines.add(trailerRow);
      }
      // Scrolls by the number of wrapped lines only when the content is taller than the view.
      recalcTotalHeight();
      if (super.totalHeight > 0) {
        scrollBy(wrappedText.length, (byte)1);
      }
    }
  }
  
  /**
   * Removes the first run of consecutive rows tagged messageKind; the loop stops at the first
   * non-matching row after a removal, and i-- keeps the index on the row that shifted into place.
   */
  public final void removeMessages(short messageKind)
  {
    boolean removed = false;
    for (int i = 0; i < super.lines.size(); i++)
    {
      ElapsedTimeRecord chatLine = (ElapsedTimeRecord)super.lines.get(i);
      if (chatLine.index == messageKind)
      {
        super.lines.removeAt(i);
        i--;
        removed = true;
      }
      else if (removed)
      {
        break;
      }
    }
    int chatHeight = super.height;
    
    if (super.inputField != null) {
      chatHeight -= super.inputField.height;
    }
    // The scroll range is the content height less the view height; it is left unchanged when the
    // content fits, so an earlier maximum can remain.
    super.totalHeight = (super.lines.size() * GameState.rowHeight - chatHeight);
    if ((super.totalHeight > 0) && (super.totalHeight != super.scrollBar.maxPosition)) {
      super.scrollBar.maxPosition = super.totalHeight;
    }
  }
  
  /**
   * Walks back from the newest row counting header rows; once more than 30 have been counted,
   * every older row is removed, so the newest 31 messages stay. Null rows are removed as well.
   */
  private void trimMessages()
  {
    int ranksLeft = 0;
    for (int i = super.lines.size(); i >= 0; i--)
    {
      ElapsedTimeRecord chatData = (ElapsedTimeRecord)super.lines.get(i);
      if ((chatData == null) || (ranksLeft > 30))
      {
        super.lines.removeAt(i);
      }
      else if (chatData.rank > 0)
      {
        ranksLeft++;
      }
    }
    // Height and scroll are recomputed only when the limit was reached.
    if (ranksLeft > 30)
    {
      recalcTotalHeight();
      if (super.totalHeight > 0) {
        scrollBy(0, (byte)0);
      }
      updateScroll();
    }
  }
}
