/*
 * Runs a screen of three fixed slots showing the shared items list, where the player moves a
 * selection by keys or by touching a slot. Widgets made here carry action codes that onPointerDown
 * dispatches on. Picking an item stores its slot and unit in pendingMode and pendingId, sets phase
 * 2 and starts its animation. Each onEnter tick moves items through modes 2, 1, 5 and back to 0,
 * so a picked item walks to the cursor and hops beside or onto it, after which network messages
 * send the choice. refreshButtons rebuilds the soft keys whenever phase or confirming changes.
 */
package game6;

public final class LevelSelectScene extends GameScreen2
{
    /**
     * Slot index 0 to 2; a value past the last item means an empty slot is selected.
     */
    private int selectedIndex;

    /**
     * Shared list of MenuItem2 entries, one per slot; enter and drawHud index slotPositions by
     * list position, so it must hold at most three.
     */
    public static ObjectList items;

    /**
     * Base point (x, y) of each of the three slots, rebuilt in enter from the current screen size.
     */
    private int[][] slotPositions;

    private Widget okButton;

    private Widget cancelButton;

    private Widget retryButton;

    private Widget helpButton;
    private int tickCounter;
    /**
     * Per-item join widgets that refreshButtons creates in trial mode while confirming; they are
     * drawn and given input every frame.
     */
    private ObjectList widgets;
    /**
     * 0 is idle and 2 lasts while a picked item animates; triggerSoftKeys and handleTouch ignore
     * all input in phase 2, and refreshButtons removes the soft keys.
     */
    private byte phase;
    /**
     * Sprite indices for the mode 2 pick-up animation: three frames of 8, three of 9, then nine of
     * 10.
     */
    private int[] frameSequence;
    private Cursor cursor;

    /**
     * Slot index of the picked item; it is -1 after cinitclone, so it matches no slot.
     */
    public static byte pendingMode;
    private static short pendingId;
    /**
     * True once the confirm dialog's Ok (action 3) is pressed; it switches buttons, drawing and
     * the selection range into the confirming layout.
     */
    private static boolean confirming;
    /**
     * Current frame of the ping-pong selection marker, kept between drawHud calls together with
     * its direction in bounceUp.
     */
    private static int bounceOffset;
    private static boolean bounceUp;
    /**
     * Touch box of a slot, centred on its x and reaching from 70 pixels above its base to 10
     * below.
     */
    private int hitWidth;
    private int hitHeight;
    /**
     * Step added to scrollOffset each tick, either 4 or -4.
     */
    private int scrollStep;

    /**
     * Vertical bob of the cursor in tenths of a pixel; onEnter keeps it between -54 and 4, so
     * scrollOffset / 10 runs from -5 to 0.
     */
    private int scrollOffset;

    public LevelSelectScene()
    {
        tickCounter = 0;
        widgets = new ObjectList((byte) 0);
        phase = (byte) 0;
        frameSequence = new int[] {8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10};

        // The cursor starts at four sevenths of the screen width, 105 pixels above the bottom;
        // width / 7 is taken first, so a width of 240 gives 34 << 2 = 136.
        cursor = new Cursor((short) 0, Screen.width / 7 << 2, Screen.height - 105, (byte) 2);
        hitWidth = 40;
        hitHeight = 80;
        scrollStep = 4;
    }

    /**
     * Creates the scene on first use and keeps it in GameState.levelSelect, so later calls return
     * the same object.
     */
    public static LevelSelectScene getInstance()
    {
        if (GameState.levelSelect == null)
        {
            GameState.levelSelect = new LevelSelectScene();
        }

        return GameState.levelSelect;
    }

    public final void resetLayout()
    {
        GameState.leftSoftKey = 2;
        GameState.rightSoftKey = 2;
    }

