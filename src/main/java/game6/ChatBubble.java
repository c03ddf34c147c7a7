package game6;

/**
 * Chat tab with a wrapped message list, an optional input box and an unread notification (shaking
 * plus emote). kind selects the layout: 0 has an input box, 2 sends under the shared tab title.
 */
public class ChatBubble extends UiPanels
{
    //------------------------------------------------------------------
    // Notification and colour alternation state
    //------------------------------------------------------------------
    public boolean shaking = false;
    public byte emote = -1;
    private int toggleCount = 0;
    private byte specialMode = 0;

    //------------------------------------------------------------------
    // Instance configuration
    //------------------------------------------------------------------
    public String fullText;
    public String shortText;
    public String label;

    public int contentHeight = 0;
    public int bubbleX;
    public int bubbleY;
    public int bubbleWidth;
    public int textY;
    public int padding;
    public int anchorX;

    public int lastIndex;
    public byte kind = 0;
    public int tailSize = 5;

    public Settings input;
    public ObjectList sprites = new ObjectList((byte) 0);
    public ScrollBar background = new ScrollBar();
    public ScrollBar2 scrollBar;

    //==================================================================

    public ChatBubble(String title, byte bubbleKind)
    {
        this.fullText = title;
        this.kind = bubbleKind;
        this.shortText = title;
        if (title.length() >= 5)
        {
            this.shortText = title.substring(0, 5);
        }
        this.label = title;
        if (title.length() >= 10)
        {
            // Titles of 10 or more characters keep their first 9 and gain "...", so "abcdefghijk"
            // becomes "abcdefghi...".
            this.label = new StringBuffer().append(title.substring(0, 9)).append("...").toString();
        }

        switch (this.kind)
        {
            case 0:
                // Only kind 0 gets an input box, pinned to the bottom of the chat area with half
                // the margin below it.
                this.input = new Settings(GameState.chatPanel.areaX,
                    GameState.chatPanel.areaY + GameState.chatPanel.areaHeight - Settings.defaultHeight()
                    - GameState.chatPanel.margin / 2, GameState.chatPanel.areaWidth);
                break;
            case 1:
            default:
                break;
            case 2:
                // Kind 2 sends under the shared tab title, while shortText and label still come
                // from the given title.
                this.fullText = Strings.sharedTabTitle;
        }

        // The three named tabs get alternating line colours in chooseStyle.
        if (title.compareTo(Strings.dualToneTab) != 0 && title.compareTo(Strings.silentTab) != 0 && title.compareTo(Strings.mirroredTab) != 0)
        {
            specialMode = 0;
        }
        else
        {
            specialMode = 1;
        }
        this.background.place(GameState.chatPanel.areaX + GameState.chatPanel.areaWidth + (GameState.chatPanel.margin << 1), GameState.chatPanel.areaY, GameState.chatPanel.areaHeight, -7967666);
    }

    //==================================================================

    public final void addMessage(String text, String sender, int style)
    {
        if (text.length() <= 0)
        {
            return;
        }

        String[] lines = Fonts.chatFont.wrap(text, GameState.chatPanel.areaWidth);
        byte lineStyle;
        if (style >= 0)
        {
            lineStyle = (byte) style;
        }
        else
        {
            lineStyle = this.chooseStyle(sender);
        }

        TimeAgoEntry[] entries;
        if ((entries = toTextLines(lines, lineStyle)) != null)
        {
            // style is no longer needed once lineStyle is chosen, so it is reused as the loop
            // index.
            style = 0;
            while (style < entries.length)
            {
                this.sprites.add(entries[style]);
                ++style;
            }
        }

        this.updateHeight();

        // lineStyle is reused here as the scroll mode for scrollLines.
        lineStyle = 1;
        // Scrolls only when the text overflows and this bubble is the one on show.
        if (this.contentHeight > 0
            && GameState.currentScreen == GameState.chatPanel
            && GameState.chatPanel.activeBubble != null
            && GameState.chatPanel.activeBubble == this)
        {
            GameState.chatPanel.scrollLines(lines.length, lineStyle);
        }

        // No notification while the user is looking at this bubble, or at the chat panel with no
        // bubble active. The silent tab never notifies.
        if ((GameState.chatPanel.activeBubble == null || GameState.chatPanel.activeBubble == this) && GameState.currentScreen == GameState.chatPanel)
        {
            return;
        }
        if (this.fullText.compareTo(Strings.silentTab) == 0)
        {
            return;
        }
        shaking = true;
        emote = (byte) MathUtil.randomBetween(1, 11);
    }

    //==================================================================

