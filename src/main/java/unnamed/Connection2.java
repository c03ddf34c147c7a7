/*
 * Runs the screen shown between maps. enter() resets shared game, effect and screen state and sets
 * the static paused flag, while renderHud() paints a black screen with a compass and clock or a
 * loading icon. Each update() call services sounds and pending events. Once ready and connected
 * are both set and the pending queue holds at most 20 entries or more than 15 seconds have passed
 * since enter(), it counts pause ticks until paused clears, then loads pendingData and rebuilds
 * player, skill-slot, overlay, warp, spawn and tip state. The static flags are shared by all
 * instances and reset by cinitclone() at class load and by clears().
 */
package unnamed;

/**
 * Screen shown while connecting to and loading a map.
 */
public final class Connection2 extends BaseScreen {
    
    static {
        // Static.regClass(30) runs before cinitclone() sets the starting flag values, which leave
        // the screen paused.
        Static.regClass(30);
        cinitclone();
    }
    
    /*#######################
    #### Static Variables ###
    #######################*/
    
    /** Connection Ready Flag */
    public static boolean ready;
    
    /** Connection Established Flag */
    public static boolean connected;
    
    /** Pause State */
    private static boolean paused;
    
    /** Busy Flag */
    public static boolean busy;
    
    /** Overlay layout mode */
    public static byte mode;
    
    /** Snap-back mode */
    public static byte clickMode;
    
    /** Overlay layout type */
    public static short layoutMode;
    
    /** Last Screen Mode */
    public static byte lastMode;
    
    /** Number of times the screen was entered */
    private static byte resetCount;
    
    
    
    /*#########################
    #### Instance Variables ###
    #########################*/
    
    /** Time the screen was entered */
    private long startTime;
    
    /** Ticks */
    private int tickCount = 0;
    
    /** Pause */
    private int pauseTicks = 0;
    
    /** Map data to load */
    public byte[] pendingData;
    
    /** Loading state to restore */
    public byte lastState = -1;
    
    
    
    /*######################
    #### Public Methods ###
    ######################*/
    
    /**
     * Called when entering the screen, used for connection resetting
     */
    public final void enter() {
        
        // Increase connection count
        resetCount++;
        
        // Connection has not been completed yet
        Connection2.ready = false;
        // With ready cleared above, update() skips all map setup until ready and connected are
        // both set again. resetCount is a byte, so repeated entries wrap it from 127 to -128.
        GameState2.inputState.active = false;
        
        // Delay before loading the map
        Connection2.paused = true;
        
        // Effect stage 1 is set before the parent enter() runs, and stage 2 only after the per-map
        // state below has been cleared. Stages 3 and 4 follow later in update().
        Effects.enteringMap = true;
        Effects.mapPrepared = false;
        Effects.mapShown = false;
        Effects.resetStage(1);
        
        // Call parent
        super.enter();
        
        // Free uiSprite06
        if (GameState2.newCharacter) {
            // This sprite is released only when preparing a new character, the same case in which
            // renderHud() shows the loading icon instead of the compass and clock.
            Draw.uiSprite06 = null;
        }
        
        // Update the timestamp
        startTime = GameState2.now;
        
        // Reset login status
        if (Format.loginPending) {
            Format.loginPending = false;
        }
        
        // Clear the collision map
        GameState2.collisionMap.reset();
        
        // Reset effect lists
        Effects.effectList.clear();
        Effects.projectileList.clear();
        Effects.popupList.clear();
        
        // Reset viewport
        Effects.viewportLocked = false;
        Effects.viewportTarget = null;
        
        Format.talkState = 0;
        
        // Reset the pending events
        Format.eventQueue.clear();
        
        // Reset counters
        tickCount = 0;
        // Both counters restart on each entry. startTime, taken above from GameState2.now, is what
        // update() measures its 15-second fallback against.
        pauseTicks = 0;
        
        // Delete the overlay
        GameState2.overlay = null;
        
        // Reset hands
        Effects.heldItem = null;
        
        // Check for current events
        GameState2.processEvents();
        
        Effects.fieldEffects.clear();
        
        
        // Only indoor maps release the weather image and these sprites; outdoor maps keep them.
        if (GameState2.level.isIndoor()) {
            
            // Free weather bitmap
            Format.weatherImage = null;
            
            CityIntro.image = null;
            
            Draw.uiSprite36 = null;
            Draw.uiSprite35 = null;
            
        }
        
        // mapIds 988 through 995 select cityType 1, and 997, 999, 1000 and 1001 select 0. Any
        // other map, including 996 and 998, keeps the previous cityType.
        if (GameState2.level.mapId >= 988 && 
                GameState2.level.mapId <= 995) {
            
            Format.cityType = 1;
            
        } else if (GameState2.level.mapId == 999 ||
                GameState2.level.mapId == 997 ||
                GameState2.level.mapId == 1000 ||
                GameState2.level.mapId == 1001) {
            
            Format.cityType = 0;
        }
        
        Effects.resetStage(2);
        
        // Free Screens
        InventoryPanel.instance = null;
        // Clearing these shared instance references leaves no screen object from the previous map
        // reachable through them.
        ItemMenu2.instance = null;
        Inventory.instance = null;
        ItemListPanel.instance = null;
        PromptScreen.instance = null;
        Player.instance = null;
        Holder2.current = null;
        TradeScreen.instance28 = null;
        DialogChoice.instance = null;
        
        WorldIntro.summonPending = false;
        
        // Connection is not busy
        busy = false;
        
    }
    
