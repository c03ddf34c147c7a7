/*
 * Runs a unit-selection screen with three slots near the bottom edge, a cursor moved by keys or
 * touch, and an animated indicator that a chosen unit walks to and hops onto. onReleased
 * dispatches button codes and changes phase and the static confirming flag; after such changes
 * buildButtons swaps which buttons are shown. onTick steps each unit's animation state machine and
 * the indicator's bob, and drawHud renders slots, cursor and labels from that state. The static
 * units list and lockedSlot/lockedUnitId are shared across instances and are reset by cinitclone
 * or clears.
 */
package game.ui2;

public final class SelectState extends BaseScreen {
    private int tick;
    private int cursor;
    public static ObjectList units;
    /**
     * Three [x, y] anchor points built in enter: the centre slot sits 50 px above the bottom, and
     * the side slots sit 60 px left and right of it and 40 px above the bottom.
     */
    private int[][] slotPositions;
    private Button actionMenu; // 0 : start button
    private Button itemMenu;   // 1
    private Button confirmMenu; // 2 : retry
    private Button backMenu; // 5
    private ObjectList buttons;
    /**
     * Slot index fixed when a unit is chosen in phase 0, and -1 after static initialisation; in
     * phase 1 the cursor is moved off it.
     */
    public static byte lockedSlot;
    /**
     * Sent as the first argument of every sendCommand call in this screen.
     */
    private static short lockedUnitId;
    /**
     * Set to 0 by enter and to 2 once a unit is chosen; handleKeys and handleTouch ignore input
     * while it is 2.
     */
    private byte phase;
    /**
     * Frame sequence for unit state 2: fifteen ticks of frames before the unit switches to state 1
     * and starts moving.
     */
    private int[] walkFrames;
    private Entity indicator;
    /**
     * Shared frame index and direction of the multi-frame cursor sprite, stepped in drawHud.
     */
    private static int bobOffset;
    private static boolean bobUp;
    /**
     * Set by code 3 and cleared by code 0; it switches buildButtons, cursor wrapping, touch
     * handling and empty-slot drawing to the confirm layout.
     */
    private static boolean confirming;
    /**
     * Each slot's touch box is 40 wide and 80 tall, running from 70 px above the slot point to 10
     * px below it.
     */
    private int hitWidth;
    private int hitHeight;
    /**
     * Per-tick change of offsetY; the shown code only ever sets it to +4 or -4.
     */
    private int drift;
    /**
     * Vertical bob for the indicator and for a unit carrying it, divided by 10 wherever it is
     * applied.
     */
    private int offsetY;

    public SelectState() {
        tick = 0;
        buttons = new ObjectList((byte)0);
        phase = 0;
        walkFrames = new int[] { 8,8,8,9,9,9,10,10,10,10,10,10,10,10,10 };
        // Placed at 4/7 of the screen width (division binds before the shift, so 240 gives
        // 240/7=34, then 34<<2=136) and 105 px above the bottom.
        indicator = new Entity((short)0, Screen2.screenWidth / 7 << 2, Screen2.screenHeight - 105, (byte)2);
        hitWidth = 40;
        hitHeight = 80;
        drift = 4;
    }

    /**
     * Lazily creates the screen and caches it in GameState2.selectState, so later calls return the
     * same instance.
     */
    public static SelectState getInstance() {
        if (GameState2.selectState == null) {
            GameState2.selectState = new SelectState();
        }
        return GameState2.selectState;
    }

    /**
     * Sets the shared GameState2 grid cursor to (2, 2); this screen's own cursor field is left
     * unchanged.
     */
    public final void resetCursor() {
        GameState2.cursorRow = 2;
        GameState2.cursorCol = 2;
    }