    /**
     * var1 is an action code matching the numbers given to widgets in enter and refreshButtons: 0
     * select or play, 1 next, 2 cancel, 3 dialog Ok, 4 join slot var2, 5 clear. Every path except
     * an out-of-range join ends by passing the code on to super.onPointerDown.
     */
    public final void onPointerDown(int var1, int var2)
    {
        switch (var1)
        {
        case 0:
            // Selecting while confirming only leaves the confirming layout.
            if (confirming)
            {
                confirming = false;
                refreshButtons();
            }
            else if (selectedIndex > items.size() - 1)
            {
                // An empty slot was chosen
                MainScreen.getInstance().open(this);
            }
            else
            {
                MenuItem2 var7;
                if ((var7 = (MenuItem2) items.get(selectedIndex)).kind == 1)
                {
                    // Items of kind 1 are never picked up; their unit id is sent with mode 1 at
                    // once.
                    Network.getInstance().sendMode((byte) 1, var7.unitId);
                }
                else
                {
                    // First pick: remember the slot and unit, start the 15-frame pick-up animation
                    // and block input with phase 2.
                    if (phase == 0)
                    {
                        pendingMode = (byte) selectedIndex;
                        pendingId = var7.unitId;
                        var7.mode = 2;
                        var7.frame = 0;
                        phase = 2;
                        refreshButtons();
                        break;
                    }

                    if (phase == 1)
                    {
                        // A second item that differs from the pending one starts its own pick-up
                        // animation and gets the ready label.
                        if (var7.unitId != pendingId)
                        {
                            var7.mode = 2;
                            var7.frame = 0;
                            phase = 2;
                            var7.label = Strings.readyText;
                        }
                    }
                    else if (phase == 2)
                    {
                        // In phase 2 the pending unit is sent with flag 1 and the chosen item's
                        // unit id, followed by command 3 and a prompt; onEnter activates okButton,
                        // built with action 0, when the pick-up animation ends in this phase.
                        Network.getInstance().sendUnitAction(pendingId, (byte) 1, var7.unitId);
                        Network.getInstance().sendCommand((byte) 3);
                        GameState.showMessage(Strings.promptText, false);
                        // Inventory counts are refreshed from the measured left and right panels
                        // after the choice is sent.
                        Inventory.setCounts(GameState.activeScreen.leftPanel.measure(), GameState.activeScreen.rightPanel.measure());
                        break;
                    }
                }
            }

            break;
        case 1:
            GameState.activeScreen.enter();
            break;
        case 2:
            // Cancel while confirming joins the selected slot through action 4, except in trial
            // mode, where the per-item join widgets do that. Otherwise it asks for confirmation
            // with an Ok widget carrying action 3.
            if (confirming)
            {
                if (!GameState.trialMode)
                {
                    onPointerDown(4, selectedIndex);
                }
            }
            else
            {
                GameState.showDialog(Strings.confirmText, new Widget("Ok", 3, this), true);
            }

            break;
        case 3:
            confirming = true;
            refreshButtons();
            GameState.closeDialog();
            break;
        case 4:
            // The index is stored before it is checked, and an out-of-range index returns without
            // calling super.onPointerDown.
            selectedIndex = var2;

            if (selectedIndex < 0 || selectedIndex >= items.size())
            {
                return;
            }

            MenuItem2 var3 = (MenuItem2) items.get(selectedIndex);
            Network.getInstance().sendMode((byte) 0, var3.unitId);
            GameState.showMessage(Strings.promptText, true);
            break;
        case 5:
            // Clear sends the pending unit with flag 0 and unit id 0, then command 3.
            Network.getInstance().sendUnitAction(pendingId, (byte) 0, (short) 0);
            Network.getInstance().sendCommand((byte) 3);
            Inventory.setCounts(GameState.activeScreen.leftPanel.measure(), GameState.activeScreen.rightPanel.measure());
        }

        super.onPointerDown(var1, var2);
    }