    /**
     * Reset Timers
     */
    public final void resetTiming() {
        
        // Reset Timing
        GameState2.logicInterval = 2;
        GameState2.soundInterval = 2;
    }
    
    /**
     * Draw Hud
     */
    public final void renderHud(Graphics2 graphics) {
        
        // An exception while drawing is printed and swallowed, so the caller never sees it.
        try {
            
            // Draw the screen background
            GameState2.drawFrame(graphics);
            // The black fill covers the whole screen, width by height, after drawFrame(), and the
            // indicators below are drawn on top of it.
            graphics.setColor(0);
            graphics.fillRect(0, 0, Screen2.width, Screen2.height);
            
            // Check for events
            if (GameState2.pendingEvent != null && 
                    Connection2.paused) {
                // Events are pumped here only while paused. Once update() clears paused,
                // renderHud() stops handling them.
                GameState2.processEvents();
            }
            
            // Draw the compass and clock unless preparing a new character
            if (!GameState2.newCharacter) {
                
                // Draw the compass
                SoundEffectFactory.drawCompass(graphics, Screen2.centerX);
                
                // Draw the clock
                Draw.clockSprite.draw(SoundEffectFactory.clockFrame,
                    Screen2.width - 30, Screen2.height - 30, 0, 3, graphics);
            } else {
                
                // Draw the loading animation
                MenuScreen.loadingIcon.draw(GameState2.frameCount % MenuScreen.loadingIcon.frameCount, 
                    Screen2.width - MenuScreen.loadingIcon.width,
                    Screen2.height - MenuScreen.loadingIcon.height,
                    0, 3, graphics);
            }
            
        } catch (Exception ex) {
            
            // Log an error
            ex.printStackTrace();
        }
        
    }
    
