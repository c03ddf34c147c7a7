/*
 * Shows a scrolling chat log of wrapped messages above a text input, with key or touch selection
 * of a message and follow-up actions on its sender. onEvent turns each incoming message into a
 * header row, its continuation rows and a trailing time row, all tagged with the same index so
 * removeMessages can drop them together. Header rows are the ones with count > 0, and selection,
 * drawing and trimming all walk the list looking for them. layout must run before use because it
 * builds the input box and the buttons; reset runs each frame to tick scrolling and, periodically,
 * to refresh ages and trim to the newest messages.
 */
package game4;

public final class MessageListScreen extends BasePanel 
{
	private Button primaryButton, replyButton, actionButton, closeButton;
	/**
	 * Sender of the selected level-1 message. Button indices 0 to 2 act on it and do nothing while
	 * it is null.
	 */
	private Item3 conversation;
	/**
	 * Last row examined while moving the selection by key; its count extends the scroll target in
	 * updateScroll.
	 */
	private Message selectedMessage;
	/**
	 * Range of rows drawn by the most recent renderHudFrame.
	 */
	private int firstRow, lastRow;

	/**
	 * ch becomes the list height (anchorY), and messageLimit becomes the number of extra rows
	 * drawn after firstRow. The input box fills the bottom of that height, 60 pixels in from the
	 * left.
	 */
	public void layout(final int cx, final int cy, final int cw, final int ch, final int p, final int messageLimit)
	{
		this.left = cx;
		this.top = cy;
		this.width = cw;
		this.anchorY = ch;
		this.arrowWidth = p;
		
		this.spacing = messageLimit;
		
		this.input = new TextBox(cx + 60, cy + ch - TextBox.boxHeight(), cw - 60);
		this.input.setHint(Strings.inputHint);
		this.input.setEnabled(true);
		
		rebuildScroll(0, (byte)0);
		
		this.primaryButton = new Button(Strings.primaryLabel, 0, this);	
		this.replyButton = new Button(Strings.replyLabel, 1, this);
		this.actionButton = new Button(Strings.actionLabel, 2, this);
		this.closeButton = new Button(Strings.closeLabel, 3, this);

		if (!GameState2.touchScreen) {
		    this.centerButton = this.closeButton;
		}
	}

	public MessageListScreen(final String category)
	{
        super(category, (byte)3);
	}

	public void onPointerPressed(final int buttonIndex, final int arg)
	{
		// Index 0 opens a menu with the reply and action buttons for the selected sender. Indices
		// 1 and 2 close it and send request 7 or 16 for that player. Index 3 submits the input
		// text.
		switch (buttonIndex) {
            default: {
                break;
            }
            case 0: {
                if (this.conversation != null) {
                    final ObjectList objectList;
                    (objectList = new ObjectList()).add(this.replyButton);
                    objectList.add(this.actionButton);
                    GameState2.showMenu(new StringBuffer().append(conversation.name).append(Strings.menuTitleSuffix).toString(), objectList, true);
                }
               return;
            }
            case 1: {
                GameState2.closeDialog();
                if (this.conversation != null) {
                    Network.getInstance().sendPlayerRequest((byte)7, this.conversation.name, (short)this.conversation.level, (byte)0);
                    return;
                }
                return;
            }
            case 2: {
                GameState2.closeDialog();
                if (this.conversation != null) {
                    Network.getInstance().sendPlayerRequest((byte)16, this.conversation.name, (short)this.conversation.level, (byte)0);
                    return;
                }
                return;
            }
            case 3: {
                super.sendInput();
            }
       }
    }

    public void refresh()
	{
		// Find the last message header in the list
		lastIndex = items.size() - 1;
		// If the list has no header row, lastIndex stays at the last row, which is -1 for an empty
		// list.
		for (int i = lastIndex; i >= 0; i--) 
		{
			if (((Message)items.elementAt(i)).count > 0) 
			{
				lastIndex = i;
				break;
			}
		}

		// Prune old messages
		trimMessages();
		
		updateScroll();
		updateTimers();
	}
	
