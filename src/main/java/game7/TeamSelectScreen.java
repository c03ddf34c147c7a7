/*
 * Runs the screen where the player picks from a static list of at most three heroes standing at
 * fixed slots beside a cursor object. Input from keys, taps and buttons becomes numbered actions
 * in onPointerUp (0 select, 1 back, 2 confirm, 3 enter confirm mode, 4 choose a slot, 5 retreat),
 * which send choices through Network and move the state field. onTick then animates each hero
 * through phases: 2 plays approach frames, 1 walks toward the cursor, 5 jumps onto it, and 0
 * idles. show must run before painting or input, because it builds slotPositions and the buttons;
 * cinitclone and clears reset the static fields shared by every instance.
 */
package game7;

public final class TeamSelectScreen extends GameScreen2
{
    /**
     * Focused slot, 0 to 2; handleKeys passes it through Draw.clampIndex with an upper bound of 2,
     * or the last hero index in confirm mode.
     */
    private int selectedIndex;
    /**
     * show indexes the three-row slotPositions by hero index, so this list must hold no more than
     * three entries.
     */
    public static ObjectList heroes;
    /**
     * Built in show: slot 0 sits at the centre, 10 px higher than slots 1 and 2, which sit 60 px
     * to its left and right.
     */
    private int[][] slotPositions;
    private ActionButton startButton;
    private ActionButton backButton;
    private ActionButton confirmButton;
    private ActionButton retreatButton;
    /**
     * Index of the first hero picked; -1 after cinitclone, so it matches no slot until a pick is
     * made.
     */
    public static byte lockedSlot;
    /**
     * Hero code of the first pick, sent as the first argument of every sendTeamChoice call.
     */
    private static short lockedHeroId;
    /**
     * Switched on by action 3 and off by action 0; it chooses the button set, the marker image and
     * whether empty slots are drawn.
     */
    private static boolean confirmMode;
    /**
     * Frame counter; each multiple of 100 gives slot (tick / 100) % 3 a status speech.
     */
    private int tick = 0;
    /**
     * Touch buttons, one per hero, created in rebuildButtons and painted and touch-updated every
     * frame.
     */
    private ObjectList buttons = new ObjectList((byte) 0);
    /**
     * 0 while nothing is locked, 2 once a hero has been locked; handleKeys and handlePointerClicks
     * return at once in state 2, and the state 1 branches handle a second pick.
     */
    private byte state = 0;
    /**
     * Frame ids for phase 2, one per tick; after all 15 the hero starts walking.
     */
    private int[] approachFrames =
    {
        8, 8, 8, 9, 9, 9, 10, 10, 10, 10,
        10, 10, 10, 10, 10
    };
    /**
     * Placed at four sevenths of the screen width: with a 240 px width, 240 / 7 = 34 and 34 << 2 =
     * 136.
     */
    private Door cursor = new Door((short) 0, (GameCanvas.screenWidth / 7) << 2, GameCanvas.screenHeight - 105, (byte) 2);
    /**
     * Frame index of the multi-frame selection marker, swept back and forth with bobUp giving the
     * direction.
     */
    private static int bobOffset;
    private static boolean bobUp;
    /**
     * Size of each slot's tap box, which spans 20 px either side of the slot x and runs from 70 px
     * above the slot y to 10 px below it.
     */
    private int hitWidth = 40;
    private int hitHeight = 80;
    /**
     * Added to swayOffset every tick; the bounds in onTick keep swayOffset within -52..4, so
     * swayOffset / 10 ranges from -5 to 0 px.
     */
    private int swayStep = 4;
    private int swayOffset;
    
    static 
    {
        // Puts the static fields into their starting values through cinitclone when the class
        // loads.
        Static.regClass(120);
        cinitclone();
    }

    /**
     * Creates the single instance on first use and keeps it in GameState.teamSelectScreen.
     */
    public static TeamSelectScreen getInstance()
    {
        if (GameState.teamSelectScreen == null) GameState.teamSelectScreen = new TeamSelectScreen();
        return GameState.teamSelectScreen;
    }

    public final void resetRefresh()
    {
        GameState.softkeyRefresh = 2;
        GameState.screenRefresh = 2;
    }

