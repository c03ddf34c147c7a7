/*
 * Runs a modal dialog over its parent screen that shows one result slot fed by a column of input
 * item slots. setup wraps the title, lays out the slots and places the quantity, confirm and close
 * buttons. Confirming sends the result slot's id, type and chosen amount through Network;
 * applyResult then fills slot 0, scales the other stacks and moves state from 0 to 1. onUpdate
 * plays state 1 as a timed animation of effects flying from each input slot to the result slot,
 * then switches to state 2 with retry and close buttons. setup must run before paint or onUpdate,
 * because both read the arrays it builds.
 */
package game9;

public final class OptionDialog extends Screen{
    
    /**
     * Quantity multiplier. It is a short, so input parsed in case 2 can wrap, and paint multiplies
     * every shown stack by it.
     */
    private short amount = 1;
    public static OptionDialog instance;
    /**
     * 0 means waiting for confirmation (guide arrow shown), 1 means the result animation is
     * playing and input is ignored, and 2 means the result is revealed with retry and close.
     */
    private int state = 0;
    private int timer = 0;
    private String textLines[];
    /**
     * 0 means the flying effects have not been spawned yet for the current animation; otherwise it
     * holds the timer value at which the result is revealed.
     */
    private int timerTarget = 0;
    private ObjectList buttons;
    private Item options[];
    private int optionSize;
    private MapActor closeButton;
    private Dialog inputField;
    private MapActor acceptButton;
    private MapActor amountButton;
    private int selectedButton;
    /**
     * One {x, y} top-left corner per item slot, indexed like options.
     */
    private int optionPositions[][];
    private int dialogX;
    private int dialogHeight;
    private int dialogY;
    private int dialogWidth;
    private int rowHeight;
    /**
     * ChaserEntity effects that onUpdate ticks and removes and that paint draws last.
     */
    private ObjectList effects = new ObjectList((byte)0);
    private MapActor retryButton;

