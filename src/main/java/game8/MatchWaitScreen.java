/*
 * Shows a matchmaking panel with the local player's avatar, an optional opponent avatar, a wrapped
 * status message and up to two buttons, all chosen by the state byte passed to setState. Each
 * state rebuilds buttonList and sets the slide speed, the ready flags, the countdown and the
 * message. onActivate runs once per frame: it moves slideOffset by slideSpeed toward panelWidth /
 * 4 or back to 0, and it counts secondsLeft down once per 1000 ms of GameState.clock. drawHud
 * reads that state to place avatars, markers and text. Button presses reach onPointerPressed,
 * which sends one code byte through NetworkSender.
 */
package game8;

public final class MatchWaitScreen extends ScreenBase
{
    /**
     * The width also sets two derived limits: avatars slide apart up to panelWidth / 4 = 45
     * pixels, and the message wraps at panelWidth - 10 = 170 pixels.
     */
    private int panelWidth = 180;
    private int panelHeight = 190;
    /**
     * Computed once in the constructor from the canvas centre, so the panel is centred
     * horizontally and sits half a button height below vertical centre.
     */
    private int panelX;
    private int panelY;
    /**
     * Vertical anchor, 78 pixels below panelY, for the avatars, the names 60 pixels above them,
     * the ready markers and the start of the text block.
     */
    private int buttonY;
    /**
     * Keyboard selection into buttonList; setState resets it to 0 and handleKeys clamps it to the
     * list size.
     */
    private int selectedIndex;
    
    // Offset used to slide the avatars apart
    private int slideOffset;
    /**
     * Positive values move slideOffset up toward panelWidth / 4, negative values move it toward 0,
     * and zero holds it; onActivate sets it to zero once a limit is reached.
     */
    private int slideSpeed;

    /**
     * Drawn on the right side when non-null, otherwise a lock image may stand in its place; states
     * 0 and 6 clear it.
     */
    public Actor opponentAvatar;

    // Current status message
    private String[] messageLines;
    
    /**
     * Built once in the constructor with the IDs 0 to 3 that onPointerPressed switches on;
     * setState only chooses which of them are in buttonList.
     */
    private Actor3 leftButton7;
    private Actor3 rightButton6;
    private Actor3 waitButton;
    private Actor3 cancelButton;

    /**
     * Holds the buttons of the current state; setState lays it out only when it has one or two
     * entries.
     */
    private ObjectList buttonList = new ObjectList();
    /**
     * Both flags draw key markers beside the avatars, and state 4 picks its message from them.
     */
    public boolean leftReady = false;
    public boolean rightReady = false;
    /**
     * True only in state 1; while set, drawHud animates trailing dots on every message line.
     */
    private boolean waiting = false;

    /**
     * Clock value at the start of the current countdown second; onActivate advances it by exactly
     * 1000 rather than reading the clock again, so later ticks stay aligned to the first.
     */
    private long timerStart = 0L;
    /**
     * Remaining countdown seconds; zero stops the ticking in onActivate and hides the seconds
     * suffix in drawHud.
     */
    private short secondsLeft = 0;
    public short level;

    public static MatchWaitScreen instance;

    static
    {
        // Runs once when the class loads: passes 6 to Static.regClass, then calls cinitclone,
        // which has an empty body.
        Static.regClass(6);
        cinitclone();
    }

    public MatchWaitScreen()
    {
        // Set up instance variables
        this.panelX = GameCanvas.centerX - panelWidth / 2;
        // With panelHeight 190 the panel's top edge is centerY - 95 + buttonHeight / 2; these
        // bounds are fixed for the life of the screen.
        this.panelY = GameCanvas.centerY - panelHeight / 2 + GameState.buttonHeight / 2;
        this.buttonY = this.panelY + 78;
        this.leftButton7 = new Actor3(Strings.labelLeftButton, 0, this);
        this.rightButton6 = new Actor3(Strings.labelRightButton, 1, this);
        this.waitButton = new Actor3(Strings.labelWaitButton, 2, this);
        this.cancelButton = new Actor3(Strings.labelCancelButton, 3, this);
        // drawHud draws all three images, so a load is triggered if even one is missing.
        if (HudPanel.lockImage == null || HudPanel.gemImage == null || HudPanel.keyImage == null)
        {
            // Load images if any is missing
            ResourceLoader.load();
        }
    }
      
    public final void resetTiming()
    {
        GameState.frameDelay = 2;
        GameState.frameStep = 2;
    }
      
