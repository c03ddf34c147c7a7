/*
 * Keeps a scrolling chat log as a list of TimestampedEntry lines and draws it above a text input
 * and an amount card. onEvent turns each incoming message into a header line, its wrapped lines
 * and a timestamp line, all tagged with the channel code. Lines whose state is above zero act as
 * headers and carry their message's row count. Key and pointer input move the selection originY
 * between headers, and a group 1 header can supply the target that the send, invite and block
 * buttons act on through the action ids in onClick. onClose, onEnter and trimMessages keep the
 * time texts current and the list limited to the newest messages.
 */
package game10;

public final class ChatPanel extends ChatMessage  {

    private ActionButton sendButton;
    private ActionButton inviteButton;
    private ActionButton blockButton;
    private ActionButton closeButton;
    
    /**
     * Recipient of invite and block requests: name from the header's description (the sender),
     * count from the header's channel code.
     */
    private ChatEntry target;
    /**
     * Line found by the last key move; its state extends the scroll target in updateScroll.
     */
    private TimestampedEntry selectedLine;
    
    /**
     * Row range visited by the last draw, recomputed from the scroll offset each time.
     */
    private int firstVisibleRow;
    private int lastVisibleRow;
    
    public ChatPanel(String label){
        super(label, (byte) 3);
    }

    /**
     * h is the panel height and th the number of rows drawn past the first visible one. The text
     * field fills the bottom line to the right of a 60 px strip used by the amount card.
     */
    public final void onLayout(int x, int y, int w, int h, int tw, int th){
        this.left=x; 
        this.top=y;
        this.width=w; 
        this.baseY=h;
        this.tailWidth=tw;
        this.originX=th;
        this.textField=new Config(x + 5 + 55, y + h - Config.lineHeight(), w - 60);
        this.textField.setText(Strings.inputHint);
        this.textField.setFocusable(true);
        super.updateScrollBar(0, (byte)0);
        this.sendButton=new ActionButton(Strings.sendLabel, 0, this);
        this.inviteButton=new ActionButton(Strings.inviteLabel, 1, this);
        this.blockButton=new ActionButton(Strings.blockLabel, 2, this);
        this.closeButton=new ActionButton(Strings.closeLabel, 3, this);
        // Without touch input the middle soft key is the close button.
        if(!GameState2.touchMode){
            this.middleButton=this.closeButton;
        }
    } 

    /**
     * Action ids match the button constructors: 0 send, 1 invite, 2 block, 3 close.
     */
    public final void onClick(int action, int arg){ 
        switch(action){
            case 0:
                if(target != null){
                    ObjectList entries = new ObjectList();
                    entries.add(inviteButton);
                    entries.add(blockButton);
                    // Send opens a list offering invite and block, titled with the target's name
                    // and the whisper prefix.
                    GameState2.showList(new StringBuffer().append(target.name).append(Strings.whisperPrefix).toString(), entries, true);
                }
                break;
            case 1:
                GameState2.closePanel();
                if(target != null){
                    // Invite sends request 7 and block sends request 16, each with the target's
                    // name and stored channel code.
                    Network.instance().sendRequest((byte) 7, target.name, (short)target.count, (byte) 0);
                }
                break;
            case 2:
                GameState2.closePanel();
                if(target != null){
                    Network.instance().sendRequest((byte) 16, target.name, (short)target.count, (byte) 0);
                }
                break; 
            case 3:
                super.submit();
                break;
        }
    }

    /**
     * Selects the newest header, searching back from the last line, then trims old messages,
     * rescrolls to the selection and refreshes time texts.
     */
    public final void onClose(){
        originY = lines.size() - 1;
        for(int n = originY; n >= 0; --n){
            if(((TimestampedEntry) lines.get(n)).state > 0){
                originY = n;
                break;
            }
        } 
        trimMessages();
        updateScroll();
        tickEntries();
    }

