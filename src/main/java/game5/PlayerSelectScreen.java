package game5;

public final class PlayerSelectScreen extends GameScreen {

    // --- Instance state ---
    private int selectedIndex;          // Currently focused slot (0..2)
    private int[][] slotPositions;      // [slot][x,y] positions for the 3 team slots
    private MenuItem primaryButton;     // Main action button, varies by phase
    private MenuItem backButton;        // Returns to the main screen
    private MenuItem confirmButton;     // Confirm button
    private MenuItem cancelButton;      // Cancel button

    private int tickCounter = 0;        // Frame counter for label cycling
    private ObjectList buttons = new ObjectList((byte) 0); // Extra touch buttons
    private byte phase = 0;             // Pick phase; 2 blocks input
    private int[] walkFrames = { 8, 8, 8, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
    /**
     * A shift binds looser than division, so the x is (screenWidth / 7) * 4; a 240-pixel-wide
     * screen gives 34 * 4 = 136. The y is 105 pixels above the bottom edge.
     */
    private Cursor cursor = new Cursor((short) 0, GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, (byte) 2);

    // --- Static state ---
    public static ObjectList entries;   // Units shown in the slots
    public static byte pickedIndex;     // Slot index that was picked
    private static short pickedId;      // Id of the picked unit
    private static boolean confirming;  // True when in "confirm selection" state
    private static int bounceOffset;    // Current frame of the selection sprite bounce animation
    private static boolean bounceUp;    // Direction of bounce animation

    private int hitWidth = 40;          // Touch hitbox width for slot taps
    private int hitHeight = 80;         // Touch hitbox height for slot taps
    private int driftStep = 4;          // Sway step (4 or -4)
    private int swayOffset;             // Sway offset used for the cursor bob

    static {
        Static.regClass(120);
        initStatics();
    }

    // =========================================================================
    //  Singleton access
    // =========================================================================

    public static PlayerSelectScreen getInstance() {
        // Created on first use and kept in GameState, so one instance and its state are reused
        // every time the screen is shown.
        if (GameState.playerSelect == null) {
            GameState.playerSelect = new PlayerSelectScreen();
        }
        return GameState.playerSelect;
    }

    public final void resetSpeed() {
        GameState.keyDelay = 2;
        GameState.keyRate = 2;
    }

    // =========================================================================
    //  Input action dispatch
    //  Handles: select, back, confirm, pick, remote-select, local-confirm
    // =========================================================================

    public final void onPress(int action, int actionParam) {
        switch (action) {
            case 0: // "select" - Confirm selection on current slot
                if (confirming) {
                    confirming = false;
                    buildButtons();
                } else {
                    // Any index past the last unit is an empty slot. With no units, size() - 1 is
                    // -1 and every slot counts as empty.
                    if (selectedIndex > entries.size() - 1) {
                        // Empty slot opens the item select screen
                        ItemSelectScreen.getInstance().setParent(this);
                        break;
                    }
                    Actor selectedUnit = (Unit) entries.get(selectedIndex);
                    // Units of kind 1 are sent as an action instead of being picked
                    if (selectedUnit.kind == 1) {
                        Network.getInstance().sendAction((byte) 1, selectedUnit.unitId);
                    } else if (phase == 0) {
                        // First pick
                        pickedIndex = (byte) selectedIndex;
                        pickedId = selectedUnit.unitId;
                        selectedUnit.state = 2;
                        selectedUnit.stepIndex = 0;

                        // Phase 2 makes handleKeys and handleTouch return at once, so the
                        // selection stays fixed until onShow resets the phase.
                        phase = 2;
                        buildButtons();
                    } else if (phase == 1) {
                        // Second pick
                        if (selectedUnit.unitId != pickedId) {
                            // Picking the already picked unit again does nothing.
                            selectedUnit.state = 2;
                            selectedUnit.stepIndex = 0;
                            phase = 2;
                            selectedUnit.label = prefs.costInfoMsg;
                        }
                    } else if (phase == 2) {
                        // Confirmed
                        Network.getInstance().sendPick(pickedId, (byte) 1, selectedUnit.unitId);
                        Network.getInstance().sendCommand((byte) 3);
                        GameState.showNotice(prefs.costTextMsg, false);

                        Achievements.setPanels(GameState.mainScreen.leftPanel.snapshot(), GameState.mainScreen.rightPanel.snapshot());

                    }
                }
                break;
            case 1: // "back" - Return to main menu
                GameState.mainScreen.onShow();
                break;
            case 2: // "confirm" - Confirm button
                if (confirming) {
                    if (!GameState.online) {
                        // Simulate tapping the selected slot
                        onPress(4, selectedIndex);
                    }
                } else {
                    // The dialog's Ok item carries action 3, which enters confirming mode.
                    GameState.showDialog(prefs.costTextMsgLong, new MenuItem("Ok", 3, this), true);
                }
                break;
            case 3: // Confirm YES on "are you sure?" dialog -> enter confirming mode
                confirming = true;
                buildButtons();
                GameState.clearInput();
                break;
            case 4: // "remote-select" - Tap a specific slot (param = index)
                // selectedIndex keeps the requested value even when it is out of range.
                selectedIndex = actionParam;
                if (selectedIndex >= 0 && selectedIndex < entries.size()) {
                    Actor unit = (Unit) entries.get(selectedIndex);
                    Network.getInstance().sendAction((byte) 0, unit.unitId);
                    GameState.showNotice(prefs.costTextMsg, true);
                    break;
                }
                // Invalid slot: skip the parent handler
                return;
            case 5: // "local-confirm" - Send the pick without a second unit
                Network.getInstance().sendPick(pickedId, (byte) 0, (short) 0);
                Network.getInstance().sendCommand((byte) 3);

                Achievements.setPanels(GameState.mainScreen.leftPanel.snapshot(), GameState.mainScreen.rightPanel.snapshot());

                break;
        }
        super.onPress(action, actionParam);
    }

    // =========================================================================
    //  Screen lifecycle
    // =========================================================================

    public final void onShow() {
        rightButton = null;
        leftButton = null;
        centerButton = null;
        bottomButton = null;
        // phase, confirming and tickCounter restart on every show, while the singleton keeps its
        // other fields.
        phase = 0;
        confirming = false;
        tickCounter = 0;

        boolean cursorSearchPhase = true;

        // Set up the 3 team slot positions in a triangle layout
        slotPositions = new int[3][2];
        slotPositions[0][0] = GameCanvas.centerX;
        slotPositions[0][1] = GameCanvas.screenHeight - 50;
        slotPositions[1][0] = GameCanvas.centerX - 60;
        slotPositions[1][1] = GameCanvas.screenHeight - 40;
        slotPositions[2][0] = GameCanvas.centerX + 60;
        slotPositions[2][1] = GameCanvas.screenHeight - 40;

        // Standard buttons
        primaryButton = new MenuItem(prefs.costMoneyMsg, 0, this);
        backButton = new MenuItem(prefs.costMoneyMsg2, 1, this);
        backButton = UiPainter.placeArrow(backButton, 1);
        cancelButton = new MenuItem(prefs.costMoneyMsg3, 5, this);
        cancelButton = UiPainter.placeArrow(cancelButton, 0);
        if(!GameState.online){
            cancelButton = UiPainter.placeArrow(cancelButton, 2);
        }
        confirmButton = new MenuItem(prefs.costInfoMsg2, 2, this);
        confirmButton = UiPainter.placeArrow(confirmButton, 2);
        // confirming is already false here, so buildButtons takes the phase 0 path and replaces
        // primaryButton with a fresh one.
        buildButtons();

        // Position all units at their slots
        for (int i = 0; i < entries.size(); i++) {
            Actor unit = (Unit) entries.get(i);
            unit.posX = slotPositions[i][0];
            unit.posY = slotPositions[i][1];
        }

        WorldScreen.clearAll = null;

        // Ensure overlay exists and hide it when entering from other screens
        if (GameState.overlay == null) {
            GameState.overlay = new Overlay();
        }
        // Both checks read GameState.currentScreen before super.onShow() runs. The overlay stays
        // as it is only when entering from the main or item select screen.
        if (GameState.currentScreen != GameState.mainScreen && GameState.currentScreen != ItemSelectScreen.getInstance()) {
            GameState.overlay.hide();
        }

        // Coming from the main screen starts on the first slot
        if (GameState.currentScreen == GameState.mainScreen) {
            // Entering from any other screen keeps the previous selectedIndex.
            selectedIndex = 0;
        }

        // Reset cursor
        cursor.visible = true;

        if (LevelScreen.pendingAction != 0) {
            LevelScreen.pendingAction = 0;
            FatalError.clearError();
        }

        super.onShow();
        GameState.refreshView();
    }

    // =========================================================================
    //  Rendering
    // =========================================================================

    public final void paint(Painter painter) {

        // Draw overlay layers
        try {
            if (GameState.overlay != null) {
                GameState.overlay.drawBack(painter);
                GameState.overlay.drawFront(painter);
            }
        } catch (Exception e) {
        }

        Background.draw(painter, GameCanvas.centerX);

        // Draw all extra buttons
        int i = 0;
        while (i < buttons.size()) {
            MenuItem btn = (MenuItem) buttons.get(i);
            btn.drawItem(painter, btn.posX, btn.posY);
            i = i + 1;
        }

        // Draw the cursor (if visible)
        if (cursor.visible) {
            cursor.drawShadow(painter);
            cursor.drawBody(painter);
            cursor.drawCursor(painter, GameState.frameTime);
        }

        // Draw each owned unit
        i = 0;
        while (i < 3) {
            if (i < entries.size()) {
                Actor unit = (Unit) entries.get(i);
                unit.drawName(painter, unit.posX);

                int drawY = unit.posY - unit.hopHeight;

                // If unit carries the cursor, draw the cursor with it
                if (unit.attachedCursor != null) {
                    unit.attachedCursor.drawShadow(painter);
                    unit.attachedCursor.drawBody(painter);
                    // Since swayOffset stays within -52..4, swayOffset / 10 places the carrier 0
                    // to 5 pixels below its base position, in place of the hop height.
                    drawY = unit.posY - swayOffset / 10;
                }

                int frame = unit.frame;
                int mode = unit.drawMode;
                int drawX = unit.posX;
                // frame and drawMode are read before prepare(), so the draw uses the values from
                // before that call.
                unit.prepare();
                unit.draw(painter, drawX, drawY, frame, mode, true);

                // Draw cursor on top of attached unit
                if (unit.attachedCursor != null) {
                    unit.attachedCursor.drawCursor(painter, GameState.frameTime);
                }
            } else {
                // Empty slot, drawn only outside confirm mode
                if (!confirming) {
                    painter.drawImage(Actor.shadowImage, slotPositions[i][0] + 1, slotPositions[i][1], 3);
                    // With at most one unit, slot 2 shows only its shadow and no label.
                    if (i >= 2 && entries.size() <= 1) {
                        // The last slot shows no label when at most 1 unit is owned
                    } else {
                        // Draw the empty slot label
                        UiPainter.drawTabbedPanel(painter, slotPositions[i][0] - 18, slotPositions[i][1] - 32, 36, 16, (byte) 1, 4);
                        Fonts.body.drawTextShadow(painter, prefs.textLabelMsg, slotPositions[i][0], slotPositions[i][1] - 30, 2);
                    }
                }
            }

            // Draw selection sprite above the highlighted slot
            if (i == selectedIndex && GameState.hasSoftKeys()) {
                if (confirming) {
                    painter.drawImage(UiPainter.scrollIcon, slotPositions[i][0], slotPositions[i][1] - 52, 3);
                } else {
                    int dotX = slotPositions[i][0];
                    int dotY = slotPositions[i][1] - 52;
                    int finalDotX = dotX;
                    if (UiPainter.selectionSprite.frameCount == 1) {
                        // A single-frame sprite bobs instead, rising 0 to 4 pixels with frameTick
                        // % 5.
                        painter.drawImage(UiPainter.selectionSprite.image, finalDotX, dotY - GameState.frameTick % 5, 3);
                    } else {
                        // Bounce animation on the selection sprite
                        if (bounceUp) {
                            // The frame steps every third tick and ping-pongs between 0 and
                            // frameCount - 1. The bounce state is static, so it carries over
                            // between shows.
                            if (GameState.frameTick % 3 == 0) {
                                bounceOffset++;
                            }
                            if (bounceOffset >= UiPainter.selectionSprite.frameCount - 1) {
                                bounceUp = false;
                            }
                        } else {
                            if (GameState.frameTick % 3 == 0) {
                                bounceOffset--;
                            }
                            if (bounceOffset <= 0) {
                                bounceUp = true;
                            }
                        }
                        UiPainter.selectionSprite.drawFrame(bounceOffset, finalDotX, dotY - 3, 0, 3, painter);
                    }
                }
            }
            i = i + 1;
        }

        // Draw overlay top layer
        if (GameState.overlay != null) {
            GameState.overlay.drawOverlay(painter);
        }

        // Draw name tags and level badges (on top of everything)
        i = 0;
        while (i < entries.size()) {
            if (i < entries.size()) {
                Actor unit = (Unit) entries.get(i);
                // Tag colour depends on kind: 6 for kind 1, 3 for kind 2, 0 otherwise. The level
                // text uses the same colour.
                byte tagColor = 0;
                if (unit.kind == 1) {
                    tagColor = 6;
                } else if (unit.kind == 2) {
                    tagColor = 3;
                }
                unit.drawIcon(painter, tagColor, -1);
                UiPainter.drawTextShadowTheme(painter, prefs.infoLabelMsg + " " + unit.level,
                        unit.posX, unit.posY - unit.hopHeight - unit.labelOffset - 28, 2, tagColor);

                // Draw bubble if present
                if (unit.bubble != null) {
                    unit.bubble.draw(painter);
                }
            }
            i = i + 1;
        }

        // Draw the center button
        if (centerButton != null) {
            centerButton.drawItem(painter, centerButton.posX, centerButton.posY);
        }
    }

    // =========================================================================
    //  Update loop
    // =========================================================================

    public final void reset() {
        Background.play(Background.track);

        // Keep the cursor at its spot, bobbing with the sway offset
        cursor.moveTo(GameCanvas.screenWidth / 7 << 2, GameCanvas.screenHeight - 105, swayOffset / 10, (byte) cursor.drawFlag);

        // About once in 40 ticks the sway direction is picked at random.
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                driftStep = 4;
            } else {
                driftStep = -4;
            }
        }

