/*
 * A chat channel's log. It wraps incoming or typed text into Notice lines, appends them to
 * drawList, recomputes how far the log can scroll, and asks the chat screen to refresh scrolling
 * when this entry is the active one on screen. A line that arrives while the entry is not shown
 * sets flagged and a random state marker. The constructor derives the short and display names and
 * creates a text input only for mode 0. It also sets sideFlag for three paired channels, so
 * pickMessageType alternates line types through toggleCount. setBubbleState keeps scrollBar in
 * step with drawList, and drawBubble paints a coloured rounded box with corner sprites and an
 * optional arrow.
 */
package game.ui2;

public class ChatEntry extends HudPanel2 {
	/**
	 * Horizontal offset that drawBubble subtracts when placing the two right-hand corner sprites.
	 */
	public int pageSize = 5;
    public int itemX;
    public int itemY;
    public int itemWidth;
    public int itemHeight;
	public int padding;

	public int leftEdge;

	/**
	 * Set to the index of the newest line when setBubbleState jumps to the bottom.
	 */
	public int rowIndex;

	public ScrollBar2 scrollBar;

	/**
	 * Notice lines in arrival order; its size times GameState.lineHeight gives the log's height in
	 * pixels.
	 */
	public ObjectList drawList = new ObjectList((byte) 0);

	public String fullText;

	public String shortText;

	public String displayText;

	// Random marker picked when a line arrives while this entry is not shown.
	public byte state = -1;

	/**
	 * Set together with state when a line arrives unseen; nothing in this class resets it.
	 */
	public boolean flagged = false;

	public TextBox textInput;

    public byte mode = 0;

	/**
	 * Pixels by which the lines exceed the visible log area; zero while they all fit.
	 */
	public int contentHeight = 0;

    // Private variables.
	private int toggleCount = 0;

    // 1 for the shared channels whose lines alternate colours.
	private byte sideFlag = 0;

	public ScrollBar bubble = new ScrollBar();

	/**
	 * For mode 2, fullText is replaced by the fixed channel name, while shortText and displayText
	 * keep the given name.
	 */
	public ChatEntry(String name, byte orb)
	{
		fullText = name;
		mode = orb;
		shortText = name;
		// shortText keeps the first 5 characters, so "General" becomes "Gener".
		if(name.length()  >= 5)
		{
			shortText = name.substring(0, 5);
		}
		displayText = name;
		// A name of 10 or more characters becomes its first 9 plus "...", so a 12-character name
		// is shown as 12 characters.
		if(name.length()  >= 10)
		{
			displayText = "" + name.substring(0, 9) + "...";
		}
		if(mode == 0)
		{
			// The input sits at the bottom of the log: log bottom minus the box height minus half
			// the margin.
			textInput = new TextBox(GameState.chatScreen.logX, GameState.chatScreen.logY + GameState.chatScreen.logHeight - TextBox.defaultHeight() - GameState.chatScreen.logMargin / 2, GameState.chatScreen.logWidth);
		} else
		if(mode == 2)
		{
			fullText = Strings.fixedChannelName;
		}
		// compareTo returns non-zero for unequal strings, so sideFlag is 1 only when the name
		// equals one of the three paired channels.
		if(name.compareTo(Strings.firstPairedChannel) != 0 && name.compareTo(Strings.quietPairedChannel) != 0 && name.compareTo(Strings.lastPairedChannel) != 0)
		{
			sideFlag = 0;
		} else
		{
			sideFlag = 1;
		}
		bubble.setBounds(GameState.chatScreen.logX + GameState.chatScreen.logWidth + (GameState.chatScreen.logMargin << 1), GameState.chatScreen.logY, GameState.chatScreen.logHeight, -7967666);
	}

	// Appends a message to the log; a negative type picks the colour from the sender.
	public final void sendMessage(String content, String fromname, int mode)
	{
		// Empty content adds no lines and leaves flagged and state untouched.
		if(content.length() > 0) {
			String [] lines = Fonts.chatFont.wrap(content, GameState.chatScreen.logWidth);
			Notice[] textLines = null;
			if(mode >= 0)
			{
				// A non-negative type is cast to byte and used for every wrapped line.
				textLines = toTextLines(lines, (byte) mode);
			} else
			{
				textLines = toTextLines(lines, pickMessageType(fromname));
			}
			if(textLines != null)
			{
				for(int i = 0; i < textLines.length; i++)
				{
					drawList.add(textLines[i]);
				}
			}
			updateContentHeight();
			// The scroll is refreshed only if the log overflows and this entry is the active one
			// on the chat screen; it is given the number of new wrapped lines.
			if(contentHeight > 0 && GameState.currentScreen == GameState.chatScreen && GameState.chatScreen.activeEntry != null && GameState.chatScreen.activeEntry == this)
			{
				GameState.chatScreen.refreshScroll(lines.length, (byte) 1);
			}
			// Grouping: (no active entry or this one) and the chat screen is current, or the
			// channel is the quiet paired one. Any other arrival, such as a line for this entry
			// while another entry is active, marks it.
			if((GameState.chatScreen.activeEntry == null || GameState.chatScreen.activeEntry == this) && GameState.currentScreen == GameState.chatScreen || fullText.compareTo(Strings.quietPairedChannel) == 0)
			{
				// Shown right now or a quiet channel: nothing to mark.
			} else {
				flagged = true;
				state = (byte) MathUtil.randomBetween(1, 11);
			}
		}
	}