    /**
     * buttonID is the ID each button got in the constructor and value is unused: left sends 1,
     * right sends 5, wait sends 4, cancel sends 2.
     */
    public final void onPointerPressed(int buttonID, int value)
    {
        // Check which button was selected
        switch(buttonID)
        {
            case 0:
                NetworkSender._net().sendCode((byte) 1);
                break;
            
            case 1:
                NetworkSender._net().sendCode((byte) 5);
                // Only the right button also re-attaches the parent screen to its own parent, and
                // only when a parent exists.
                if (this.parentScreen != null)
                {
                    this.parentScreen.attachParent(this.parentScreen.parentScreen);
                    return;
                }
                break;
            
            case 2:
                NetworkSender._net().sendCode((byte) 4);
                break;
            
            case 3:
                NetworkSender._net().sendCode((byte) 2);
                break;
            
            default:
                return;
        }
    }
    
    /**
    * Sets state of match screen, each state has its own
    * buttons and message
    */
    public final void setState(byte state)
    {
        // Resetting buttons and content area
        this.waiting = false;
        // Cleared before the switch so each state adds only its own buttons; a state byte with no
        // case, such as 5, ends with an empty list and other fields unchanged.
        this.buttonList.clear();
        switch(state)
        {
            // Full reset: offset and speed go to zero so the avatars snap together, and the
            // opponent, the flags and the countdown are cleared.
            case 0:
                this.slideOffset = 0;
                this.slideSpeed = 0;
                this.secondsLeft = 0;
                this.leftReady = false;
                this.rightReady = false;
                this.opponentAvatar = null;
                this.buttonList.add(this.leftButton7);
                this.buttonList.add(this.rightButton6);
                // For level 3 the message is msgWaitingFor + " 3" + msgSuffix.
                this.setMessage(Strings.msgWaitingFor + " " + this.level + Strings.msgSuffix);
                if (MatchWaitScreen.instance != null)
                {
                    // Runs only when the static instance has been set; clears() turns this step
                    // off.
                    MatchWaitScreen.instance.attachParent(GameState.world);
                }
                break;
                
            // Searching, avatars slide apart
            case 1:
                this.waiting = true;
                this.leftReady = false;
                this.rightReady = false;
                this.slideSpeed = 5;
                this.setMessage(Strings.msgSearching);
                this.buttonList.add(this.cancelButton);
                break;
                
            // Slides the avatars back at speed 5 and keeps opponentAvatar; state 6 does the same
            // but clears it.
            case 2:
                this.leftReady = false;
                this.rightReady = false;
                this.slideSpeed = -5;
                this.setMessage(Strings.msgAction);
                this.buttonList.add(this.leftButton7);
                this.buttonList.add(this.rightButton6);
                this.secondsLeft = 0;
                break;
            
            // Start 30 second countdown
            case 3:
                // Captures the clock so onActivate can measure whole seconds from this point.
                this.timerStart = GameState.clock;
                this.secondsLeft = 30;
                this.setMessage(Strings.msgMatching);
                this.buttonList.add(this.waitButton);
                this.buttonList.add(this.rightButton6);
                break;
            
            case 4:
                // Only the right-ready-only case adds buttons; when both or only the left are
                // ready the list stays empty and the countdown stops, and with neither ready the
                // message and countdown are left as they were.
                if (this.leftReady && this.rightReady)
                {
                    this.secondsLeft = 0;
                    this.setMessage(Strings.msgBothReady);
                }
                else if (this.leftReady)
                {
                    this.secondsLeft = 0;
                    this.setMessage(Strings.msgLeftReady);
                }
                else if (this.rightReady)
                {
                    this.buttonList.add(this.waitButton);
                    this.buttonList.add(this.rightButton6);
                    this.setMessage(Strings.msgRightReady);
                }
                break;
                
            // Unlike state 2, this clears the opponent and sets no message, so the previous
            // message stays on screen.
            case 6:
                this.leftReady = false;
                this.rightReady = false;
                this.opponentAvatar = null;
                this.slideSpeed = -5;
                this.buttonList.add(this.leftButton7);
                this.buttonList.add(this.rightButton6);
                this.secondsLeft = 0;
                break;
        }
        // Index 0 matches the first button, which is the one marked hovered below when not in
        // touch mode.
        this.selectedIndex = 0;
        if (this.buttonList.size() == 1)
        {
            // Single button is arranged in the middle below panel
            Actor3 currentButton = (Actor3) this.buttonList.get(0);
            // The button is placed at canvas centre, one slot height above the panel's bottom
            // edge.
            currentButton.setSlot(GameCanvas.centerX, 
                this.panelY + this.panelHeight - Actor3.slotHeight, 
                null, currentButton.label);
            if (!GameState.touchMode) 
            {
                currentButton.hovered = true;
            }
            this.primaryButton = currentButton;
        }
        if (this.buttonList.size() == 2)
        {
            // Two buttons straddle bottom panel
            Actor3 currentButton = (Actor3) this.buttonList.get(0);
            // The two buttons sit half a slot width either side of centre, so their positions are
            // one slot width apart; with slotWidth 60 and centerX 120 they land at 90 and 150.
            currentButton.setSlot(GameCanvas.centerX - Actor3.slotWidth / 2, 
                this.panelY + this.panelHeight - Actor3.slotHeight, 
                null, currentButton.label);
            if (!GameState.touchMode) 
            {
                currentButton.hovered = true;
            }
            this.primaryButton = currentButton;
            currentButton = (Actor3) this.buttonList.get(1);
            currentButton.setSlot(GameCanvas.centerX + Actor3.slotWidth / 2, 
                this.panelY + this.panelHeight - Actor3.slotHeight, 
                null, currentButton.label);
            if (!GameState.touchMode) 
            {
                currentButton.hovered = false;
            }
            this.secondaryButton = currentButton;
        }
    }
      
