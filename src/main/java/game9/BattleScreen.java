/*
 * Runs a pre-battle screen where party units stand in three fixed slots near the bottom of the
 * screen; the player picks one, and its choice is sent through Network. onShow resets the phase
 * and confirm flag, lays out the slots and buttons, and places each unit in its slot. Each frame,
 * onUpdate drives a per-unit state machine: idle (0), pick animation (2), walk to the cursor (1),
 * then jump (5). paint draws effects, buttons, units, empty slots and the keypad selection arrow.
 * Numbered button commands reach onPointerPress, which changes phase, waitingConfirm and
 * selectedIndex and calls rebuildButtons; the party, locked unit, confirm flag and arrow bob are
 * static, set by initStatics and cleared by clearStatics.
 */
package game9;

public final class BattleScreen extends Screen
{
    /**
     * Per-unit touch buttons; rebuildButtons fills this list only while waitingConfirm is set in
     * touch mode, and paint and handlePointer walk it every frame.
     */
    private ObjectList buttons;
    /**
     * Selection phase: 0 before any pick and 2 once a unit has been picked, when handleKeys and
     * handlePointer ignore input; phase 1 takes its own branches in onPointerPress, onUpdate and
     * rebuildButtons.
     */
    private byte phase;
    /**
     * Frame sequence for the pick animation (state 2); once frameIndex passes 14 the unit leaves
     * this table and starts walking.
     */
    private int[] animFrames;
    /**
     * Walk target for picked units; in phase 1 it is hidden and attached to the unit that lands on
     * it.
     */
    private Cursor cursor;
    /**
     * MenuItem units, where the list index is also the slot index into slotPositions, so onShow
     * and paint handle at most three.
     */
    public static ObjectList party;
    /**
     * Slot of the unit picked in phase 0; -1 after initStatics means no slot is locked, and phase
     * 1 key and update logic steps around it.
     */
    public static byte lockedSlot;
    /**
     * Unit id sent as the first argument of every sendBattleAction call here.
     */
    private static short lockedUnitId;
    /**
     * Set by command 3 while the player picks a unit; it changes the button set, the arrow image,
     * the empty-slot drawing and the key clamp range.
     */
    private static boolean waitingConfirm;
    private MapActor startButton;
    private MapActor confirmPickButton;
    private MapActor backButton;
    private MapActor retreatButton;
    /**
     * Highlighted slot, 0 to 2; it can equal party.size() when an empty slot is chosen, which
     * command 0 treats as opening MenuScreen2.
     */
    private int selectedIndex;
    /**
     * Rebuilt in onShow as three [x, y] pairs, one per slot.
     */
    private int[][] slotPositions;
    /**
     * Counts updates; onUpdate uses it to refresh one unit label every 100 updates.
     */
    private int frameCounter;
    /**
     * Size of the pointer hit box over each slot, used by handlePointer.
     */
    private int hitWidth;
    private int hitHeight;
    /**
     * swayStep is added to swayOffset every update; swayOffset / 10 shifts the cursor and any unit
     * attached to it.
     */
    private int swayStep;
    private int swayOffset;
    /**
     * Current frame of the animated selection arrow; bobRising says whether it is counting up or
     * down, and both are shared by all instances.
     */
    private static int bobOffset;
    private static boolean bobRising;

    static
    {
        Static.regClass(120);
        // Runs once at class load, so party exists before any instance reads it.
        initStatics();
    }

