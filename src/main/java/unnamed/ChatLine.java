/*
 * Holds one chat tab: its name in full and shortened forms, the wrapped lines it shows, an
 * optional input field and its scroll state. appendText and sendChat wrap text to the chat area
 * width with Font.chatFont, turn each wrapped line into a FriendEntry through toLines using a
 * style from pickStyle, append them to items and then recompute scrollRange with
 * updateContentWidth. When this tab is the active tab on the visible chat screen, both ask
 * chatScreen.scrollTab to move by the number of new lines. Otherwise appendText sets blinking with
 * a random pauseDelay. sendChat also forwards the typed text through NetworkClient, and drawFrame
 * paints a coloured frame with corner pieces around the chat area.
 */
package unnamed;

public class ChatLine extends InterfaceRenderer
{
	// Full name of the chat (i.e. not abbreviated)
	public String fullText;

	// Lines shown in the chat
	public ObjectList items = new ObjectList((byte) 0);

	// Each chats input field
	public Config input;

	// The kind of chat
	public byte kind = 0;

	// How far the lines overflow the visible area
	public int scrollRange = 0;

	// Each chats scrollbar
	public ScrollBar2 scrollBar;

	// The x,y of the chat area
	public int posX, posY;

	// Width of the chat box
	public int width;

	// Height of the chat area
	public int baseY;

	// Width of the corner pieces in the frame
	public int arrowWidth = 5;

	public int padding;

	// Shortened forms of the chat's name
	public String shortText, displayText;
	/**
	 * Stays -1 until appendText flags the tab as blinking and gives it a random value.
	 */
	public byte pauseDelay = -1;
	public boolean blinking = false;

	public int originX;

	// How many styles have been picked while alternating
	private int toggleCount = 0;
	
	// If the line styles alternate
	private byte isSpecial = 0;
	public ScrollBar background = new ScrollBar();
	
	/**
	 * Set by updateScrollBar type 0 to the index of the last line, which is -1 when there are no
	 * lines.
	 */
	public int lastIndex;

	public ChatLine(String t, byte flag)
	{
		fullText = t;
		kind = flag;
		shortText = t;

		// Names of five or more characters are cut to five, so "General" becomes "Gener".
		if (t.length() >= 5)
			shortText = t.substring(0, 5);

		displayText = t;

		// Names of ten or more characters keep nine and gain "...", so an 11-character name
		// becomes its first nine characters plus "...".
		if (t.length() >= 10)
			displayText = t.substring(0, 9) + "...";

		// Only kind 0 gets an input field, placed at the bottom of the chat screen area and raised
		// by its default height plus half the margin; kind 2 replaces fullText after the short
		// forms were already taken from t.
		if (kind == 0)
			input = new Config(GameState2.chatScreen.areaX, GameState2.chatScreen.areaY + GameState2.chatScreen.areaHeight - Config.defaultHeight() - GameState2.chatScreen.margin / 2, GameState2.chatScreen.areaWidth);
		else if (kind == 2)
			fullText = Strings.fixedChatName;

		// These three names turn on alternating line styles in pickStyle.
		if (t.compareTo(Strings.firstStripedChannel) == 0
				|| t.compareTo(Strings.quietChannel) == 0
				|| t.compareTo(Strings.lastStripedChannel) == 0)
			isSpecial = 1;
		else
			isSpecial = 0;

		// The bar drawn to the right of the chat area
		background.setBounds(GameState2.chatScreen.areaX + GameState2.chatScreen.areaWidth + (GameState2.chatScreen.margin << 1), GameState2.chatScreen.areaY, GameState2.chatScreen.areaHeight, -7967666);
	}

	public final void appendText(String s1, String s2, int style)
	{		
		// An empty first string adds no lines and does not start blinking.
		if(s1.length() > 0)
		{
			String[] lines = Font.chatFont.wrap(s1, GameState2.chatScreen.areaWidth);
			// A non-negative style is used as given; a negative one is chosen by pickStyle from
			// the second string.
			FriendEntry[] m = toLines(lines, (style >= 0 ? (byte)style : pickStyle(s2)));

			// toLines returns null when the wrap produced no lines.
			if (m != null)
				for (int i = 0; i < m.length; i++)
					items.add(m[i]);

			updateContentWidth();

			// Auto-scroll only happens when the lines overflow the area and this tab is the active
			// one on the shown chat screen.
			if (scrollRange > 0 && GameState2.currentScreen == GameState2.chatScreen
					&& GameState2.chatScreen.activeTab != null
					&& GameState2.chatScreen.activeTab == this)
				GameState2.chatScreen.scrollTab(lines.length, (byte) 1);

			// The tab blinks when another tab is active or the chat screen is not shown; the quiet
			// channel never blinks, and a null active tab on the shown chat screen does not blink
			// either.
			if ((GameState2.chatScreen.activeTab != null && GameState2.chatScreen.activeTab != this
					|| GameState2.currentScreen != GameState2.chatScreen)
					&& fullText.compareTo(Strings.quietChannel) != 0)
			{
				blinking = true;

				pauseDelay = (byte)RandomUtil.nextInt(1, 11);
			}
		}
	}