    public final void setMessage(String msg)
    {
        // Wrap message to the panel width
        this.messageLines = Fonts.fontBody.wrapText(msg, this.panelWidth - 10);
    } 
      
    /**
     * Layers are drawn back to front: parent screen, backdrop, frame, avatars and markers, text,
     * banner, then buttons so they stay on top.
     */
    public final void drawHud(Painter g)
    {
        int i, yPos;
        String label;
        if (this.parentScreen != null)
        {
            this.parentScreen.drawHud(g);
        }
        GameState.drawBackdrop(g);
        
        // Draw a frame
        HudPanel.drawFrame(g, this.panelX - 12, this.panelY - 20, 
            this.panelWidth + 24, this.panelHeight + 25, 2);
        
        // Avatars
        GameWorld.player.drawAvatar(g, 
            this.panelX + this.panelWidth / 2 - this.slideOffset, this.buttonY, true);
        Fonts.fontBody.drawText(g, GameWorld.player.displayName, 
            this.panelX + this.panelWidth / 2 - this.slideOffset, this.buttonY - 60, 
            2);
        if (this.opponentAvatar != null)
        {
            // Mirrors the local avatar: the same centre plus slideOffset instead of minus.
            this.opponentAvatar.drawAvatar(g, 
                this.panelX + this.panelWidth / 2 + this.slideOffset, this.buttonY, true);
            Fonts.fontBody.drawText(g, this.opponentAvatar.displayName, 
                this.panelX + this.panelWidth / 2 + this.slideOffset, this.buttonY - 60, 
                2);
        }
        else if ((this.slideOffset == this.panelWidth / 4) || (this.slideSpeed != 0))
        {
            g.drawImage(HudPanel.lockImage, 
                this.panelX + this.panelWidth / 2 + this.slideOffset, this.buttonY + 2, 
                33);
        }

        // Gems
        if (this.slideOffset > 12)
        {
            g.drawImage(HudPanel.gemImage, 
                this.panelX + this.panelWidth / 2, this.buttonY - 24, 3);
        }
 
        // Ready markers
        if (this.leftReady)
        {
            g.drawImage(HudPanel.keyImage, 
                this.panelX + this.panelWidth / 2 - this.slideOffset - 20, this.buttonY, 
                33);
        }
        if (this.rightReady)
        {
            // A missing key image triggers a resource load instead of drawing on this frame.
            if (HudPanel.keyImage == null)
            {
                ResourceLoader.load();
            }
            else
            {
                g.drawImage(HudPanel.keyImage, 
                    this.panelX + this.panelWidth / 2 + this.slideOffset + 20, this.buttonY, 
                    33);
            }
        }

        // Player name and hit points
        yPos = this.buttonY + GameState.lineHeight / 2;
        Fonts.fontBody.drawText(g, Strings.labelName + GameWorld.player.name, 
            this.panelX + 10, yPos, 0);
        yPos += GameState.lineHeight;
        Fonts.fontBody.drawText(g, Strings.labelHp + GameWorld.player.hp[0] 
            + "/" + GameWorld.player.hp[1], this.panelX + 10, yPos, 0);
        yPos += GameState.lineHeight;
        if (this.messageLines != null)
        {
            // Now draw the message using text lines
            for(i = 0; i < this.messageLines.length; i++)
            {
                label = this.messageLines[i];
                if (this.waiting)
                {
                    // Dots cycle every 20 frames: counter values 0 to 4 give one dot, 5 to 9 two,
                    // 10 to 14 three, and 15 to 19 none.
                    if ((GameState.frameCounter % 20) < 5)
                    {
                        label += ".";
                    }
                    else if ((GameState.frameCounter % 20) < 10)
                    {
                        label += "..";
                    }
                    else if ((GameState.frameCounter % 20) < 15)
                    {
                        label += "...";
                    }
                }
                // The countdown goes only on the last wrapped line, so 12 seconds left gives that
                // line plus " 12s.".
                if (this.secondsLeft > 0 && i == this.messageLines.length - 1)
                {
                    label += " " + this.secondsLeft + "s.";
                }
                Fonts.fontBody.drawText(g, label, 
                    this.panelX + this.panelWidth / 2, yPos, 2);
                yPos += GameState.lineHeight;
            }
        }
        
        // Draw main banner
        Background.drawBanner(g, GameCanvas.centerX - Background.bannerWidth / 2, 
            0 + GameWorld.hudOffset, false, 1);

        // Draw buttons
        for(i = 0; i < this.buttonList.size(); i++)
        {
            Actor3 currentItem = (Actor3) this.buttonList.get(i);
            currentItem.paintAt(g, currentItem.x, currentItem.y);
        }
    }
      