    /**
     * Resets the scene each time it is shown: soft-key slots, phase, confirming and the label
     * timer are cleared before buttons and slots are rebuilt.
     */
    public final void enter()
    {
        this.centerWidget = null;
        this.leftWidget = null;
        this.rightWidget = null;
        this.bottomWidget = null;
        phase = (byte) 0;
        confirming = false;
        tickCounter = 0;
        boolean var1 = true;
        // Slot 0 sits at the centre 50 pixels above the bottom, and slots 1 and 2 sit 60 pixels to
        // either side and 40 above it; with centerX 120 and height 320 they are (120, 270), (60,
        // 280) and (180, 280).
        slotPositions = new int[3][2];
        slotPositions[0][0] = Screen.centerX;
        slotPositions[0][1] = Screen.height - 50;
        slotPositions[1][0] = Screen.centerX - 60;
        slotPositions[1][1] = Screen.height - 40;
        slotPositions[2][0] = Screen.centerX + 60;
        slotPositions[2][1] = Screen.height - 40;

        this.okButton = new Widget(Strings.selectText, 0, this);
        this.cancelButton = UiPanels.positionWidget(new Widget(Strings.nextText, 1, this), 1);
        this.helpButton = new Widget(Strings.clearText, 5, this);
        this.helpButton = UiPanels.positionWidget(this.helpButton, 0);

        // Outside trial mode the clear widget is positioned a second time with argument 2, after
        // the first call with 0.
        if (!GameState.trialMode)
        {
            this.helpButton = UiPanels.positionWidget(this.helpButton, 2);
        }

        this.retryButton = UiPanels.positionWidget(new Widget(Strings.cancelText, 2, this), 2);

        refreshButtons();
        int var3 = 0;

        MenuItem2 var2;
        // Item i takes slot i; a fourth item would index past slotPositions and throw
        // ArrayIndexOutOfBoundsException.
        for (; var3 < items.size(); ++var3)
        {
            (var2 = (MenuItem2) items.get(var3)).x = slotPositions[var3][0];
            var2.y = slotPositions[var3][1];
        }

        WorldScreen.localPlayer = null;
        GameState.overlay = GameState.overlay != null ? GameState.overlay : new Overlay();

        // The overlay is kept only when returning from the active screen or the main screen;
        // coming from anywhere else clears it.
        if (GameState.previousScreen != GameState.activeScreen && GameState.previousScreen != MainScreen.getInstance())
        {
            GameState.overlay.clear();
        }

        // Selection restarts at slot 0 only when coming back from the active screen.
        if (GameState.previousScreen == GameState.activeScreen)
        {
            selectedIndex = 0;
        }

        cursor.visible = true;

        // A nonzero GameScreen.state is reset to 0 and ImageLoader.flush is called.
        if (GameScreen.state != 0)
        {
            GameScreen.state = (byte) 0;
            ImageLoader.flush();
        }

        super.enter();
        GameState.refresh();
    }