    // Sends the typed text to the channel and echoes it with the player's name.
	public final void sendWithPrefix(String fromname)
	{
		// Without a text input the content stays empty, so nothing is added or sent.
		String content = "";
		if(textInput != null)
		{
			content = textInput.getText();
		}
		if(content.length() > 0)
		{
            // Only the echoed log line carries the player's shakeY and ": " prefix; the network
            // call below gets the raw text.
            String [] lines = Fonts.chatFont.wrap(MapScene.defaultPlayer.shakeY + ": " + content, GameState.chatScreen.logWidth);
            Notice[] textLines = toTextLines(lines, pickMessageType(fromname));
			if(textLines != null)
			{
				for(int i = 0; i < textLines.length; i++)
				{
					drawList.add(textLines[i]);
				}
			}
			updateContentHeight();
			// Unlike sendMessage, this refresh does not wait for the log to overflow.
			if(GameState.currentScreen == GameState.chatScreen && GameState.chatScreen.activeEntry != null && GameState.chatScreen.activeEntry == this)
			{
				GameState.chatScreen.refreshScroll(lines.length, (byte) 1);
			}
			// The channel is named by fullText, which is the fixed channel name for mode 2.
			Network.getInstance().sendChannelMessage(fullText, content);
		}
		if(textInput != null)
		{
			textInput.setText("");
		}
	}

    public final void updateContentHeight()
	{
		// The visible height is logHeight minus the input box and 2 pixels when mode is 0.
		// Example: 10 lines at 12 px is 120; with logHeight 100 and a box of 18, the visible
		// height is 80, giving 40.
		contentHeight = drawList.size() * GameState.lineHeight - (GameState.chatScreen.logHeight - (mode != 0 ? 0 : TextBox.defaultHeight() + 2));
		if(contentHeight < 0)
		{
			contentHeight = 0;
		}
	}

	public static Notice[] toTextLines(String args[], byte param_3)
	{
		// Returns null for a null or empty array; both callers check for null before adding.
		if(args == null || args.length == 0)
		{
			return null;
		}
		Notice anotice[] = new Notice[args.length];
		for(int i = 0; i < args.length; i++)
		{
			anotice[i] = new Notice(args[i], param_3);
		}
		return anotice;
	}

	// Picks the line colour from the channel and the sender.
	private byte pickMessageType(String fromname)
	{
		byte type;
		if(sideFlag == 1)
		{
            // Paired channels alternate by call count: even gives 0, odd gives 1 with chatStyle 1
            // and 5 otherwise. Each call advances the counter.
            type = (byte) ((toggleCount % 2 == 0) ? 0 : ((GameState.chatStyle == 1) ? 1 : 5));
            toggleCount++;
		} else
		if(fromname.compareTo(MapScene.defaultPlayer.shakeY) == 0)
		{
            // The player's own lines use type 5; other senders get 1 or 0 depending on chatStyle.
            type = 5;
		} else
		{
			type = (byte) ((GameState.chatStyle == 1) ? 1 : 0);
		}
		return type;
	}

	public void drawHud(GraphicsContext g)
	{
		super.drawHud(g);
	}

    public void onLayout(int x, int y, int w, int h, int rows, int padding) {

    }

	public void onTick()
	{
	}

	public void handleTouch()
	{
	}

	public void handleKeys()
	{
		super.handleKeys();
	}

	public void onEvent(short event, String param_2, String param_3, String param_4, byte param_5, byte param_6, short resId, long param_8)
	{
	}

    // Type 0 scrolls to the newest line; type 1 keeps the reader's position after lines were added.
	public final void setBubbleState(int count, byte type)
	{
		// Usable height excludes the input box when there is one.
		int panelHeight = itemHeight;
		if(textInput != null)
		{
			panelHeight -= textInput.boxHeight;
		}
		switch(type)
		{
			default: break;

            case 0:
            {
                // Both target and offset are set to the maximum, so the view jumps to the newest
                // line without animating.
                scrollBar = new ScrollBar2(itemX, itemY, itemWidth, panelHeight, drawList.size() * GameState.lineHeight - panelHeight, true);
                scrollBar.setTarget(scrollBar.maxOffset);
                scrollBar.offset = scrollBar.maxOffset;
                rowIndex = drawList.size() - 1;
                break;
            }
            case 1:
            {
                // j2 is the current scroll target. Mode 0 (follow the newest line) is kept when j2
                // is at the top or the bottom; mode 1 holds position when the view is more than
                // one itemHeight above the bottom; mode 2 applies otherwise.
                int j2 = scrollBar != null ? scrollBar.target : 0;
                byte byte0 = 0;
                if(j2 != 0 && j2 != scrollBar.maxOffset)
                {
                    if(j2 < scrollBar.maxOffset - itemHeight)
                    {
                        byte0 = 1;
                    } else
                    {
                        byte0 = 2;
                    }
                }
                if(scrollBar == null)
                {
                    scrollBar = new ScrollBar2(itemX, itemY, itemWidth, panelHeight, drawList.size() * GameState.lineHeight - panelHeight, true);
                } else
                {
                    // The maximum is recomputed for the new line count and clamped at zero when
                    // the lines fit.
                    scrollBar.maxOffset = drawList.size() * GameState.lineHeight - panelHeight;
                    if(scrollBar.maxOffset < 0)
                    {
                        scrollBar.maxOffset = 0;
                    }
                }
                if(byte0 == 0)
                {
                    scrollBar.setTarget(scrollBar.maxOffset);
                } else
                if(byte0 == 1)
                {
                    scrollBar.setTarget(j2);
                    // The offset is also set, so the reader's view stays exactly where it was.
                    scrollBar.offset = j2;
                } else
                {
                    // Near the bottom, the target moves down by the added lines; for example 2
                    // lines at 12 px add 24.
                    scrollBar.setTarget(j2 + count * GameState.lineHeight);
                }
            }
		}
	}