        // Sway with direction reversal at bounds
        if (swayOffset > 0 && driftStep > 0) {
            driftStep = -4;
        } else if (swayOffset < -50 && driftStep < 0) {
            driftStep = 4;
        }
        swayOffset = swayOffset + driftStep;

        // Tick overlay effects
        if (GameState.overlay != null) {
            GameState.overlay.update();
        }

        // Cycle through unit info labels every 100 ticks
        if (tickCounter % 100 == 0) {
            // Each 100-tick step labels the next slot in turn: tick 200 gives (200 / 100) % 3 = 2.
            // Slots with no unit are skipped.
            int dialogCycle = (tickCounter / 100) % 3;
            if (dialogCycle < entries.size()) {
                Actor unit = (Unit) entries.get(dialogCycle);
                if (unit.kind == 1) {
                    unit.label = prefs.path3Label + " " + MathUtil.formatId((int) unit.id);
                } else if (unit.kind == 2) {
                    unit.label = prefs.path5Label + " " + MathUtil.formatId((int) unit.id);
                } else {
                    // Adding 90 here plus the increment at the end of the tick brings the next
                    // check 9 ticks later. At tick 100 the counter becomes 191, so slot 2 is
                    // checked at 200.
                    tickCounter = tickCounter + 90; // Skip to next cycle
                }
            }
        }