    /**
     * Each branch except an out-of-range case 4 ends in super.onPointerUp, including the case 0
     * path that breaks early.
     */
    public final void onPointerUp(int action, int param)
    {
        switch (action)
        {
            // Sent by the Ok button of the confirm dialog opened in case 2.
            case 3:
                confirmMode = true;
                rebuildButtons();
                GameState.closeDialog();
                break;
            case 0:
                if (confirmMode)
                {
                    confirmMode = false;
                    rebuildButtons();
                }
                else if (selectedIndex > heroes.size() - 1)
                {
                    ChatScreen2.getInstance().setParent(this);
                }
                else
                {
                    Actor hero;
                    // A hero whose status is 1 is not selected; a hero request with flag 1 is sent
                    // for it instead.
                    if ((hero = (MenuItem) heroes.elementAt(selectedIndex)).status == 1)
                    {
                        Network.getInstance().sendHeroRequest((byte) 1, hero.heroCode);
                    }
                    else if (state == 0)
                    {
                        lockedSlot = (byte) selectedIndex;
                        lockedHeroId = hero.heroCode;
                        hero.phase = 2;
                        hero.frameIndex = 0;
                        state = 2;
                        rebuildButtons();
                    }
                    else if (state == 1)
                    {
                        // In state 1, choosing the already locked hero again changes nothing.
                        if (hero.heroCode == lockedHeroId) break;
                        hero.phase = 2;
                        hero.frameIndex = 0;
                        state = 2;
                        hero.speech = Strings.pickedSpeech;
                    }
                    else if (state == 2)
                    {
                        // Sends the locked hero with flag 1 together with the selected hero's
                        // code, then command 3, and waits for the reply.
                        Network.getInstance().sendTeamChoice(lockedHeroId, (byte) 1, hero.heroCode);
                        Network.getInstance().sendCommand((byte) 3);
                        GameState.showStatus(Strings.waitingMessage, false);
                        Audio audio = GameState.audio;
                        Audio.prepare(GameState.worldScreen.firstSide.getId(), GameState.worldScreen.secondSide.getId());
                    }
                }
                break;
            case 1:
                GameState.worldScreen.show();
                break;
            // In confirm mode on devices without touch this is replayed as action 4 for the
            // current slot; otherwise a confirm dialog is opened whose Ok raises action 3.
            case 2:
                if (confirmMode)
                {
                    if (!GameState.touchScreen)
                    {
                        onPointerUp(4, selectedIndex);
                    }
                }
                else
                {
                    GameState.showConfirm(Strings.confirmQuestion, new ActionButton("Ok", 3, this), true);
                }
                break;
            // Retreat sends the locked hero with flag 0 and hero code 0.
            case 5:
                Network.getInstance().sendTeamChoice(lockedHeroId, (byte) 0, (short) 0);
                Network.getInstance().sendCommand((byte) 3);
                Audio audio2 = GameState.audio;
                Audio.prepare(GameState.worldScreen.firstSide.getId(), GameState.worldScreen.secondSide.getId());
                break;
            // param is the hero index that rebuildButtons gave each touch button; an index outside
            // the list returns without calling super.
            case 4:
                selectedIndex = param;
                if (selectedIndex < 0 || selectedIndex >= heroes.size()) return;
                Actor hero2 = (MenuItem) heroes.elementAt(selectedIndex);
                Network.getInstance().sendHeroRequest((byte) 0, hero2.heroCode);
                GameState.showStatus(Strings.waitingMessage, true);
                break;
        }
        super.onPointerUp(action, param);
    }

    /**
     * Resets the soft keys, state and counters, lays out the three slots, builds the buttons and
     * moves each hero onto its slot.
     */
    public final void show()
    {
        centerButton = null;
        leftButton = null;
        rightButton = null;
        extraButton = null;
        state = 0;
        confirmMode = false;
        tick = 0;
        boolean flag = true;
        slotPositions = new int[3][2];
        slotPositions[0][0] = GameCanvas.centerX;
        slotPositions[0][1] = GameCanvas.screenHeight - 50;
        slotPositions[1][0] = GameCanvas.centerX - 60;
        slotPositions[1][1] = GameCanvas.screenHeight - 40;
        slotPositions[2][0] = GameCanvas.centerX + 60;
        slotPositions[2][1] = GameCanvas.screenHeight - 40;
        startButton = new ActionButton(Strings.selectLabel, 0, this);
        backButton = new ActionButton(Strings.backLabel, 1, this);
        backButton = Draw.positionButton(backButton, 1);
        retreatButton = new ActionButton(Strings.retreatLabel, 5, this);
        retreatButton = Draw.positionButton(retreatButton, 0);
        // Without a touch screen the retreat button is moved to position 2.
        if (!GameState.touchScreen) retreatButton = Draw.positionButton(retreatButton, 2);
        confirmButton = new ActionButton(Strings.confirmLabel, 2, this);
        confirmButton = Draw.positionButton(confirmButton, 2);
        rebuildButtons();
        for (int idx = 0; idx < heroes.size(); ++idx)
        {
            Actor hero;
            (hero = (MenuItem) heroes.elementAt(idx)).posX = slotPositions[idx][0];
            hero.posY = slotPositions[idx][1];
        }
        GameScreen.player = null;
        if (GameState.overlay == null) GameState.overlay = new Overlay();
        // The overlay is reset only when arriving from a screen other than the world screen or
        // ChatScreen2, so returning from chat keeps it.
        if (GameState.activeScreen != GameState.worldScreen && GameState.activeScreen != ChatScreen2.getInstance()) GameState.overlay.reset();
        // Coming from the world screen starts the focus on slot 0; other arrivals keep the
        // previous focus.
        if (GameState.activeScreen == GameState.worldScreen) selectedIndex = 0;
        cursor.visible = true;
        if (LevelScreen.lastIndex != 0)
        {
            LevelScreen.lastIndex = 0;
            ImageLoader.reload();
        }
        super.show();
        GameState.onScreenShown();
    }

