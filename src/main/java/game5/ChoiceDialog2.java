/*
 * A modal dialog that shows a wrapped message above a row of item slots, lets the player set a
 * bet, and then animates the other slots merging into the first. open lays out the panel, slots
 * and buttons and sets state 0. setFirstToken puts the chosen item in slot 0 and moves to state 1.
 * reset runs each frame: it plays the merge effects on a timer, then switches to state 2 and swaps
 * in the retry and close buttons. onPress sends bet or retry actions to the network, and paint
 * draws the parent screen, the panel, the tokens and the live effects.
 */
package game5;

public final class ChoiceDialog2 extends BaseScreen{
	
    public static ChoiceDialog2 instance;
    // 0 = choosing, 1 = merge animation running, 2 = result shown
    private int state = 0;
    /**
     * Frame counter for state 1; it counts up from 0 and is set back to 0 when the result is
     * shown.
     */
    private int timer = 0;
	/**
	 * Frame at which the merge ends; 0 means the spawn effects have not been started yet.
	 */
	private int timerTarget = 0;
    private Dialog input;
    /**
     * Slot 0 is the merge target; every other slot flies into it during state 1.
     */
    private Item2[] tokens;
    
    /**
     * Running visual effects; reset ticks them and removes each one once it reports paused.
     */
    private ObjectList effects = new ObjectList((byte) 0);
    private int panelX;
    private int panelY;
    private int panelWidth11;
    private int panelHeight11;
    private int slotSpacing;
    private int slotSize;
    /**
     * Top-left corner of each slot, indexed as [slot][0] for x and [slot][1] for y, with one row
     * per token.
     */
    private int[][] slotPositions;

    private String[] lines;

    /**
     * Buttons that are drawn and take input now; retryButton only joins this list once the result
     * is shown.
     */
    private ObjectList buttons;
    private int selectedIndex;
    private Button okButton;
    private Button cancelButton;
    private Button closeButton;
    private Button retryButton;
    public static void cinitclone() {
    }
    
    /**
     * Drops the shared instance reference.
     */
    public static void clears() {
        instance = null;
    }
  
    static {
        Static.regClass(122);  // registerStaticClass
        ChoiceDialog2.cinitclone();
    }

    /**
     * Does nothing when tokens is empty, so every later slotPositions[0] and tokens[0] access can
     * assume at least one slot. The array is kept by reference, not copied.
     */
    public final void open(String message, Item2[] tokens) {
        if ((tokens.length) == 0)
            return;
        this.tokens = tokens;
        buttons = new ObjectList();
        okButton = new Button(Strings.OK, 3, this);
        buttons.add((Object) okButton);
        cancelButton = new Button(Strings.CANCEL, 1, this);
        buttons.add((Object) cancelButton);
        closeButton = new Button(Strings.CLOSE, 0, this);
        buttons.add((Object) closeButton);
        retryButton = new Button(Strings.RETRY, 4, this);
        // Width is the screen width capped at PANEL_WIDTH1 but never below PANEL_WIDTH, so it
        // always lies in 190..210. The smaller slot size is used whenever it is under 210.
        panelWidth11 = Screen2.screenWidth>PANEL_WIDTH1?PANEL_WIDTH1:Screen2.screenWidth;
        if (panelWidth11 < PANEL_WIDTH)
            panelWidth11 = PANEL_WIDTH;
        slotSpacing = SLOT_SPACING1;
        slotSize = SLOT_SIZE;
        if (panelWidth11 < PANEL_WIDTH1)
        	slotSize = SLOT_SIZE1;
        lines = Font.body.wrapText(message, panelWidth11 - 20);
        // Height leaves room for the title plus the message lines, one slot spacing per extra
        // slot, one button row and 40 pixels of padding. Key mode adds a second button row for the
        // close button below.
        panelHeight11 = (lines.length + 1) * GameState2.lineSpacing
                + (tokens.length - 1) * slotSpacing + Button.itemMinHeight + 40;

        if (GameState2.isKeyMode())
            panelHeight11 += (Button.itemMinHeight);
        panelX = Screen2.centerX - panelWidth11 / 2;
        panelY = Screen2.centerY - panelHeight11 / 2 - PANEL_Y_OFFSET;
        int rightSideX = panelX + panelWidth11 / 2;
        int firstSlotY = panelY + (lines.length + 1)
                * GameState2.lineSpacing + 15;             
        slotPositions = new int[tokens.length][2];
       
        // Slot 0 sits in the right quarter, centred vertically on the column of other slots. With
        // 3 tokens and firstSlotY F, slot 0 is at F+40 and slots 1 and 2 at F+20 and F+60, so slot
        // 0 is midway between them.
        slotPositions[0][0] = rightSideX + panelWidth11 / 4 - (slotSize/2);
        slotPositions[0][1] = firstSlotY + (tokens.length - 1) * slotSpacing / 2;
        for (int i = 1; i < tokens.length; i++) {
            slotPositions[i][0] = rightSideX - panelWidth11 / 4
                    - (slotSize/2);
            slotPositions[i][1] = firstSlotY + (i - 1)
                    * slotSpacing + slotSpacing / 2;
        }
       
        selectedIndex = 0;

        // In touch mode OK and Cancel sit side by side at the bottom and Close is an icon in the
        // top-right corner. In key mode the same pair moves up one row so Close fits centred
        // beneath them.
        if (!GameState2.isKeyMode()) {
            okButton.setPosition(panelX + panelWidth11 / 2 - Button.itemWidth
                    / 2 - 10, panelY + panelHeight11 - Button.itemMinHeight / 2 - 5,
                    null, okButton.label);
            cancelButton.setPosition(panelX + panelWidth11 / 2 + Button.itemWidth
                    / 2 + 10, panelY + panelHeight11 - Button.itemMinHeight / 2 - 5,
                    null, cancelButton.label);
            closeButton.setPosition(panelX + panelWidth11 - 10, panelY + 20,
            		Icons.iconsA, "");
        } else {
            okButton.setPosition(panelX + panelWidth11 / 2 - Button.itemWidth
                    / 2 - 10, panelY + panelHeight11 - Button.itemMinHeight / 2
                    - 10 - Button.itemMinHeight, null, okButton.label);
            okButton.hovered = true;
            cancelButton.setPosition(panelX + panelWidth11 / 2 + Button.itemWidth
                    / 2 + 10, panelY + panelHeight11 - Button.itemMinHeight / 2
                    - 10 - Button.itemMinHeight, null,
                    cancelButton.label);
            closeButton.setPosition(panelX + panelWidth11 / 2, panelY
                    + panelHeight11 + Button.itemMinHeight / 2 - 10 - Button.itemMinHeight,
                    null, closeButton.label);

            okButton.hovered = true;
            defaultButton = closeButton;
        }
        state = 0; 
        bet = 1;
    }