    /**
     * Handles button codes 0 to 5 and then passes the code to the base class, except when code 4
     * gets an index outside units, which returns early.
     */
    @Override
    public final void onReleased(int keyCode, int selectedIdx) {
        switch (keyCode) {
            // Action button (start game / select unit)
            case 0: {
                // While confirming, code 0 only leaves the confirm layout.
                if (confirming) {
                    confirming = false;
                    buildButtons();
                } else if (cursor > units.size() - 1) {
                    ItemMenu2.getInstance().switchTo(this);
                } else {
                    MenuItem unit = (MenuItem) units.get(cursor);
                    // A team 1 unit is not locked locally; the choice goes out as unit action 1.
                    if (unit.team == 1) {
                        Network.getInstance().sendUnitAction((byte)1, unit.unitId);
                    } else if (phase == 0) {
                        lockedSlot = (byte)cursor;
                        lockedUnitId = unit.unitId;
                        unit.state = 2;
                        unit.stateTimer = 0;
                        phase = 2;
                        buildButtons();
                    } else if (phase == 1) {
                        // Picking the already locked unit again changes nothing.
                        if (unit.unitId != lockedUnitId) {
                            unit.state = 2;
                            unit.stateTimer = 0;
                            phase = 2;
                            unit.label = Strings.textWaiting;
                        }
                    } else if (phase == 2) {
                        // Phase 2 sends command 1 pairing the locked unit with the cursor's unit,
                        // then sendEnd(3), and reloads the item panels from the main screen's left
                        // and right panels.
                        Network.getInstance().sendCommand(lockedUnitId, (byte)1, unit.unitId);
                        Network.getInstance().sendEnd((byte)3);
                        GameState2.showMessage(Strings.textBusy, false);
                        ItemPanel panel = GameState2.itemPanel;
                        ItemPanel.setItems(GameState2.mainScreen.leftPanel.getItems(), GameState2.mainScreen.rightPanel.getItems());
                    }
                }
                break;
            }
   case 1: {
                GameState2.mainScreen.enter();
                break;
            }
           case 2: {
                if (confirming) {
                    // Online, retry reuses the code 4 path with the current cursor; offline,
                    // per-unit select buttons carry code 4 instead.
                    if (!GameState2.offline) {
                        onReleased(4, cursor);
                    }
                } else {
                    // The dialog's Ok button carries code 3, which comes back here and enters the
                    // confirm layout.
                    Button dialogCancel = new Button("Ok", 3, this);
                    GameState2.showMessage(Strings.textConfirm, dialogCancel, true);
                }
                break;
            }

            case 3: {
                confirming = true;
                buildButtons();
                GameState2.refreshLayout();
                break;
            }

            case 4: {
                cursor = selectedIdx;
                // Only a cursor on an existing unit sends action 0; any other index returns early
                // and also skips the base-class call.
                if (cursor >= 0 && cursor < units.size()) {
                    MenuItem unit2 = (MenuItem)units.get(cursor);
                    Network.getInstance().sendUnitAction((byte)0, unit2.unitId);
                    GameState2.showMessage(Strings.textBusy, true);
                    break;
                }
                return;
            }

            case 5: {
                // Skip sends command 0 for the locked unit with a target of 0.
                Network.getInstance().sendCommand(lockedUnitId, (byte)0, (short)0);
                Network.getInstance().sendEnd((byte)3);
                ItemPanel panel2 = GameState2.itemPanel;
                ItemPanel.setItems(GameState2.mainScreen.leftPanel.getItems(), GameState2.mainScreen.rightPanel.getItems());
                break;
            }
        }
        super.onReleased(keyCode, selectedIdx);
    }