	public void renderHudFrame(final Graphics2 g)
	{
	    if (this.input != null) 
	    {
	        this.input.render(g);
	    }
	    Draw.drawSelectableCard(g, left, top + anchorY - TextBox.boxHeight(), -arrowWidth + 60, TextBox.boxHeight() + 1, (byte)0, 1);
	    
	    // Touch and key layouts place the key sprite and the amulet amount differently; with no
	    // amulets, the none label is drawn in place of the amount.
	    if (GameState2.touchScreen) 
	    {
	        g.drawImage(Draw.keySprite, left + 30 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 2 + 7, 3);
	        if (Colors2.slotAmulet.amount <= 0) 
	        {
	            Font.labelFont.drawString(g, Strings.noneLabel, left + 30 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 17, 2);
	        }
	        else 
	        {
	            Colors2.slotAmulet.draw(g, Font.labelFont, left + 18 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 17);
	        }
	    }
	    else if (Colors2.slotAmulet.amount <= 0) 
	    {
	        g.drawImage(Draw.keySprite, left + 10 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 2 + 10, 3);
	        Font.labelFont.drawString(g, Strings.noneLabel, left + 37 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 17 - 12, 2);
	    }
	    else 
	    {
	        g.drawImage(Draw.keySprite, left + 16 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 2 + 10, 3);
	        Colors2.slotAmulet.draw(g, Font.labelFont, left + 39 - arrowWidth / 2, top + anchorY - TextBox.boxHeight() + 17 - 11);
	    }
	    
	    // The clip height leaves out the input box; without an input box it reaches arrowWidth
	    // further down instead.
	    g.setClip(left - arrowWidth, top - 2, width + (arrowWidth << 1), anchorY - ((this.input != null) ? this.input.height : (-arrowWidth)) + 2);
	    
	    // Start list
	    Graphics2.initRender();
	    Graphics2.releaseRender();
	    g.translate(0, -scrollBar.position);
	    
	    // Determine visible range
	    this.firstRow = this.scrollBar.position / GameState2.lineHeight - 4;
	    if (this.firstRow < 0) 
	    {
	        this.firstRow = 0;
	    }
	    this.lastRow = this.firstRow + this.spacing;
	    
	    for (int i = this.firstRow; i <= this.lastRow; i++) 
	    {
	        if (i >= this.items.size()) 
	        {
	            continue;
	        }
	        if (i >= 0) 
	        {
	            final Message message;
	            if ((message = (Message)this.items.elementAt(i)).count > 0) 
	            {
	                // A header's bubble spans count rows, including the trailing time row, and is
	                // highlighted when that header is the current selection.
	                drawBubble(g, message.flag, message.state, this.arrowWidth, GameState2.lineHeight * message.count - 2, this.top + i * GameState2.lineHeight, i == this.lastIndex);
	                if (message.flag == 2) 
	                {
	                    Draw.getFontByStyle(message.kind).drawString(g, message.name, this.left + this.arrowWidth + 2, this.top + i * GameState2.lineHeight, 0);
	                }
	                else
	                {
	                    Draw.drawOutlinedText(g, message.name, this.left + this.arrowWidth + 2, this.top + i * GameState2.lineHeight + 1, 0, message.kind, 7);
	                }
	                // When the clan feature is enabled, a message with a non-negative level gets a
	                // small card with the primary label on its final row.
	                if (message.level >= 0 && ClanData.isEnabled()) 
	                {
	                    Draw.drawSelectableCard(g, this.left + this.arrowWidth + 2, this.top + i * GameState2.lineHeight + (message.count - 1) * GameState2.lineHeight - 2, 30, GameState2.lineHeight - 5, (byte)3, 1);
	                    Font.labelFont.drawString(g, Strings.primaryLabel, this.left + this.arrowWidth + 2 + 15, this.top + i * GameState2.lineHeight + (message.count - 1) * GameState2.lineHeight - 2, 2);
	                }
	            }
	            else if (message.timestamp > -1L) 
	            {
	                // Rows with a timestamp are the time rows added by onEvent, and their age text
	                // is right-aligned.
	                Font.timeFont.drawString(g, message.ageText, this.left - this.arrowWidth + this.width, this.top + i * GameState2.lineHeight - 2, 1);
	            }
	            else
	            {
	                Draw.getFontByStyle(message.kind).drawString(g, message.name, this.left + this.arrowWidth + 2, this.top + i * GameState2.lineHeight, 0);
	            }
	            // Any non-empty author is drawn right-aligned at the row's right edge, whatever
	            // kind of row it is.
	            if (message.author.length() > 0) 
	            {
	                Font.labelFont.drawString(g, message.author, this.left + this.width - this.arrowWidth, this.top + i * GameState2.lineHeight + 1, 1);
	            }
	        }
	    }
	    Graphics2.flushRender();
	    Graphics2.disposeRender();
	    super.renderHudFrame(g);
	}
	                        
	public void reset()
	{
		this.scrollBar.tick();
		if (this.input != null) 
		{
		    this.input.update();
		}
		// Every 500 frames the age texts are refreshed, and old messages are trimmed only when the
		// view is scrolled to the end.
		if (GameState2.frameCount % 500 == 0) 
		{
		    updateTimers();
		    if (this.scrollBar.position == this.scrollBar.max) 
		    {
		        trimMessages();
		    }
		}
	}
	