    /**
     * Draws back to front: overlay back and middle layers, effects, touch buttons, the cursor,
     * each slot with its marker, the overlay front, then names and speech, so text stays above the
     * heroes.
     */
    public final void paintHud(ScreenGraphics g)
    {
        // Any exception from the overlay's back layers is swallowed so the rest of the frame still
        // draws.
        try
        {
            if (GameState.overlay != null)
            {
                GameState.overlay.paintBack(g);
                GameState.overlay.paintMiddle(g);
            }
        }
        catch (Exception e) {}
        SoundEffectFactory.paint(g, GameCanvas.centerX);
        int idx;
        for (idx = 0; idx < buttons.size(); ++idx)
        {
            ActionButton button;
            (button = (ActionButton) buttons.elementAt(idx)).paint(g, button.posX, button.posY);
        }
        if (cursor.visible)
        {
            cursor.paintBase(g);
            cursor.paintBody(g);
            cursor.paintTop(g, GameState.drawMode);
        }
        for (idx = 0; idx < 3; ++idx)
        {
            if (idx < heroes.size())
            {
                Actor hero;
                (hero = (MenuItem) heroes.elementAt(idx)).paintShadow(g, hero.posX);
                int y = hero.posY - hero.jumpHeight;
                // A riding hero follows the cursor's sway rather than its jump height: with
                // swayOffset at -52, y = posY + 5.
                if (hero.ride != null)
                {
                    hero.ride.paintBase(g);
                    hero.ride.paintBody(g);
                    y = hero.posY - swayOffset / 10;
                }
                int frameId = hero.frameId;
                int facing = hero.facing;
                int x = hero.posX;
                hero.prepareFrame();
                hero.paintFrame(g, x, y, frameId, facing, true);
                if (hero.ride != null) hero.ride.paintTop(g, GameState.drawMode);
            }
            else if (!confirmMode)
            {
                g.drawImage(Actor.emptySlotImage, slotPositions[idx][0] + 1, slotPositions[idx][1], 3);
                if (idx < 2 || heroes.size() > 1)
                {
                    Draw.drawCard(g, slotPositions[idx][0] - 18, slotPositions[idx][1] - 32, 36, 16, (byte) 1, 4);
                    Fonts.regular.drawShadowText(g, Strings.emptySlotLabel, slotPositions[idx][0], slotPositions[idx][1] - 30, 2);
                }
            }
            // selection marker above the focused slot
            if (idx == selectedIndex && GameState.hasKeypad())
            {
                if (confirmMode)
                {
                    g.drawImage(Draw.uiImage03, slotPositions[idx][0], slotPositions[idx][1] - 52, 3);
                }
                else
                {
                    int y = slotPositions[idx][1] - 52;
                    int x = slotPositions[idx][0];
                    // A single-frame marker bobs by frameCount % 5, 0 to 4 px; otherwise bobOffset
                    // sweeps between 0 and the last frame, moving one step every third frame.
                    if (Draw.uiAnim11.frameCount == 1)
                    {
                        g.drawImage(Draw.uiAnim11.image, x, y - GameState.frameCount % 5, 3);
                    }
                    else
                    {
                        if (bobUp)
                        {
                            if (GameState.frameCount % 3 == 0)
                            {
                                ++bobOffset;
                            }
                            if (bobOffset >= Draw.uiAnim11.frameCount - 1) bobUp = false;
                        }
                        else
                        {
                            if (GameState.frameCount % 3 == 0)
                            {
                                --bobOffset;
                            }
                            if (bobOffset <= 0) bobUp = true;
                        }
                        Draw.uiAnim11.drawFrame(bobOffset, x, y - 3, 0, 3, g);
                    }
                }
            }
        }
        if (GameState.overlay != null) GameState.overlay.paintFront(g);
        for (idx = 0; idx < heroes.size(); ++idx)
        {
            if (idx >= heroes.size()) continue;
            Actor hero = (MenuItem) heroes.elementAt(idx);
            byte style = 0;
            // Text style follows status: 1 gives style 6, 2 gives style 3, and any other status
            // gives 0.
            if (hero.status == 1)
            {
                style = 6;
            }
            else if (hero.status == 2)
            {
                style = 3;
            }
            hero.paintSpeech(g, style, -1);
            // The name is drawn 28 px above the top of the body, so it rises with the jump.
            Draw.drawShadowTextStyled(g,
                    new StringBuffer().append(Strings.namePrefix).append(" ").append(hero.name).toString(),
                    hero.posX, hero.posY - hero.jumpHeight - hero.bodyHeight - 28, 2, style);
            if (hero.effect != null) hero.effect.paint(g);
        }
        if (rightButton != null)
        {
            rightButton.paint(g, rightButton.posX, rightButton.posY);
        }
    }