    public final void submit(String sender)
    {
        String typed = "";
        if (this.input != null)
        {
            typed = this.input.getText();
        }

        if (typed.length() > 0)
        {
            // Build message string
            String message = new StringBuffer().append(WorldScreen.localPlayer.holeHeight)
                          .append(": ")
                          .append(typed).toString();
            String[] lines = Fonts.chatFont.wrap(message, GameState.chatPanel.areaWidth);
            byte lineStyle = this.chooseStyle(sender);
            TimeAgoEntry[] entries;
            if ((entries = toTextLines(lines, lineStyle)) != null)
            {
                int i = 0;
                while (i < entries.length)
                {
                    this.sprites.add(entries[i]);
                    ++i;
                }
            }

            this.updateHeight();
            if (GameState.currentScreen == GameState.chatPanel
                && GameState.chatPanel.activeBubble != null
                && GameState.chatPanel.activeBubble == this)
            {
                byte scrollMode = 1;
                GameState.chatPanel.scrollLines(lines.length, scrollMode);
            }
            Network.getInstance().sendChat(this.fullText, typed);
        }

        // The input is cleared even when nothing was sent.
        if (this.input != null)
        {
            this.input.setText("");
        }
    }

    //==================================================================

    public final void updateHeight()
    {
        // contentHeight is the overflow in pixels beyond the visible area, where kind 0 also gives
        // up the input box height plus 2. For 10 lines at 12 px, an area of 100 and an input of
        // 14: 120 - (100 - 16) = 36.
        this.contentHeight = this.sprites.size() * GameState.lineHeight - (GameState.chatPanel.areaHeight - (this.kind == 0 ? Settings.defaultHeight() + 2 : 0));
        // Text that fits gives a negative overflow; it is clamped so callers can test for > 0.
        if (this.contentHeight < 0)
        {
            this.contentHeight = 0;
        }
    }

    //==================================================================

    public static TimeAgoEntry[] toTextLines(String[] lines, byte style)
    {
        // Returns null when there are no lines; callers check before adding.
        if (lines == null || lines.length == 0)
        {
            return null;
        }

        TimeAgoEntry[] entries = new TimeAgoEntry[lines.length];
        int i = 0;

        while (i < lines.length)
        {
            entries[i] = new TimeAgoEntry(lines[i], style);
            ++i;
        }

        return entries;
    }

    //==================================================================

    private byte chooseStyle(String sender)
    {
        byte style;
        if (specialMode == 1)
        {
            // Special tabs alternate colours per call, whatever the sender. Even calls get style 0
            // and odd calls get style 1 or 5, depending on colorMode. Every call advances
            // toggleCount, so calling this twice for one message skips a colour.
            if (toggleCount % 2 == 0)
            {
                style = 0;
            }
            else if (GameState.colorMode == 1)
            {
                style = 1;
            }
            else
            {
                style = 5;
            }

            ++toggleCount;
        }
        else if (sender.compareTo(WorldScreen.localPlayer.holeHeight) == 0)
        {
            style = 5;
        }
        else if (GameState.colorMode == 1)
        {
            style = 1;
        }
        else
        {
            style = 0;
        }

        return style;
    }

    //==================================================================

    public void drawHud(CanvasPainter painter)
    {
        super.drawHud(painter);
    }

    //==================================================================
    // Empty and pass-through overrides
    //==================================================================

    public void setBounds(int width, int height, int x, int y, int scrollX, int scrollY) {}
    public void onEnter() {}
    public void handleTouch() {}
    public void triggerSoftKeys()
    {
        super.triggerSoftKeys();
    }
    public void setStyle(short id, String name, String title, String text, byte type, byte flag, short count, long time) {}

    //==================================================================

    public final void updateScroll(int addedLines, byte mode)
    {
        // The visible text height excludes the input box when there is one.
        int viewHeight = this.textY;
        if (this.input != null)
        {
            viewHeight -= this.input.height;
        }

        // Modes other than 0 and 1 leave the scroll bar unchanged.
        if (mode != 1)
        {
            // Mode 0: rebuild the scroll bar and jump to the end
            if (mode == 0)
            {
                this.scrollBar = new ScrollBar2(
                    this.bubbleX, this.bubbleY, this.bubbleWidth,
                    viewHeight, this.sprites.size() * GameState.lineHeight - viewHeight, true);
                this.scrollBar.scrollTo(this.scrollBar.maxScroll);
                // Target and position are both set, so the view starts at the end.
                this.scrollBar.position = this.scrollBar.maxScroll;
                this.lastIndex = this.sprites.size() - 1;
            }
        }
        else
        {
            int target;
            byte anchor;
            // Mode 1 keeps the reader's place. A target of 0, or one exactly at the end, counts as
            // following the tail (anchor 0). A target more than textY above the end keeps its spot
            // (anchor 1). Anything nearer the end moves down with the new lines (anchor 2). The
            // anchor is taken from the old maxScroll, before it is recomputed below.
            if ((target = this.scrollBar.target) != 0 && target != this.scrollBar.maxScroll)
            {
                if (target < this.scrollBar.maxScroll - this.textY)
                {
                    anchor = 1;
                }
                else
                {
                    anchor = 2;
                }
            }
            else
            {
                anchor = 0;
            }

            if (this.scrollBar == null)
            {
                this.scrollBar = new ScrollBar2(
                    this.bubbleX, this.bubbleY, this.bubbleWidth,
                    viewHeight, this.sprites.size() * GameState.lineHeight - viewHeight, true);
            }
            else
            {
                // Recomputes the range for the grown list; content shorter than the view gives a
                // range of 0.
                this.scrollBar.maxScroll = this.sprites.size() * GameState.lineHeight - viewHeight;
                if (this.scrollBar.maxScroll < 0)
                {
                    this.scrollBar.maxScroll = 0;
                }
            }

            if (anchor == 0)
            {
                this.scrollBar.scrollTo(this.scrollBar.maxScroll);
            }
            else if (anchor == 1)
            {
                this.scrollBar.scrollTo(target);
                // Target and position are both set to the old target.
                this.scrollBar.position = target;
            }
            else
            {
                // Shifts the target by the height of the added lines: 3 lines at 12 px move it 36
                // px down.
                this.scrollBar.scrollTo(target + addedLines * GameState.lineHeight);
            }
        }
    }