    public final void setup(String title, Item[] items)
    {
		// An empty array returns at once and keeps whatever layout a previous call built.
		if(items.length == 0) 
		{
            return;
        }
        
        options = items;
		
        buttons = new ObjectList();
		amountButton = new MapActor(Strings.quantityButtonLabel, 3, this);
		buttons.add(amountButton);
        acceptButton = new MapActor(Strings.confirmLabel, 1, this);
		buttons.add(acceptButton);
        closeButton = new MapActor(Strings.closeLabel, 0, this);
		buttons.add(closeButton);
        retryButton = new MapActor(Strings.retryLabel, 4, this);
        // The width is clamped to 190..210: a 240-wide screen gives 210, and a 176-wide one gives
        // 190.
        dialogWidth = GameCanvas.screenWidth;
        
        if(dialogWidth > 210) 
		{
            dialogWidth = 210;
        }
 
        else if(dialogWidth < 190) 
		{
            dialogWidth = 190;
        }
        
        rowHeight = 40;
        optionSize = 28;
        
        // Slots are 28 pixels only at the full 210 width and shrink to 20 on any narrower clamp.
        if(dialogWidth < 210) 
		{
            optionSize = 20;
        }
 
        textLines = Fonts.defaultFont.wrap(title, dialogWidth - 20);
        // Height is the wrapped title lines plus one spare line, (items - 1) rows of 40, one
        // button box and 40 pixels of padding. With 3 items the rows add 80.
        dialogHeight = textLines.length * GameState.lineHeight + GameState.lineHeight + items.length * rowHeight - rowHeight + MapActor.defaultBoxHeight + 40;
        
		if(GameState.isKeypadMode()) 
		{
            // Keypad mode needs an extra box height, because its buttons sit one box higher, with
            // the close button below them.
            dialogHeight += MapActor.defaultBoxHeight;
        }

        dialogX = GameCanvas.centerX - dialogWidth / 2;
        dialogY = GameCanvas.centerY - dialogHeight / 2 - 5;
        
		int centerX = dialogX + dialogWidth / 2;
        int slotsY = dialogY + textLines.length * GameState.lineHeight + GameState.lineHeight + 15;
        optionPositions = new int[items.length][2];
        // Slot 0 is the result, in the right column. Its y is the middle of the left column
        // holding slots 1 to n-1. With 3 items and rowHeight 40, slot 0 sits at slotsY + 40, between
        // slots 1 and 2 at slotsY + 20 and slotsY + 60.
        optionPositions[0][0] = centerX + dialogWidth / 4 - optionSize / 2;
        optionPositions[0][1] = slotsY + (items.length * rowHeight) / 2 - rowHeight / 2;
    
        // Slots 1 to n-1 share the left-column x and are centred in successive 40-pixel rows
        // starting at slotsY.
        for (int k = 1; k < items.length; k++) {
            optionPositions[k][0] = centerX - dialogWidth / 4 - optionSize / 2;
            optionPositions[k][1] = slotsY + (k - 1) * rowHeight + rowHeight / 2;
        }

        selectedButton = 0;
        
		if(!GameState.isKeypadMode()) 
		{
            // On touch, quantity and confirm sit side by side along the bottom edge. Close goes in
            // the top-right corner with empty text, which handleKeys treats as unselectable.
            amountButton.setPosition(dialogX + dialogWidth / 2 - MapActor.defaultBoxWidth / 2 - 10, dialogY + dialogHeight - MapActor.defaultBoxHeight / 2 - 5, null, amountButton.text);
			acceptButton.setPosition(dialogX + dialogWidth / 2 + MapActor.defaultBoxWidth / 2 + 10, dialogY + dialogHeight - MapActor.defaultBoxHeight / 2 - 5, null, acceptButton.text);
            closeButton.setPosition(dialogX + dialogWidth - 10, dialogY + 20, ItemMenu2.headerStyle, "");
        }
		else 
		{
            amountButton.setPosition(dialogX + dialogWidth / 2 - MapActor.defaultBoxWidth / 2 - 10, dialogY + dialogHeight - MapActor.defaultBoxHeight / 2 - 10 - MapActor.defaultBoxHeight, null, amountButton.text);
			acceptButton.setPosition(dialogX + dialogWidth / 2 + MapActor.defaultBoxWidth / 2 + 10, dialogY + dialogHeight - MapActor.defaultBoxHeight / 2 - 10 - MapActor.defaultBoxHeight, null, acceptButton.text);
            closeButton.setPosition(dialogX + dialogWidth / 2, dialogY + dialogHeight + MapActor.defaultBoxHeight / 2 - 10 - MapActor.defaultBoxHeight, null, closeButton.text);
            // Keypad mode starts with the quantity button hovered, to match selectedButton 0, and
            // hands the close button to the inherited optionButton field.
            amountButton.hovered = true;
            optionButton = closeButton;
        }
        
		// Resetting state and amount lets a reused instance start again from the confirm stage.
		state = 0;
        amount = 1;
    }

    public final void applyResult(Item item, byte merge)
    {
		// Put the result item in the first slot and scale the stack sizes of the others
        if(options != null && options.length > 0)
		{
            // The result replaces slot 0, and its isEquipped is set so paint hides it until
            // onUpdate reveals it at the end of the animation.
            options[0] = item;
            options[0].isEquipped = true;
            for(int i = 1; i < options.length; i++)
			{
                // With merge 0 each input stack is multiplied by the result's own stack size; with
                // any other value it is multiplied by the chosen amount. onUpdate then resets
                // amount to 1 so paint does not scale the stacks a second time.
                if(merge == 0)
				{
                    options[i].stackSize *= options[0].stackSize;
                }
                else
				{
                    options[i].stackSize *= amount;
                }
            }
        }
        
        state = 1;
    }