    /**
     * Advances the sound effect, the cursor sway, the overlay, the periodic status speech and each
     * hero's phase animation, then steps the counter.
     */
    public final void onTick()
    {
        SoundEffectFactory.update(SoundEffectFactory.activeEffect);
        // Sorting by depth changes list order, so painting overlaps heroes by their depth.
        if (heroes.size() > 1) MathUtil.sortByDepth(heroes);
        cursor.place((GameCanvas.screenWidth / 7) << 2, GameCanvas.screenHeight - 105, swayOffset / 10, (byte) cursor.direction);
        // the cursor sways up and down, occasionally changing direction at random
        if (MathUtil.random(40) == 0)
        {
            if (MathUtil.random(2) == 0)
            {
                swayStep = 4;
            }
            else
            {
                swayStep = -4;
            }
        }
        if (swayOffset > 0 && swayStep > 0)
        {
            swayStep = -4;
        }
        else if (swayOffset < -50 && swayStep < 0)
        {
            swayStep = 4;
        }
        swayOffset += swayStep;
        if (GameState.overlay != null) GameState.overlay.update();
        int slot;
        Actor hero;
        // A slot with no status to report adds 90, so the next slot is tried about 10 ticks later:
        // tick 300 becomes 390, then 391, and slot 1 is tried at 400.
        if (this.tick % 100 == 0 && (slot = (tick / 100) % 3) < heroes.size())
        {
            if ((hero = ((MenuItem) heroes.elementAt(slot))).status == 1)
            {
                hero.speech = new StringBuffer().append(Strings.firstStatusPrefix).append(" ").append(
                        MathUtil.formatNumber((int) hero.id)).toString();
            }
            else if (hero.status == 2)
            {
                hero.speech = new StringBuffer().append(Strings.secondStatusPrefix).append(" ").append(
                        MathUtil.formatNumber((int) hero.id)).toString();
            }
            else
            {
                tick = tick + 90;
            }
        }
        for (int idx = 0; idx < heroes.size(); ++idx)
        {
            hero = (MenuItem) heroes.elementAt(idx);
            // Stores the current y before updateStep and updateState run.
            hero.lastY = hero.posY;
            hero.updateStep(14);
            hero.updateState();
            ++hero.frameIndex;
            if (hero.phase == 0)
            {
                if (hero.frameIndex > hero.idleFrames.length - 1) hero.frameIndex = 0;
                hero.frameId = hero.idleFrames[hero.frameIndex];
                continue;
            }
            // When the 15 approach frames are done the hero walks to a point 10 px left of the
            // cursor and 24 px below it.
            if (hero.phase == 2)
            {
                if (hero.frameIndex > approachFrames.length - 1)
                {
                    hero.frameIndex = 0;
                    hero.phase = 1;
                    hero.targetX = cursor.posX - 10;
                    hero.targetY = cursor.posY + 24;
                    if (state == 2) startButton.activate();
                }
                else
                {
                    hero.frameId = approachFrames[hero.frameIndex];
                }
                continue;
            }
            if (hero.phase == 1)
            {
                if (hero.frameIndex > hero.walkFrames.length - 1) hero.frameIndex = 0;
                hero.frameId = hero.walkFrames[hero.frameIndex];
                hero.posX = hero.posX + hero.speedX;
                hero.posY = hero.posY + hero.speedY;
                // Within 12 px of the target, the hero switches to the jump, with speeds set to
                // cover the rest of the way to the cursor in 6 ticks.
                if (Actor.distance(hero.posX, hero.posY, hero.targetX, hero.targetY) < 12)
                {
                    hero.speedX = 0;
                    hero.speedY = 0;
                    hero.phase = 5;
                    if (state == 1)
                    {
                        hero.speedX = (cursor.posX - 10 - hero.posX) / 6;
                        hero.speedY = (cursor.posY - hero.posY) / 6;
                    }
                    else
                    {
                        hero.speedX = (cursor.posX - 10 - hero.posX) / 6;
                        hero.speedY = (cursor.posY - 2 - hero.posY) / 6;
                    }
                    hero.frameIndex = 0;
                    hero.facing = 2;
                    hero.direction = 2;
                    continue;
                }
                hero.steer();
                continue;
            }
            // frameIndex is already 1 on the first jump tick, so heights run 10, 12, 12, then 12 -
            // 5 = 7, and the hero lands at frame 5.
            if (hero.phase == 5)
            {
                // jump onto the cursor
                hero.posX = hero.posX + hero.speedX;
                hero.posY = hero.posY + hero.speedY;
                hero.frameId = 60;
                if (hero.frameIndex < 2)
                {
                    hero.jumpHeight = (hero.frameIndex + 1) * 5;
                }
                else if (hero.frameIndex == 2 || hero.frameIndex == 3)
                {
                    hero.jumpHeight = 12;
                }
                else if (hero.jumpHeight > 3)
                {
                    hero.jumpHeight = 12 - (hero.frameIndex - 3) * 5;
                }
                // On landing in state 1 the hero takes the cursor as its ride and hides the
                // cursor; otherwise it stands 30 px to the cursor's left.
                if (hero.frameIndex == 5)
                {
                    hero.jumpHeight = 0;
                    hero.phase = 0;
                    hero.speedX = 0;
                    hero.speedY = 0;
                    if (state == 1)
                    {
                        hero.posX = cursor.posX - 10;
                        hero.posY = cursor.posY;
                        cursor.visible = false;
                        hero.ride = cursor;
                        if (heroes.size() > 1) hero.speech = Strings.boardedSpeech;
                    }
                    else
                    {
                        hero.posX = cursor.posX - 30;
                        hero.posY = cursor.posY - 2;
                    }
                    // With only one hero there is nothing more to choose, so the choice is sent as
                    // soon as it lands.
                    if (heroes.size() == 1)
                    {
                        Network.getInstance().sendTeamChoice(lockedHeroId, (byte) 0, hero.heroCode);
                        Network.getInstance().sendCommand((byte) 3);
                        GameState.showStatus(Strings.waitingMessage, false);
                    }
                    // Ends the hero loop for this tick, so heroes after the one that landed are
                    // updated on the next tick.
                    break;
                }
            }
        }
        ++this.tick;
        // In state 1 the focus is moved forward by one when it points at the locked slot or
        // outside the list.
        if (state == 1 && heroes.size() > 1)
        {
            if (selectedIndex < 0 || selectedIndex >= heroes.size() || selectedIndex == lockedSlot) ++selectedIndex;
        }
    }