    /**
     * Marks slot 0 as selected so paint hides it. In game mode 0 the other slots' multipliers are
     * scaled by the new item's multiplier; in any other mode they are scaled by the current bet.
     * Then the merge animation starts.
     */
    public final void setFirstToken(Item2 itm, byte gameMode) {
        if (tokens != null && tokens.length > 0) {
            tokens[0] = itm;
            tokens[0].selected = true;
            for (int i = 1; i < tokens.length; i++) {
            	if (gameMode == 0)
            		tokens[i].multiplier *= tokens[0].multiplier;
            	else
            		tokens[i].multiplier *= bet;	
            }
        }
        
        state = 1;
    }
    
    /**
     * Buttons are identified by the numbers given when they were built: 0 close, 1 place bet, 2
     * confirm input, 3 open input, 4 retry.
     */
    public final void onPress(int button, int keyCode) {
        switch (button) {

        case 0:
            // With a parent screen, closing hands control back up one level. Without one, it
            // returns to the world screen.
            if (parent != null) {
                parent.setParent(parent.parent);
                return;
            } else {
                GameState2.worldScreen.onEnter();
                return;
            }
        case 1:
            // Refuses to send while the bet is not positive.
            if(bet <= 0){
            	GameState2.showAlert(Strings.MIN_BET_ALERT);
            	return;
            }
        	
            GameState2.closeMenu();
            GameState2.showMessage(Strings.BET_PLACED, true);
            
            Network.getInstance().sendAction((byte) 1, (byte) 1, tokens[0].id, tokens[0].kind, (short)bet);
            break;
        case 4:
            GameState2.closeMenu();
            Network.getInstance().sendAction((byte) 1, (byte)4, (short)0, (byte)0, (short)0);
            break;
        case 2: {

            if (tokens[0] == null)
                return;

            // Parsed text is narrowed to short, so it wraps. For example 40000 becomes -25536,
            // which the check below then turns into 1. Text that does not parse also gives 1.
            short s;
            try {

                s = (short) Integer.parseInt(input.inputField.getText());
                if (s <= 0)
                    s = 1;
            } catch (Exception ex) {
                s = 1;
            }
            bet = s;
            GameState2.closeMenu();
            break;
        }
        case 3:

            // Opens a text input whose OK button routes back here as button 2, which stores the
            // typed value as the bet.
            input = GameState2.openInput(Strings.INPUT_PROMPT, new Button(
                    Strings.INPUT_OK, 2, 0, this), Strings.TITLE);
            GameState2.activeMenu = input;
            break;

        default:
            super.onPress(button, keyCode);

        }
    }