    public BattleScreen()
    {
        this.frameCounter = 0;
        this.buttons = new ObjectList((byte)0);
        this.phase = 0;
        this.animFrames = new int[] { 8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
        // The x coordinate is 4/7 of the screen width, for example (240 / 7) << 2 = 34 * 4 = 136;
        // onUpdate's moveTo repeats the same expression.
        this.cursor = new Cursor((short)0,
                (GameCanvas.screenWidth / 7) << 2,
                GameCanvas.screenHeight - 105,
                (byte)2);
        this.hitWidth = 40;
        this.hitHeight = 80;
        this.swayStep = 4;
    }

    /**
     * Lazily creates the one instance and keeps it in GameState.battleScreen.
     */
    public static BattleScreen getInstance()
    {
        if(GameState.battleScreen == null)
            GameState.battleScreen = new BattleScreen();
        return GameState.battleScreen;
    }

    public final void resetGrid()
    {
        GameState.gridW = 2;
        GameState.gridH = 2;
    }

    /**
     * Commands come from this screen's MapActors: 0 start/continue, 1 retreat, 2 ready, 3 the
     * dialog's Ok, 4 a per-unit pick with the slot index as value, and 5 back. Only case 4 can
     * return before super.onPointerPress runs.
     */
    public final void onPointerPress(int command, int value)
    {
        switch (command)
        {
        case 0:
        {
            // While confirming, command 0 (Continue) only leaves confirm mode and restores the
            // normal buttons.
            if(waitingConfirm)
            {
                waitingConfirm = false;
                rebuildButtons();
                break;
            }
            // An index past the last unit means an empty slot was chosen, so MenuScreen2 is opened
            // with this screen passed to it.
            if(selectedIndex > party.size() - 1)
            {
                MenuScreen2.getInstance().showScreen(this);
                break;
            }
            MenuItem item;
            // Kind 1 units are not picked; the press only sends query type 1 with the unit id.
            if ((item = (MenuItem)party.get(selectedIndex)).kind == 1)
            {
                Network.getInstance().sendQuery((byte)1, item.id);
                break;
            }
            // Phase 0 locks this slot and unit id and starts the pick animation at frame 0, which
            // onUpdate plays. Phase 2 then blocks input until the walk and jump finish.
            if(phase == 0)
            {
                lockedSlot = (byte)selectedIndex;
                lockedUnitId = item.id;
                item.state = 2;
                item.frameIndex = 0;
                phase = 2;
                rebuildButtons();
                break;
            }
            if(phase == 1)
            {
                // In phase 1 a different unit gets the pick animation without changing the locked
                // id; pressing the locked unit does nothing.
                if(item.id != lockedUnitId)
                {
                    item.state = 2;
                    item.frameIndex = 0;
                    phase = 2;
                    item.label = Strings.idleText;
                }
                break;
            }
            if(phase == 2)
            {
                // Phase 2 sends action type 1 pairing the locked unit with the pressed one, then
                // command 3, and shows the battle status message.
                Network.getInstance().sendBattleAction(lockedUnitId, (byte)1, item.id);
                Network.getInstance().sendCommand((byte)3);
                GameState.showMessage(Strings.battleStatus, false);
                Controller controller = GameState.controller;
                // The login screen, which comes before this one here, has no lists whose
                // positions to keep, as the other copies keep them here.
                break;
            }
            break;
        }

        case 1:
            GameState.loginScreen.onShow();
            break;

        case 2:
            // In keypad mode Ready reuses command 4 with the current selection, while in touch
            // mode the per-unit buttons send command 4 themselves. Outside confirm mode a dialog
            // appears whose Ok button issues command 3.
            if(waitingConfirm)
            {
                if(!GameState.touchMode)
                    onPointerPress(4, selectedIndex);
                break;
            }
            GameState.showConfirm(Strings.noUnitChosenText, new MapActor("Ok", 3, this), true);
            break;

        case 3:
            waitingConfirm = true;
            rebuildButtons();
            GameState.requestRepaint();
            break;

        case 4:
            // The index is stored before the range check, so an out-of-range value stays selected
            // even though nothing is sent and super is skipped.
            selectedIndex = value;
            if(selectedIndex < 0 || selectedIndex >= party.size())
                return;
            MenuItem unit = (MenuItem)party.get(selectedIndex);
            Network.getInstance().sendQuery((byte)0, unit.id);
            GameState.showMessage(Strings.battleStatus, true);
            break;

        case 5:
            // Back sends action type 0 with unit id 0 for the locked unit, then command 3.
            Network.getInstance().sendBattleAction(lockedUnitId, (byte)0, (short)0);
            Network.getInstance().sendCommand((byte)3);
            Controller controller1 = GameState.controller;
            break;
        }
        super.onPointerPress(command, value);
    }

    public final void onShow()
    {
        // Clears the inherited soft keys so that rebuildButtons sets only the ones for the fresh
        // phase-0 state.
        centerButton = null;
        leftButton = null;
        rightButton = null;
        confirmButton = null;
        phase = 0;
        waitingConfirm = false;
        frameCounter = 0;
        // The centre slot sits 50 px above the bottom and the side slots 60 px either side and 40
        // px up; with centerX 120 and height 320 the slots are (120,270), (60,280) and (180,280).
        slotPositions = new int[3][2];
        slotPositions[0][0] = GameCanvas.centerX;
        slotPositions[0][1] = GameCanvas.screenHeight - 50;
        slotPositions[1][0] = GameCanvas.centerX - 60;
        slotPositions[1][1] = GameCanvas.screenHeight - 40;
        slotPositions[2][0] = GameCanvas.centerX + 60;
        slotPositions[2][1] = GameCanvas.screenHeight - 40;
        startButton = new MapActor(Strings.startText, 0, this);
        retreatButton = new MapActor(Strings.retreatText, 1, this);
        retreatButton = HudPanel.layoutButton(retreatButton, 1);
        backButton = new MapActor(Strings.backText, 5, this);
        backButton = HudPanel.layoutButton(backButton, 0);
        // Without touch mode the back button is laid out again with 2, replacing the layout made
        // with 0.
        if(!GameState.touchMode)
            backButton = HudPanel.layoutButton(backButton, 2);
        confirmPickButton = new MapActor(Strings.readyText, 2, this);
        confirmPickButton = HudPanel.layoutButton(confirmPickButton, 2);
        rebuildButtons();
        // Units are placed by index, so a party of more than three would overrun slotPositions.
        for(int i = 0; i < party.size(); i++)
        {
            MenuItem unit = (MenuItem)party.get(i);
            unit.posX = slotPositions[i][0];
            unit.posY = slotPositions[i][1];
        }

        WorldScreen.session = null;
        if (GameState.effects == null)
            GameState.effects = new Effects();
        // Effects are reinitialised unless the current screen is one of the two menu screens.
        if (GameState.currentScreen != GameState.menuScreen &&
                GameState.currentScreen != MenuScreen2.getInstance())
            GameState.effects.init();
        // The selection resets to slot 0 only when the current screen is the main menu.
        if (GameState.currentScreen == GameState.menuScreen)
            selectedIndex = 0;
        cursor.visible = true;
        if (LevelScreen.state != 0)
        {
            LevelScreen.state = 0;
            ImageLoader.clearCache();
        }
        super.onShow();
        GameState.refreshLayout();
    }

    public final void paint(ScreenGraphics g)
    {
        // Any exception from the effect layers is swallowed, so buttons and units still draw.
        try
        {
            if(GameState.effects != null)
            {
                GameState.effects.paintUnder(g);
                GameState.effects.paintOver(g);
            }
        }
        catch(Exception exception) { }
        Minimap.paint(g, GameCanvas.centerX);
        for(int i = 0; i < buttons.size(); i++)
        {
            MapActor button = (MapActor)buttons.get(i);
            button.paint(g, button.posX, button.posY);
        }

        if(cursor.visible)
        {
            cursor.drawShadow(g);
            cursor.drawBody(g);
            cursor.drawFront(g);
        }
        // Loops over all three slots rather than the party: occupied slots draw their unit, and
        // empty slots draw a shadow and an empty tab unless confirming.
        for(int i = 0; i < 3; i++)
        {
            if(i < party.size())
            {
                MenuItem unit = (MenuItem)party.get(i);
                unit.drawShadow(g, unit.posX);
                // The unit is raised by its jump lift; a unit with the cursor attached uses the
                // sway offset instead, so it moves with the cursor.
                int drawY = unit.posY - unit.lift;
                if(unit.linkedCursor != null)
                {
                    unit.linkedCursor.drawShadow(g);
                    unit.linkedCursor.drawBody(g);
                    drawY = unit.posY - swayOffset / 10;
                }
                int drawFrame = unit.frame;
                int drawMode = unit.mode;
                int drawX = unit.posX;
                unit.measure();
                unit.drawActor(g, drawX, drawY, drawFrame, drawMode, true);
                if(unit.linkedCursor != null)
                    unit.linkedCursor.drawFront(g);
            } else
                if(!waitingConfirm)
                {
                    g.drawImage(Actor.shadowImage, slotPositions[i][0] + 1, slotPositions[i][1], 3);
                    // The third slot's tab shows only when the party has at least two units; with
                    // 0 or 1 unit only slots 0 and 1 are labelled.
                    if(i < 2 || party.size() > 1)
                    {
                        HudPanel.drawTab(g,
                                slotPositions[i][0] - 18,
                                slotPositions[i][1] - 32,
                                36, 16, (byte)1, 4);
                        Fonts.smallFont.drawString(g,
                                Strings.emptySlotText,
                                slotPositions[i][0],
                                slotPositions[i][1] - 30, 2);
                    }
                }
            // The arrow is drawn only over the selected slot in keypad mode; while confirming a
            // fixed image is used instead.
            if(i != this.selectedIndex)
                continue;
            if(!GameState.isKeypadMode())
                continue;
            if(waitingConfirm)
            {
                g.drawImage(HudPanel.cachedImage03,
                        slotPositions[i][0],
                        slotPositions[i][1] - 52, 3);
                continue;
            }
            int arrowX = slotPositions[i][0];
            int arrowY = slotPositions[i][1] - 52;
            int arrowAnchor = 3;
            // A single-frame arrow bobs 0–4 px by frameCount % 5 instead of cycling frames.
            if(HudPanel.selectionArrow.frameCount == 1)
            {
                g.drawImage(HudPanel.selectionArrow.image,
                        arrowX, arrowY - GameState.frameCount % 5, arrowAnchor);
            } else
            {
                // Bounce the selection arrow back and forth through the sprite frames
                if(bobRising)
                {
                    // bobOffset steps every third frame and reverses at 0 and frameCount - 1; for
                    // 4 frames it runs 0,1,2,3,2,1,0.
                    if(GameState.frameCount % 3 == 0)
                        bobOffset++;
                    if(bobOffset >= HudPanel.selectionArrow.frameCount - 1)
                        bobRising = false;
                } else
                {
                    if(GameState.frameCount % 3 == 0)
                        bobOffset--;
                    if(bobOffset <= 0)
                        bobRising = true;
                }
                HudPanel.selectionArrow.drawFrame(bobOffset,
                        arrowX, arrowY - 3, 0, arrowAnchor, g);
            }
        }

        if(GameState.effects != null)
            GameState.effects.paintLayer(g);
        for(int i = 0; i < party.size(); i++)
            if(i < party.size())
            {
                MenuItem unit = (MenuItem)party.get(i);
                // Colour by kind is 6 for kind 1, 3 for kind 2 and 0 otherwise. It is shared by
                // the overlay and by the level text, which sits 28 px above the label offset over
                // the lifted position.
                byte color = 0;
                if(unit.kind == 1)
                    color = 6;
                else if(unit.kind == 2)
                    color = 3;
                unit.drawOverlay(g, color, -1);
                HudPanel.drawTextStyled(g,
                        Strings.levelLabel + " " + unit.level,
                        unit.posX,
                        (unit.posY - unit.lift) - unit.labelOffset - 28,
                        2,
                        color);
                if(unit.chatBubble != null)
                    unit.chatBubble.paint(g);
            }

        // The right soft button is painted last, over everything else.
        if(rightButton != null)
        {
            rightButton.paint(g,
                    rightButton.posX,
                    rightButton.posY);
        }
    }

    public final void onUpdate()
    {
        Minimap.update(Minimap.characterTrack);
        if(party.size() > 1)
            MathUtil.sortByDepth(party);
        // The cursor follows the sway offset every update.
        cursor.moveTo((GameCanvas.screenWidth / 7) << 2,
                GameCanvas.screenHeight - 105,
                swayOffset / 10,
                (byte)cursor.pace);
        // Each update has a 1-in-40 chance of a random sway direction. The checks below then
        // reverse at the bounds, so starting from 0 with steps of 4, swayOffset stays between -52
        // and 4 and swayOffset / 10 is between -5 and 0.
        if(MathUtil.randomInt(40) == 0)
        {
            if(MathUtil.randomInt(2) == 0)
                swayStep = 4;
            else
                swayStep = -4;
        }
        if(swayOffset > 0 && swayStep > 0)
            swayStep = -4;
        else
            if(swayOffset < -50 && swayStep < 0)
                swayStep = 4;
        swayOffset += swayStep;
        if(GameState.effects != null)
            GameState.effects.update();
        // Every 100 updates, slot (frameCounter / 100) % 3 gets a label; for example, 300 gives
        // slot 0. For a unit of another kind the counter jumps 90, so the next slot's turn comes
        // 10 updates later: 100 becomes 190, then 191, and reaches 200 after nine more updates.
        if(this.frameCounter % 100 == 0)
        {
            int idx = (this.frameCounter / 100) % 3;
            if(idx < party.size())
            {
                MenuItem unit = (MenuItem)party.get(idx);
                if(unit.kind == 1)
                    unit.label = Strings.labelFirst + " " +
                            MathUtil.formatNumber(unit.value);
                else
                    if(unit.kind == 2)
                        unit.label = Strings.labelSecond + " " +
                                MathUtil.formatNumber(unit.value);
                    else
                        this.frameCounter += 90;
            }
        }
        for(int i = 0; i < party.size(); i++)
        {
            MenuItem unit = (MenuItem)party.get(i);
            // prevY keeps the position from before this update's movement.
            unit.prevY = unit.posY;
            unit.advance(14);
            unit.updateAi();
            unit.frameIndex++;
            // frameIndex is incremented before each state reads it, so a state entered at
            // frameIndex 0 first shows frame 1.
            if(unit.state == 0)
            {
                if(unit.frameIndex > unit.idleFrames.length - 1)
                    unit.frameIndex = 0;
                unit.frame = unit.idleFrames[unit.frameIndex];
            } else
                if(unit.state == 2)
                {
                    // When the pick animation ends, the unit walks to a point 10 px left of and 24
                    // px below the cursor; in phase 2 it also activates startButton.
                    if(unit.frameIndex > this.animFrames.length - 1)
                    {
                        unit.frameIndex = 0;
                        unit.state = 1;
                        unit.targetX = cursor.posX - 10;
                        unit.targetY = cursor.posY + 24;
                        if(phase == 2)
                            startButton.activate();
                    } else
                    {
                        unit.frame = this.animFrames[unit.frameIndex];
                    }
                } else
                    if(unit.state == 1)
                    {
                        if(unit.frameIndex > unit.walkFrames.length - 1)
                            unit.frameIndex = 0;
                        unit.frame = unit.walkFrames[unit.frameIndex];
                        unit.posX += unit.velX;
                        unit.posY += unit.velY;
                        // Within 12 px of the target the unit switches to the jump state. Its
                        // velocity covers one sixth of the distance to the cursor point per
                        // update; for example, 60 px gives a velX of 10.
                        if(Actor.distance(unit.posX,
                                unit.posY,
                                unit.targetX,
                                unit.targetY) < 12)
                        {
                            unit.velX = 0;
                            unit.velY = 0;
                            unit.state = 5;
                            if(phase == 1)
                            {
                                unit.velX = (cursor.posX - 10 - unit.posX) / 6;
                                unit.velY = (cursor.posY - unit.posY) / 6;
                            } else
                            {
                                unit.velX = (cursor.posX - 10 - unit.posX) / 6;
                                // Outside phase 1 the jump aims 2 px above the cursor.
                                unit.velY = (cursor.posY - 2 - unit.posY) / 6;
                            }
                            unit.frameIndex = 0;
                            unit.mode = 2;
                            unit.direction = 2;
                        } else
                        {
                            unit.stepMovement(false);
                        }
                    } else
                        if(unit.state == 5)
                        {
                            unit.posX += unit.velX;
                            unit.posY += unit.velY;
                            unit.frame = 60;
                            // Jump arc: rise, hold, then fall back
                            if(unit.frameIndex < 2)
                            {
                                // Over updates with frameIndex 1 to 5, lift runs 10, 12, 12, 7, 2
                                // before landing. The five steps cover about 5/6 of the distance,
                                // and the landing then snaps the unit to its exact position.
                                unit.lift = (unit.frameIndex + 1) * 5;
                            } else
                                if(unit.frameIndex == 2 || unit.frameIndex == 3)
                                {
                                    unit.lift = 12;
                                } else
                                    if(unit.lift > 3)
                                        unit.lift = 12 - (unit.frameIndex - 3) * 5;
                            if(unit.frameIndex == 5)
                            {
                                unit.lift = 0;
                                unit.state = 0;
                                unit.velX = 0;
                                unit.velY = 0;
                                // In phase 1 the unit lands on the cursor, which is hidden and
                                // attached to it; otherwise it stands 30 px left of the cursor and
                                // 2 px up.
                                if(phase == 1)
                                {
                                    unit.posX = cursor.posX - 10;
                                    unit.posY = cursor.posY;
                                    cursor.visible = false;
                                    unit.linkedCursor = cursor;
                                    if(party.size() > 1)
                                        unit.label = Strings.waitingText;
                                } else
                                {
                                    unit.posX = cursor.posX - 30;
                                    unit.posY = cursor.posY - 2;
                                }
                                // With a single unit the pick is sent at once, as action type 0
                                // with this unit's id.
                                if(party.size() == 1)
                                {
                                    Network.getInstance().sendBattleAction(lockedUnitId,
                                            (byte)0, unit.id);
                                    Network.getInstance().sendCommand((byte)3);
                                    GameState.showMessage(Strings.battleStatus,
                                            false);
                                }
                                break;
                            }
                        }

        }

        this.frameCounter++;
        // In phase 1 with several units, the selection moves forward one step per update while it
        // is out of range or on the locked slot.
        if(phase == 1)
            if(party.size() > 1)
                if(selectedIndex < 0 ||
                        selectedIndex >= party.size() ||
                        selectedIndex ==
                        lockedSlot)
                    selectedIndex++;
    }

    public final void handleKeys()
    {
        if(phase == 2)
            return;
        // Key 0 cycles 0→1→2→0 and key 2 cycles the other way. With one or no unit, key 0 moves
        // only from slot 0 and key 2 only from slot 1.
        if(GameState.isKeyPressed(0))
        {
            // In phase 1 with slot 1 locked, key 0 only wraps 2→0, stepping around the locked
            // slot.
            if(phase != 1 ||
                    lockedSlot != 1)
            {
                if(selectedIndex == 0 || party.size() > 1)
                    if(selectedIndex == 0)
                        selectedIndex = 1;
                    else
                        if(selectedIndex == 1)
                            selectedIndex = 2;
                        else
                            if(selectedIndex == 2)
                                selectedIndex = 0;
            } else
            {
                if(selectedIndex == 2)
                    selectedIndex = 0;
            }
            GameState.consumeKey(0);
        } else
            if(GameState.isKeyPressed(2))
            {
                // In phase 1 with slot 0 locked, key 2 only moves 1→2.
                if(phase != 1 ||
                        lockedSlot != 0)
                {
                    if(selectedIndex == 1 || party.size() > 1)
                        if(selectedIndex == 0)
                            selectedIndex = 2;
                        else
                            if(selectedIndex == 1)
                                selectedIndex = 0;
                            else
                                if(selectedIndex == 2)
                                    selectedIndex = 1;
                } else
                {
                    if(selectedIndex == 1)
                        selectedIndex = 2;
                }
                GameState.consumeKey(2);
            }
        // While confirming, the upper bound is the last existing unit, so empty slots can't be
        // selected; otherwise it is slot 2.
        if(waitingConfirm)
            selectedIndex = HudPanel.clamp(selectedIndex, party.size() - 1, true);
        else
            selectedIndex = HudPanel.clamp(selectedIndex, 2, true);
        super.handleKeys();
    }

    public final void handlePointer()
    {
        if(phase == 2)
            return;
        if(GameState.pointerPressed)
        {
            // Each hit box is hitWidth wide, centred on the slot's x, and runs from hitHeight - 10
            // above the slot's y to 10 below; a slot at (120,270) gives x 100–140 and y 200–280.
            for(int i = 0; i < slotPositions.length; i++)
            {
                if(!GameState.isPointerIn(slotPositions[i][0] - hitWidth / 2,
                        (slotPositions[i][1] - hitHeight) + 10,
                        hitWidth,
                        hitHeight))
                    continue;
                // While confirming, only an occupied slot selects and activates Ready; otherwise
                // the slot activates Start. pointerPressed is cleared so only one slot takes the
                // press.
                if(waitingConfirm)
                {
                    if(i < party.size())
                    {
                        selectedIndex = i;
                        confirmPickButton.activate();
                    }
                } else
                    if(i <= party.size())
                    {
                        selectedIndex = i;
                        startButton.activate();
                    }
                GameState.pointerPressed = false;
                break;
            }
        }
        for(int i = 0; i < buttons.size(); i++)
            ((MapActor)buttons.get(i)).updateTouch();
        super.handlePointer();
    }

    /**
     * Empties the unit-button list and sets the soft keys from waitingConfirm first, then from
     * phase.
     */
    private void rebuildButtons()
    {
        buttons.clear();
        if(waitingConfirm)
        {
            // While confirming, Continue goes on the right and Retreat on the left; in keypad mode
            // a fresh Ready button takes the centre.
            if(GameState.isKeypadMode())
            {
                confirmPickButton = new MapActor(Strings.readyText,
                        2, this);
                centerButton = confirmPickButton;
            }
            startButton = new MapActor(Strings.continueText,
                    0, this);
            startButton = HudPanel.layoutButton(startButton, 2);
            rightButton = startButton;
            leftButton = retreatButton;
            if(GameState.touchMode)
            {
                // Each occupied slot gets a button 92 px above its unit that sends command 4 with
                // its slot index as value.
                for(int i = 0; i < party.size(); i++)
                {
                    MenuItem unit = (MenuItem)party.get(i);
                    MapActor btn = new MapActor(Strings.unitText,
                            4, i, this);
                    btn.setPosition(unit.posX,
                            unit.posY - 92,
                            null,
                            btn.text);
                    btn.damage = 3;
                    buttons.add(btn);
                }
            }
        } else
            if(phase == 0)
            {
                startButton = new MapActor(Strings.startText, 0, this);
                if(GameState.isKeypadMode())
                    centerButton = startButton;
            } else
                if(phase == 1)
                {
                    // In phase 1 with several units, Enter Battle takes the centre in keypad mode
                    // and Back the right; a lone unit gets no soft keys.
                    if(party.size() > 1)
                    {
                        startButton = new MapActor(Strings.enterBattleText, 0, this);
                        if(GameState.isKeypadMode())
                            centerButton = startButton;
                        leftButton = null;
                        rightButton = backButton;
                    } else
                    {
                        centerButton = null;
                        leftButton = null;
                        rightButton = null;
                    }
                } else
                {
                    // Phase 2 removes all soft keys while the picked unit animates.
                    if(phase == 2)
                    {
                        centerButton = null;
                        leftButton = null;
                        rightButton = null;
                    }
                }
    }

    public static void initStatics()
    {
        party = new ObjectList((byte)0);
        // lockedSlot is -1 so no slot is locked, and bobRising is true so the arrow starts rising.
        lockedSlot = -1;
        lockedUnitId = 0;
        waitingConfirm = false;
        bobOffset = 0;
        bobRising = true;
    }

    public static void clearStatics()
    {
        // party becomes null, so initStatics must run again before this screen is shown or
        // painted.
        party = null;
        lockedSlot = 0;
        lockedUnitId = 0;
        waitingConfirm = false;
        bobOffset = 0;
        bobRising = false;
    }
}