	public final void onPointerPress(int command, int value)
    {
		switch(command)
        {
        case 0: // button
            // Returns to the screen above the parent if one is set, otherwise falls back to the
            // world screen.
            if(parent != null)
            {
                parent.showScreen(parent.parent);
                return;
            }
    
            GameState.worldScreen.onShow();
            return;

        case 1: // button
            // amount only reaches 0 or below through wrapping, since case 2 resets non-positive
            // input to 1.
            if(amount <= 0)
            {
                GameState.showMessage(Strings.invalidAmount);
                return;
            }
            
            GameState.closeMenu();
            GameState.showMessage(Strings.processingMessage, true);
            // The request carries the result slot's id and type with the amount. applyResult is
            // expected to follow once the reply arrives.
            Network.getInstance().send((byte)1, (byte)1, options[0].id, options[0].type, amount);
            return;

        case 2: // button
            // Reached from the OK button that case 3 creates with command 2.
            if(options[0] == null)
            {
                return;
            }
            
            try
            {
                // The cast to short can wrap: 40000 becomes -25536 and is reset to 1, while 70000
                // becomes 4464 and is kept. Text that is not a number also falls back to 1.
                amount = (short)Integer.parseInt(inputField.textField.getText());
                if(amount <= 0)
                {
                    amount = 1;
                }
            }
            catch(Exception exception)
            {
                amount = 1;
            }
            
            GameState.closeMenu();
            return;

        case 3: // button
            inputField = GameState.showInput(Strings.inputPrompt, new MapActor(Strings.amountOkLabel, 2, 0, this), Strings.titleLabel);
            // Registering the input as activeDialog makes onUpdate stop routing keys and touches
            // to this dialog while it is open.
            GameState.activeDialog = inputField;
            break;

        case 4: // button
            GameState.closeMenu();
            // Asks for a retry with zeroed arguments and closes the menu without waiting for a
            // reply.
            Network.getInstance().send((byte)1, (byte)4, (short)0, (byte)0, (short)0);
            return;
            
        default:
            super.onPointerPress(command, value);
            return;
        }
    }

	public final void paint(ScreenGraphics g)
    {
		// Draw the dialog
        if(parent != null)
        {
            // The parent is painted first so the dialog overlays it.
            parent.paint(g);
        }
        
        GameState.resetClip(g);
        
        int y = dialogY;
        
		HudPanel.drawPanelFrame(g, GameCanvas.centerX - dialogWidth / 2, y, dialogWidth, dialogHeight, 0);

        Camera.paintMailButton(g, -Camera.mailButtonX + 8, -Camera.mailButtonY + 3);
        // Later drawing is clipped to the dialog's column across the full screen height.
        g.setClip(GameCanvas.centerX - dialogWidth / 2, 0, dialogWidth, GameCanvas.screenHeight);
        ScreenGraphics.flushBuffer();
        
        int unused = GameCanvas.centerX;
        unused = GameCanvas.screenHeight;
        
		ScreenGraphics.beginFrame();
        y += 12;
        g.setColor(-2573687);
        g.fillRoundRect(dialogX + 10, y, dialogWidth - 20, 16);
        y += 3;
        Fonts.titleFont.drawString(g, Strings.titleLabel, dialogX + dialogWidth / 2, y, 2);
        y += GameState.lineHeight;
        
		for(int line = 0; line < textLines.length; line++)
        {
            Fonts.defaultFont.drawString(g, textLines[line], GameCanvas.screenWidth / 2, y + 10, 2);
            y += GameState.lineHeight;
        }
        
		if(state == 0)
        {
            if(HudPanel.guideArrow == null)
            {
                // The image is loaded lazily, so the arrow appears only from the second frame of
                // state 0. It points at slot 0's vertical centre.
                HudPanel.guideArrow = GameImage.loadImage("/interface/muiten.png");
            }
            else
            {
                g.drawImage(HudPanel.guideArrow, dialogX + dialogWidth / 2, (optionPositions[0][1] + optionSize / 2), 3);
            }
        }

		int slot = 0;

        if(slot < optionPositions.length)
        {
            do
            {
                HudPanel.drawTab(g, optionPositions[slot][0], optionPositions[slot][1], optionSize, optionSize, (byte)1, 3);
                // Slot frames are always drawn. The item is skipped when the slot is empty or its
                // isEquipped flag is set, which is how the animation hides items.
                if(options[slot] != null && !options[slot].isEquipped)
                {
                    options[slot].drawBackground(g, optionPositions[slot][0] + optionSize / 2, optionPositions[slot][1] + optionSize / 2, optionSize - 1);
                    // The displayed count is stackSize times amount cast to short, so a changed
                    // quantity previews the scaled stacks before confirming.
                    options[slot].drawItem(g, optionPositions[slot][0] + optionSize / 2, optionPositions[slot][1] + optionSize / 2, optionSize, options[slot].subType, (short)(options[slot].stackSize * amount));
                }
            } while (++slot < optionPositions.length);
        }
            
        if(buttons != null)
        {
            int buttonIndex = 0;
            if(buttonIndex < buttons.size())
            {
                do 
				{
                    MapActor button;
                    button = (MapActor)buttons.get(buttonIndex);
                    button.paint(g, button.posX, button.posY);
                } while(++buttonIndex < buttons.size());
            }
        }
        
		ScreenGraphics.resetFrame();
        GameState.resetClip(g);
        
		int effectIndex = 0;
        if(effectIndex < effects.size())
        {
            do 
            {
                ChaserEntity effect;
                effect = (ChaserEntity)effects.get(effectIndex);
                // Effects with a negative fireCooldown are kept in the list but not drawn.
                if(effect.fireCooldown >= 0)
                {
                    effect.draw(g);
                }
            } while(++effectIndex < effects.size());
        }
    }