    /**
     * Smallest panel width allowed.
     */
    final static int PANEL_WIDTH = 190;
    /**
     * Largest panel width; any narrower panel switches to SLOT_SIZE1.
     */
    final static int PANEL_WIDTH1 = 210;
    
    final static int PANEL_Y_OFFSET = 5;

    final static int SLOT_SPACING1 = 40;
    
    final static int SLOT_SIZE = 28;
    final static int SLOT_SIZE1 = 20;
    
    /**
     * Bet amount shown next to each token and sent with button 1; it is set back to 1 on open and
     * when a merge starts or ends.
     */
    private short bet = 1;
    public final void paint(Graphics2 g) {
        if(parent != null){
        	// The parent screen is drawn first so the panel appears on top of it.
        	parent.paint(g);
		}
        GameState2.paintState(g);
        int y;

        y = panelY;

        Draw.drawSelectBox(g, Screen2.centerX - panelWidth11 / 2, y, panelWidth11,
                panelHeight11, 0);
        Format.drawFrame(g, 8 - Format.headerOffsetX, 3 - Format.headerOffsetY);

        // Clips drawing to the panel's horizontal span while keeping the full screen height.
        g.setClip(Screen2.centerX - panelWidth11 / 2, 0, panelWidth11, Screen2.screenHeight);
        Graphics2.onPause();
        Graphics2.onResume();

        y += 12;
        g.setColor(0xffd8ba89);
        g.fillRoundRect(panelX + 10, y, panelWidth11 - 20, 16);
        y += 3;

        Font.title.drawText(g, Strings.TITLE, panelX + panelWidth11 / 2, y, 2);
        y += GameState2.lineSpacing;
        for (int i = 0; i < lines.length; i++) {
            Font.body.drawText(g, lines[i], Screen2.screenWidth / 2, y + 10, 2);
            y += GameState2.lineSpacing;
        }
        // The arrow icon is loaded lazily on the first frame in state 0 and only drawn from the
        // next frame on.
        if (state == 0)
    	if (Draw.ringIcon == null)
    		Draw.ringIcon = ImageLoader2.loadImage("/interface/muiten.png");
    	else 
    	{
    		g.drawImage(Draw.ringIcon, panelX + panelWidth11 / 2, slotPositions[0][1]+slotSize/2, 3);
    	}
        
        for (int i = 0; i < slotPositions.length; i++) {
        	Draw.drawTabbedPanel(g, slotPositions[i][0],
                    slotPositions[i][1], slotSize, slotSize, (byte) 1, 3);
        	// Selected tokens are skipped, which hides slot 0 until the merge finishes and hides
        	// the other slots once their effects have been launched.
        	if (tokens[i] == null || tokens[i].selected) continue;
        	 int itemX = slotPositions[i][0] + slotSize/2 ;
             int itemY = slotPositions[i][1] +slotSize/2 ;
             tokens[i].drawSubImage(g, itemX, itemY, slotSize-1);
             // The amount shown is multiplier times bet, truncated to short.
             tokens[i].drawItem(g, itemX, itemY,
             		slotSize, tokens[i].subType, (short) (tokens[i].multiplier * bet));
         
        }


        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                Button btn = (Button) buttons.get(i);
                btn.drawItem(g, btn.posX, btn.posY);
            }
        }
        
        Graphics2.onHide();
        GameState2.paintState(g);
        
        for (int i = 0; i < effects.size(); i++) {
            Actor e;
           
            // Effects with a negative drawState are still ticked in reset but are not drawn.
            if ((e = (Actor) effects.get(i)).drawState < 0) {
                continue;
               
            }
            e.draw(g);
        }

    }

    /**
     * Per-frame update: advances the parent, reads keys and touches only while no other menu is
     * open, runs the merge timeline and ticks effects.
     */
    public final void reset() {
        if(parent != null)
        	parent.reset();
    	
		 if(GameState2.activeMenu == null){
		   handleKeys();
		   handleTouch();
		   }
        
        if (state == 1) {
            // The timer is incremented before the check, so the spawn step first fires at timer 10
            // and not at 0.
            timer++; 
        	// Until the spawn happens, the button list is emptied every frame so nothing can be
        	// pressed during the animation.
        	if (timerTarget == 0) {
        		buttons.clear();
        		bet = 1;
        		if (timer % PREPARE_INTERVAL == 0) {
                    SoundPlayer.onStop();

                    SoundPlayer.onStop();
                    for (int i = 1; i < slotPositions.length; i++) {
                        effects.add(Effects.createEffect((short) 78, 0, slotPositions[i][0] + slotSize / 2
                                , slotPositions[i][1] + slotSize / 2, slotPositions[0][0]
                                		+ slotSize/ 2, slotPositions[0][1] + slotSize / 2));
                        tokens[i].selected = true;
                    }
                    // Allows time for the effects to travel the panel. At width 210 this is 11 +
                    // 105/8 = 24 frames, so the result appears at timer 34.
                    timerTarget = timer + 11 + (panelWidth11 / 2)/8;
                }
            } else if (timer >= timerTarget) {

                SoundPlayer.onStop();
                effects.add(Effects.createEffect((short) 53, 0, slotPositions[0][0] + slotSize / 2,
                        slotPositions[0][1] + slotSize / 2, slotPositions[0][0]
                        		+ slotSize/ 2, slotPositions[0][1] + slotSize / 2));
                // Ends the merge: timer values are set back, the merged item in slot 0 becomes
                // visible again, and only Retry and Close remain.
                state = 2;
                timer = 0;
    			timerTarget = 0;
    			bet = 1;
    			if(tokens != null && tokens.length > 0){    				
    			tokens[0].selected = false;
    			}
                buttons.clear();
                buttons.add(retryButton);
                buttons.add(closeButton);
                selectedIndex = 0;
                
                // In touch mode Retry takes the bottom centre and Close keeps its corner icon. Key
                // mode puts the two side by side and moves Close next to Retry.
                if (!GameState2.isKeyMode()) {
                	retryButton.setPosition(panelX + panelWidth11 / 2, panelY + panelHeight11
                            - Button.itemMinHeight / 2 - 5, null, retryButton.label);
                
                } else {
                    retryButton.setPosition(panelX + panelWidth11 / 2 - Button.itemWidth
                            / 2 - 10, panelY + panelHeight11 - 10 - Button.itemMinHeight,
                            null, retryButton.label);
                    retryButton.hovered = true;
                    closeButton.setPosition(panelX + panelWidth11 / 2 + Button.itemWidth
                            / 2 + 10, panelY + panelHeight11 - 10 - Button.itemMinHeight,
                            null, closeButton.label);
                }
            }

        }

        
        for (int i = 0; i < effects.size(); i++) {
            Actor e = (Actor) effects.get(i);
            e.tick();
            if (e.paused) {
                effects.remove(e);
                // The index is stepped back after a removal so the effect that moved into this
                // position is not skipped.
                i--;
            }

        }
    }

    /**
     * Keys are ignored during the merge animation.
     */
    public final void handleKeys() {
        if (state != 1) {
            if (buttons != null) {
                int originalSelectedIndex = selectedIndex;
                int buttonCount = buttons.size();

                if (GameState2.isKeyMode() && buttonCount > 0) {
                    if (GameState2.isKeyPressed(0)) {
                        selectedIndex--;
                        GameState2.clearKey(0);
                    } else if (GameState2.isKeyPressed(2)) {
                        selectedIndex++;
                        GameState2.clearKey(2);
                    }

                    // An empty label (the touch-mode close icon) cannot be selected by keys, so
                    // selection falls back to the first button.
                    selectedIndex = Draw.clamp(selectedIndex, buttonCount - 1, false);
                    if (((Button) buttons.get(selectedIndex)).label.length() == 0)
                        selectedIndex = 0;
                    // Hover flags are rewritten only when the selection actually changed, so a
                    // hover set in open stays until the first move.
                    if (originalSelectedIndex != selectedIndex
                            && GameState2.isKeyMode()) {
                        for (int i = 0; i < buttonCount; i++) {
                            Button btn = (Button) buttons.get(i);
                            if (i == selectedIndex)
                                btn.hovered = true;
                            else
                                btn.hovered = false;
                        }
                    }
                }
            }
            // Key 5 activates the selected button; the bounds check covers a list that has shrunk
            // since the index was set.
            if (GameState2.keyState[5]) {
                GameState2.consumeKey(5);
                if (buttons != null
                        && selectedIndex < buttons.size())
                    ((Button) buttons.get(selectedIndex)).activate();
            }
            handleBottomKeys();
        }
    }

    public final void handleTouch() {
        // Touches, like keys, are ignored while the merge animation runs.
        if (state != 1)
            if (buttons != null)
                for (int i = 0; i < buttons.size(); i++)
                    ((Button) buttons.get(i)).handleTouch();
    }
    
    private final static byte PREPARE_INTERVAL = 10; // in timer ticks
}