        // Update each unit's animation state machine
        int i = 0;
        while (i < entries.size()) {
            Actor unit = (Unit) entries.get(i);
            unit.prevY = unit.posY;
            unit.advance(14);
            unit.tick();
            // stepIndex advances before the state checks, so a unit reset to 0 shows index 1 on
            // its next tick unless a wrap sets it back to 0.
            unit.stepIndex = unit.stepIndex + 1;

            if (unit.state == 0) {
                // Idle state: cycle through idle frames
                if (unit.stepIndex > unit.idleFrames.length - 1) {
                    unit.stepIndex = 0;
                }
                unit.frame = unit.idleFrames[unit.stepIndex];
            } else if (unit.state == 2) {
                // State 2: play the walk frames, then start moving
                if (unit.stepIndex > walkFrames.length - 1) {
                    unit.stepIndex = 0;
                    unit.state = 1;
                    // Target is next to the cursor
                    unit.targetX = cursor.posX - 10;
                    unit.targetY = cursor.posY + 24;

                    // Only in phase 2 does the end of the walk activate primaryButton, which was
                    // built with action 0.
                    if (phase == 2) {
                        primaryButton.activate();
                    }
                } else {
                    unit.frame = walkFrames[unit.stepIndex];
                }
            } else if (unit.state == 1) {
                // State 1: sliding toward target
                if (unit.stepIndex > unit.moveFrames.length - 1) {
                    unit.stepIndex = 0;
                }
                unit.frame = unit.moveFrames[unit.stepIndex];
                unit.posX = unit.posX + unit.velX;
                unit.posY = unit.posY + unit.velY;

                // Sliding stops once Actor.distance to the target falls below 12. The unit then
                // hops the rest of the way.
                if (Actor.distance(unit.posX, unit.posY, unit.targetX, unit.targetY) < 12) {
                    // Reached target: stop sliding
                    unit.velX = 0;
                    unit.velY = 0;
                    unit.state = 5; // Transition to hop state

                    if (phase == 1) {
                        // Hop velocity toward the cursor
                        unit.velX = (cursor.posX - 10 - unit.posX) / 6;
                        unit.velY = (cursor.posY - unit.posY) / 6;
                    } else {
                        // Hop velocity toward just above the cursor
                        unit.velX = (cursor.posX - 10 - unit.posX) / 6;
                        unit.velY = (cursor.posY - 2 - unit.posY) / 6;
                    }

                    unit.stepIndex = 0;
                    unit.drawMode = 2;
                    unit.drawFlag = 2;
                } else {
                    unit.moveStep();
                }
            } else if (unit.state == 5) {
                // State 5: landing hop animation
                unit.posX = unit.posX + unit.velX;
                unit.posY = unit.posY + unit.velY;
                unit.frame = 60;

                // Calculate hop arc based on stepIndex
                if (unit.stepIndex < 2) {
                    unit.hopHeight = (unit.stepIndex + 1) * 5;
                } else if (unit.stepIndex == 2 || unit.stepIndex == 3) {
                    unit.hopHeight = 12; // Peak of arc
                } else if (unit.hopHeight > 3) {
                    unit.hopHeight = 12 - (unit.stepIndex - 3) * 5;
                }

                // Land when the hop ends
                if (unit.stepIndex == 5) {
                    unit.hopHeight = 0;
                    unit.state = 0; // Back to idle

                    unit.velX = 0;
                    unit.velY = 0;

                    // In phase 1 the landing unit takes over the cursor. The main cursor is hidden
                    // and is then drawn with this unit in paint.
                    if (phase == 1) {
                        // Snap to cursor and attach the cursor
                        unit.posX = cursor.posX - 10;
                        unit.posY = cursor.posY;
                        cursor.visible = false;          // Hide main cursor
                        unit.attachedCursor = cursor;   // Attach cursor to this unit
                        if (entries.size() > 1) {
                            unit.label = prefs.infoMsg3Text;
                        }
                    } else {
                        // Snap to the left of the cursor
                        unit.posX = cursor.posX - 30;
                        unit.posY = cursor.posY - 2;
                    }

                    // If only 1 owned unit, send the pick right away
                    if (entries.size() == 1) {
                        Network.getInstance().sendPick(pickedId, (byte) 0, unit.unitId);
                        Network.getInstance().sendCommand((byte) 3);
                        GameState.showNotice(prefs.costTextMsg, false);
                    }
                    // This break leaves the whole unit loop, so units after the one that landed
                    // skip their update on this tick. The tick counter still advances.
                    break;
                }
            }
            i = i + 1;
        }