    /**
     * Draws back to front: overlay layers, background, join widgets, cursor, the three slots with
     * their selection marker, the overlay top layer, item states and labels, and finally the right
     * soft-key widget on top.
     */
    public final void drawHud(CanvasPainter var1)
    {
        // Any exception from the overlay is swallowed so the rest of the frame still draws.
        try
        {
            if (GameState.overlay != null)
            {
                GameState.overlay.drawBack(var1);
                GameState.overlay.drawFront(var1);
            }
        }
        catch (Exception var6)
        {
        }

        Canvas2.drawBackground(var1, Screen.centerX);
        int var2 = 0;

        int var3;
        int var4;
        MenuItem2 var5;
        int var7;
        Widget var8;
        for (var4 = 0; var4 < this.widgets.size(); ++var4)
        {
            var8 = (Widget) this.widgets.get(var4);
            var8.render(var1, var8.posX, var8.posY);
        }

        if (cursor.visible)
        {
            cursor.drawBack(var1);
            cursor.drawFront(var1);
            cursor.drawAt(var1, GameState.tick);
        }

        // The marker frame works on a local copy of bounceOffset that is written back after the
        // slot loop.
        var2 = bounceOffset;
        var4 = 0;

        // Visits slots 0, 1 and 2 once each; the loop ends through the return after the last slot.
        while (true)
        {
            if (var4 < 3)
            {
                int var9;
                if (var4 < items.size())
                {
                    (var5 = (MenuItem2) items.get(var4)).drawShadow(var1, var5.x);
                    // The item is drawn raised by heightOffset, the hop height set in mode 5.
                    var9 = var5.y - var5.heightOffset;

                    // A unit carrying the cursor is drawn on top of it
                    if (var5.attachment != null)
                    {
                        var5.attachment.drawBack(var1);
                        var5.attachment.drawFront(var1);
                        // An item carrying the cursor bobs with it, using the same scrollOffset /
                        // 10 offset that onEnter gives the cursor.
                        var9 = var5.y - scrollOffset / 10;
                    }

                    var7 = var5.spriteIndex;
                    var3 = var5.layer;
                    // The x captured before updatePosition is the one drawn.
                    int var10 = var5.x;
                    var5.updatePosition();
                    var5.drawAt(var1, var10, var9, var7, var3, true);

                    if (var5.attachment != null)
                    {
                        var5.attachment.drawAt(var1, GameState.tick);
                    }
                }
                else if (!confirming)
                {
                    // Empty slots show a shadow and an empty tab only outside confirming. Slot 2's
                    // tab is hidden while at most one item exists, matching key navigation, which
                    // then reaches only slots 0 and 1.
                    var1.drawImage(Actor.shadowImage, slotPositions[var4][0] + 1, slotPositions[var4][1], 3);

                    if (var4 >= 2 && items.size() <= 1)
                    {
                        ;
                    }
                    else
                    {
                        UiPanels.drawTab(var1, slotPositions[var4][0] - 18, slotPositions[var4][1] - 32, 36, 16, (byte) 1, 4);
                        Fonts.smallFont.drawText(var1, Strings.emptyText, slotPositions[var4][0], slotPositions[var4][1] - 30, 2);
                    }
                }

                if (var4 == selectedIndex && GameState.isPanelVisible())
                {
                    if (confirming)
                    {
                        // While confirming, the marker is a fixed image 52 pixels above the slot
                        // base.
                        var1.drawImage(UiPanels.cornerImageC, slotPositions[var4][0], slotPositions[var4][1] - 52, 3);
                    }
                    else
                    {
                        var9 = slotPositions[var4][0];
                        var7 = slotPositions[var4][1] - 52;
                        var3 = var9;
                        if (UiPanels.spriteI.frameCount == 1)
                        {
                            // A one-frame marker bobs up 0 to 4 pixels by frameTick % 5.
                            var1.drawImage(UiPanels.spriteI.image, var3, var7 - GameState.frameTick % 5, 3);
                        }
                        else
                        {
                            // Ping-pong through the marker's frames
                            if (bounceUp)
                            {
                                // The frame moves one step every third frameTick and turns at the
                                // ends; with four frames it runs 0, 1, 2, 3, 2, 1, 0 and repeats.
                                if (GameState.frameTick % 3 == 0)
                                {
                                    ++var2;
                                }

                                if (var2 >= UiPanels.spriteI.frameCount - 1)
                                {
                                    bounceUp = false;
                                }
                            }
                            else
                            {
                                if (GameState.frameTick % 3 == 0)
                                {
                                    --var2;
                                }

                                if (var2 <= 0)
                                {
                                    bounceUp = true;
                                }
                            }

                            UiPanels.spriteI.drawFrame(var2, var3, var7 - 3, 0, 3, var1);
                        }
                    }
                }

                ++var4;
                continue;
            }

            bounceOffset = var2;

            if (GameState.overlay != null)
            {
                GameState.overlay.draw(var1);
            }

            for (var3 = 0; var3 < items.size(); ++var3)
            {
                if (var3 < items.size())
                {
                    var5 = (MenuItem2) items.get(var3);
                    // Kind 1 uses style 6, kind 2 style 3 and other kinds 0; the same value styles
                    // the state mark and the name text.
                    byte var6 = 0;
                    if (var5.kind == 1)
                    {
                        var6 = 6;
                    }
                    else if (var5.kind == 2)
                    {
                        var6 = 3;
                    }

                    var5.drawState(var1, var6, -1);
                    // The name and count sit 28 pixels above the item's top, following its hop
                    // height and offsetY.
                    UiPanels.drawIconText(var1, (new StringBuffer()).append(Strings.nameLabel).append(" ").append(var5.count).toString(), var5.x, var5.y - var5.heightOffset - var5.offsetY - 28, 2, var6);
                    if (var5.badge != null)
                    {
                        var5.badge.drawAt(var1);
                    }
                }
            }

            if (this.rightWidget != null)
            {
                this.rightWidget.render(var1, rightWidget.posX, rightWidget.posY);
            }

            return;
        }
    }