    /**
     * Per-frame update: the parent first, then the slide step, then the countdown tick.
     */
    public final void onActivate()
    {
        if (this.parentScreen != null)
        {
            this.parentScreen.onActivate();
        }
        if (this.slideSpeed > 0)
        {
            // Slide avatars apart
            if (this.slideOffset < this.panelWidth / 4)
            {
                this.slideOffset += this.slideSpeed;
            }
            else
            {
                this.slideSpeed = 0;
                this.slideOffset = this.panelWidth / 4;
            }
        }
        else if (this.slideSpeed < 0)
        {
            // Slide avatars back
            if (this.slideOffset > 0)
            {
                this.slideOffset += this.slideSpeed;
            }
            else
            {
                this.slideOffset = 0;
                this.slideSpeed = 0;
            }
        }
        if (this.secondsLeft > 0)
        {
            // Timer rolling
            if ((GameState.clock - this.timerStart) > 1000L)
            {
                this.secondsLeft--;
                this.timerStart += 1000L;
            }
        }
    }
    
    public final void handleKeys()
    {
        // Navigate items using up and down
        int buttons = this.buttonList.size();
        // Up and down navigation is skipped in touch mode and when no buttons are shown.
        if (!GameState.touchMode && buttons > 0)
        {
            int previousIndex = this.selectedIndex;
            if (GameState.isKeyPressed(0))
            {
                this.selectedIndex--;
                GameState.consumeKey(0);
            }
            else if (GameState.isKeyPressed(2))
            {
                this.selectedIndex++;
                GameState.consumeKey(2);
            }
            // The clamp keeps the index between 0 and buttons - 1, so pressing up on the first
            // button leaves it there.
            this.selectedIndex = HudPanel.clampIndex(
                this.selectedIndex, buttons - 1, false);
            if (previousIndex != this.selectedIndex)
            {
                // Update hover state of the buttons
                if (GameState.navigationPressed())
                {
                    for (previousIndex = 0; previousIndex < buttons; previousIndex++)
                    {
                        // Only the selected item is hovered
                        final Actor3 item = (Actor3) this.buttonList.get(previousIndex);
                        if (previousIndex == this.selectedIndex)
                        {
                            item.hovered = true;
                        }
                        else
                        {
                            item.hovered = false;
                        }
                    } 
                }
            }
        }

        // React on press of fire button, acting on navigation selected action
        if (GameState.keys[5] 
            && this.selectedIndex < this.buttonList.size())
        {
            final Actor3 item = (Actor3) this.buttonList.get(this.selectedIndex);
            item.onClick();
            GameState.clearKey(5);
        }
        this.handleSoftKeys();
    }
          
    /**
     * Updates pointer input of each button, then of the base screen.
     */
    public final void handlePointerInput()
    {
        for (int i = 0; i < this.buttonList.size(); i++)
        {
            ((Actor3) this.buttonList.get(i)).updateInput();
        } 
        super.handlePointerInput();
    }

    /**
     * Called from the static initializer; its body is empty.
     */
    public static void cinitclone()
    {
    }

    /**
     * Clearing the static reference makes state 0 skip re-attaching it to the world.
     */
    public static void clears()
    {
        instance = null;
    }
}