    /**
     * Resets phase, confirming and tick, lays out the slots, builds every button, then snaps each
     * unit onto its slot, so units must hold at most three entries because slotPositions has three
     * rows.
     */
    @Override
    public final void enter() {
        centerButton = null;
        leftButton = null;
        rightButton = null;
        menuButton = null;
        phase = 0;
        confirming = false;
        tick = 0;
        boolean useGrid = true;
        if (useGrid) {
            slotPositions = new int[3][2];
            slotPositions[0][0] = Screen2.centerX;
            slotPositions[0][1] = Screen2.screenHeight - 50;
            slotPositions[1][0] = Screen2.centerX - 60;
            slotPositions[1][1] = Screen2.screenHeight - 40;
            slotPositions[2][0] = Screen2.centerX + 60;
            slotPositions[2][1] = Screen2.screenHeight - 40;
        }
        actionMenu = new Button(Strings.textStart, 0, this);
        itemMenu = new Button(Strings.textItems, 1, this);
        itemMenu = Draw.positionButton(itemMenu, 1);
        backMenu = new Button(Strings.textSkip, 5, this);
        backMenu = Draw.positionButton(backMenu, 0);
        // Online, the skip button is placed at position 2 instead of position 0.
        if (!GameState2.offline) {
            backMenu = Draw.positionButton(backMenu, 2);
        }
        confirmMenu = new Button(Strings.textRetry, 2, this);
        confirmMenu = Draw.positionButton(confirmMenu, 2);
        buildButtons();
        for (int i = 0; i < units.size(); ++i) {
            MenuItem unit = (MenuItem)units.get(i);
            if (useGrid) {
                unit.x = slotPositions[i][0];
                unit.y = slotPositions[i][1];
            }
        }
        Effects.defaultPlayer = null;
        if (GameState2.hintOverlay == null) {
            GameState2.hintOverlay = new HintOverlay();
        }
        // The hint overlay stays up only when arriving from the main screen or the item menu.
        if (GameState2.currentScreen != GameState2.mainScreen && GameState2.currentScreen != ItemMenu2.getInstance()) {
            GameState2.hintOverlay.hide();
        }
        // Arriving from the main screen puts the cursor on the first slot; from anywhere else it
        // keeps its previous value.
        if (GameState2.currentScreen == GameState2.mainScreen) {
            cursor = 0;
        }
        indicator.visible = true;
        // A non-zero Connection2.state is reset to 0, and the image loader is reset along with it.
        if (Connection2.state != 0) {
            Connection2.state = 0;
            ImageLoader.reset();
        }
        super.enter();
        GameState2.clearInput();
    }

  
    /**
     * Draws in layers, so that later draws cover earlier ones: the hint overlay,
     * SoundEffectFactory, the buttons, the indicator, each slot with its cursor, the hint overlay
     * top, and last the unit labels and health bars.
     */
    @Override
    public final void drawHud(GraphicsContext g) {
        // Exceptions from the hint overlay are swallowed so the rest of the HUD still draws.
        try {
            if (GameState2.hintOverlay != null) {
                GameState2.hintOverlay.drawBackground(g);
                GameState2.hintOverlay.drawForeground(g);
            }
        }
        catch (Exception ex) {}

        SoundEffectFactory.draw(g, Screen2.centerX);
        for (int i = 0; i < buttons.size(); ++i) {
            Button btn = (Button)buttons.get(i);
            btn.render(g, btn.x, btn.y);
        }
        if (indicator.visible) {
            indicator.drawBack(g);
            indicator.drawFront(g);
            indicator.draw(g, GameState2.frameTick);
        }
        for (int i = 0; i < 3; ++i) {
            if (i < units.size()) {
                MenuItem unit = (MenuItem)units.get(i);
                unit.drawShadow(g, unit.x);
                // A unit is drawn raised by its lift, but one carrying the indicator follows
                // offsetY/10 instead; offsetY -30 draws it 3 px lower than its y.
                int drawY = unit.y - unit.lift;
                if (unit.overlay != null) {
                    unit.overlay.drawBack(g);
                    unit.overlay.drawFront(g);
                    drawY = unit.y - offsetY / 10;
                }
                // Frame, pose and x are read before prepareDraw and then passed to draw
                // explicitly.
                int savedFrame = unit.frame;
                int savedPose = unit.pose;
                int savedX = unit.x;

                unit.prepareDraw();
                unit.draw(g, savedX, drawY, savedFrame, savedPose, true);

                if (unit.overlay != null) {
                    unit.overlay.draw(g, GameState2.frameTick);
                }
            } else if (!confirming) {
                g.drawImage(Unit.shadowImage, slotPositions[i][0] + 1, slotPositions[i][1], 3);
                if (i < 2 || units.size() > 1) {
                    Draw.drawCard(g, slotPositions[i][0] - 18, slotPositions[i][1] - 32, 36, 16, (byte)1, 4);
                    Font.smallFont.drawText(g, Strings.textNone, slotPositions[i][0], slotPositions[i][1] - 30, 2);
                }
            }
            // The cursor marker is drawn only when touch is enabled.
            if (i == cursor && GameState2.isTouchEnabled()) {
                if (confirming) {
                    g.drawImage(Draw.selectMarkerImage, slotPositions[i][0], slotPositions[i][1] - 52, 3);
                } else {
                    int px = slotPositions[i][0];
                    int py = slotPositions[i][1] - 52;
                    // A single-frame sprite bobs by animFrame % 5, from 0 to 4 px; a multi-frame
                    // one moves bobOffset back and forth between 0 and frameCount-1, one step
                    // every third animFrame.
                    if (Draw.cursorSprite.frameCount == 1) {
                        g.drawImage(Draw.cursorSprite.image, px, py - GameState2.animFrame % 5, 3);
                    } else {
                        if (bobUp) {
                            if (GameState2.animFrame % 3 == 0) {
                                ++bobOffset;
                            }
                            if (bobOffset >= Draw.cursorSprite.frameCount - 1) {
                                bobUp = false;
                            }
                        }
                        else {
                            if (GameState2.animFrame % 3 == 0) {
                                --bobOffset;
                            }
                            if (bobOffset <= 0) {
                                bobUp = true;
                            }
                        }
                        Draw.cursorSprite.drawFrame(bobOffset, px, py - 3, 0, 3, g);
                    }
                }
            }
        }
	
            if (GameState2.hintOverlay != null) {
                GameState2.hintOverlay.drawTop(g);
            }

        for (int i = 0; i < units.size(); ++i) {
            if (i < units.size()) {
                MenuItem unit = (MenuItem)units.get(i);
                // Palette 6 is used for team 1, 3 for team 2 and 0 otherwise, for both the unit
                // layer and its name.
                byte colorPalette = 0;
                if (unit.team == 1) {
                    colorPalette = 6;
                } else if (unit.team == 2) {
                    colorPalette = 3;
                }

                unit.drawLayer(g, colorPalette, -1);
                // The name is drawn at y minus lift minus nameOffset minus 28, so it rises with
                // the unit.
                Draw.drawTextStyled(g, new StringBuffer().append(Strings.textLabel).append(" ").append(unit.name).toString(), unit.x, unit.y - unit.lift - unit.nameOffset - 28, 2, colorPalette);
                if (unit.healthBar != null) {
                    unit.healthBar.draw(g);
                }
            }
        }
        if (rightButton != null) {
            rightButton.render(g, rightButton.x, rightButton.y);
        }
       
    }
    /**
     * Moves the indicator's bob, rotates unit labels and steps each unit's state: 0 idles, 2 plays
     * walkFrames, 1 moves to the indicator, and 5 hops onto it.
     */
    @Override
    public final void onTick() {
         SoundEffectFactory.play(SoundEffectFactory.defaultSound);
        indicator.update(Screen2.screenWidth / 7 << 2, Screen2.screenHeight - 105, offsetY / 10, (byte)indicator.style);
        // The drift direction is re-picked at random whenever MathUtil.random(40) returns 0.
        if (MathUtil.random(40) == 0) {
            if (MathUtil.random(2) == 0) {
                drift = 4;
            } else {
                drift = -4;
            }
        }
        // Reversing drift at the bounds keeps offsetY near -50..0, overshooting by at most one
        // step of 4.
        if (offsetY > 0 && drift > 0) {
            drift = -4;
        } else if (offsetY < -50 && drift < 0) {
            drift = 4;
        }

        offsetY += drift;
        if (GameState2.hintOverlay != null) {
            GameState2.hintOverlay.update();
        }
        int tipIndex;
        // Every 100 ticks one slot, chosen by tick/100 % 3 (tick 200 gives slot 2), gets a level
        // or exp label; for other teams tick jumps by 90, so the next slot is tried nine ticks
        // later.
        if (tick % 100 == 0 && (tipIndex = tick / 100 % 3) < units.size()) {
            MenuItem unit = (MenuItem)units.get(tipIndex);
            if (unit.team == 1) {
                unit.label = new StringBuffer().append(Strings.textLevel).append(" ").append(MathUtil.formatInt((int)unit.value)).toString();
            } else if (unit.team == 2) {
                unit.label = new StringBuffer().append(Strings.textExp).append(" ").append(MathUtil.formatInt((int)unit.value)).toString();
            } else {
                tick += 90;
            }
        }
        for (int i = 0; i < units.size(); ++i) {
            MenuItem unit = (MenuItem)units.get(i);
            unit.prevY = unit.y;
            unit.move(14);
            unit.updateAnimation();
            ++unit.stateTimer;
            if (unit.state == 0) {
                // Wrapping stateTimer to 0 past the end of the frame array loops the animation.
                if (unit.stateTimer > unit.idleFrames.length - 1) {
                    unit.stateTimer = 0;
                }
                unit.frame = unit.idleFrames[unit.stateTimer];
            } else if (unit.state == 2) {
                // After the walk frames the unit heads for a point 10 px left of and 24 px below
                // the indicator.
                if (unit.stateTimer > walkFrames.length - 1) {
                    unit.stateTimer = 0;
                    unit.state = 1;
                    unit.targetX = indicator.x - 10;
                    unit.targetY = indicator.y + 24;
                    if (phase == 2) {
                        actionMenu.activate();
                    }
                } else {
                    unit.frame = walkFrames[unit.stateTimer];
                }
            } else if (unit.state == 1) {
                if (unit.stateTimer > unit.moveFrames.length - 1) {
                    unit.stateTimer = 0;
                }
                unit.frame = unit.moveFrames[unit.stateTimer];
                unit.x += unit.velX;
                unit.y += unit.velY;
                // Within 12 of the target the unit starts the hop, state 5, with a velocity that
                // covers one sixth of the gap to the indicator each tick.
                if (Unit.distance(unit.x, unit.y, unit.targetX, unit.targetY) < 12) {
                    unit.velX = 0;
                    unit.velY = 0;
                    unit.state = 5;
                    if (phase == 1) {
                        unit.velX = (indicator.x - 10 - unit.x) / 6;
                        unit.velY = (indicator.y - unit.y) / 6;
                    } else {
                        unit.velX = (indicator.x - 10 - unit.x) / 6;
                        unit.velY = (indicator.y - 2 - unit.y) / 6;
                    }
                    unit.stateTimer = 0;
                    unit.pose = 2;
                    unit.actionPose = 2;
                } else {
                    unit.stepMove();
                }
            } else if (unit.state == 5) {
                unit.x += unit.velX;
                unit.y += unit.velY;
                unit.frame = 60;
                // Because stateTimer is incremented first, lift runs 10, 12, 12, 7 over timers 1
                // to 4 and drops to 0 at timer 5, when the unit lands.
                if (unit.stateTimer < 2) {
                    unit.lift = (unit.stateTimer + 1) * 5;
                } else if (unit.stateTimer == 2 || unit.stateTimer == 3) {
                    unit.lift = 12;
                } else if (unit.lift > 3) {
                    unit.lift = 12 - (unit.stateTimer - 3) * 5;
                }
                if (unit.stateTimer == 5) {
                    unit.lift = 0;
                    unit.state = 0;
                    unit.velX = 0;
                    unit.velY = 0;
                    // In phase 1 the unit lands on the indicator and takes it as its overlay, and
                    // the standalone indicator is hidden; otherwise the unit lands 30 px left of
                    // it.
                    if (phase == 1) {
                        unit.x = indicator.x - 10;
                        unit.y = indicator.y;
                        indicator.visible = false;
                        unit.overlay = indicator;
                        if (units.size() > 1) {
                            unit.label = Strings.textInvite;
                        }
                    } else {
                        unit.x = indicator.x - 30;
                        unit.y = indicator.y - 2;
                    }
                    // With a single unit, landing sends command 0 right away; the break then skips
                    // the remaining units for this tick.
                    if (units.size() == 1) {
                        Network.getInstance().sendCommand(lockedUnitId, (byte)0, unit.unitId);
                        Network.getInstance().sendEnd((byte)3);
                        GameState2.showMessage(Strings.textBusy, false);
                     }
                    break;
                }
            }
        }
        ++tick;
        // In phase 1 with several units, the cursor advances one step per tick while it is out of
        // range or on the locked slot.
        if (phase == 1 && units.size() > 1 && (cursor < 0 || cursor >= units.size() || cursor == lockedSlot)) {
            ++cursor;
        }
    }