	private void updateTimers()
	{
	    for (int i = 0; i < this.items.size(); i++) 
	    {
	        final Message message;
	        // Only rows with a positive timestamp get their age text recomputed.
	        if ((message = (Message)this.items.elementAt(i)).timestamp > 0L) 
	        {
	            message.updateAgeText();
	        }
	    }
	}
	
	public void handleSoftKeys()
	{
		// Keys 2 and 8 move one row up or down, and the search then continues in that direction to
		// the nearest header. If no header is found, lastIndex is unchanged and selectedMessage
		// ends as the last row examined.
		int i = this.lastIndex;
		if (GameState2.keyPressed[2])
		{
		    GameState2.releaseKey(2);
		    if (i > 0) 
		    {
		        --i;
		    }
		}
		else if (GameState2.keyPressed[8])
	    {
	        GameState2.releaseKey(8);
	        if (i < this.items.size() - 1) 
	        {
	            ++i;
	        }
	    }
	    if (i != this.lastIndex) 
	    {
	        Message selectedMessage = null;
	        if (i < this.lastIndex) 
	        {
	            while (i >= 0) 
	            {
	                if ((selectedMessage = (Message)this.items.elementAt(i)).count > 0) 
	                {
	                    this.lastIndex = i;
	                    break;
	                }
	                --i;
	            }
	        }
	        else 
	        {
	            while (i < this.items.size()) 
	            {
	                if ((selectedMessage = (Message)this.items.elementAt(i)).count > 0) 
	                {
	                    this.lastIndex = i;
	                    break;
	                }
	                ++i;
	            }
	        }
	        this.selectedMessage = selectedMessage;
	        // leftButton is offered only if the nearest header at or above the selection is a
	        // level-1 header.
	        this.leftButton = null;
	        // For a level-1 header, conversation is rebuilt from the header's slot, taking detail
	        // as its name and index as its level; onPointerPressed then uses it for the menu and
	        // the requests.
	        if (ClanData.isEnabled()) 
	        {
                final MessageListScreen messageListScreen = this;
                if (messageListScreen.lastIndex >= 0 && messageListScreen.lastIndex < messageListScreen.items.size()) {
                    for (int j = messageListScreen.lastIndex; j >= 0; --j) 
                    {
                        final Message message;
                        if ((message = (Message) messageListScreen.items.elementAt(j)).count > 0) 
                        {
                            if (message.level < 0) 
                            {
                                break;
                            }
                            if (message.level == 1) 
                            {
                                (messageListScreen.conversation = new Item3(message.slot)).name = message.detail;
                                messageListScreen.conversation.level = message.index;
                                messageListScreen.leftButton = messageListScreen.primaryButton;
                            }
                            break;
                        }
                    }
                }
            }
	        updateScroll();
	    }
	    super.handleSoftKeys();
	}
	
	/**
	 * The target is the row just after the selected message, raised by a quarter of the list
	 * height. For example, lastIndex 10, count 3, lineHeight 20 and anchorY 200 give 260 - 50 =
	 * 210, which puts the message end 50 pixels below the top of the list.
	 */
	private void updateScroll()
	{
	    int i = this.lastIndex;
	    if (this.selectedMessage != null) 
	    {
	        i += this.selectedMessage.count;
	    }
	    this.scrollBar.scrollTo(i * GameState2.lineHeight - this.anchorY / 4);
	}
	                        
    public void handleTouchButtons()
	{
	    scrollBar.handlePointer();
	    if (this.input != null) 
	    {
	        this.input.handleTouch();
	    }
	    // Clearing pointerPressed means the same press is handled only once.
	    if (GameState2.pointerPressed && this.items.size() > 0 && GameState2.pointerInside(this.left, this.top, this.width, this.anchorY)) 
	    {
	        GameState2.pointerPressed = false;
	        
	        final int row;
	        // The row comes from the pointer position plus the scroll offset: pointerY 150, top
	        // 50, position 100 and lineHeight 20 give row 10.
	        if ((row = (GameState2.pointerY - this.top + this.scrollBar.position) / GameState2.lineHeight) >= 0 && row < this.items.size()) 
	        {
	            this.lastIndex = row;
	            
	            final MessageListScreen messageListScreen = this;
	            if (messageListScreen.lastIndex >= 0 && messageListScreen.lastIndex < messageListScreen.items.size()) {
	                // The tapped row is moved up to its header. If that header is level 1, the
	                // clan feature is on and GameData.maxLevel is 0 to 2, conversation is built
	                // and the primary button activated.
	                for (int i = messageListScreen.lastIndex; i >= 0; --i) {
	                    final Message message;
	                    if ((message = (Message)messageListScreen.items.elementAt(i)).count > 0) {
	                        messageListScreen.lastIndex = i;
	                        if (message.level >= 0) {
	                            if (message.level == 1 && ClanData.isEnabled() && (GameData.maxLevel == 0 || GameData.maxLevel == 1 || GameData.maxLevel == 2)) {
	                                messageListScreen.conversation = new Item3(message.slot);
	                                messageListScreen.conversation.name = message.detail;
	                                messageListScreen.conversation.level = message.index;
	                                messageListScreen.primaryButton.activate();
	                            }
	                        }
	                        break;
	                    }
	                }
	            }
	        }
	    }
	}
	                        