    public final void drawButtons(ScreenGraphics g){
        if(textField != null){
            textField.draw(g); 
        } 
        
        // The strip left of the text field, 60 - tailWidth wide, shows the amount of
        // ItemPanel.frameRight or noAmountLabel when it is zero or less; touch mode stacks the
        // image above the text, key mode puts them side by side.
        HudPanel.drawSlotCard(g, left, top + baseY - Config.lineHeight(), 60 - tailWidth, Config.lineHeight() + 1, (byte) 0, 1);
        
        if(GameState2.touchMode){
            g.drawImage(HudPanel.image30, left + 30 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 7, 3); 
            if(ItemPanel.frameRight.amount <= 0){
                Fonts.labelFont.drawText(g, Strings.noAmountLabel, left + 30 - tailWidth / 2, top + baseY - Config.lineHeight() + 17, 2);
            } else {
                ItemPanel.frameRight.drawAmount(g, Fonts.labelFont, left + 18 - tailWidth / 2, top + baseY - Config.lineHeight() + 17);
            }
        } else if(ItemPanel.frameRight.amount <= 0){
            g.drawImage(HudPanel.image30, left + 10 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 10, 3);
            Fonts.labelFont.drawText(g, Strings.noAmountLabel, left + 37 - tailWidth / 2, top + baseY - Config.lineHeight() + 17 - 12, 2);
        } else {
            g.drawImage(HudPanel.image30, left + 16 - tailWidth / 2, top + baseY - Config.lineHeight() + 2 + 10, 3);
            ItemPanel.frameRight.drawAmount(g, Fonts.labelFont, left + 39 - tailWidth / 2, top + baseY - Config.lineHeight() + 17 - 11);
        }
        
        // Clip to the message area, baseY minus the text field height or grown by tailWidth when
        // there is no field; the translate then scrolls every row by the scroll bar offset.
        g.setClip(left - tailWidth, top - 2, width + (tailWidth << 1), baseY - (textField != null ? textField.height : -tailWidth) + 2);
        ScreenGraphics.noOpC(); ScreenGraphics.noOpD();
        g.translate(0, -scrollBar.offset);
        
        // Start four rows above the first row in view so a box whose header lies just above the
        // top is still drawn. With offset 120 and rowHeight 15, rows 4 to 4 + originX are visited.
        this.firstVisibleRow = scrollBar.offset / GameState2.rowHeight - 4;
        if(this.firstVisibleRow < 0){
            this.firstVisibleRow = 0;
        }
        this.lastVisibleRow = firstVisibleRow + originX;
        for(int n = firstVisibleRow; n <= lastVisibleRow; ++n){
            if(n < lines.size() && n >= 0){
                TimestampedEntry entry = (TimestampedEntry) lines.get(n);
                
                if(entry.state > 0){
                    // The box spans state rows, the wrapped lines plus the timestamp line, and is
                    // highlighted for the selected header.
                    drawEntryBox(g, entry.level, entry.slot, tailWidth, GameState2.rowHeight * entry.state - 2, top + n * GameState2.rowHeight, n == originY);
                    
                    if(entry.level == 2){
                        HudPanel.getFontForStyle(entry.type).drawText(g, entry.name, left + tailWidth + 2, top + n * GameState2.rowHeight, 0);
                    } else {
                        HudPanel.drawOutlinedText(g, entry.name, left + tailWidth + 2, top + n * GameState2.rowHeight + 1, 0, entry.type, 7);
                    } 
                    
                    // In standard mode, a message with a group gets a small send tag on the last
                    // row of its box.
                    if(entry.group >= 0 && DataRecord.isStandardMode()){
                        HudPanel.drawSlotCard(g, left + tailWidth + 2, top + n * GameState2.rowHeight + (entry.state - 1) * GameState2.rowHeight - 2, 30, GameState2.rowHeight - 5, (byte) 3, 1);
                        Fonts.labelFont.drawText(g, Strings.sendLabel, left + tailWidth + 2 + 15, top + n * GameState2.rowHeight + (entry.state - 1) * GameState2.rowHeight - 2, 2);
                    }
                } else if(entry.createdAt > -1){
                    Fonts.timeFont.drawText(g, entry.timeText, left - tailWidth + width, top + n * GameState2.rowHeight - 2, 1);
                } else {
                    HudPanel.getFontForStyle(entry.type).drawText(g, entry.name, left + tailWidth + 2, top + n * GameState2.rowHeight, 0);
                }
                
                // A non-empty label, such as the icon set on a header, is drawn right-aligned on
                // the line's row.
                if(entry.label.length() > 0){
                    Fonts.labelFont.drawText(g, entry.label, left + width - tailWidth, top + n * GameState2.rowHeight + 1, 1);
                }
            }
        }
        ScreenGraphics.noOpE(); ScreenGraphics.noOpF();
        
        super.drawButtons(g);
    }
     
    public final void onEnter(){
        scrollBar.update();
        if(textField != null){
            textField.update();
        }
        // Time texts refresh only when frameCount is a multiple of 500, and trimming then runs
        // only while the view is at the very end, so rows do not shift under a reader who has
        // scrolled up.
        if(GameState2.frameCount % 500 == 0){
            tickEntries();
            if(scrollBar.offset == scrollBar.range){
                trimMessages();
            }
        }
    }