        tickCounter = tickCounter + 1;

        // If in second-pick phase and selectedIndex is now invalid/jumped, auto-advance
        if (phase == 1 && entries.size() > 1) {
            if (selectedIndex < 0 || selectedIndex >= entries.size() || selectedIndex == pickedIndex) {
                selectedIndex = selectedIndex + 1; // Skip to next available slot
            }
        }
    }

    // =========================================================================
    //  Input handling
    // =========================================================================

    public final void handleKeys() {
        if (phase == 2) {
            return; // No input in this phase
        }

        if (GameState.isKeyPressed(0)) {
            // In phase 1 with slot 1 picked, this key only wraps slot 2 to slot 0. Otherwise it
            // steps 0, 1, 2 and back to 0.
            if (phase == 1 && pickedIndex == 1) {
                // Only wrap from slot 2 back to slot 0
                if (selectedIndex == 2) {
                    selectedIndex = 0;
                }
            } else if (selectedIndex != 0 && entries.size() <= 1) {
                // Don't navigate if only 1 unit and not slot 0
            } else {
                if (selectedIndex == 0) {
                    selectedIndex = 1;
                } else if (selectedIndex == 1) {
                    selectedIndex = 2;
                } else if (selectedIndex == 2) {
                    selectedIndex = 0;
                }
            }
            GameState.consumeKey(0);
        } else if (GameState.isKeyPressed(2)) {
            // This key steps the other way, 0, 2, 1, 0. In phase 1 with slot 0 picked, it only
            // moves slot 1 to slot 2.
            if (phase == 1 && pickedIndex == 0) {
                if (selectedIndex == 1) {
                    selectedIndex = 2;
                }
            } else if (selectedIndex != 1 && entries.size() <= 1) {
            } else {
                if (selectedIndex == 0) {
                    selectedIndex = 2;
                } else if (selectedIndex == 1) {
                    selectedIndex = 0;
                } else if (selectedIndex == 2) {
                    selectedIndex = 1;
                }
            }
            GameState.consumeKey(2);
        }

        // While confirming, only occupied slots can be chosen. Otherwise the upper bound 2 keeps
        // empty slots reachable.
        if (confirming) {
            selectedIndex = UiPainter.clamp(selectedIndex, entries.size() - 1, true);
        } else {
            selectedIndex = UiPainter.clamp(selectedIndex, 2, true);
        }

        super.handleKeys();
    }

    public final void handleTouch() {
        if (phase == 2) {
            return;
        }

        // Tap on slot positions
        if (GameState.pointerPressed) {
            for (int i = 0; i < slotPositions.length; i++) {
                // Each hitbox is 40 pixels wide, centred on the slot, and reaches from 70 pixels
                // above the slot point to 10 below. A slot at y 270 is hit from y 200 to 280.
                if (GameState.isPointerIn(slotPositions[i][0] - hitWidth / 2, slotPositions[i][1] - hitHeight + 10, hitWidth, hitHeight)) {
                    if (confirming) {
                        if (i < entries.size()) {
                            selectedIndex = i;
                            confirmButton.activate();
                        }
                    } else if (i <= entries.size()) {
                        selectedIndex = i;
                        primaryButton.activate();
                    }
                    // Clearing the press means only the first matching slot handles a tap.
                    GameState.pointerPressed = false;
                    break;
                }
            }
        }

        // Tap on extra buttons
        int i = 0;
        while (i < buttons.size()) {
            MenuItem btn = (MenuItem) buttons.get(i);
            btn.handleTouch();
            i = i + 1;
        }

        super.handleTouch();
    }

    // =========================================================================
    //  Private helpers
    // =========================================================================

    /**
     * Rebuild buttons based on current phase.
     */
    private void buildButtons() {
        // Remote-select buttons exist only while confirming in online mode, and every rebuild
        // drops them first.
        buttons.clear();
        if (confirming) {
            // Confirming state: show pick slots + confirm button
            if (GameState.hasSoftKeys()) {
                confirmButton = new MenuItem(prefs.costInfoMsg2, 2, this);
                rightButton = confirmButton;
            }
            primaryButton = new MenuItem(prefs.tempLabel, 0, this);
            primaryButton = UiPainter.placeArrow(primaryButton, 2);
            centerButton = primaryButton;
            leftButton = backButton;

            // In online mode, create tappable slot buttons for remote select
            if (GameState.online) {
                for (int i = 0; i < entries.size(); i++) {
                    Actor unit = (Unit) entries.get(i);
                    MenuItem slot = new MenuItem(prefs.labelMsg3, 4, i, this); // remote-select action
                    // Each remote-select button floats 92 pixels above its unit.
                    slot.setPosition(unit.posX, unit.posY - 92, (SpriteSheet) null, slot.label);
                    slot.penalty = 3;
                    buttons.add(slot);
                }
            }
            return;
        }

        if (phase == 0) {
            // First pick
            primaryButton = new MenuItem(prefs.costMoneyMsg, 0, this);
            if (GameState.hasSoftKeys()) {
                rightButton = primaryButton;
            }
        } else if (phase == 1) {
            // Second pick
            if (entries.size() > 1) {
                primaryButton = new MenuItem(prefs.tagMsg5, 0, this);
                if (GameState.hasSoftKeys()) {
                    rightButton = primaryButton;
                }
                leftButton = null;
                centerButton = cancelButton;

            } else {
                rightButton = null;
                leftButton = null;
                centerButton = null;
            }
        } else if (phase == 2) {
            // No buttons in this phase
            rightButton = null;
            leftButton = null;
            centerButton = null;
        }
    }

    /**
     * Runs from the static initializer. pickedIndex -1 means no slot picked yet.
     */
    public static void initStatics() {
        entries = new ObjectList((byte) 0);
        pickedIndex = -1;
        pickedId = 0;
        confirming = false;
        bounceOffset = 0;
        bounceUp = true;
    }

    /**
     * Afterwards entries is null, so any method here that reads entries throws
     * NullPointerException until initStatics runs again.
     */
    public static void clearStatics() {
        entries = null;
        pickedIndex = 0;
        pickedId = 0;
        confirming = false;
        bounceOffset = 0;
        bounceUp = false;
    }
}