	public void onEvent(short index, final String text, final String name, final String author, final byte flag, final byte state, final short slot, long timestamp)
	{
		// Empty text is ignored. The name goes on its own line unless flag is 2, in which case
		// name and text start on the same wrapped line.
		if (text.length() > 0) 
		{
		    String string;
		    if (flag != 2) 
		    {
		        string = new StringBuffer().append(name).append("\n").append(text).toString();
		    }
		    else 
		    {
		        string = new StringBuffer().append(name).append(" ").append(text).toString();
		    }
			final String[] lines = Font.wrapFont.wrapText(string, GameState2.chatBox.width - 12);
			final Message[] items = BasePanel.createItems(lines, (byte)0);
			if (items != null) 
			{
			    for (int i = 0; i < items.length; ++i) 
			    {
			        if (i == 0) 
			        {
			            if (flag != 2) 
			            {
			                items[0].author = author;
			                if (flag == 1) 
			                {
			                    items[0].state = 1;
			                }
			                else if (flag == 0) 
			                {
			                    items[0].state = 2;
			                }
			            }
			            // count covers the wrapped rows plus the time row appended after this
			            // loop, so the header's bubble reaches down to that row.
			            items[0].count = (byte)(items.length + 1);
			            items[0].flag = flag;
			            items[0].level = state;
			            items[0].detail = name;
			            items[0].slot = slot;
			            // When the first wrapped line equals the local player's bubbleCountB
			            // value, it is shown as the self label in style 4.
			            if (items[0].name.compareTo(Effects.localPlayer.bubbleCountB) == 0) 
			            {
			                items[0].name = Strings.selfLabel;
			                items[0].kind = 4;
			            }
			        }
			        // Every row carries the message index, and so does the time row added below,
			        // so removeMessages can find the whole group.
			        items[i].index = index;
			        this.items.add(items[i]);
			    }
			    // Marker item 
			    final Message message;
			    (message = new Message("", (byte)0)).timestamp = timestamp;
			    message.updateAgeText();
			    message.index = index;
			    this.items.add(message);
			}
			updateScrollRange();
			// The scroll is rebuilt only when the content is taller than the list.
			if (this.scrollRange > 0) 
			{
			    rebuildScroll(lines.length, (byte)1);
			}
		}
	}
	
	/**
	 * Removes the first contiguous run of rows with this index and stops at the next row that
	 * differs. It then recomputes the scroll range, and the bar's max changes only when that range
	 * is positive.
	 */
	public void removeMessages(final short index)
	{
		boolean found = false;
		for (int i = 0; i < this.items.size(); ++i) 
		{
			if (((Message)this.items.elementAt(i)).index == index) 
			{
				this.items.removeAt(i);
				--i;
				found = true;
			}
			else if (found) 
			{
				break;
			}
		}
		int visibleHeight = this.anchorY;
		if (this.input != null) 
		{
		    visibleHeight -= this.input.height;
		}
		this.scrollRange = this.items.size() * GameState2.lineHeight - visibleHeight;
		if (this.scrollRange > 0 && this.scrollRange != this.scrollBar.max) 
		{
		    this.scrollBar.max = this.scrollRange;
		}
	}
	
	/**
	 * Walks from the newest row backwards counting headers; once 31 headers have been kept, every
	 * older row is removed, as is any null entry. For example, with 40 messages the oldest 9 and
	 * their rows are removed.
	 */
	private void trimMessages()
	{
	    int i = 0;
	    int j = this.items.size() - 1;
	    
	    while (j >= 0) 
	    {
            final Message message;
            if ((message = (Message)this.items.elementAt(j)) != null && i <= 30) 
            {
                if (message.count > 0) 
                {
                    ++i;
                }
            }
            else 
            {
                this.items.removeAt(j);
            }
            --j;
        }
	    
	    // i exceeds 30 whenever at least 31 headers exist, even if nothing was removed, and the
	    // scroll is then rebuilt and re-targeted.
	    if (i > 30) 
	    {
	        this.updateScrollRange();
	        if (this.scrollRange > 0) 
	        {
	            this.rebuildScroll(0, (byte)0);
	        }
	        this.updateScroll();
	    }
	}
}