    public final void onUpdate() 
    {
        if(parent != null)
        {
            parent.onUpdate();
        }
        
        // Input is handled only while no other dialog, such as the amount prompt, is active.
        if(GameState.activeDialog == null)
        {
            handleKeys();
            handlePointer();
        }
         
		OptionDialog dialog = this;
        if(dialog.state == 1)
        {
            dialog.timer++;
            if(dialog.timerTarget == 0)
            {
                // Buttons stay cleared during the animation, so nothing can be pressed or drawn
                // until state 2 rebuilds them.
                dialog.buttons.clear();
                dialog.amount = 1;
                // Spawning waits until timer reaches a multiple of 10. From a fresh timer of 0
                // that happens on tick 10.
                if(dialog.timer % 10 == 0)
                {
                    float f = Preferences.scaleFactor;
                    Preferences.stopTimer();
                    f = Preferences.scaleFactor;
                    Preferences.stopTimer();
                    int l = 1;  
                    if(l < dialog.optionPositions.length)
                    {
                        do 
                        {
                            dialog.effects.add(WorldScreen.createEffectBetween((short)78, 0, dialog.optionPositions[l][0] + dialog.optionSize / 2, dialog.optionPositions[l][1] + dialog.optionSize / 2, dialog.optionPositions[0][0] + dialog.optionSize / 2, dialog.optionPositions[0][1] + dialog.optionSize / 2));
                            // Each input item is hidden as its effect leaves the slot, so the
                            // items appear to fly into the result.
                            dialog.options[l].isEquipped = true;
                        } while (++l < dialog.optionPositions.length);
                    }
                    
					// The reveal is delayed by 11 ticks plus a width-based travel time: at width
					// 210, timer 10 gives a target of 10 + 11 + 13 = 34.
					dialog.timerTarget = (dialog.timer + 11) + dialog.dialogWidth / 2 / 8;
                }
            } 
			
			else if(dialog.timer >= dialog.timerTarget)
            {
                float scale = Preferences.scaleFactor;
                Preferences.stopTimer();
                
				// Start and end points are both slot 0's centre, so this effect plays in place on
				// the result.
				dialog.effects.add(WorldScreen.createEffectBetween((short)53, 0, dialog.optionPositions[0][0] + dialog.optionSize / 2, dialog.optionPositions[0][1] + dialog.optionSize / 2, dialog.optionPositions[0][0] + dialog.optionSize / 2, dialog.optionPositions[0][1] + dialog.optionSize / 2));
                dialog.state = 2;
                dialog.timer = 0;
                dialog.timerTarget = 0;
                dialog.amount = 1;
                
				if(dialog.options != null && dialog.options.length > 0)
                {
                    // Clearing the flag makes paint show the result item from now on.
                    dialog.options[0].isEquipped = false;
                }
                
				dialog.buttons.clear();
                // Retry becomes index 0, so the default selection points at it.
                dialog.buttons.add(dialog.retryButton);
                dialog.buttons.add(dialog.closeButton);
                dialog.selectedButton = 0;
                
				if(!GameState.isKeypadMode())
                {
                    dialog.retryButton.setPosition(dialog.dialogX + dialog.dialogWidth / 2, dialog.dialogY + dialog.dialogHeight - MapActor.defaultBoxHeight / 2 - 5, null, dialog.retryButton.text);
                }
				else
                {
                    // In keypad mode retry and close sit side by side, with retry hovered to match
                    // selectedButton 0.
                    dialog.retryButton.setPosition(dialog.dialogX + dialog.dialogWidth / 2 - MapActor.defaultBoxWidth / 2 - 10, dialog.dialogY + dialog.dialogHeight - 10 - MapActor.defaultBoxHeight, null, dialog.retryButton.text);
                    dialog.retryButton.hovered = true;
					dialog.closeButton.setPosition(dialog.dialogX + dialog.dialogWidth / 2 + MapActor.defaultBoxWidth / 2 + 10, dialog.dialogY + dialog.dialogHeight - 10 - MapActor.defaultBoxHeight, null, dialog.closeButton.text);
                }
            }
        }
        
		int i = 0;
        if(i < effects.size())
        {
            do 
			{
                ChaserEntity effect = (ChaserEntity)effects.get(i);
                effect.tick();
                if(effect.locked)
                {
                    effects.remove(effect);
                    // Stepping back after a removal lets the following ++i land on the element
                    // that slid into this index, so none is skipped.
                    i--;
                }

            } while(++i < effects.size());
        }
    }

