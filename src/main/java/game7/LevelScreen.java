/*
 * Runs the transition screen shown while a map is entered. show() clears the shared static state
 * of the game, the player and several panels, and records the start time. paintHud() draws a black
 * screen with either a background and corner animation or a loading animation. onTick() returns
 * early until the static flags started and loaded are both set and the request queue is short or
 * enough time has passed. It then waits ten more ticks, and after that it places the player and
 * actors, applies the quest-type rules, starts the tracker, shows the HUD and posts stage and mode
 * messages.
 */
package game7;

public final class LevelScreen extends GameScreen2
{

	/**
	 * Counts every onTick call, including those that return at the gate.
	 */
	private int frameCount = 0;

	/**
	 * Counts ticks after the gate passes while the intro is pending; onTick resets it to zero when
	 * the intro ends.
	 */
	private int introFrames = 0;

    /**
     * Set from GameState.currentTime in show(); onTick compares against it to stop waiting on a
     * long queue.
     */
    private long startTime;

	/**
	 * When not null, onTick loads it into the current map before the player is placed.
	 */
	public byte[] pendingData;

	/**
	 * Passed with slot to Tracker.start each time the setup part of onTick runs.
	 */
	public static byte soundId;

	public static byte lastIndex = -1;

	private static byte resetCount = 0;

	/**
	 * Copied into Settings.pointer during setup.
	 */
	public byte pointerIndex = -1;

	/**
	 * onTick does nothing beyond the intro refresh until both this flag and started are true.
	 */
	public static boolean loaded = false;

	public static boolean active = false;
    
    /**
     * While true, onTick holds back the setup for ten more qualifying ticks, and both onTick and
     * paintHud call refreshScreen when a next screen is queued.
     */
    private static boolean introPending = true;

	/**
	 * In the edge-snap branch of onTick, 2 snaps the player to a map edge and 1 plays effect 32 on
	 * the player.
	 */
	public static byte mode = 0;

	public static short slot = 0;
    
    public static boolean started = false;

	public LevelScreen()
    {
	}

	/**
	 * Must run before the ticks, because it clears the started and intro flags that onTick waits
	 * on and sets startTime.
	 */
	public final void show()
    {
        LevelScreen.resetCount++;
        LevelScreen.started = false;
        GameState.touch.pressed = false;
        LevelScreen.introPending = true;
        GameScreen.needsLayout = true;
        GameScreen.dialogOpen = false;
        GameScreen.chatOpen = false;
        // unloadLevel is called here, before the superclass show, and again with 2 after the
        // per-map settings are applied; it is called with 3 and 4 in onTick.
        GameScreen.unloadLevel(1);
		super.show();
        // While loading, the cached image is dropped; paintHud draws only the loading animation in
        // that state.
        if (GameState.loading)
        {
            UiRenderer.uiImage06 = null;
        }
        this.startTime = GameState.currentTime;
        if (UIMsgPlayer.playing)
        {
            UIMsgPlayer.playing = false;
        }
        GameState.overlay.reset();
        GameScreen.effects.clear();
        GameScreen.bullets.clear();
        GameScreen.labels.clear();
        GameScreen.locked = false;
        GameScreen.target = null;
        UIMsgPlayer.queued = 0;
        UIMsgPlayer.messages.clear();
        this.frameCount = 0;
        this.introFrames = 0;
        GameState.tracker = null;
        GameScreen.focus = null;
        GameState.refreshScreen();
        GameScreen.drops.clear();
        // Town maps also drop the current message, the road cache and two UI images.
        if (GameState.map.isTown())
        {
            UIMsgPlayer.current = null;
            Road.cache = null;
            UiRenderer.uiImage36 = null;
            UiRenderer.uiImage35 = null;
        }
        // Map ids 988 to 995 select channel 1, and ids 997, 999, 1000 and 1001 select channel 0;
        // for every other map the channel keeps its previous value.
        if (GameState.map.id >= 988 && GameState.map.id <= 995)
        {
            UIMsgPlayer.channel = 1;
        }
        else
        {
        	if (GameState.map.id == 999 || GameState.map.id == 997 || GameState.map.id == 1000 || GameState.map.id == 1001)
        	{
        		UIMsgPlayer.channel = 0;
        	}
        }
        GameScreen.unloadLevel(2);
        // Clears the static instance fields of these panels and dialogs.
        MenuScreen.instance = null;
        ChatScreen2.instance = null;
        BuddyListScreen.instance = null;
        PageSlotPanel.instance = null;
        WaitDialog.instance = null;
        CraftWindow.instance = null;
        PotionBrewPanel.instance17 = null;
        TradePanel.instance16 = null;
        OptionDialog2.instance = null;
        WorldIntro.running = false;
        LevelScreen.active = false;
    }

