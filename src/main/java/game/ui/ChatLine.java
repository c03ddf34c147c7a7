/*
 * Holds one chat channel: its wrapped message lines, the display names derived from its title, an
 * optional text input field, and the scroll state used when the shared chat panel shows it.
 * Incoming text goes through addMessage, typed text through addNamedMessage or flushPending; both
 * wrap text into line records, append them to lines, recompute contentHeight and then scroll the
 * chat panel only when it is on screen and owned by this channel. When the channel is not being
 * viewed, addMessage flags it dirty instead, so drawing and scrolling depend on
 * GameState.chatPanel having been set up before any channel is built.
 */
package game.ui;

public class ChatLine
  extends UiFrames
{
  public int arrowSize = 5;
  
  public int left;
  public int top;
  public int width;
  public int height;
  public int padding;
  public int margin;
  public int lastIndex;
  public ScrollBar2 scrollBar;
  public ObjectList lines = new ObjectList((byte)0);
  public String fullText;
  public String shortText;
  public String label;
  public byte state = -1;
  public boolean dirty = false;
  public TextField2 inputField;
  public byte kind = 0;
  public int contentHeight = 0;
  private int toggleCount = 0;
  private byte altStyle = 0;
  public ScrollBar background = new ScrollBar();
	  
  /**
   * The kind argument decides the layout: kind 0 gets an input field pinned to the bottom of the
   * chat panel, and kind 2 keeps its real title only in shortText and label while fullText becomes
   * the default title.
   */
  public ChatLine(String textValue, byte focusRegion)
  {
    this.fullText = textValue;
    this.kind = focusRegion;
    this.shortText = textValue;
    // shortText holds at most 5 characters; label keeps titles under 10 characters and otherwise
    // cuts to 9 plus an ellipsis, so a 12-character title becomes 12 characters with the last
    // three replaced.
    if (this.shortText.length() >= 5) {
      this.shortText = this.shortText.substring(0, 5);
    }
    this.label = textValue;
    if (this.label.length() >= 10) {
      this.label = this.label.substring(0, 9) + "...";
    }
    if (focusRegion == 0) {
      this.inputField = new TextField2(GameState.chatPanel.x, GameState.chatPanel.y + GameState.chatPanel.height - TextField2.fieldHeight() - GameState.chatPanel.padding / 2, GameState.chatPanel.width);
    } else if (focusRegion == 2) {
      this.fullText = Strings.defaultTitle;
    }
    // Titles equal to any of the three listed names switch pickStyle to alternating line styles.
    if ((textValue.compareTo(Strings.nameA) == 0) || (textValue.compareTo(Strings.nameB) == 0) || (textValue.compareTo(Strings.nameC) == 0))
    {
      this.altStyle = 1;
    }
    else
    {
      this.altStyle = 0;
    }
    this.background.setBounds(GameState.chatPanel.x + GameState.chatPanel.width + (GameState.chatPanel.padding<<1), GameState.chatPanel.y, GameState.chatPanel .height, -7967666);
  }
  
  /**
   * A non-negative styleHint picks the style directly, and a negative one defers to pickStyle with
   * the speaker string; styleHint is then reused as the loop counter.
   */
  public final void addMessage(String textValue, String unused, int styleHint) {
    if (textValue.length() > 0) {
      String[] items = Fonts.bodyFont.wrap(textValue, GameState.chatPanel.width);
      byte renderStyle;
      if (styleHint >= 0) {
        renderStyle = (byte)styleHint;
      } else {
        renderStyle = pickStyle(unused);
      }
      ElapsedTimeRecord[] lineObjects;
      if ((lineObjects = wrapLines(items, renderStyle)) != null)
      {
        for (styleHint = 0; styleHint < lineObjects.length; styleHint++) {
          this.lines.add(lineObjects[styleHint]);
        }
      }
      computeHeight();
      // The scroll only happens if there is overflow and this channel is the one being shown, so
      // background channels keep their own scroll position.
      if ((this.contentHeight > 0) && (GameState.screen == GameState.chatPanel) && (GameState.chatPanel.owner == this))
      {
        GameState.chatPanel.setScroll(items.length, (byte)1);
      }
      // A message arriving while another channel or screen is showing marks this one unread with a
      // random state value, except for the channel titled nameB.
      if (((GameState.chatPanel.owner != null) && (GameState.chatPanel.owner != this)) || (GameState.screen != GameState.chatPanel)) {
        if (this.fullText.compareTo(Strings.nameB) != 0) {
          this.dirty = true;
          this.state = ((byte)MathUtil.rand(1, 11));
        }
      }
    }
  }
  
 

  
  /**
   * The input text is echoed locally, prefixed with the player's name, before it is sent, and the
   * field is cleared even when it was empty.
   */
  public final void addNamedMessage(String usernameLabel) {
    String rawInput = "";
    if (this.inputField != null) {
      rawInput = this.inputField.getText();
    }
    if (rawInput.length() > 0) {
      String[] wrapped = Fonts.bodyFont.wrap(WorldScene.player.rangeStep + ": " + rawInput, GameState.chatPanel.width);
      ElapsedTimeRecord[] lineObjects;
      if ((lineObjects = wrapLines(wrapped, pickStyle(usernameLabel))) != null) {
        for (int m = 0; m < lineObjects.length; m++) {
          this.lines.add(lineObjects[m]);
        }
      }
      computeHeight();
      if ((GameState.screen == GameState.chatPanel) && (GameState.chatPanel.owner == this)) {
        GameState.chatPanel.setScroll(wrapped.length, (byte)1);
      }
      NetworkClient.instance().sendMessage(this.fullText, rawInput);
    }
    if (this.inputField != null) {
      this.inputField.setText("");
    }
  }
  
  /**
   * contentHeight is how far the lines overflow the visible area, which loses the input field
   * height plus 2 for kind 0. Example: 10 lines of 12 px give 120; with a 100 px panel and an 18
   * px field the visible part is 80, so contentHeight is 40.
   */
  public final void computeHeight() {
    this.contentHeight = (this.lines.size() * GameState.lineHeight - (GameState.chatPanel.height - (this.kind == 0 ? TextField2.fieldHeight() + 2 : 0)));
    if (this.contentHeight < 0) {
      this.contentHeight = 0;
    }
  }
  
  /**
   * Returns null rather than an empty array for null or empty input, which callers test before
   * appending.
   */
  public static ElapsedTimeRecord[] wrapLines(String[] texts, byte style) {
    if ((texts == null) || (texts.length == 0)) {
      return null;
    }
    ElapsedTimeRecord[] results = new ElapsedTimeRecord[texts.length];
    for (int m = 0; m < texts.length; m++) {
      results[m] = new ElapsedTimeRecord(texts[m], style);
    }
    return results;
  }
  
  private byte pickStyle(String speaker) {
    // shared channels alternate between two styles line by line
    if (this.altStyle == 1)
    {
      // Even counts give style 0 and odd counts give 1 or 5 depending on the input mode, so
      // consecutive lines alternate regardless of who spoke.
      byte pickStyle = (byte)(this.toggleCount % 2 == 0 ? 0 : GameState.inputMode == 1 ? 1 : 5);
      this.toggleCount += 1;
      return pickStyle;
    }
    if (speaker.compareTo(WorldScene.player.rangeStep) == 0) {
      return 5;
    }
    return (byte)(GameState.inputMode == 1 ? 1 : 0);
  }
  
  
  public void paint(DrawContext p)
  {
super.paint(p);
  }
  
  public void onEvent(short auraPack, String custom_properties, String action, String unused, byte font, byte animSprite, short layer, long targetUserId) {}
  
  public void handleKeys() {
	  super.handleKeys();
  }
  
  public void onEnter() {
  }
  
  public void handleTouch() {
	  
  }
  
  public void onLayout(int minX, int offY, int clientWidth, int clientHeight, int rightPad, int tilePixels) {
  }
  
  public void onUpdate() {
  }
  
  /**
   * The startX argument is used as the top edge of the button. The index selects a fill colour and
   * a border colour, with values outside 0..9 falling back to 4.
   */
  public final void drawButton(DrawContext p, byte itemColor, byte iconType, int marginPx, int regionHeight, int startX, boolean pressed)
  {
    int txtColor;
    
    if (!GameState.isSupported()) {
      pressed = false;
    }
    if ((itemColor < 0) || (itemColor > 9)) {
      itemColor = 4;
    }
    switch (itemColor)
    {
    case 0: 
      txtColor = -10250290;
      break;
    case 1: 
      txtColor = -8147265;
      break;
    case 2: 
      txtColor = -1942704;
      break;
    case 3: 
      txtColor = -1930179;
      break;
    case 4: 
      txtColor = -4683678;
      break;
    case 5: 
      txtColor = -8009115;
      break;
    case 6: 
      txtColor = -336031;
      break;
    case 7: 
      txtColor = -2764079;
      break;
    case 8: 
      txtColor = -3704225;
      break;
    case 9: 
      txtColor = -986896;
      break;
    default: 
      txtColor = -4683678;
    }
    p.setColor(txtColor);
    
    int p_startX = this.left - 2 + marginPx;
    int p_startY = startX - 1;
    int p_w = this.width + 4 - (marginPx<<1);
    int p_h = regionHeight;
    
    
    
    p.fillRect(p_startX, p_startY, p_w, p_h);
    // While pressed, the border switches to index 10 for 6 of every 12 frames, producing a blink.
    if ((pressed) && (GameState.frame % 12 < 6)) {
      itemColor = 10;
    }
    switch (itemColor)
    {
    case 0: 
      txtColor = -14131303;
      break;
    case 1: 
      txtColor = -12750201;
      break;
    case 2: 
      txtColor = -6345178;
      break;
    case 3: 
      txtColor = -6203113;
      break;
    case 4: 
      txtColor = -7708871;
      break;
    case 5: 
      txtColor = -10970049;
      break;
    case 6: 
      txtColor = -2183124;
      break;
    case 7: 
      txtColor = -8027262;
      break;
    case 8: 
      txtColor = -6598604;
      break;
    case 9: 
      txtColor = -5131855;
      break;
    case 10: 
      txtColor = -16777216;
      break;
    default: 
      txtColor = -7708871;
    }
    p.setColor(txtColor);
    
    // Each colour owns four consecutive corner frames, so index 2 uses frames 8 to 11 and the
    // blink state uses 40 to 43.
    UiFrames.animSprite27.draw(itemColor * 4, p_startX, p_startY, 0, 0, p);
    UiFrames.animSprite27.draw(itemColor * 4 + 1, p_startX - this.arrowSize + p_w + 1, p_startY, 0, 0, p);
    UiFrames.animSprite27.draw(itemColor * 4 + 2, p_startX, p_startY + p_h - 4, 0, 0, p);
    UiFrames.animSprite27.draw(itemColor * 4 + 3, p_startX - this.arrowSize + p_w + 1, p_startY + p_h - 4, 0, 0, p);
    
    p.fillRect(p_startX, startX + 3, 1, p_h - 8);
    p.fillRect(p_startX - 1 + p_w, startX + 3, 1, p_h - 8);
    p.fillRect(p_startX + 4, p_startY, p_w - 8, 1);
    p.fillRect(p_startX + 4, startX + p_h - 2, p_w - 8, 1);
    if (iconType == 1) {
      p.drawRegion(UiFrames.uiImage30, 0, 7, 7, 7, 0, p_startX - 6, p_startY + 12, 0);
    } else if (iconType == 2) {
      p.drawRegion(UiFrames.uiImage30, 0, 0, 7, 7, 0, p_startX + p_w - 1, p_startY + 12, 0);
    }
  }
  
  public void flushPending() {
    // Only kind 3 channels send through sendChat, and only when text is present.
    if ((this.inputField != null) && (this.inputField.getText().length() > 0) && (this.kind == 3))
    {
      NetworkClient.instance().sendChat((byte)0, this.inputField.getText(), 0, (byte)0);
      this.inputField.setText("");
    }
  }
  
  /**
   * Direction 1 keeps the view sensible after lines are added, and direction 0 rebuilds the bar
   * and jumps to the newest line.
   */
  public final void updateScroll(int pos, byte direction)
  {
    int maxScroll = this.height;
    if (this.inputField != null) {
      maxScroll -= this.inputField.height;
    }
    if (direction == 1)
    {
      int lastScrollPos = this.scrollBar == null ? 0 : this.scrollBar.value;
      
      // The zero test runs first, so a missing scroll bar is never dereferenced. Result 0 means at
      // the top or the bottom, which snaps to the new end; 1 means more than a screen above the
      // end, so the position is kept; 2 means near the end, so it advances by pos lines.
      byte isLastMax = lastScrollPos == 0 ? 0 : lastScrollPos == this.scrollBar.maxOffset ? 0 : (byte)(lastScrollPos < this.scrollBar.maxOffset - this.height ? 1 : 2);
      if (this.scrollBar == null) {
        this.scrollBar = new ScrollBar2(this.left, this.top, this.width, maxScroll, this.lines.size() * GameState.lineHeight - maxScroll, true);
      } else {
        // Only this branch clamps a negative maxOffset to 0; a newly built bar gets the raw
        // difference.
        this.scrollBar.maxOffset = (this.lines.size() * GameState.lineHeight - maxScroll);
        if (this.scrollBar.maxOffset < 0) {
          this.scrollBar.maxOffset = 0;
        }
      }
      if (isLastMax == 0)
      {
        this.scrollBar.setPosition(this.scrollBar.maxOffset);
      }
      else if (isLastMax == 1)
      {
        this.scrollBar.setPosition(lastScrollPos);
        this.scrollBar.position = lastScrollPos;
      }
      else
      {
        this.scrollBar.setPosition(lastScrollPos + pos * GameState.lineHeight);
      }
    }
    else if (direction == 0)
    {
      this.scrollBar = new ScrollBar2(this.left, this.top, this.width, maxScroll, this.lines.size() * GameState.lineHeight - maxScroll, true);
      
      this.scrollBar.setPosition(this.scrollBar.maxOffset);
      this.scrollBar.position = this.scrollBar.maxOffset;
      this.lastIndex = (this.lines.size() - 1);
    }
  }
}