    /**
     * Key 0 rotates the cursor 0→1→2→0 and key 2 rotates it 0→2→1→0; in phase 1 with lockedSlot 1,
     * key 0 only moves 2→0, and with lockedSlot 0, key 2 only moves 1→2.
     */
    @Override
    public final void handleKeys() {
        if (phase != 2) {
            if (GameState2.isKeyDown(0)) {
                if (phase == 1 && lockedSlot == 1) {
                    if (cursor == 2) {
                        cursor = 0;
                    }
                } else if (cursor == 0 || units.size() > 1) {
                    if (cursor == 0) {
                        cursor = 1;
                    } else if (cursor == 1) {
                        cursor = 2;
                    } else if (cursor == 2) {
                        cursor = 0;
                    }
                }
                GameState2.consumeKey(0);
            } else if (GameState2.isKeyDown(2)) {
                if (phase == 1 && lockedSlot == 0) {
                    if (cursor == 1) {
                        cursor = 2;
                    }
                } else if (cursor == 1 || units.size() > 1) {
                    if (cursor == 0) {
                        cursor = 2;
                    } else if (cursor == 1) {
                        cursor = 0;
                    } else if (cursor == 2) {
                        cursor = 1;
                    }
                }
                GameState2.consumeKey(2);
            }
            // The cursor then goes through Draw.wrapIndex with a maximum of units.size()-1 while
            // confirming, and 2 otherwise.
            if (confirming) {
                cursor = Draw.wrapIndex(cursor, units.size() - 1, true);
            } else {
                cursor = Draw.wrapIndex(cursor, 2, true);
            }
            super.handleKeys();
        }
    }