    /**
     * Key 0 cycles the focus 0, 1, 2, 0 and key 2 cycles 0, 2, 1, 0; each key is released after
     * use, so one press moves one step.
     */
    public final void handleKeys()
    {
        if (state == 2) return;
        if (GameState.isKeyPressed(0))
        {
            // With slot 1 locked in state 1, key 0 moves only from slot 2 to slot 0, stepping
            // around the locked slot.
            if (state == 1 && lockedSlot == 1)
            {
                if (selectedIndex == 2) selectedIndex = 0;
            }
            else if (selectedIndex == 0 || heroes.size() > 1)
            {
                if (selectedIndex == 0)
                {
                    selectedIndex = 1;
                }
                else if (selectedIndex == 1)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex == 2) selectedIndex = 0;
            }
            GameState.releaseKey(0);
        }
        else if (GameState.isKeyPressed(2))
        {
            // With slot 0 locked in state 1, key 2 moves only from slot 1 to slot 2.
            if (state == 1 && lockedSlot == 0)
            {
                if (selectedIndex == 1) selectedIndex = 2;
            }
            else if (selectedIndex == 1 || heroes.size() > 1)
            {
                if (selectedIndex == 0)
                {
                    selectedIndex = 2;
                }
                else if (selectedIndex == 1)
                {
                    selectedIndex = 0;
                }
                else if (selectedIndex == 2) selectedIndex = 1;
            }
            GameState.releaseKey(2);
        }
        if (confirmMode)
        {
            selectedIndex = Draw.clampIndex(selectedIndex, heroes.size() - 1, true);
        }
        else
        {
            selectedIndex = Draw.clampIndex(selectedIndex, 2, true);
        }
        super.handleKeys();
    }

    /**
     * A tap inside a slot's box focuses that slot: in confirm mode only hero slots count,
     * otherwise the first empty slot, whose index equals the hero count, counts too.
     */
    public final void handlePointerClicks()
    {
        if (state == 2) return;
        if (GameState.pointerTapped)
        {
            for (int slot = 0; slot < slotPositions.length; ++slot)
            {
                if (!GameState.isPointerIn(slotPositions[slot][0] - hitWidth / 2, slotPositions[slot][1] - hitHeight + 10, hitWidth,
                        hitHeight))
                {
                    continue;
                }
                if (confirmMode)
                {
                    if (slot < heroes.size())
                    {
                        selectedIndex = slot;
                        confirmButton.activate();
                    }
                }
                else if (slot <= heroes.size())
                {
                    selectedIndex = slot;
                    startButton.activate();
                }
                // The tap is cleared so later handlers in this frame do not act on it again.
                GameState.pointerTapped = false;
                break;
            }
        }
        for (int buttonIdx = 0; buttonIdx < buttons.size(); ++buttonIdx)
        {
            ((ActionButton) buttons.elementAt(buttonIdx)).updateTouch();
        }
        super.handlePointerClicks();
    }

    /**
     * Rebuilds the soft keys and touch buttons for the current mode; callers run it after each
     * change to confirmMode or state.
     */
    private void rebuildButtons()
    {
        buttons.removeAllElements();
        if (confirmMode)
        {
            if (GameState.hasKeypad())
            {
                confirmButton = new ActionButton(Strings.confirmLabel, 2, this);
                centerButton = confirmButton;
            }
            // In confirm mode the right key reuses action 0 as Cancel, which leaves confirm mode.
            startButton = new ActionButton(Strings.cancelLabel, 0, this);
            startButton = Draw.positionButton(startButton, 2);
            rightButton = startButton;
            leftButton = backButton;
            if (GameState.touchScreen)
            {
                for (int idx = 0; idx < heroes.size(); ++idx)
                {
                    Actor hero = (MenuItem) heroes.elementAt(idx);
                    ActionButton button = new ActionButton(Strings.chooseLabel, 4, idx, this);
                    // Each touch button sits 92 px above its hero's position at build time.
                    button.setTarget(hero.posX, hero.posY - 92, null, button.label);
                    button.damage = 3;
                    buttons.addElement(button);
                }
            }
        }
        else if (state == 0)
        {
            startButton = new ActionButton(Strings.selectLabel, 0, this);
            if (GameState.hasKeypad()) centerButton = startButton;
        }
        else
        {
            if (state == 1)
            {
                if (heroes.size() > 1)
                {
                    startButton = new ActionButton(Strings.nextLabel, 0, this);
                    if (GameState.hasKeypad()) centerButton = startButton;
                    leftButton = null;
                    rightButton = retreatButton;
                }
                else
                {
                    centerButton = null;
                    leftButton = null;
                    rightButton = null;
                }
            }
            else if (state == 2)
            {
                centerButton = null;
                leftButton = null;
                rightButton = null;
            }
        }
    }

    /**
     * Sets the starting values of the static fields shared by every instance.
     */
    public static void cinitclone()
    {
        heroes = new ObjectList((byte) 0);
        lockedSlot = -1;
        lockedHeroId = 0;
        confirmMode = false;
        bobOffset = 0;
        bobUp = true;
    }

    /**
     * Drops the hero list, so cinitclone must run again before any method that reads heroes.
     */
    public static void clears()
    {
        heroes = null;
        lockedSlot = 0;
        lockedHeroId = 0;
        confirmMode = false;
        bobOffset = 0;
        bobUp = false;
    }
}