	public final void sendChat(String s2) 
	{
		// Defaults to empty so a tab without an input field sends nothing.
		String input_text = "";
		
		if(input != null)
			input_text = input.getText();
		
		if(input_text.length() > 0)
		{		
			String[] lines = Font.chatFont.wrap(WorldScreen.localPlayer.name + ": " + input_text, GameState2.chatScreen.areaWidth);
			
			FriendEntry[] m; 
			
			// Unlike appendText, the style always comes from pickStyle.
			if ((m = toLines(lines, pickStyle(s2))) != null)
				for (int i = 0; i < m.length; i++)
					items.add(m[i]);
			
			updateContentWidth();
			
			// Scrolls whenever this tab is active, even when scrollRange is still zero.
			if (GameState2.currentScreen == GameState2.chatScreen
					&& GameState2.chatScreen.activeTab != null
					&& GameState2.chatScreen.activeTab == this)
				GameState2.chatScreen.scrollTab(lines.length, (byte) 1);
			
			// The server receives the bare input text, not the name-prefixed line shown locally.
			NetworkClient.getInstance().sendChat(fullText, input_text);
		}

		// The field is cleared even when nothing was sent.
		if (input != null) input.setText("");
	}
	
	public void layoutItem(int updatedRows , int friendRows,
						   int droppedCount , int d2, int d3, int updatedFlags)
	{
		
	}
	
	public void update()
	{
		
	}
	
	public void handleTouch()
	{
		
	}
	
	public void handleKeys()
	{
		super.handleKeys();
	}
	
	public void onSessionData(short dx, String d1, String d2, String d3, byte d4, byte d5, short d6, long l1)
	{
		
	}
	
	public final void updateContentWidth()
	{
		// For example, 12 lines of height 15 give 180; with an area height of 160 and a kind-0
		// input of default height 20, the visible height is 138, so scrollRange is 42.
		scrollRange = items.size() * GameState2.lineHeight - (GameState2.chatScreen.areaHeight 
				- (kind == 0 ? Config.defaultHeight() + 2 : 0));

		if (scrollRange < 0) scrollRange = 0;
	}

	public final void updateScrollBar(int a1, byte type) 
	{	    
		// The visible height is baseY less the input field's height when there is one.
		int maxHeight = baseY;
		
		if(input != null)
			maxHeight -= input.height;
		
		switch(type)
		{
			case 0:
			{
				scrollBar = new ScrollBar2(posX, posY, width, maxHeight, items.size() * GameState2.lineHeight - maxHeight, true);
				scrollBar.scrollTo(scrollBar.maxOffset);	
				// Setting offset directly as well as the target makes the new bar start at the
				// bottom instead of moving there.
				scrollBar.offset = scrollBar.maxOffset; 
				
				lastIndex = items.size()-1;
				break;
			}
			
			case 1:
			{
				byte s = 0;

				// With no scroll bar yet, moveTo is 0, so the first test below short-circuits
				// before maxOffset is read.
				int moveTo = scrollBar != null ? scrollBar.target : 0;

				// s is decided from the old maxOffset: 0 when at the top or bottom jumps to the
				// bottom, 1 when more than baseY above the bottom holds the position, and 2 within
				// the last screen advances by the new lines.
				if (moveTo == 0 || moveTo == scrollBar.maxOffset)
					s = 0;
				else if (moveTo < scrollBar.maxOffset - baseY)
					s = 1;
				else
					s = 2;

				if (scrollBar == null)
					scrollBar = new ScrollBar2(posX, posY, width, maxHeight, items.size() * GameState2.lineHeight - maxHeight, true);
				else
				{
					scrollBar.maxOffset = items.size() * GameState2.lineHeight - maxHeight;

					if (scrollBar.maxOffset < 0)
						scrollBar.maxOffset = 0;
				}

				if (s == 0) scrollBar.scrollTo(scrollBar.maxOffset);
				else if (s == 1)
				{
					scrollBar.scrollTo(moveTo);
					
					scrollBar.offset = moveTo;
				}
				else
					scrollBar.scrollTo(moveTo + a1 * GameState2.lineHeight);

				break;
			}
		}
	} 

	public void submitInput()
	{
		if (input != null
				&& input.getText().length() > 0)
		{
			// Only kind 3 sends its text as a command; other kinds leave the text in place.
			if (kind == 3)
			{
			    NetworkClient.getInstance().sendCommand((byte)0, input.getText(), 0, (byte)0);

			    input.setText("");
			}
		}
	}
	