    /**
     * Per-tick update: plays the ambient sound, bobs the cursor, rotates item labels and advances
     * each item's animation mode.
     */
    public final void onEnter()
    {
        Canvas2.playSound(Canvas2.ambientSound);

        cursor.update(Screen.width / 7 << 2, Screen.height - 105, scrollOffset / 10, (byte) cursor.step);

        int var1;
        // About one tick in forty picks a random direction, and the bounds below override it. A
        // positive step above 0 turns negative and a negative step below -50 turns positive, so
        // scrollOffset stays within -54 to 4.
        if (MathUtil.random(40) == 0)
        {
            if (MathUtil.random(2) == 0)
            {
                scrollStep = 4;
            }
            else
            {
                scrollStep = -4;
            }
        }

        if (scrollOffset > 0 && scrollStep > 0)
        {
            scrollStep = -4;
        }
        else if (scrollOffset < -50 && scrollStep < 0)
        {
            scrollStep = 4;
        }

        scrollOffset += scrollStep;

        if (GameState.overlay != null)
        {
            GameState.overlay.update();
        }

        MenuItem2 var3;
        // Every 100 ticks one slot, chosen by (tickCounter / 100) % 3, rewrites its label with the
        // cost shown as a time; at tick 200 that is slot 2.
        if (tickCounter % 100 == 0 && (var1 = tickCounter / 100 % 3) < items.size())
        {
            if ((var3 = (MenuItem2) items.get(var1)).kind == 1)
            {
                var3.label = (new StringBuffer()).append(Strings.costLabel).append(" ").append(MathUtil.formatTime((int) var3.cost)).toString();
            }
            else if (var3.kind == 2)
            {
                var3.label = (new StringBuffer()).append(Strings.valueLabel).append(" ").append(MathUtil.formatTime((int) var3.cost)).toString();
            }
            else
            {
                // For other kinds the counter jumps by 90, so the next rotation comes ten ticks
                // later instead of a hundred.
                tickCounter += 90;
            }
        }

        // Modes: 0 idle, 2 picked up, 1 walking to the cursor, 5 jumping onto it
        for (var1 = 0; var1 < items.size(); ++var1)
        {
            (var3 = (MenuItem2) items.get(var1)).prevY = var3.y;
            // The frame advances before the mode check, so a mode entered with frame 0 shows frame
            // 1 first.
            var3.advance(14);
            var3.tick();
            ++var3.frame;

            if (var3.mode == 0)
            {
                if (var3.frame > var3.idleFrames.length - 1)
                {
                    var3.frame = 0;
                }

                var3.spriteIndex = var3.idleFrames[var3.frame];
            }
            else
            {
                if (var3.mode == 2)
                {
                    // After the 15 pick-up frames the item starts walking to a point 10 pixels
                    // left of and 24 below the cursor.
                    if (var3.frame > frameSequence.length - 1)
                    {
                        var3.frame = 0;
                        var3.mode = 1;
                        var3.targetX = cursor.x - 10;
                        var3.targetY = cursor.y + 24;

                        if (phase == 2)
                        {
                            // In phase 2 the end of the animation activates okButton, which was
                            // built with action 0.
                            this.okButton.activate();
                        }
                    }
                    else
                    {
                        var3.spriteIndex = frameSequence[var3.frame];
                    }

                    // Skips the remaining modes for this item; mode 2 never moves it.
                    continue;
                }

                if (var3.mode == 1)
                {
                    if (var3.frame > var3.moveFrames.length - 1)
                    {
                        var3.frame = 0;
                    }

                    var3.spriteIndex = var3.moveFrames[var3.frame];
                    var3.x += var3.velX;
                    var3.y += var3.velY;

                    // Within 12 pixels of the target the walk ends and a hop starts, moving a
                    // sixth of the distance to the final spot each tick.
                    if (Actor.distance(var3.x, var3.y, var3.targetX, var3.targetY) < 12)
                    {
                        var3.velX = 0;
                        var3.velY = 0;
                        var3.mode = 5;

                        if (phase == 1)
                        {
                            var3.velX = (cursor.x - 10 - var3.x) / 6;
                            var3.velY = (cursor.y - var3.y) / 6;
                        }
                        else
                        {
                            var3.velX = (cursor.x - 10 - var3.x) / 6;
                            var3.velY = (cursor.y - 2 - var3.y) / 6;
                        }

                        var3.frame = 0;
                        var3.layer = 2;
                        var3.step = 2;
                    }
                    else
                    {
                        var3.moveToward();
                    }
                }
                else if (var3.mode == 5)
                {
                    var3.x += var3.velX;
                    var3.y += var3.velY;
                    var3.spriteIndex = 60;

                    // Hop height by frame is 10, 12, 12, 7, then 0 when frame 5 lands; the hop
                    // ticks cover five sixths of the distance and the landing snaps the item into
                    // place.
                    if (var3.frame < 2)
                    {
                        var3.heightOffset = (var3.frame + 1) * 5;
                    }
                    else if (var3.frame == 2 || var3.frame == 3)
                    {
                        var3.heightOffset = 12;
                    }
                    else if (var3.heightOffset > 3)
                    {
                        var3.heightOffset = 12 - (var3.frame - 3) * 5;
                    }

                    if (var3.frame == 5)
                    {
                        var3.heightOffset = 0;
                        var3.mode = 0;
                        var3.velX = 0;
                        var3.velY = 0;

                        // In phase 1 the landed item takes over the cursor: it is placed on it,
                        // the cursor is hidden, and drawHud draws the cursor through the item's
                        // attachment.
                        if (phase == 1)
                        {
                            var3.x = cursor.x - 10;
                            var3.y = cursor.y;
                            cursor.visible = false;
                            var3.attachment = cursor;

                            if (items.size() > 1)
                            {
                                var3.label = Strings.noteText;
                            }
                        }
                        else
                        {
                            // Otherwise it lands 30 pixels left of and 2 above the cursor.
                            var3.x = cursor.x - 30;
                            var3.y = cursor.y - 2;
                        }

                        // With a single item the landing itself sends the choice.
                        if (items.size() == 1)
                        {
                            Network.getInstance().sendUnitAction(pendingId, (byte) 0, var3.unitId);
                            Network.getInstance().sendCommand((byte) 3);
                            GameState.showMessage(Strings.promptText, false);
                        }

                        // Only one item lands per tick; items after it are not updated on that
                        // tick.
                        break;
                    }
                }
            }
        }

        ++tickCounter;

        // In phase 1 with several items, the selection steps forward one slot per tick whenever it
        // is out of range or on the pending slot.
        if (phase == 1 && items.size() > 1 && (selectedIndex < 0 || selectedIndex >= items.size() || selectedIndex == pendingMode))
        {
            ++selectedIndex;
        }
    }