    /**
     * Update Hud
     */
    public final void update() {
        
        // Sound upkeep and tick counting run on every call, whether or not the connection is
        // ready. An exception is printed and skips the rest of the call.
        try {
            
            // Update status of sounds
            SoundEffectFactory.refresh(SoundEffectFactory.currentSound);
        
            // Free sounds 
            SoundEffectFactory.releaseUnused();
            
            // Increase ticks
            tickCount++;
            
            // Check for events
            if (GameState2.pendingEvent != null && Connection2.paused) {
                GameState2.processEvents();
            }
            
            // Both flags must be true. This class itself only ever sets them to false.
            if (Connection2.ready && Connection2.connected) {
                
                // Wait for the queue to drain or 15 seconds to pass
                if ((PendingQueue.instance.size() <= 20) || 
                        ((GameState2.now - startTime) / 1000L) > 15L) {
                    
                    // The gate above passes when PendingQueue holds 20 or fewer entries, or when
                    // the whole seconds since enter() exceed 15. Because of integer division, with
                    // millisecond timestamps 15999 ms still gives 15, so the fallback first fires
                    // at 16000 ms.
                    Effects.resetStage(3);
                    
                    // Wait a few ticks before loading the map
                    if (Connection2.paused) {
                        
                        // Increment pause ticks
                        pauseTicks++;
                        // pauseTicks reaches 11 on the eleventh passing call, which ends the
                        // pause. Map setup then starts on the next call that passes the gate, not
                        // on this one.
                        if (pauseTicks > 10) {
                            
                            // Pause finished.
                            Connection2.paused = false;
                            pauseTicks = 0;
                        }
                     
                    } else {
                  
                        // Walks Effects.units and drops null or removed entries. remove(unit)
                        // removes by value, and the index is stepped back so that the element
                        // which slid into this slot is examined next.
                        int index;
                      
                      // Remove null and removed units
                      for (index = 0; index < Effects.units.size(); index++) {
                        
                        // Get unit at position
                        Unit unit;
                        if ((unit = (Unit)(Effects.units.get(index))) == null || unit.removed) {
                          
                          // Remove the unit
                          Effects.units.remove(unit);
                          index--;
                        }
                      }

                        // pendingData is loaded only when present. With null, the level keeps
                        // whatever data it already holds.
                        if (pendingData != null) {
                      
                      // Load the map data
                      GameState2.level.loadData(pendingData);

                        }

                        // The local player's path and targets are cleared before the mode handling
                        // below, which may assign a new path.
                        Effects.localPlayer.path = null;
                        Effects.localPlayer.targetUnit = null;
                        Effects.localPlayer.targetSkill = null; 
                        Effects.localPlayer.targetId = 0;
                        
                        // Update position
                        Effects.localPlayer.resetMotion();
                        
                        // lastX and lastY are set to the current position, so the previous and
                        // current positions agree at the start of the map.
                        Effects.localPlayer.status = 0;
                        Effects.localPlayer.lastX = Effects.localPlayer.x;
                        Effects.localPlayer.lastY = Effects.localPlayer.y;

                        Effects.resetStage(4);

                        // Move the companion to the player
                        Unit standIn = null;
                        // The companion is looked up only when hasCompanion is set, and nothing
                        // moves if findById returns null. Otherwise it is placed on the player's
                        // exact pixel position, with its direction, target and frame reset to 0.
                        if (Effects.localPlayer.hasCompanion && 
                                (standIn = Unit.findById(Effects.localPlayer.companionId)) != null) {
                      
                            // Get position and update stand-in
                            int y = Effects.localPlayer.y;
                            int x = Effects.localPlayer.x;
                            standIn.x = x;
                            standIn.y = y;
                            standIn.lastX = x;
                            standIn.lastY = y;
                            standIn.direction = 0;
                            standIn.targetId = 0;
                            standIn.frame = 0;
                    
                        }
                        
                        // Reset hands
                        Format.rightHand = -1;
                        Format.leftHand = -1;

                        // The cursor value, offset and count and the selection value all return to
                        // 0, alongside the hand slots set to -1 above.
                        Format.cursor.value = 0;
                        Format.cursor.offset = 0;
                        Format.cursor.count = 0;
                        Format.selection.value = 0;
                        
                        // Reset movement
                        GameData.setMoving(false);

                        // Start in a random location!
                        if (GameState4.gameMode == 3) {
                            
                            // gameMode 3 picks a random spawn row and asks the level for a path.
                            // The spawn tile is passed first and the player's current tile second,
                            // found by dividing the pixel position by tileSize (x 240 with
                            // tileSize 24 gives column 10), with 200 as the final argument.
                            GameData.pickIndex = MathUtil.random(Unit.spawnPoints.length);
                            Effects.localPlayer.path =
                                    GameState2.level.findPath( 
                                        Unit.spawnPoints[GameData.pickIndex][0], 
                                        Unit.spawnPoints[GameData.pickIndex][1], 
                                        Effects.localPlayer.x / GameState4.tileSize, 
                                        Effects.localPlayer.y / GameState4.tileSize, 
                                        200, Effects.localPlayer
                                    );
                        }
                        
                        // Create an event from the skill in the 4th slot
                        if (GameState4.gameMode == 4) {
                            
                            // gameMode 4 takes the first skill definition whose slot is 4; the
                            // break ignores any later match.
                            ListItem actionItem = null;
                            Event event;
                            
                            // Find the first skill in the fourth slot
                            for (int index2 = 0; 
                                    index2 < GameData.skillDefs.size(); 
                                        index2++) {
                                ListItem candidate;
                                if ((candidate = 
                                        (ListItem)
                                            GameData.skillDefs.get(index2)).slot == 
                                                4) {
                                    actionItem = candidate;
                                    break;
                                }
                            }
                            
                            // No skill was found
                            if (actionItem == null) {
                            
                                // Reset skill slots
                                for (int row = 0; 
                                        row < GameData.skillSlots.length; 
                                            row++) {
                                    // With no such skill, every cell in every row loses its event.
                                    for (int cel = 0; 
                                            cel < GameData.skillSlots[row].length; 
                                                cel++) {
                                        if (GameData.skillSlots[row][cel].event != 
                                                null) {
                                            GameData.skillSlots[row][cel].event = 
                                                null;
                                        }
                                    }
                                }
                                
                            } else {
        
                                // Build event
                                event = new Event(actionItem.id, 
                                    actionItem.type);
                                // The event copies the skill's id, type, level and cooldown and is
                                // marked as not a pet.
                                event.level = actionItem.level;
                                event.cooldown = actionItem.cooldown;
                                event.isPet = false;
                                
                                // Put the event into the first filled slot of each row
                                for (int row = 0; 
                                        row < GameData.skillSlots.length; 
                                            row++) {
                                    boolean first = true;
                                    // Columns are visited in the order 2, 1, 0, 3 and onward,
                                    // because cel 0 and 2 are swapped through actionSlot, so each
                                    // row needs at least three cells. In each row, the first
                                    // visited cell whose event has lockLevel 0 is assigned the new
                                    // event with its cooldown. Later such cells are cleared, while
                                    // empty cells and cells with a nonzero lockLevel are left
                                    // alone. For example, if cells 0 and 2 both hold unlocked
                                    // events, cell 2 gets the skill and cell 0 is emptied.
                                    for (int cel = 0; 
                                        cel < GameData.skillSlots[row].length; 
                                            cel++) {
                                        
                                        int actionSlot = cel;
                                        
                                        // Swap columns 0 and 2
                                        if (cel == 0) {
                                            actionSlot = 2;
                                        } else if (cel == 2) {
                                            actionSlot = 0;
                                        }
                                        
                                        Cell slot;
                                        
                                        // Slot holds an event with lock level 0
                                        if ((slot = 
                                                GameData.skillSlots[row][actionSlot]).event 
                                                    != null && 
                                                        slot.event.lockLevel == 0) {
                                            if (first) {                
                                                GameData.skillSlots[row][actionSlot].assign
                                                    (event, event.cooldown);
                                                first = false;
                                            } else {
                                                GameData.skillSlots[row][actionSlot].event = 
                                                   null;
                                            }
                                        }
                                    }
                                }
                            }
                            
                        } 
                        
                        // Snap back the player
                        else if (Effects.warpState == 0 && GameState4.snapBack) {
                            
                            // Maps excluded from snapping back
                            if (!(GameState2.level.mapId == 157 || 
                                    GameState2.level.mapId == 159 ||
                                    GameState2.level.mapId == 161)) {
                                
                                // Snap-back is the else branch of the gameMode 4 check, so it
                                // never runs in mode 4. It also needs warpState 0, snapBack set
                                // and a map other than 157, 159 or 161. clickMode 2 acts only when
                                // the player is within 100 pixels of either horizontal map edge.
                                if (clickMode == 2) {
                                    
                                    // x keeps the pre-snap position rounded down to a multiple of
                                    // 24, so 70 becomes 48.
                                    int x;
                                    
                                    // Map edge check
                                    if (Effects.localPlayer.x < 100 || 
                                        Effects.localPlayer.x > GameState2.level.pixelWidth - 100) {
                                        
                                        // Cache the x position
                                        x = Effects.localPlayer.x / 24 * 24;
                                        
                                        // Move the player to the map edge
                                        if (Effects.localPlayer.x < 100) {
                                            // Players near the left edge go to x 0, and those near
                                            // the right edge go to the start of the last tile
                                            // column, pixelWidth minus tileSize.
                                            Effects.localPlayer.x = 0;
                                        } else {
                                            Effects.localPlayer.x = GameState2.level.pixelWidth - GameState4.tileSize;
                                        }
                                        
                                        // Reset the last x, y
                                        Effects.localPlayer.lastX = Effects.localPlayer.x;
                                        // lastX and lastY follow the new edge position. The path
                                        // below runs from the cached tile column to the edge
                                        // column on the player's row, with 20 as its limit, and
                                        // moveMode becomes 1.
                                        Effects.localPlayer.lastY = Effects.localPlayer.y;
                                        
                                        // Attempt to find a path from the cached location
                                        Effects.localPlayer.path =
                                        GameState2.level.findPath( 
                                                x / GameState4.tileSize, 
                                                Effects.localPlayer.y / GameState4.tileSize,
                                                Effects.localPlayer.x / GameState4.tileSize, 
                                                Effects.localPlayer.y / GameState4.tileSize, 
                                                20, Effects.localPlayer
                                        );
                                        Effects.localPlayer.moveMode = 1;
                                        
                                        // NOT READY
                                        GameData.ready = false;
                                        
                                        // No path or path too long
                                        if (Effects.localPlayer.path == null || 
                                                    Effects.localPlayer.path.length > 20) {
                                            
                                            // Restore the cached position
                                            Effects.localPlayer.x = x;
                                            
                                            // If no path came back or it has more than 20 entries,
                                            // the player returns to the cached, 24-aligned x
                                            // rather than the exact original x: 70 comes back as
                                            // 48.
                                            GameData.ready = true;
                                        }
                                    }
                                } else if (clickMode == 1) {
                                  
                                  // clickMode 1 instead queues action 32 with the player's
                                  // position, companion id, map index and last direction cast to a
                                  // byte, and moves nothing here.
                                  Effects.queueAction( (short) 32,
                                           0,
                                                Effects.localPlayer.x, 
                                                Effects.localPlayer.y, 
                                                Effects.localPlayer.companionId,
                                                Effects.localPlayer.mapIndex,
                                                (byte) Effects.localPlayer.lastDirection,
                                           Effects.localPlayer);

                                }
                            }
                        }   
                        
                        // NOT READY
                        GameData.ready = false;
                        
                        // Create the overlay
                        if (GameState2.overlay == null) {
                            // The overlay that enter() set to null is created once here. It is
                            // then laid out from the static mode and layoutMode every time this
                            // block runs.
                            GameState2.overlay = new Overlay();
                        }
                        
                        // Lay out the overlay
                        GameState2.overlay.setLayout(Connection2.mode, 
                            Connection2.layoutMode);
                        
                        // Refresh the overlay while a dialog is open
                        if (Effects.activeDialog != null && 
                                Effects.activeDialog.mode == 1) {
                            if (GameState2.overlay != null) {
                                GameState2.overlay.refresh();
                            }
                        }
                        
                        // gameModes 8 and 12 each reset their own intro state to 0 and drop
                        // petRef; other modes leave both intros untouched.
                        if (GameState4.gameMode == 8) {
                            WorldIntro.setState((byte)0);
                            WorldIntro.reset();
                            GameData.petRef = null;
                        }
                        
                        if (GameState4.gameMode == 12) {
                            BattleIntro.setState((byte)0);
                            BattleIntro.reset();
                            GameData.petRef = null;
                        }

                        // Restore loading state
                        GameState4.loadingState = lastState;

                      // loadingState has just been restored from lastState, which starts at -1
                      // unless the caller sets it. The status screen is entered after that.
                      GameState2.statusScreen.enter();

                        // Reset the clock
                        Format.clockTicks = 0;
                        
                        // The dialog top is placed at three quarters of the screen height in
                        // integer steps: a height of 322 gives 322 / 4 = 80, times 3 = 240.
                        GameState2.dialogTop = Screen2.height / 4 * 3;
                        // The banner is the map title's width plus 20 pixels, raised to at least
                        // 100. A 60-pixel title gives 80, which becomes 100.
                        Format.bannerWidth = Font.titleFont.stringWidth(GameState4.mapName(GameState2.level.mapId)) + 20;
                        if (Format.bannerWidth < 100) {
                            Format.bannerWidth = 100;
                        }

                        // Check for map warp
                        if (GameState4.mapWarps != null && Effects.warpState == 0) {
                            
                            // Place the player at the warp destination
                            for (int index2 = 0; 
                                    index2 < GameState4.mapWarps.length; index2++) {
                                // This runs only when mapWarps exists and warpState is 0. The
                                // first row whose columns 0 and 1 match the map id and entry point
                                // supplies the warpTo arguments from columns 2 to 4, with column 2
                                // cast to a byte, and the break stops at that first match.
                                if (GameState4.mapWarps[index2][0] == 
                                        GameState2.level.mapId && 
                                            GameState4.mapWarps[index2][1] == 
                                                GameState2.level.entryPoint) {
                                    Effects.localPlayer.warpTo((byte)
                                            GameState4.mapWarps[index2][2], 
                                                GameState4.mapWarps[index2][3], 
                                                    GameState4.mapWarps[index2][4]);
                                    break;
                                }
                            }
                            
                        }
                        
                        // Network Synch
                        Network.getInstance().syncStats();
                        
                        // Create list if necessary
                        if (Effects.spawnList == null) {
                            // The spawn list is created only when missing. spawnAll(false) runs
                            // only at that creation and only if timeOfDay is not negative; an
                            // existing list is kept as it is.
                            Effects.spawnList = new ObjectList();
                            
                            // Activate spawns   
                            if (Effects.timeOfDay >= 0) {
                                FloatText.spawnAll(false);   
                            }
                        }
                        
                        // Map 1 at timeOfDay 14 triggers event 14 with argument 0.
                        if (GameState2.level.mapId == 1 && 
                                Effects.timeOfDay == 14) {
                            Effects.triggerEvent(14, 0);
                        }
                        
                        // Call cache functions
                        Connection2.refreshCache();
                        
                        // Update title lines
                        GameState4.titleLines = Font.textFont.splitLines(
                            GameState4.mapName(GameState2.level.mapId), 70);
                                           
                        Network.getInstance().syncMount();
                        
                        // Override direction
                        if (GameState2.level.mapId == 130) {
                            
                            // Map 130 forces facing and last direction to 0, and map 129 forces 2;
                            // other maps keep the player's direction.
                            Effects.localPlayer.facing = 0;
                            Effects.localPlayer.lastDirection = 0;
                        } else if (GameState2.level.mapId == 129) {
                            
                            Effects.localPlayer.facing = 2;
                            Effects.localPlayer.lastDirection = 2;
                        }
                        
                        // An endState of 3 is reset to 0; other values are left as they are.
                        if (GameData.endState == 3) {
                            GameData.endState = 0;
                        }
                        
                        // Reset position to 0
                        if (GameState2.level.isIndoor()) {
                            // Indoor maps zero the home coordinates, while outdoor maps keep them.
                            GameData.homeX = 0;
                            GameData.homeY = 0;
                        }
                        
                        // Give tips to beginning players      
                        // Check hp and tip range
                        if (Effects.localPlayer.hp < 50 && 
                                Effects.tipIndex < Strings.tips.length) {
                            
                            // Tips are considered only below 50 hp and while tipIndex is still
                            // below the tip count. Each map raises tipIndex to a fixed value only
                            // if it has not yet passed the previous step, so tips never go
                            // backwards. Map 9 needs hp under 20, map 17 under 30 and map 25 under
                            // 40, while maps 33, 41 and 49 need only the outer hp check. Because
                            // each target is fixed, steps can be skipped: on map 25 with tipIndex
                            // 1 and hp 35, it jumps to 3.
                            boolean received = false;
                            
                            if ((GameState2.level.mapId == 9) && 
                                    (Effects.localPlayer.hp < 20) && 
                                            (Effects.tipIndex <= 0)) {
                                Effects.tipIndex = 1;
                                received = true;
                            } 
                            
                            else if ((GameState2.level.mapId == 17) && 
                                    (Effects.tipIndex <= 1) && 
                                        (Effects.localPlayer.hp < 30)) {
                                Effects.tipIndex = 2;
                                received = true;
                            }
                            
                            else if ((GameState2.level.mapId == 25) && 
                                    (Effects.tipIndex <= 2) && 
                                        (Effects.localPlayer.hp < 40)) {
                                Effects.tipIndex = 3;
                                received = true;
                            } 
                            
                            else if ((GameState2.level.mapId == 33) && 
                                    (Effects.tipIndex <= 3)) {
                                Effects.tipIndex = 4;
                                received = true;
                            } 
                            
                            else if ((GameState2.level.mapId == 41) && 
                                    (Effects.tipIndex <= 4)) {
                                Effects.tipIndex = 5;
                                received = true;  
                            } 
                            
                            else if ((GameState2.level.mapId == 49) && 
                                    (Effects.tipIndex <= 5)) {
                                Effects.tipIndex = 6;
                                received = true;
                            }
                            
                            // The text shown is tips[tipIndex - 1], so tipIndex 3 shows tips[2],
                            // and the same index is sent as a single byte with the values 1 and 8.
                            // The length check requires the new tipIndex to be below the tip
                            // count.
                            if (received && 
                                    Effects.tipIndex < Strings.tips.length) {
                                
                                // Show the tip
                                GameState2.showMessage(Strings.tips[Effects.tipIndex - 1]);
                                       
                                // Update the stat
                                Network.getInstance().send((byte) 1, (byte) 8, 
                                    (byte[]) new byte[] { (byte) Effects.tipIndex });
                            }
                        }
                        
                        // Show the chat panel
                        if (Effects.chatPending) {
                            // Pending chat and pending mail each open their panel and show a
                            // notice, and both can happen on the same call.
                            ChatPanel.open();
                            GameState2.showMessage(Strings.chatNotice);
                        }
                        
                        // Show the mail panel
                        if (Effects.mailPending) {
                            MailPanel.open();
                            GameState2.showMessage(Strings.mailNotice);
                        }
                        
                        // Cancel trade
                        if (Effects.tradePending) {
                            // A pending trade is cancelled, with a notice, only when
                            // Trade.isActive() returns false.
                            if (!Trade.isActive()) {
                                Trade.cancel();
                                GameState2.showMessage(Strings.tradeNotice);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // An exception anywhere in the update path is printed and swallowed, and the setup
            // steps that had already run stay in place.
            ex.printStackTrace();
        }
        
    }
    
	
	
    /*#######################
    #### Static Operations#-
    #######################*/
    
    /**
     * Cache Refresh
     */
    public static void refreshCache() {
        
        // Exceptions from the sound player are caught and dropped without printing, unlike in
        // update() and renderHud().
        try {
            
            // NOT USED
    		GameState4 game = GameState2.level;
            
            // Update the sound player
            SoundPlayer.update();
            float levelVolume = SoundPlayer.volume;
            SoundPlayer.apply();
            
        } catch (Exception ex) {
        }
    }
    
    /**
     * At class load, paused starts true, lastMode -1 and clickMode 0. mode and layoutMode are not
     * touched, so they keep Java's default of 0.
     */
    public static void cinitclone() {
        Connection2.ready = false;

        Connection2.connected = false;

        // Pause Connection
        Connection2.paused = true;
        
        Connection2.busy = false;
        
        Connection2.clickMode = 0;
        
        Connection2.lastMode = -1;
        
        // Reset Count
        Connection2.resetCount = (byte) 0;

    }

    /**
     * Unlike cinitclone(), this sets paused to false and lastMode to 0, and also zeroes mode and
     * layoutMode.
     */
    public static void clears() {
        Connection2.ready = false;

        Connection2.connected = false;

        Connection2.paused = false;

        Connection2.busy = false;

        Connection2.mode = (byte) 0;
        
        Connection2.clickMode = 0;

        Connection2.layoutMode = 0;

        // Last Screen Mode
        Connection2.lastMode = (byte) 0;

        // Reset Count
        Connection2.resetCount = (byte) 0;
    }
	  
	  
}