	/**
	 * Sets both frame counters to 2.
	 */
	public final void resetRefresh()
    {
        GameState.repaintFrames = 2;
        GameState.flushFrames = 2;
    }

	/**
	 * Fills the whole screen with black first, so each frame replaces the previous one; any
	 * exception is printed and the frame is left as far as it got.
	 */
	public final void paintHud(ScreenGraphics g)
    {
        try
        {
            GameState.beginPaint(g);
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameState.nextScreen != null && LevelScreen.introPending)
            {
                GameState.refreshScreen();
            }
            if (!GameState.loading)
            {
                SoundEffectFactory.paintBackground(g, GameCanvas.centerX);
            }
            if (!GameState.loading)
            {
                // Draws the animation frame chosen by SoundEffectFactory, positioned 30 pixels in
                // from the bottom-right corner.
                UiRenderer.uiAnim46.drawFrame(SoundEffectFactory.frame, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30, 0, 3, g);
            }
            else
            {
                // Steps through the loading animation with GameState.tick modulo its frame count,
                // and uses the animation's own width and height to keep it at the bottom-right
                // corner.
                MessageDialog.loadingAnimation.drawFrame(GameState.tick % MessageDialog.loadingAnimation.frames, GameCanvas.screenWidth - MessageDialog.loadingAnimation.width, GameCanvas.screenHeight - MessageDialog.loadingAnimation.height, 0, 3, g);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

	public final void onTick()
    {
        try
        {
            // The sound factory is updated on every tick, even when the gate below returns early.
            SoundEffectFactory.select(SoundEffectFactory.current);
            SoundEffectFactory.update();
            ++this.frameCount;
            if (GameState.nextScreen != null && LevelScreen.introPending)
            {
                GameState.refreshScreen();
            }
            // Because && binds tighter than ||, the wait ends only when both flags are set and
            // either the queue holds 20 or fewer items or more than 15 seconds have passed. For
            // example, 25 queued items at 10 seconds returns, and 25 queued items at 16 seconds
            // goes on. The integer division makes 15999 time units still count as 15.
            if (!LevelScreen.started || !LevelScreen.loaded || Queue.pending.size() > 20 && (GameState.currentTime - this.startTime) / 1000L <= 15L)
            {
                return;
            }
            GameScreen.unloadLevel(3);
            // introPending is cleared on the 11th qualifying tick, which still returns, so the
            // setup below first runs on the 12th.
            if (LevelScreen.introPending)
            {
                ++this.introFrames;
                if (this.introFrames > 10)
                {
                	LevelScreen.introPending = false;
                    this.introFrames = 0;
                }
                return;
            }
            // drop empty and removed actors
            Actor actor;
            int index;
            // When an entry is removed, the index steps back so the element that shifted into its
            // slot is checked as well.
            for (index = 0; index < GameScreen.actors.size(); ++index)
            {
                if ((actor = (Actor)GameScreen.actors.get(index)) == null || actor.removed)
                {
                    GameScreen.actors.remove(actor);
                    --index;
                }
            }
            if (this.pendingData != null)
            {
                GameState.map.load(this.pendingData);
            }
            GameScreen.player.path = null;
            GameScreen.player.moveTarget = null;
            GameScreen.player.attackTarget = null;
            GameScreen.player.moveStep = 0;
            GameScreen.player.resetMotion();
            GameScreen.player.idleTicks = 0;
            Player player = GameScreen.player;
            // Setting the destination to the current position, with no path or targets, leaves the
            // player standing still on arrival.
            player.destX = player.x;
            player = GameScreen.player;
            player.destY = player.y;
            GameScreen.unloadLevel(4);
            // move the follower onto the player
            Actor follower;
            // The follower is looked up by the player's id and placed on the player's pixel
            // position with its motion and animation reset.
            if (GameScreen.player.hasFollower && (follower = Actor.find(GameScreen.player.id)) != null)
            {
                final int playerY = GameScreen.player.y;
                final int playerX = GameScreen.player.x;
                follower.x = playerX;
                follower.y = playerY;
                follower.destX = playerX;
                follower.destY = playerY;
                follower.action = 0;
                follower.moveStep = 0;
                follower.animFrame = 0;
            }
            UIMsgPlayer.selectedRow = -1;
            UIMsgPlayer.selectedColumn = -1;
            UIMsgPlayer.panel.position = 0;
            UIMsgPlayer.panel.velocity = 0;
            UIMsgPlayer.panel.target = 0;
            UIMsgPlayer.list.position = 0;
            Player.setPursuing(false);
            if (Settings.questType == 3)
            {
                // Picks a patrol point at random and builds a path between it and the player's
                // tile, with a limit of 200.
                Player.patrolIndex = MathUtil.random(Actor.patrolPoints.length);
                GameScreen.player.path = GameState.map.findPath(Actor.patrolPoints[Player.patrolIndex][0], Actor.patrolPoints[Player.patrolIndex][1], GameScreen.player.x / Settings.tileSize, GameScreen.player.y / Settings.tileSize, 200, GameScreen.player);
            }
            if (Settings.questType == 4)
            {
                // Uses the first equipped item of kind 4. If there is none, every unit in the grid
                // is cleared instead.
                Equipment equipment = null;
                for (int j = 0; j < Player.equipment.size(); ++j)
                {
                    final Equipment equipment2;
                    if ((equipment2 = (Equipment)Player.equipment.get(j)).kind == 4)
                    {
                        equipment = equipment2;
                        break;
                    }
                }
                if (equipment != null)
                {
                    final Action action;
                    (action = new Action(equipment.itemId, equipment.count)).level = equipment.level;
                    action.slot = equipment.slot;
                    action.enabled = false;
                    for (int k = 0; k < Player.grid.length; ++k)
                    {
                        // In each row, the first unit with owner 0 found in the visiting order
                        // gets the action, and any later owner-0 units in that row are removed.
                        boolean previous = true;
                        for (int l = 0; l < Player.grid[k].length; ++l)
                        {
                            // columns 0 and 2 are visited in swapped order
                            int selectedPosition = l;
                            // For a row of length 4 the columns are visited in the order 2, 1, 0,
                            // 3.
                            if (l == 0)
                            {
                                selectedPosition = 2;
                            }
                            else if (l == 2)
                            {
                                selectedPosition = 0;
                            }
                            final Cell cell;
                            if ((cell = Player.grid[k][selectedPosition]).unit != null && cell.unit.owner == 0)
                            {
                                if (previous)
                                {
                                    Player.grid[k][selectedPosition].selectUnit(action, action.slot);
                                    previous = false;
                                }
                                else
                                {
                                    Player.grid[k][selectedPosition].unit = null;
                                }
                            }
                        }
                    }
                }
                else
                {
                    for (int m = 0; m < Player.grid.length; ++m)
                    {
                        for (int n = 0; n < Player.grid[m].length; ++n)
                        {
                            if (Player.grid[m][n].unit != null)
                            {
                                Player.grid[m][n].unit = null;
                            }
                        }
                    }
                }
            }
            else if (GameScreen.mode == 0 && Settings.edgeSnap && GameState.map.id != 157 && GameState.map.id != 159 && GameState.map.id != 161)
            {
                if (mode == 2)
                {
                    // near a map edge: jump to the edge and walk back in
                    if (GameScreen.player.x < 100 || GameScreen.player.x > GameState.map.width - 100)
                    {
                    	// Rounds down to a multiple of 24; for example, x = 70 gives 48.
                    	final int snappedX = GameScreen.player.x / 24 * 24;
                        if (GameScreen.player.x < 100)
                        {
                            GameScreen.player.x = 0;
                        }
                        else
                        {
                            GameScreen.player.x = GameState.map.width - Settings.tileSize;
                        }
                        Player player2 = GameScreen.player;
                        player2.destX = player2.x;
                        player2 = GameScreen.player;
                        player2.destY = player2.y;
                        // Builds a path of at most 20 steps between the snapped column and the
                        // edge column on the player's row, and sets moveMode 1 to follow it.
                        GameScreen.player.path = GameState.map.findPath(snappedX / Settings.tileSize, GameScreen.player.y / Settings.tileSize, GameScreen.player.x / Settings.tileSize, GameScreen.player.y / Settings.tileSize, 20, GameScreen.player);
                        GameScreen.player.moveMode = 1;
                        Player.started = false;
                        // If no short path exists, the player is placed on the snapped column
                        // instead of the edge.
                        if (GameScreen.player.path == null || GameScreen.player.path.length > 20)
                        {
                            GameScreen.player.x = snappedX;
                            Player.started = true;
                        }
                    }
                }
                else if (mode == 1)
                {
                    GameScreen.playEffect((short)32, 0, GameScreen.player.x, GameScreen.player.y, GameScreen.player.id, GameScreen.player.style, (byte)GameScreen.player.facing, GameScreen.player);
                }
            }
            Player.started = false;
            if (GameState.tracker == null)
            {
                // The tracker is created only if show() cleared it, then started with the stored
                // sound id and slot.
                GameState.tracker = new Tracker();
            }
            GameState.tracker.start(LevelScreen.soundId, LevelScreen.slot);
            // A task that is already in state 1 marks the tracker complete right away.
            if (GameScreen.task != null && GameScreen.task.state == 1 && GameState.tracker != null)
            {
                GameState.tracker.complete();
            }
            if (Settings.questType == 8)
            {
                WorldIntro.setStage((byte)0);
                WorldIntro.begin();
                Player.dialog = null;
            }
            if (Settings.questType == 12)
            {
                BattleIntro.setStage((byte)0);
                BattleIntro.begin();
                Player.dialog = null;
            }
            Settings.pointer = this.pointerIndex;
            GameState.hud.show();
            UIMsgPlayer.ticker = 0;
            // The division happens first, so a height of 322 gives 80 × 3 = 240.
            GameState.messageY = GameCanvas.screenHeight / 4 * 3;
            // The title width is the map name's width plus 20, with a minimum of 100; a 60-pixel
            // name gives 80, which is raised to 100.
            if ((UIMsgPlayer.titleWidth = Fonts.normal.stringWidth(Settings.mapName(GameState.map.id)) + 20) < 100)
            {
                UIMsgPlayer.titleWidth = 100;
            }
            if (Settings.spawnRules != null && GameScreen.mode == 0)
            {
                // Each rule row holds a map id, a zone and three placement values, with the first
                // passed as a byte. Only the first row matching both map and zone is applied.
                for (int n2 = 0; n2 < Settings.spawnRules.length; ++n2)
                {
                    if (Settings.spawnRules[n2][0] == GameState.map.id && Settings.spawnRules[n2][1] == GameState.map.zone)
                    {
                        GameScreen.player.placeAt((byte)Settings.spawnRules[n2][2], Settings.spawnRules[n2][3], Settings.spawnRules[n2][4]);
                        break;
                    }
                }
            }
            Network.get().resume();
            // The object list is created only when missing, and the game prompt is hidden only at
            // that moment if a tutorial step is active.
            if (GameScreen.objects == null)
            {
                GameScreen.objects = new ObjectList();
                if (GameScreen.tutorialStep >= 0)
                {
                    GamePrompt.setVisible(false);
                }
            }
            if (GameState.map.id == 1 && GameScreen.tutorialStep == 14)
            {
                GameScreen.advanceTutorial(14, 0);
            }
            flushInput();
            Settings.titleLines = Fonts.small.wrap(Settings.mapName(GameState.map.id), 70);
            Network.get().flush();
            // Maps 130 and 129 force the player to face 0 and 2 respectively.
            if (GameState.map.id == 130)
            {
                GameScreen.player.lastFacing = 0;
                GameScreen.player.facing = 0;
            }
            else if (GameState.map.id == 129)
            {
                GameScreen.player.lastFacing = 2;
                GameScreen.player.facing = 2;
            }
            if (Player.cutsceneState == 3)
            {
                Player.cutsceneState = 0;
            }
            if (GameState.map.isTown())
            {
                Player.rallyX = 0;
                Player.rallyY = 0;
            }
            // Each branch requires rewardStage to be at or below the previous stage, so the stage
            // only moves forward. For example, entering map 17 at stage 0 with level 25 sets stage
            // 2, shows stageMessages[1] and sends the byte 2.
            if (GameScreen.player.level < 50 && GameScreen.rewardStage < Strings.stageMessages.length)
            {
                boolean rewarded = false;
                if (GameState.map.id == 9 && GameScreen.player.level < 20 && GameScreen.rewardStage <= 0)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 1;
                }
                else if (GameState.map.id == 17 && GameScreen.rewardStage <= 1 && GameScreen.player.level < 30)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 2;
                }
                else if (GameState.map.id == 25 && GameScreen.rewardStage <= 2 && GameScreen.player.level < 40)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 3;
                }
                else if (GameState.map.id == 33 && GameScreen.rewardStage <= 3)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 4;
                }
                else if (GameState.map.id == 41 && GameScreen.rewardStage <= 4)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 5;
                }
                else if (GameState.map.id == 49 && GameScreen.rewardStage <= 5)
                {
                    rewarded = true;
                    GameScreen.rewardStage = 6;
                }
                // The length is checked again because the stage was just raised, and the message
                // index is stage minus 1.
                if (rewarded && GameScreen.rewardStage < Strings.stageMessages.length)
                {
                    GameState.showMessage(Strings.stageMessages[GameScreen.rewardStage - 1]);
                    Network.get().send((byte)1, (byte)8, new byte[] { (byte)GameScreen.rewardStage });
                }
            }
            if (GameScreen.autoFarmOn)
            {
                AutoFarmer.resetState();
                GameState.showMessage(Strings.farmMessage);
            }
            if (GameScreen.autoMoveOn)
            {
                AutoMover.reset();
                GameState.showMessage(Strings.moveMessage);
            }
            // The flag mode is activated and announced only if it is not already active.
            if (GameScreen.flagPending && !Flags.isActive())
            {
                Flags.activate();
                GameState.showMessage(Strings.flagMessage);
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Prepares and then applies the level view, and ignores any exception either step throws.
     */
    public static void flushInput()
    {
        try
        {
            Settings map = GameState.map;
            LevelView.prepare();
            float scale = LevelView.scale;
            LevelView.apply();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Sets the static flags as a fresh start: the intro pending, lastIndex at -1 and the reset
     * counter at zero. soundId and slot are left unchanged.
     */
    public static void cinitclone()
    {
    	LevelScreen.started = false;
    	LevelScreen.loaded = false;
    	LevelScreen.introPending = true;
    	LevelScreen.active = false;
    	LevelScreen.mode = 0;
    	lastIndex = -1;
    	resetCount = 0;
    }
    
    /**
     * Differs from cinitclone: introPending ends false and lastIndex ends 0, and soundId and slot
     * are also zeroed.
     */
    public static void clears()
    {
    	LevelScreen.started = false;
    	LevelScreen.loaded = false;
    	LevelScreen.introPending = false;
    	LevelScreen.active = false;
    	LevelScreen.soundId = 0;
    	LevelScreen.mode = 0;
    	LevelScreen.slot = 0;
    	LevelScreen.lastIndex = 0;
    	LevelScreen.resetCount = 0;
    }
    
    static
    {
    	// Registers the class under id 30 before the static defaults are set.
    	Static.regClass(30);
    	cinitclone();
    }
}