	/**
	 * Returns null for a null or empty array, otherwise one FriendEntry per line, all with the
	 * same style.
	 */
	public static FriendEntry[] toLines(String[] buff, byte style)
	{
		FriendEntry[] result = null;

		if (buff != null && buff.length != 0)
		{
			result = new FriendEntry[buff.length];

			for (int i = 0; i < buff.length; i++)
				result[i] = new FriendEntry(buff[i], style);
		}

		return result;
	}

    public void onIdle()
    {
        
    }
	
	private byte pickStyle(String senderName)
	{
		byte style = 0;
		
		// On alternating tabs, even calls give style 0 and odd calls give 1 in colour mode 1 or 5
		// otherwise; the counter advances once per message, not per wrapped line.
		if(isSpecial == 1)
		{
			style = (byte)(toggleCount % 2 == 0 ? 0 : (GameState2.chatColorMode == 1 ? 1 : 5));
			
			toggleCount++;
		}
		else
			if (senderName.compareTo(WorldScreen.localPlayer.name) == 0)
				style = 5;
			else if (GameState2.chatColorMode == 1)
				style = 1;
		
		return style;
	}

	public void renderHud(Graphics2 g)
	{
		super.renderHud(g);
	}
	
    public final void drawFrame(Graphics2 g, byte col, byte type, int inset, int height, int top, boolean b)
    {
        // The boolean argument has no effect when blinking is globally disabled.
        if(!GameState2.isBlinkEnabled()) b = false;

        // An out-of-range colour index falls back to 4 for both the fill and the outline.
        if(col < 0 || col > 9) col = 4;

        switch(col)
        {
            case 0:        {g.setColor((int)-10250290);break;}
            case 1:        {g.setColor((int)-8147265);break;}
            case 2:        {g.setColor((int)-1942704);break;}
            case 3:        {g.setColor((int)-1930179);break;}
            case 4:        {g.setColor((int)-4683678);break;}
            case 5:        {g.setColor((int)-8009115);break;}
            case 6:        {g.setColor((int)-336031);break;}
            case 7:        {g.setColor((int)-2764079);break;}
            case 8:        {g.setColor((int)-3704225);break;}
            case 9:        {g.setColor((int)-986896);break;}
            default: g.setColor((int)-4683678);
        }

        // For example, width 100 with inset 3 gives left = posX + 1 and frameWidth 98.
        int left = posX - 2 + inset;
        int frameTop = top - 1;
        int frameWidth = width + 4 - (inset << 1);

        g.fillRect(left, frameTop, frameWidth, height);

        if(b)
        {
            // For 6 of every 12 frames the colour becomes 10, which selects the outline colour for
            // index 10 and corner frames 40 to 43.
            if(GameState2.frameCount % 12 < 6) col = 10;
        }

        int fc = 0;

        switch(col)
        {
            case 0:        {fc = (int)-14131303;break;}
            case 1:        {fc = (int)-12750201;break;}
            case 2:        {fc = (int)-6345178;break;}
            case 3:        {fc = (int)-6203113;break;}
            case 4:        {fc = (int)-7708871;break; }
            case 5:        {fc = (int)-10970049;break;}
            case 6:        {fc = (int)-2183124;break;}
            case 7:        {fc = (int)-8027262;break;}
            case 8:        {fc = (int)-6598604;break;}
            case 9:        {fc = (int)-5131855;break;}
            case 10:        {fc = -16777216;break;}
            default: fc = -7708871;
        }

        g.setColor(fc);

        // Each colour owns four consecutive frames: top-left, top-right, bottom-left and
        // bottom-right corners; the right corners are pulled in by arrowWidth.
        anim27.paintFrame((col << 2) ,left, frameTop, 0 ,0 , g);
        anim27.paintFrame((col << 2) + 1,left - arrowWidth + frameWidth + 1, frameTop, 0 ,0 , g);
        anim27.paintFrame((col << 2) + 2,left, frameTop + height - 4, 0 ,0 , g);
        anim27.paintFrame((col << 2) + 3,left - arrowWidth + frameWidth + 1, frameTop + height - 4, 0 ,0 , g);

        // The side edges start 3 below top and span height - 8, leaving room for the corner
        // pieces.
        g.fillRect(left, top + 3, 1, height - 8);
        g.fillRect(left - 1 + frameWidth, top + 3, 1, height - 8);

        g.fillRect(left + 4, frameTop, frameWidth - 8, 1);
        g.fillRect(left + 4, top + height - 2, frameWidth - 8, 1);

        // Type 1 draws a 7x7 marker outside the left edge and type 2 outside the right edge; other
        // types draw none.
        switch(type)
        {
            case 1: {g.drawRegion(uiSprite30, 0, 7, 7, 7, 0, left - 6, frameTop + 12, 0);break;}
            case 2: {g.drawRegion(uiSprite30, 0, 0, 7, 7, 0, left + frameWidth - 1, frameTop + 12, 0);break; }
        }
    }  
}