    //==================================================================

    public void flushText()
    {
        if (this.input == null)
        {
            return;
        }
        if (this.input.getText().length() <= 0)
        {
            return;
        }
        // Only kind 3 bubbles send their input as a command.
        if (this.kind != 3)
        {
            return;
        }
        Network.getInstance().sendCommand((byte) 0, this.input.getText(), 0, (byte) 0);
        this.input.setText("");
    }

    //==================================================================

    public void tick() {}

    //==================================================================

    public final void drawBubble(CanvasPainter painter, byte style, byte corner,
                             int shadowOff, int bubbleH, int bubbleY, boolean selected)
    {
        // With blinking off, the frame never flickers.
        if (!GameState.blinkEnabled()) selected = false;
        // Out-of-range styles fall back to 4. The fill table has no entry for 4, so it uses the
        // default fill.
        if (style < 0 || style > 9) style = 4;

        int color;
        switch (style)
        {
            case 0: color = -10250290; break;
            case 1: color = -8147265;  break;
            case 2: color = -1942704;  break;
            case 3: color = -1930179;  break;
            case 5: color = -8009115;  break;
            case 6: color = -336031;   break;
            case 7: color = -2764079;  break;
            case 8: color = -3704225;  break;
            case 9: color = -986896;   break;
            default: color = -4683678; break;
        }
        painter.setColor(color);

        // bubbleY in this method is the parameter, not the field.
        int left = this.bubbleX - 2 + shadowOff;
        int top = bubbleY - 1;
        // shadowOff moves left by shadowOff and narrows the width by twice that, shrinking the box
        // evenly on both sides.
        int width = this.bubbleWidth + 4 - (shadowOff << 1);
        painter.fillRect(left, top, width, bubbleH);

        // Flicker selected frame
        if (selected && GameState.frameCount % 12 < 6) style = 10;

        // A selected bubble switches to the black frame, style 10, for 6 of every 12 frames.
        switch (style)
        {
            case 0: color = -14131303; break;
            case 1: color = -12750201; break;
            case 2: color = -6345178;  break;
            case 3: color = -6203113;  break;
            case 4: color = -7708871;  break;
            case 5: color = -10970049; break;
            case 6: color = -2183124;  break;
            case 7: color = -8027262;  break;
            case 8: color = -6598604;  break;
            case 9: color = -5131855;  break;
            case 10: color = -16777216; break;
            default: color = -7708871; break;
        }
        painter.setColor(color);

        // Each style owns four corner frames starting at style * 4: top-left, top-right,
        // bottom-left, bottom-right. Style 10 uses frames 40 to 43.
        UiPanels.spriteY.paintFrame(style << 2,      left,              top,          0, 0, painter);
        UiPanels.spriteY.paintFrame((style << 2) + 1, left - this.tailSize + width + 1, top,         0, 0, painter);
        UiPanels.spriteY.paintFrame((style << 2) + 2, left,              top + bubbleH - 4, 0, 0, painter);
        UiPanels.spriteY.paintFrame((style << 2) + 3, left - this.tailSize + width + 1, top + bubbleH - 4, 0, 0, painter);

        // The edges stop 4 px short of each end so they meet the corner frames.
        painter.fillRect(left,           bubbleY + 3,          1, bubbleH - 8);
        painter.fillRect(left - 1 + width, bubbleY + 3,        1, bubbleH - 8);
        painter.fillRect(left + 4,       top,                width - 8, 1);
        painter.fillRect(left + 4,       bubbleY + bubbleH - 2, width - 8, 1);

        // Corner 1 draws the tail outside the left edge and corner 2 outside the right edge, both
        // 12 px below the top.
        if (corner == 1)
        {
            painter.drawRegion(UiPanels.frameImageE, 0, 7, 7, 7, 0, left - 6,        top + 12, 0);
        }
        else if (corner == 2)
        {
            painter.drawRegion(UiPanels.frameImageE, 0, 0, 7, 7, 0, left + width - 1, top + 12, 0);
        }
    }
}