    /**
     * A press inside a slot's box moves the cursor there and activates confirmMenu for occupied
     * slots while confirming, or actionMenu for slots up to units.size() otherwise; the press is
     * consumed, so only the first matching slot reacts.
     */
    @Override
    public final void handleTouch() {
        if (phase != 2) {
            if (GameState2.touchPressed) {
                for (int i = 0; i < slotPositions.length; ++i) {
                    if (GameState2.isTouchIn(slotPositions[i][0] - hitWidth / 2, slotPositions[i][1] - hitHeight + 10, hitWidth, hitHeight)) {
                        if (confirming) {
                            if (i < units.size()) {
                                cursor = i;
                                confirmMenu.activate();
                            }
                        } else if (i <= units.size()) {
                            cursor = i;
                            actionMenu.activate();
                        }
                        GameState2.touchPressed = false;
                        break;
                    }
                }
            }
            for (int i = 0; i < buttons.size(); ++i) {
                ((Button)buttons.get(i)).updateTouch();
            }
            super.handleTouch();
        }
    }

    /**
     * Rebuilds the shown buttons from confirming and phase: confirming shows retry (touch only),
     * continue and items, plus one select button 92 px above each unit when offline; phase 0 shows
     * start; phase 1 shows leave and skip only with several units; phase 2 clears all.
     */
    private void buildButtons() {
        buttons.clear();
        if (confirming) {
            if (GameState2.isTouchEnabled()) {
                confirmMenu = new Button(Strings.textRetry, 2, this);
                centerButton = confirmMenu;
            }
            // Continue reuses code 0, which leaves the confirm layout.
            actionMenu = new Button(Strings.textContinue, 0, this);
            actionMenu = Draw.positionButton(actionMenu, 2);
            rightButton = actionMenu;
            leftButton = itemMenu;
            if (GameState2.offline) {
                for (int i = 0; i < units.size(); ++i) {
                    MenuItem unit = (MenuItem)units.get(i);
                    Button selBtn = new Button(Strings.textSelect, 4, i, this);
                    selBtn.reposition(unit.x, unit.y - 92, null, selBtn.text);
                    selBtn.penalty = 3;
                    buttons.add(selBtn);
                }
                return;
            }
        } else if (phase == 0) {
            actionMenu = new Button(Strings.textStart, 0, this);
            if (GameState2.isTouchEnabled()) {
                centerButton = actionMenu;
            }
            return;
        } else if (phase == 1) {
            if (units.size() > 1) {
                actionMenu = new Button(Strings.textLeave, 0, this);
                if (GameState2.isTouchEnabled()) {
                    centerButton = actionMenu;
                }
                leftButton = null;
                rightButton = backMenu;
                return;
            }
            centerButton = null;
            leftButton = null;
            rightButton = null;
            return;
        } else if (phase == 2) {
            centerButton = null;
            leftButton = null;
            rightButton = null;
            return;
        }
    }

    // SETUP
    static {
        Static.regClass(120);
        cinitclone();
    }

    /**
     * Restores static defaults: an empty units list, lockedSlot -1, and the cursor bob starting
     * upward.
     */
    public static void cinitclone() {
        units = new ObjectList((byte)0);
        lockedSlot = -1;
        lockedUnitId = 0;
        confirming = false;
        bobOffset = 0;
        bobUp = true;
    }

    /**
     * Leaves units null, so cinitclone must run again before enter, drawHud, onTick or any other
     * method that reads units.
     */
    public static void clears() {
        units = null;
        lockedSlot = 0;
        lockedUnitId = 0;
        confirming = false;
        bobOffset = 0;
        bobUp = false;
    }
}