    /**
     * Lines with createdAt of zero or less keep their text.
     */
    private void tickEntries(){
        for(int n = 0; n < lines.size(); ++n){
            TimestampedEntry entry;
            if((entry = (TimestampedEntry) lines.get(n)).createdAt > 0L){
                entry.updateTimeText();
            }
        }
    }

    /**
     * Key 2 moves the candidate index up and key 8 down, each clamped to the list, and the
     * candidate is then walked further the same way until a header turns up.
     */
    public final void handleKeyInput(){
        int n = originY;
        if(GameState2.keys[2]){
            GameState2.consumeKey(2);
            if(n > 0){
                --n;
            }
        } else if(GameState2.keys[8]){
            GameState2.consumeKey(8);
            if(n < lines.size() - 1){
                ++n;
            }
        }
        // With headers at 3 and 7 and originY 7, key 2 checks 6, 5, 4 and stops at 3. If no header
        // lies that way, originY stays, yet selectedLine still takes the last line checked.
        if(n != originY){
            TimestampedEntry found = null;
            if(n < originY){
                while(n >= 0){
                    found = (TimestampedEntry) lines.get(n);
                    if(found.state > 0){
                        originY = n;
                        break;
                    }
                    --n;
                }
            } else {
                while(n < lines.size()){
                    found = (TimestampedEntry) lines.get(n);
                    if(found.state > 0){
                        originY = n;
                        break;
                    }
                    ++n;
                }
            }
            
            this.selectedLine = found;
            // The left soft button is cleared on each move and restored to send only when the new
            // message yields a target.
            this.leftButton = null;
            
            if(DataRecord.isStandardMode()){
                ChatPanel_pickButton(this);
            }
            
            updateScroll();
        }
        super.handleKeyInput();
    }

    /**
     * Scrolls so the row just past the selected message sits a quarter of the panel height below
     * the top: originY 10, state 3, rowHeight 15 and baseY 200 give 13 * 15 - 50 = 145.
     */
    private void updateScroll(){
        int n = this.originY;
        if(this.selectedLine != null){
            n += this.selectedLine.state;
        }
        n = n * GameState2.rowHeight - this.baseY / 4;
        super.scrollBar.scrollTo(n);
    }