	public final void handleKeys()
    {
		// Keys are ignored while the animation plays, matching handlePointer.
		if(state == 1)
        {
            return;
        }
        
        if(buttons != null)
        {
            int count = buttons.size();
            
			if(GameState.isKeypadMode() && count > 0)
            {
                int previous = selectedButton;
                if(GameState.isKeyPressed(0))
                {
                    selectedButton--;
                    GameState.releaseKey(0);
                }
				else
                if(GameState.isKeyPressed(2))
                {
                    selectedButton++;
                    GameState.releaseKey(2);
                }
                
				// The selection is passed through HudPanel.clamp with the last index before it is
				// used to fetch a button.
				selectedButton = HudPanel.clamp(selectedButton, count - 1, false);
                // A button with empty text, such as the touch-mode close icon, cannot be selected
                // by keys and sends the selection back to 0.
                if(((MapActor)buttons.get(selectedButton)).text.length() == 0)
                {
                    selectedButton = 0;
                }
                
				// Hover flags are rewritten only when the selection changes, so exactly one button
				// shows as hovered.
				if(previous != selectedButton && GameState.isKeypadMode())
                {
                    int k = 0;

                    if(k < count)
                    {
                        MapActor button;
                        do
                        {
                            button = (MapActor)buttons.get(k);
                        
						    if(k == selectedButton)
                            {
                                button.hovered = true;
                            }
						    else
                            {
                                button.hovered = false;
                            }
                        } while(++k < count);
                    }
                }
            }
        }
        
		// Key 5 activates the selected button, whose command then reaches onPointerPress.
		if(GameState.keyPressed[5])
        {
            GameState.consumeKey(5);
            if(buttons != null && selectedButton < buttons.size())
            {
                ((MapActor)buttons.get(selectedButton)).activate();
            }
        }
        
		handleSoftKeys();
    }

    public final void handlePointer()
    {
        // Each button checks touch itself, except during the animation.
        if(state != 1 && buttons != null)
        {
            int i = 0;
            if(i < buttons.size())
            {
                do 
                {
                    ((MapActor)buttons.get(i)).updateTouch();
                } while (++i < buttons.size());
            }
        }
    }

    static 
    {
        // Registers this class with Static under id 122 when the class loads.
        Static.regClass(122);
        cinitclone();
    }

    public static void cinitclone()
    {
    }

	public static void clears()
    {
        // Drops the shared static reference; code that still holds the dialog is unaffected.
        instance = null;
    }
}
