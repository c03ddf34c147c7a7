/*
 * Shows up to three creatures at fixed screen slots, lets the player pick one by keys or touch,
 * then animates the pick: a short pose, a walk towards the animated cursor, and a jump onto it,
 * before sending orders through NetworkClient2. onPointerDown turns button ids 0 to 5 into
 * actions; rebuildButtons swaps the soft buttons by `mode` and `confirming`; update drives each
 * creature's state machine (0 idle, 2 pick pose, 1 walk, 5 jump); renderHud draws it all. The
 * creature list and the selection state are static, so they outlive any one instance; cinitclone
 * resets them and clears drops the list. enter() must run before input or drawing, because it
 * builds `positions`.
 */
package unnamed;

public final class SelectionScreen extends Screen {
    /**
     * Slot index 0 to 2; a value equal to creatures.size() points at the first empty slot, which
     * button 0 turns into a switch to ItemMenu2.
     */
    private int selectedIndex;
    /**
     * Frame counter; at each multiple of 100 the status text of slot tick/100%3 is refreshed.
     */
    private int tick = 0;
    private ObjectList buttons = new ObjectList((byte) 0);
    /**
     * 0 until a creature is chosen, 2 while its pick animation runs (handleKeys and handleTouch
     * then return at once); update, handleKeys and rebuildButtons also have branches for 1.
     */
    private byte mode = 0;
    /**
     * Shared by all instances; update re-sorts it by depth, so an index here follows draw order.
     */
    public static ObjectList creatures;
    /**
     * Per slot, [0] is x and [1] is y; filled by enter().
     */
    private int[][] positions;
    private MenuButton startButton;
    private MenuButton cancelButton;
    private MenuButton okButton;
    private MenuButton noticeButton;
    /**
     * Slot of the chosen creature, or -1 after cinitclone.
     */
    private static byte selectedSlot;
    /**
     * Sprite frames for the 15-step pick pose (state 2); once the frame index passes 14 the
     * creature starts walking.
     */
    private int[] animFrames = new int[] {8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    /**
     * The shift multiplies by 4, so with a width of 240 the cursor sits at 240/7*4 = 136.
     */
    private EffectPlayer cursor = new EffectPlayer((short)0, GameCanvas.width / 7 << 2, GameCanvas.height - 105, (byte)2);
    /**
     * unitId of the chosen creature, sent as the first argument of every sendUnitOrder here.
     */
    private static short slotId;
    private static boolean confirming;
    /**
     * Frame index of the multi-frame selection marker, moved between 0 and frameCount-1 in the
     * direction that bobDown gives.
     */
    private static int bobOffset;
    private static boolean bobDown;
    /**
     * Width and height of the touch box over each slot.
     */
    private int buttonWidth = 40;
    private int buttonHeight = 80;
    /**
     * Per-update drift of scrollOffset, +4 or -4.
     */
    private int moveSpeed = 4;
    /**
     * Drifts between about -54 and 4; divided by 10 it lifts the cursor and any creature riding
     * it.
     */
    private int scrollOffset;

    static {
        Static.regClass(120);
        // Sets the static selection state before any instance exists.
        cinitclone();
    }

    /**
     * Lazily creates the single instance and keeps it in GameState2.selectionScreen.
     */
    public static SelectionScreen getInstance()
    {
        if(GameState2.selectionScreen==null)
            GameState2.selectionScreen = new SelectionScreen(); //creates creature selection screen
        return GameState2.selectionScreen;  //returns creature selection screen
    }

	public final void resetTiming() {
        GameState2. targetMode = 2;
        GameState2.targetLayout = 2;
    }

	/**
	 * i is a button id; i1 is a slot index, used only by id 4. Every path ends in
	 * super.onPointerDown, except the early return for a bad index in case 4.
	 */
	public final void onPointerDown(int i, int i1) {
        switch(i) {
        case 5:
            // Id 5 (notice): an order of type 0 for the chosen unit with target 0, then action 3,
            // and both panel states are queued.
            NetworkClient2.getInstance().sendUnitOrder(slotId, (byte) 0, (short)  0);
            NetworkClient2.getInstance().sendAction((byte) 3);
            ActionQueue.enqueue(GameState2.mainScreen.leftPanel.getState(), GameState2.mainScreen.rightPanel.getState());
            break;
        case 4:
            selectedIndex = i1;
            // The bounds check guards the Npc lookup; a bad index skips the super call too.
            if(selectedIndex<0 || selectedIndex>= creatures.size())
                return;
            Npc npc = (Npc)creatures.get(selectedIndex);
            NetworkClient2.getInstance().sendCommand((byte) 0, npc.unitId);
            GameState2.showMessage(Strings.messageSelect, true);
            break;
        case 0:
            // Button 0 first leaves confirm mode, if active, instead of selecting.
            if(confirming)
            {
                confirming = false;
                rebuildButtons();
                break;
            }
            // An empty slot was picked, so go to the item menu.
            if(selectedIndex>creatures.size()-1)
            {
                ItemMenu2.getInstance().switchTo(this);
                break;
            }
            Npc npc1 = (Npc)creatures.get(selectedIndex);
            // A kind-1 creature only gets command 1 and starts no animation.
            if(npc1.kind==1)
            {
                NetworkClient2.getInstance().sendCommand((byte)1, npc1.unitId);
                break;
            }
            // First choice: remember the slot and unit, start the pick pose, and lock input with
            // mode 2.
            if(mode==0)
            {
                selectedSlot = (byte) selectedIndex;
                slotId = npc1.unitId;
                npc1.state = 2;
                npc1.frame = 0;
                mode = 2;
                rebuildButtons();
                break;
            }
            if(mode==1)
            {
                if(npc1.unitId != slotId)
                {
                    npc1.state = 2;
                    npc1.frame = 0;
                    mode = 2;
                    npc1.status = Strings.statusReady;
                }
                break;
            }
            if(mode==2)
            {
                // In mode 2 the order pairs the first chosen unit (slotId) with this one as the
                // target.
                NetworkClient2.getInstance().sendUnitOrder(slotId, (byte) 1, npc1.unitId);
                NetworkClient2.getInstance().sendAction((byte) 3);
                GameState2.showMessage(Strings.messageSelect, false);
                ActionQueue.enqueue(GameState2.mainScreen.leftPanel.getState(), GameState2.mainScreen.rightPanel.getState());
                break;
            }
        // Reached when mode is none of 0, 1 or 2.
        break;
        case 1:
            GameState2.mainScreen.enter();
            break;
        case 2:
            if(confirming)
            {
                // When confirming, Ok acts as a unit press on the current slot, but only when not
                // locked.
                if(!GameState2.locked)
                    onPointerDown(4, selectedIndex);
                break;
            }
            // Outside confirm mode, Ok opens a dialog whose button, id 3, enters confirm mode.
            MenuButton menuButton = new MenuButton("Ok", 3, this);
            GameState2.showDialog(Strings.confirmPrompt, menuButton, true);
            break;
        case 3:
            confirming = true;
            rebuildButtons();
            GameState2.closeMenu();
            break;
    }
        super.onPointerDown(i, i1);
    }
    public final void enter()
    {
        // Clearing the soft buttons matters because rebuildButtons in mode 0 does not reset the
        // left and right ones.
        centerButton  = null;
        leftButton = null;
        rightButton = null;
        bottomCenterButton = null;

        mode = 0;
        confirming = false;

        tick = 0;
        boolean flag = true;
        // Slot 0 sits centred and 10 px higher than the side slots; with centerX 120 and height
        // 320 the slots are (120,270), (60,280) and (180,280).
        positions = new int[3][2];
        positions[0][0] = GameCanvas.centerX;
        positions[0][1] = GameCanvas.height - 50;
        positions[1][0] = GameCanvas.centerX - 60;
        positions[1][1] = GameCanvas.height - 40;
        positions[2][0] = GameCanvas.centerX + 60;
        positions[2][1] = GameCanvas.height - 40;

        startButton = new MenuButton(Strings.labelSelect, 0, this);
        cancelButton = new MenuButton(Strings.labelCancel, 1, this);
        cancelButton = InterfaceRenderer.positionButton(cancelButton, 1);
        noticeButton = new MenuButton(Strings.labelNotice, 5, this);
        noticeButton = InterfaceRenderer.positionButton(noticeButton, 0);
        // When not locked, the notice button is positioned again with 2.
        if(!GameState2.locked)
            noticeButton = InterfaceRenderer.positionButton(noticeButton, 2);
        okButton = new MenuButton(Strings.labelOk, 2, this);
        okButton = InterfaceRenderer.positionButton(okButton, 2);
        rebuildButtons();

        // Creature j is placed at slot j, so the list order at entry decides the slots.
        for (int j = 0; j < creatures.size(); j++)
        {
            Npc npc;
            npc = (Npc)creatures.get(j);
            npc.x = positions[j][0];
            npc.y = positions[j][1];
        }
    WorldScreen.localPlayer = null;
    if(GameState2.overlay==null)
        GameState2.overlay = new Overlay();
    // Coming back from the main screen or the item menu keeps the overlay state; any other caller
    // resets it.
    if(GameState2.currentScreen != GameState2.mainScreen
                && GameState2.currentScreen != ItemMenu2.getInstance())
            GameState2.overlay.reset();

         // Only entry from the main screen resets the selection; returning from the item menu
         // keeps the last slot.
         if(GameState2.currentScreen == GameState2.mainScreen)
            selectedIndex = 0;
        cursor.visible = true;
        // Leaving another screen mode empties the image cache once.
        if(GameScreen.lastMode!=0)
        {
            GameScreen.lastMode = 0;
            ImageLoader.clearCache();
        }
        super.enter();
        GameState2.refreshLayout();
    }
    public final void renderHud(Graphics2 g)
    {
        try {
            // Overlay drawing errors are swallowed so the rest of the HUD still draws.
            if (GameState2.overlay != null) {
                GameState2.overlay.render(g);
                GameState2.overlay.renderOverlay(g);
            }
        }catch(Exception e)
        {
        }
        EffectSpawner.drawEffects(g, GameCanvas.centerX);
        int k;
        for(k=0; k<buttons.size(); k++)
        {
            MenuButton button = (MenuButton)buttons.get(k);
            button.drawAt(g, button.x, button.y);
        }
        if(cursor.visible) {
            cursor.renderBack(g);
            cursor.renderFront(g);
            cursor.render(g, GameState2.animTime);
        }
        for(k=0; k<3; k++)
        {
            // Occupied slots draw the creature; empty slots draw a placeholder, except in confirm
            // mode.
            if(k<creatures.size())
            {
                Npc npc1;
                (npc1 = (Npc)creatures.get(k)).drawBaseAt(g, npc1.x);
                int j1 = npc1.y - npc1.height;
                if(npc1.effect != null)
                {
                    npc1.effect.renderBack(g);
                    npc1.effect.renderFront(g);
                    // A creature carrying an effect (the cursor after landing) is drawn lifted by
                    // the cursor's drift rather than its own height.
                    j1 = npc1.y - scrollOffset/10;
                }
                int frame, altFrame;
                frame = npc1.spriteFrame;
                altFrame = npc1.spriteAlt;
                int xPos = npc1.x;
                npc1.prepare();
                    npc1.drawFrame(g, xPos, j1, frame, altFrame, true);
                if(npc1.effect != null)
                    npc1.effect.render(g, GameState2.animTime);
            }
            else
            if(confirming==false)
            {
                g.drawImage(Actor2.emptySlotImage, positions[k][0]+1, positions[k][1], 3);
                // The Empty label shows on slots 0 and 1 always, and on slot 2 only when there are
                // two or more creatures.
                if(k<2 || creatures.size()>1)
                {
                    InterfaceRenderer.drawTabPanel(g, positions[k][0]-18, positions[k][1]-32, 36, 16, (byte) 1, 4);
                    Font.smallFont.drawString(g, Strings.labelEmpty, positions[k][0], positions[k][1]-30, 2);
                }
            }
            if(k==selectedIndex)
            {
                // Only the host sees the selection marker: a still sprite in confirm mode,
                // otherwise the animated one.
                if(GameState2.isHost())
                if(confirming)
                    g.drawImage(InterfaceRenderer.uiSprite03, positions[k][0], positions[k][1]-52, 3);
                else
                {
                    int xPos = positions[k][0];
                    int yPos = positions[k][1]-52;
                    // A one-frame marker bobs by frameTick%5, 0 to 4 px up.
                    if(InterfaceRenderer.anim11.frameCount==1)
                        g.drawImage(InterfaceRenderer.anim11.image,
                                xPos, yPos-GameState2.frameTick%5, 3);
                    else {
                        // bounce the selection marker back and forth through its frames
                        if(bobDown)
                        {
                            // bobOffset moves once every third frameTick, so the ping-pong runs at
                            // a third of the frame rate.
                            if(GameState2.frameTick%3==0)
                                bobOffset++;
                            if(bobOffset>=InterfaceRenderer.anim11.frameCount-1)
                                bobDown = false;
                        }
                        else
                        {
                            if(GameState2.frameTick%3==0)
                                bobOffset--;
                            if(bobOffset<=0)
                                bobDown = true;
                        }
                        InterfaceRenderer.anim11.drawFrame(bobOffset, xPos, yPos-3, 0, 3, g);
                    }
                }
            }
        }
        if(GameState2.overlay != null)
            GameState2.overlay.renderFront(g);
        for(k=0; k<creatures.size(); k++)
        {
            if(k<creatures.size())
            {
                Npc npc1 = (Npc)creatures.get(k);
                // Status colour: 6 for kind 1, 3 for kind 2, otherwise 0.
                byte color = 0;
                if(npc1.kind==1)
                    color = 6;
                else
                    if(npc1.kind==2)
                        color = 3;
                npc1.drawStatus(g, color, -1);
                InterfaceRenderer.drawTextStyled(g, (new StringBuffer()).append(Strings.labelLevel).append(" ").append(npc1.name).toString(), npc1.x, npc1.y-npc1.height-npc1.offset-28, 2, color);
                if(npc1.badge != null)
                    npc1.badge.renderHud(g);
            }
        }
        // Drawn last so it sits above the creatures and labels.
        if(rightButton != null)
            rightButton.drawAt(g, rightButton.x, rightButton.y);
    }

    public final void update()
   {
       int i1;
        EffectSpawner.tick(EffectSpawner.pool);
        // Creatures are kept in drawing order (by depth), so list order stays with the slots.
        if(creatures.size()>1)
            MathUtil.sortByDepth(creatures);
       cursor.setPosition(GameCanvas.width/7<<2, GameCanvas.height - 105, scrollOffset/10, (byte) cursor.facing);
       // About once in 40 updates the drift picks a new random direction; the bounds below then
       // override it.
       if(RandomUtil.nextInt(40)==0)
       {
           if(RandomUtil.nextInt(2)==0)
            moveSpeed = 4;
       else
            moveSpeed = -4;
       }
       // Reverses at the ends, so scrollOffset turns back after passing 0 or -50.
       if(scrollOffset>0 && moveSpeed>0)
           moveSpeed = -4;
       else
       if(scrollOffset<-50 && moveSpeed<0)
           moveSpeed = 4;
       scrollOffset+=moveSpeed;

        if(GameState2.overlay != null)
            GameState2.overlay.tick();
        if(tick%100 ==0)
        {
            i1 = tick/100%3;
            if(i1<creatures.size())
            {
                Npc npc = (Npc)creatures.get(i1);
                if(npc.kind == 1)
                    npc.status = (new StringBuffer()).append(Strings.labelWaiting).append(" ").append(RandomUtil.formatTime((int)npc.id)).toString();
                else
                if(npc.kind == 2)
                    npc.status = (new StringBuffer()).append(Strings.labelCooldown).append(" ").append(RandomUtil.formatTime((int)npc.id)).toString();
                else
                    tick+=90;
            }
        }
        for(i1=0; i1<creatures.size(); i1++)
        {
            Npc npc1;
            Npc npc0 = npc1 = (Npc)creatures.get(i1);
            npc0.prevY = npc0.y;
            npc1.advance(14);
            npc1.tick();
            npc1.frame++;
            if(npc1.state==0)
            {
                if(npc1.frame>npc1.idleFrames.length-1)
                    npc1.frame = 0;
                npc1.spriteFrame = npc1.idleFrames[npc1.frame];
            }
            else
            if(npc1.state==2)
            {
                // At the end of the pick pose the creature walks towards a point 10 px left of and
                // 24 px below the cursor; in mode 2 the start button fires as the pose ends.
                if(npc1.frame>animFrames.length-1) {
                    npc1.frame = 0;
                    npc1.state = 1;
                    npc1.targetX = cursor.x-10;
                    npc1.targetY = cursor.y+24;
                    if(mode==2)
                        startButton.activate();
                }
                else
                    npc1.spriteFrame = animFrames[npc1.frame];
            }
            else
            if(npc1.state==1)
            {
                if(npc1.frame>npc1.walkFrames.length-1)
                    npc1.frame = 0;
                npc1.spriteFrame = npc1.walkFrames[npc1.frame];
                npc1.x +=npc1.velX;
                npc1.y +=npc1.velY;
                // Within 12 px of the target the walk becomes a jump; the velocity covers a sixth
                // of the remaining gap per update.
                if(Actor2.distance(npc1.x, npc1.y, npc1.targetX, npc1.targetY)<12)
                {
                    npc1.velX = 0;
                    npc1.velY = 0;
                    npc1.state = 5;
                    if(mode==1) {
                        npc1.velX = (cursor.x - 10 - npc1.x)/6;
                        npc1.velY = (cursor.y - npc1.y)/6;
                    }
                    else {
                        npc1.velX = (cursor.x - 10 - npc1.x)/6;
                        npc1.velY = (cursor.y - 2 - npc1.y)/6;
                    }
                    npc1.frame = 0;
                    npc1.spriteAlt = 2;
                    npc1.facing = 2;
                }
                else
                    npc1.stepPath();
            }
            else
            if(npc1.state==5)
            {
                npc1.x +=npc1.velX;
                npc1.y +=npc1.velY;
                npc1.spriteFrame = 60;
                // jump arc: rise, hold, then fall
                if(npc1.frame<2)
                    npc1.height  = (npc1.frame+1)*5;
                else
                if(npc1.frame==2 || npc1.frame==3)
                    npc1.height  = 12;
                else
                if(npc1.height>3)
                    npc1.height  = 12-(npc1.frame-3)*5;
                if(npc1.frame==5)
                {
                    npc1.height = 0;
                    npc1.state = 0;
                    npc1.velX = 0;
                    npc1.velY = 0;
                    // In mode 1 the creature takes the cursor as its effect and the cursor itself
                    // is hidden; otherwise it lands 30 px left of the cursor.
                    if(mode==1)
                    {
                        npc1.x = cursor.x-10;
                        npc1.y = cursor.y;
                        cursor.visible = false;
                        npc1.effect = cursor;
                        if(creatures.size()>1)
                            npc1.status = Strings.statusWaiting;
                    }
                    else {
                        npc1.x = cursor.x-30;
                        npc1.y = cursor.y-2;
                    }

                    // With a single creature, landing sends the order at once, with that unit as
                    // the target.
                    if(creatures.size()==1)
                    {
                        NetworkClient2.getInstance().sendUnitOrder(slotId, (byte) 0, npc1.unitId);
                        NetworkClient2.getInstance().sendAction((byte) 3);
                        GameState2.showMessage(Strings.messageSelect, false);
                    }
                    // Leaves the loop, so any creature later in the list skips its update this
                    // frame.
                    break;
                }
            }
        }
        tick++;
        // In mode 1 with several creatures, an index that is out of range or on the chosen slot
        // moves up by one each update.
        if(mode==1 && creatures.size()>1)
        if(selectedIndex<0 || selectedIndex>=creatures.size() || selectedIndex==selectedSlot)
                selectedIndex++;
    }
    public final void handleKeys()
    {
        // Keys are ignored while the pick animation runs.
        if(mode==2)
           return;
        if(GameState2.isKeyPressed(0)) {
            // Key 0 cycles 0, 1, 2, 0; in mode 1 with slot 1 chosen only 2 goes to 0. With one
            // creature only slot 0 can move, to slot 1.
            if(mode==1 && selectedSlot==1) {
                if(selectedIndex == 2)
                    selectedIndex = 0;
            } else {
                if((selectedIndex == 0) || creatures.size() > 1) {
                    if(selectedIndex == 0)
                        selectedIndex = 1;
                    else
                        if(selectedIndex == 1)
                            selectedIndex = 2;
                    else
                        if(selectedIndex == 2)
                            selectedIndex = 0;
                }
            }
            GameState2.consumeKey(0);
        } else
            if(GameState2.isKeyPressed(2))
        {
            // Key 2 cycles the other way: 0 to 2, 1 to 0, 2 to 1; in mode 1 with slot 0 chosen
            // only 1 goes to 2.
            if(mode==1 && selectedSlot==0) {
                if(selectedIndex == 1)
                    selectedIndex = 2;
            } else {
                if((selectedIndex == 1) || creatures.size() > 1) {
                    if(selectedIndex == 0)
                        selectedIndex = 2;
                    else
                        if(selectedIndex == 1)
                            selectedIndex = 0;
                    else
                        if(selectedIndex == 2)
                            selectedIndex = 1;
                }
            }
            GameState2.consumeKey(2);
        }
        // Confirm mode keeps the index on occupied slots; otherwise any of the three slots is
        // allowed.
        if(confirming)
            selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, creatures.size()-1, true);
        else
            selectedIndex = InterfaceRenderer.clampIndex(selectedIndex, 2, true);
        super.handleKeys();
    }
    public final void handleTouch()
   {
        if(mode==2)
            return;
        if(GameState2.touchPending)
            for(int i1 = 0; i1<positions.length; i1++)
            {
                // The box spans slotX-20 to slotX+20 and slotY-70 to slotY+10.
                if(GameState2.isTouchedIn(positions[i1][0]-buttonWidth / 2, positions[i1][1]-buttonHeight+10, buttonWidth, buttonHeight))
                {
                    if(confirming)
                    {
                        if(i1<creatures.size())
                        {
                            selectedIndex = i1;
                            okButton.activate();
                        }
                    }
                    else
                        if(i1<=creatures.size())
                        {
                            selectedIndex = i1;
                            startButton.activate();
                        }
                    // The touch is consumed and the slot search stops at the first hit.
                    GameState2.touchPending = false;
                    break;
                }
            }
            for(int j = 0; j<buttons.size(); j++)
                ((MenuButton)buttons.get(j)).checkTouch();
        super.handleTouch();
    }
    private void rebuildButtons()
    {
        buttons.clear();
        if(confirming)
        {
            // In confirm mode only the host gets Ok; button 0 becomes Back on the right, which
            // leaves confirm mode.
            if(GameState2.isHost())
            {
                okButton = new MenuButton(Strings.labelOk, 2, this);
                bottomCenterButton = okButton;
            }
            startButton = new MenuButton(Strings.labelBack, 0, this);
            startButton = InterfaceRenderer.positionButton(startButton, 2);
            rightButton = startButton;
            leftButton = cancelButton;
            // When locked, each creature gets a unit button (id 4 with its index) 92 px above it.
            if(GameState2.locked)
            {
                for(int j = 0; j<creatures.size(); j++)
                {
                    Npc npc1 = (Npc)creatures.get(j);
                    MenuButton unitButton = new MenuButton(Strings.labelUnit, 4, j, this);
                    unitButton.setPositionAndLabel(npc1.x, npc1.y-92, null, unitButton.label);
                    unitButton.indentLevel = 3;
                    buttons.add(unitButton);
                }
            }
        }
        else {
        if(mode==0)
        {
            startButton = new MenuButton(Strings.labelSelect, 0, this);
            if(GameState2.isHost())
                bottomCenterButton = startButton;
        }
        else
        if(mode==1)
            if(creatures.size()>1)
            {
                startButton = new MenuButton(Strings.labelGo, 0, this);
                if(GameState2.isHost())
                    bottomCenterButton = startButton;
                leftButton = null;
                rightButton = noticeButton;
            }
            else
            {
                // With a single creature in mode 1, no soft buttons are shown.
                bottomCenterButton = null;
                leftButton = null;
                rightButton = null;
            }
        else
            if(mode==2)
            {
                // No soft buttons during the pick animation; update later activates startButton
                // directly.
                bottomCenterButton = null;
                leftButton = null;
                rightButton = null;
            }
        }
    }
    public static void cinitclone() {
        creatures = new ObjectList((byte) 0);
        selectedSlot = -1;
        slotId = 0;
        confirming = false;
        bobOffset = 0;
        bobDown = true;
    }
    /**
     * Leaves creatures null, so cinitclone must run again before the screen is used.
     */
    public static void clears() {
        creatures = null;
        selectedSlot = 0;
        slotId = 0;
        confirming = false;
        bobOffset = 0;
        bobDown = false;
    }
}