    /**
     * Key 0 moves the selection forward (0 to 1 to 2 and back to 0) and key 2 moves it backward (0
     * to 2 to 1 and back to 0). Each key is consumed so one press moves once, and all of it is
     * skipped in phase 2.
     */
    public final void triggerSoftKeys()
    {
        if (this.phase != 2)
        {
            if (GameState.isKeyPressed(0))
            {
                // In phase 1 with pendingMode 1, key 0 only wraps slot 2 to slot 0.
                if (this.phase == 1 && pendingMode == 1)
                {
                    if (this.selectedIndex == 2)
                    {
                        this.selectedIndex = 0;
                    }
                }
                else
                {
                    // With one item only slot 0 moves, to the first empty slot 1.
                    if (this.selectedIndex == 0 || items.size() > 1)
                    {
                        if (this.selectedIndex == 0)
                        {
                            this.selectedIndex = 1;
                        }
                        else if (this.selectedIndex == 1)
                        {
                            this.selectedIndex = 2;
                        }
                        else if (this.selectedIndex == 2)
                        {
                            this.selectedIndex = 0;
                        }
                    }
                }

                GameState.consumeKey(0);
            }
            else if (GameState.isKeyPressed(2))
            {
                // In phase 1 with pendingMode 0, key 2 only moves slot 1 to slot 2.
                if (this.phase == 1 && pendingMode == 0)
                {
                    if (this.selectedIndex == 1)
                    {
                        this.selectedIndex = 2;
                    }
                }
                else
                {
                    // With one item only slot 1 moves, back to slot 0.
                    if (this.selectedIndex == 1 || items.size() > 1)
                    {
                        if (this.selectedIndex == 0)
                        {
                            this.selectedIndex = 2;
                        }
                        else if (this.selectedIndex == 1)
                        {
                            this.selectedIndex = 0;
                        }
                        else if (this.selectedIndex == 2)
                        {
                            this.selectedIndex = 1;
                        }
                    }
                }

                GameState.consumeKey(2);
            }

            // Confirming clamps the selection against the last item index; otherwise it is clamped
            // against slot 2.
            if (confirming)
            {
                this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, items.size() - 1, true);
            }
            else
            {
                this.selectedIndex = UiPanels.clampIndex(this.selectedIndex, 2, true);
            }

            super.triggerSoftKeys();
        }
    }

    /**
     * A touch on a slot box selects it. While confirming, only occupied slots count and activate
     * retryButton; otherwise any slot up to items.size(), including the first empty slot,
     * activates okButton. Slot (120, 270) has the box x 100 to 140, y 200 to 280.
     */
    public final void handleTouch()
    {
        if (this.phase != 2)
        {
            if (GameState.pointerDown)
            {
                for (int var1 = 0; var1 < this.slotPositions.length; ++var1)
                {
                    if (GameState.isPointerInside(this.slotPositions[var1][0] - this.hitWidth / 2, this.slotPositions[var1][1] - this.hitHeight + 10, this.hitWidth, this.hitHeight))
                    {
                        if (confirming)
                        {
                            if (var1 < items.size())
                            {
                                this.selectedIndex = var1;
                                this.retryButton.activate();
                            }
                        }
                        else if (var1 <= items.size())
                        {
                            this.selectedIndex = var1;
                            this.okButton.activate();
                        }

                        // The first box hit consumes the press even when its slot is not
                        // selectable.
                        GameState.pointerDown = false;
                        break;
                    }
                }
            }

            for (int var2 = 0; var2 < this.widgets.size(); ++var2)
            {
                ((Widget) this.widgets.get(var2)).handleInput();
            }

            super.handleTouch();
        }
    }

    /**
     * Rebuilds the join widget list and the centre, left and right soft-key widgets from
     * confirming and phase; confirming takes priority over phase.
     */
    private void refreshButtons()
    {
        widgets.clear();
        Widget var1;
        int var2;
        MenuItem2 var3;

        if (confirming)
        {
            if (GameState.isPanelVisible())
            {
                this.retryButton = new Widget(Strings.cancelText, 2, this);
                this.centerWidget = this.retryButton;
            }

            // While confirming, the right key plays with action 0 and the left key is the next
            // button with action 1.
            this.okButton = UiPanels.positionWidget(new Widget(Strings.playText, 0, this), 2);
            this.rightWidget = this.okButton;
            this.leftWidget = this.cancelButton;

            if (GameState.trialMode)
            {
                // Trial mode gets one join widget per item, 92 pixels above it, carrying action 4
                // and the item's slot index.
                for (var2 = 0; var2 < items.size(); ++var2)
                {
                    var3 = (MenuItem2) items.get(var2);
                    (var1 = new Widget(Strings.joinText, 4, var2, this)).placeAt(var3.x, var3.y - 92, (AnimatedSprite) null, var1.label);
                    var1.damageLevel = 3;
                    widgets.add(var1);
                }
            }
        }
        else if (phase == 0)
        {
            this.okButton = new Widget(Strings.selectText, 0, this);

            if (GameState.isPanelVisible())
            {
                this.centerWidget = this.okButton;
            }
        }
        else if (phase == 1)
        {
            // Phase 1 with several items shows a wait label in the centre and the clear widget on
            // the right; a single item shows no keys.
            if (items.size() > 1)
            {
                this.okButton = new Widget(Strings.waitText, 0, this);

                if (GameState.isPanelVisible())
                {
                    this.centerWidget = this.okButton;
                }

                this.leftWidget = null;
                this.rightWidget = this.helpButton;
            }
            else
            {
                this.centerWidget = null;
                this.leftWidget = null;
                this.rightWidget = null;
            }
        }
        else if (phase == 2)
        {
            // There are no soft keys during the pick-up animation.
            this.centerWidget = null;
            this.leftWidget = null;
            this.rightWidget = null;
        }
    }

    static
    {
        // Registers the class and fills the static defaults when the class loads.
        Static.regClass(120);
        cinitclone();
    }

    /**
     * Sets the shared static state to its start values: an empty items list and pendingMode -1.
     */
    public static void cinitclone()
    {
        items = new ObjectList((byte) 0);
        pendingMode = (byte) -1;
        pendingId = (short) 0;
        confirming = false;

        bounceOffset = 0;
        bounceUp = true;
    }

    public static void clears()
    {
        // Leaves items null, so cinitclone must run again before enter, drawHud or onEnter, each
        // of which calls items.size(); unlike cinitclone, it sets pendingMode to 0 and bounceUp to
        // false.
        items = null;
        pendingMode = (byte) 0;
        pendingId = (short) 0;
        confirming = false;
        bounceOffset = 0;
        bounceUp = false;
    }
}