    public final void handlePointerInput(){
        super.scrollBar.step();
        if(this.textField != null){
            this.textField.handlePointerInput(); 
        }
        // A click in the message area is marked handled by clearing clickPending before the row is
        // resolved.
        if(GameState2.clickPending && lines.size() > 0){
            if(GameState2.isClickIn(left, top, width, baseY)){
                GameState2.clickPending = false;    
                int n;
                // The clicked row includes the scroll offset; the loop then walks back to the
                // header of the message that owns that row.
                if((n = (GameState2.pointerY - top + scrollBar.offset) / GameState2.rowHeight) >= 0 && n < lines.size()){
                    originY = n;
                    if(originY >= 0 && originY < lines.size()){
                        for(int n3 = originY; n3 >= 0; --n3){
                            TimestampedEntry line = (TimestampedEntry) this.lines.get(n3);
                            if(line.state > 0){
                                originY = n3;
                                // Only a group 1 header in standard mode with Hero.cursorSlot 0, 1
                                // or 2 sets the target and activates send; the method returns at
                                // the first header either way.
                                if(line.group >= 0 && line.group == 1){
                                    if(DataRecord.isStandardMode()){
                                        if(Hero.cursorSlot == 0 || Hero.cursorSlot == 1 || Hero.cursorSlot == 2){
                                            this.target = new ChatEntry(line.sortKey);
                                            this.target.name = line.description;
                                            this.target.count = line.flags;
                                            
                                            this.sendButton.activate();
                                            
                                        }
                                    } 
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty bodies add nothing. Level 2 puts the sender inline before the text, other levels put
     * it on a line of its own.
     */
    public final void onEvent(short channelCode, String body, String sender, String icon, byte level, byte group, short count, long timeStamp){
        
        if(body.length() <= 0){ 
        } else {
        	if(level != 2){
        		body = new StringBuffer().append(sender).append("\n").append(body).toString();
        	} else {
        		body = new StringBuffer().append(sender).append(" ").append(body).toString();
        	}
        			
            String[] wrapped;
            TimestampedEntry[] nodes;
            // Text is wrapped to the viewport width less 12 px; wrapped is assigned even when no
            // nodes come back, since the scroll update below reads it.
            if((nodes = ChatMessage.wrapToNodes(wrapped = Fonts.chatFont.wrapLines(body, GameState2.viewport.viewWidth - 6 * 2), (byte) 0)) != null){
                for(int n = 0; n < nodes.length; ++n){
                    // Only the first node becomes the header and gets the message's metadata.
                    if(n == 0){
                        if(level != 2){
                            nodes[0].label = icon;
                            if(level == 1){
                                nodes[0].slot = 1;
                            } else if(level == 0){
                                nodes[0].slot = 2;
                            }
                        }
                        // state counts the wrapped lines plus the timestamp line added after them;
                        // drawing and updateScroll use it as the box height in rows.
                        nodes[0].state = (byte)(nodes.length + 1);
                        nodes[0].level = level;
                        nodes[0].group = group;
                        nodes[0].description = sender;
                        nodes[0].sortKey = count;
                        // A header whose text matches WorldScreen.mainScreen.shakeSpan is shown as
                        // announceName in style 4.
                        if(nodes[0].name.compareTo(WorldScreen.mainScreen.shakeSpan) == 0){
                            nodes[0].name = Strings.announceName;
                            nodes[0].type = 4;
                        }
                    }
                    // Every line, timestamp included, carries the channel code so removeMessages
                    // can find it; the header also keeps the sender in description and count in
                    // sortKey for targeting.
                    nodes[n].flags = channelCode;
                    lines.add(nodes[n]);
                }

                TimestampedEntry timeLine = new TimestampedEntry("", (byte)0);
                timeLine.createdAt = timeStamp; 
                timeLine.updateTimeText();
                timeLine.flags = channelCode;
                lines.add(timeLine);
            }
            updateOverflow();
            if(overflow > 0){
                updateScrollBar(wrapped.length, (byte)1);
            }
        }
    }
    
    /**
     * Removes only the first unbroken run of lines with this channel code: once something is
     * removed, the next non-matching line ends the scan. removeAt(n--) with the ++n below keeps n
     * on the line that slid into place.
     */
    public final void removeMessages(short channelCode){
        boolean bool = false;
        int n = 0;
        TimestampedEntry entry;
        while(n < lines.size()){
            if((entry = (TimestampedEntry) lines.get(n)).flags == channelCode){
                lines.removeAt(n--);
                bool = true;
            } else if(bool){
                break;
            }
            ++n;
        }
        int range=baseY;
        if(textField != null){
            range -= textField.height;
        }
        // overflow is content height past the visible height: 20 rows of 15 px in a 250 px area
        // with a 40 px field give 300 - 210 = 90. The range changes only when overflow is
        // positive.
        overflow = lines.size() * GameState2.rowHeight - range;
        if(overflow > 0 && overflow != scrollBar.range){
            scrollBar.range = overflow;
        }
    }

    /**
     * Scans from the end counting headers; once more than 30 are counted every earlier line is
     * removed, so the newest 31 messages stay with all their lines. Null entries are removed where
     * found.
     */
    private void trimMessages(){
        int keepCount = 0;
        for(int n = lines.size(); n >= 0; --n){
            TimestampedEntry entry;
            if((entry = (TimestampedEntry)this.lines.get(n)) == null || keepCount > 30){
                lines.removeAt(n);
            } else {
                if(entry.state > 0){
                    ++keepCount;
                }
            }
        }
        // Scroll state is recomputed only when more than 30 headers were counted, the case where
        // trimming applies.
        if(keepCount > 30){
            updateOverflow();
            if(overflow > 0){
                updateScrollBar(0, (byte)0);
            }
            updateScroll();
        }
    }

    /**
     * Walks back from originY over headers: a negative group ends the search, group 1 sets target
     * and makes send the left button, and any other group lets the search go on to older headers.
     */
    private static final void ChatPanel_pickButton(ChatPanel self){
        int n;
        if((n= self.originY) < 0 || n >= self.lines.size()){
            return;
        }
        for(int n2 = n; n2 >= 0; --n2){
            TimestampedEntry entry;
            if((entry = (TimestampedEntry)self.lines.get(n2)).state > 0){
                if(entry.group < 0){
                    return;
                }
                if(entry.group == 1){
                    self.target = new ChatEntry(entry.sortKey);
                    self.target.name = entry.description;
                    self.target.count = entry.flags;
                    self.leftButton = self.sendButton;
                    return;
                }
            }
        }
    }     
}