	public void flushPending()
	{
		// Only a mode 3 entry with typed text sends it; the input is cleared afterwards.
		if(textInput != null && textInput.getText().length() > 0 && mode == 3)
		{
			Network.getInstance().sendText((byte) 0, textInput.getText(), 0, (byte) 0);
			textInput.setText("");
		}
	}

	public void onClose()
	{
	}

    // Draws a rounded bubble; when blinking the border alternates with black.
	public final void drawBubble(GraphicsContext g, byte bubbleType, byte arrowType, int inset, int height, int top, boolean blink)
	{
		// A global switch turns blinking off.
		if(!GameState.isBlinkEnabled())
		{
			blink = false;
		}
        int color = 0;
		// Types outside 0 to 9 fall back to type 4.
		if(bubbleType < 0 || bubbleType > 9)
		{
			bubbleType = 4;
		}
		switch(bubbleType)
		{
            case 0:
                color = -10250290;
                break;
            case 1:
                color = -8147265;
                break;
            case 2:
                color = -1942704;
                break;
            case 3:
                color = -1930179;
                break;
            case 4:
                color = -4683678;
                break;
            case 5:
                color = -8009115;
                break;
            case 6:
                color = -336031;
                break;
            case 7:
                color = -2764079;
                break;
            case 8:
                color = -3704225;
                break;
            case 9:
                color = -986896;
                break;
            default:
                color = -4683678;
                break;
		}
		g.setColor(color);
		// The box starts 2 px left of itemX plus inset, and its width shrinks by the inset on both
		// sides; itemWidth 100 with inset 3 gives 98.
		int startX = itemX - 2 + inset;
		int startY = top - 1;
		int length = itemWidth + 4 - (inset << 1);
		g.fillRect(startX, startY, length, height);
		// While blinking, the first 6 of every 12 frames use border type 10.
		if(blink && GameState.frameCount % 12 < 6)
		{
			bubbleType = 10;
		}
		switch(bubbleType)
		{
            case 0:
                color = -14131303;
                break;
            case 1:
                color = -12750201;
                break;
            case 2:
                color = -6345178;
                break;
            case 3:
                color = -6203113;
                break;
            case 4:
                color = -7708871;
                break;
            case 5:
                color = -10970049;
                break;
            case 6:
                color = -2183124;
                break;
            case 7:
                color = -8027262;
                break;
            case 8:
                color = -6598604;
                break;
            case 9:
                color = -5131855;
                break;
            case 10:
                color = -16777216;
                break;
            default:
                color = -7708871;
                break;
		}
		g.setColor(color);
		// Each type owns four sprite frames starting at type*4: top-left, top-right, bottom-left
		// and bottom-right. Type 10 uses frames 40 to 43.
		cornerSprite.paint(bubbleType << 2, startX, startY, 0, 0, g);
		cornerSprite.paint((bubbleType << 2) + 1, startX - pageSize + length + 1, startY, 0, 0, g);
		cornerSprite.paint((bubbleType << 2) + 2, startX, startY + height - 4, 0, 0, g);
		cornerSprite.paint((bubbleType << 2) + 3, startX - pageSize + length + 1, startY + height - 4, 0, 0, g);
		// The straight edges fill the gaps between the 4-pixel corners.
		g.fillRect(startX, top + 3, 1, height - 8);
		g.fillRect(startX - 1 + length, top + 3, 1, height - 8);
		g.fillRect(startX + 4, startY, length - 8, 1);
		g.fillRect(startX + 4, top + height - 2, length - 8, 1);
		// Arrow 1 is drawn outside the left edge from the lower half of arrowImage, and arrow 2
		// outside the right edge from the upper half.
		switch(arrowType)
		{
			default: break;

			case 1:
				g.drawRegion(arrowImage, 0, 7, 7, 7, 0, startX - 6, startY + 12, 0);
			break;

			case 2:
				g.drawRegion(arrowImage, 0, 0, 7, 7, 0, startX + length - 1, startY + 12, 0);
			break;
		}
	}
}
