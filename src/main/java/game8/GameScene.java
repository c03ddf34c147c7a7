/*
 * A game scene whose onEnter clears world, menu and format state and records the entry time, and
 * whose onActivate, called repeatedly, runs level setup once several gates have opened. Those
 * gates are the static started and loaded flags, a pending queue that shrinks to 20 or fewer or a
 * wait that passes 15 seconds, and an intro phase lasting 11 further passes. Setup then prunes
 * removed actors, resets the player and pet, fills or clears hero slots, adjusts the player's
 * position, places the player from the spawn table and announces difficulty milestones. State is
 * shared almost entirely through static fields of other classes, so onEnter must run before
 * onActivate for startTime and the cleared globals to be valid.
 */
package game8;

public final class GameScene extends BaseScreen {

    /**
     * Taken from GameState.clockMillis in onEnter; onActivate measures the queue wait against it.
     */
    private long startTime;
    /**
     * Incremented on every onActivate call, including calls that return early; onEnter zeroes it.
     */
    private int tickCount = 0;
    /**
     * Counts the intro-phase passes that onActivate makes after the loading gates are open; it is
     * zeroed again when the intro ends.
     */
    private int idleTicks = 0;
    /**
     * Set to -1 by the constructor and copied into GameState2.lastScreen during setup.
     */
    private byte stateIndex;
    /**
     * When non-null, passed to GameState.session.applyData on each setup pass.
     */
    public byte[] pendingData;
    public static boolean loaded;
    public static boolean started;
    public static byte levelType;
    public static short bonusLevel;
    public static byte cachedId;
    public static boolean exitPending;
    public static byte dragMode;
    /**
     * True after onEnter or resetStatics. While it is true, a pending dialog makes drawHud and
     * onActivate call GameState.refresh, and setup is held back.
     */
    private static boolean introActive;
    /**
     * Bumped once per onEnter. As a byte it wraps from 127 to -128.
     */
    private static byte frameCounter;

    static {
        // Passes 30 to Static.regClass during class initialisation, then applies the resetStatics
        // defaults.
        Static.regClass(30);
        resetStatics();
    }

    public GameScene() {
        stateIndex = -1;
    }

    /**
     * The allow flags and the first clearCaches call come before super.onEnter, and startTime is
     * read after it. Level ids 988 to 995 select menuStyle 1, and ids 997, 999, 1000 and 1001
     * select 0. Any other id leaves the previous style, so 990 gives 1 and 996 keeps whatever was
     * set.
     */
    public final void onEnter() {
        ++frameCounter;
        loaded = false;
        GameState.inputState.active = false;
        introActive = true;
        GameWorld.allowMove = true;
        GameWorld.allowAttack = false;
        GameWorld.allowTrade = false;
        GameWorld.clearCaches(1);
        super.onEnter();
        if (GameState.menuOpen) Draw.shadowImage = null;
        startTime = GameState.clockMillis;
        if (Format.dirty) Format.dirty = false;
        GameState.ticker.reset();
        GameWorld.countAlive.clear();
        GameWorld.buildTopMenu.clear();
        GameWorld.removeDeadEntities.clear();
        GameWorld.autoPlay = false;
        GameWorld.lastTarget = null;
        Format.counter = 0;
        Format.cache.clear();
        tickCount = 0;
        idleTicks = 0;
        GameState.panel = null;
        GameWorld.pendingMode = null;
        GameState.refresh();
        GameWorld.effectList.clear();
        // A bonus session drops the cached background, lane frames, fence and road images.
        if (GameState.session.isBonus()) {
            Format.bgCache = null;
            Lane.frames = null;
            Draw.fenceImage = null;
            Draw.roadImage = null;
        }
        if (GameState.session.levelId >= 988 && GameState.session.levelId <= 995) {
            Format.menuStyle = 1;
        } else if (GameState.session.levelId == 999 || GameState.session.levelId == 997 || GameState.session.levelId == 1000 || GameState.session.levelId == 1001) {
            Format.menuStyle = 0;
        }
        GameWorld.clearCaches(2);
        // Dropping these instance references makes each menu or window start fresh after re-entry.
        ItemMenu2.lastInstance = null;
        ItemMenu3.instance = null;
        ItemMenu.instance = null;
        ItemSlotWindow.instance = null;
        MatchWaitScreen.instance = null;
        CraftWindow.instance = null;
        ItemCombinePanel.instance20 = null;
        TradeScreen.instance19 = null;
        OptionDialog.instance = null;
        WorldIntro.active = false;
        exitPending = false;
    }

    public final void resetTiming() {
        // Sets both shared timers to 2.
        GameState.timerA = 2;
        GameState.timerB = 2;
    }

    /**
     * Renders game state, fills the whole screen with colour 0, then draws the spawner sprites and
     * a corner sprite. With the menu closed, the helm frame is drawn 30 px in from the
     * bottom-right corner. With it open, the cursor sprite animates by animTick modulo frameCount,
     * so animTick 7 with 4 frames shows frame 3. Any exception is printed and the rest of that
     * frame's drawing is skipped.
     */
    public final void drawHud(Painter g) {
        try {
            GameState.render(g);
            g.setColor(0);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameState.pendingDialog != null && introActive) {
                GameState.refresh();
            }
            if (!GameState.menuOpen) {
                SpriteSpawner.draw(g, GameCanvas.centerX);
            }
            final int cursorX;
            if (!GameState.menuOpen) {
                cursorX = GameCanvas.screenWidth - 30;
                Draw.helmSprites.drawFrame(SpriteSpawner.spriteIndex, cursorX, GameCanvas.screenHeight - 30, 0, 3, g);
            } else {
                cursorX = GameCanvas.screenWidth - MessageDialog.cursorSprite.offsetX;
                final int cursorY = GameCanvas.screenHeight - MessageDialog.cursorSprite.offsetY;
                MessageDialog.cursorSprite.drawFrame(GameState.animTick % MessageDialog.cursorSprite.frameCount, cursorX, cursorY, 0, 3, g);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onActivate() {
        try {
            // The sprite spawner is advanced on every call, before any of the gates below.
            SpriteSpawner.setTimer(SpriteSpawner.timer);
            SpriteSpawner.update();
            ++tickCount;
            if (GameState.pendingDialog != null && introActive) {
                GameState.refresh();
            }
            // Both flags must be true before anything beyond the spawner update and the dialog
            // refresh runs.
            if (!started || !loaded) {
                return;
            }
            // wait while the queue is busy, but at most 15 seconds after entering
            if (PendingQueue.queue.size() > 20 && (GameState.clockMillis - startTime) / 1000L <= 15L) {
                return;
            }
            GameWorld.clearCaches(3);
            // idleTicks reaches 11 on the eleventh intro pass, which ends the intro but still
            // returns, so setup first runs on the twelfth pass that gets this far.
            if (introActive) {
                ++idleTicks;
                if (idleTicks > 10) {
                    introActive = false;
                    idleTicks = 0;
                }
                return;
            }
            // Removing an entry shifts the later ones down, so i is stepped back to check the
            // element now at this index.
            for (int i = 0; i < GameWorld.entities.size(); ++i) {
                final Actor actor = (Actor) GameWorld.entities.get(i);
                if (actor == null || actor.removed) {
                    GameWorld.entities.remove(actor);
                    --i;
                }
            }
            if (this.pendingData != null) {
                GameState.session.applyData(this.pendingData);
            }
            // Clears the player's path and targets and records the current position as the last
            // position, so stale movement from before entry is not resumed.
            GameWorld.player.path = null;
            GameWorld.player.hoverTarget = null;
            GameWorld.player.selectedTarget = null;
            GameWorld.player.stepCounter = 0;
            GameWorld.player.resetMotion();
            GameWorld.player.stuckCount = 0;
            GameWorld.player.lastX = GameWorld.player.posX;
            GameWorld.player.lastY = GameWorld.player.posY;
            GameWorld.clearCaches(4);
            // The pet is found by the player's typeId, moved onto the player's position and has
            // its timers zeroed.
            if (GameWorld.player.hasPet) {
                final Actor pet = Actor.lookup(GameWorld.player.typeId);
                if (pet != null) {
                    final int y = GameWorld.player.posY;
                    final int x = GameWorld.player.posX;
                    pet.posX = x;
                    pet.posY = y;
                    pet.lastX = x;
                    pet.lastY = y;
                    pet.cooldown = 0;
                    pet.stepCounter = 0;
                    pet.hitTimer = 0;
                }
            }
            Format.selectedRow = -1;
            Format.selectedCol = -1;
            Format.viewport.left = 0;
            Format.viewport.top = 0;
            Format.viewport.width = 0;
            Format.scroll.offset = 0;
            Hero.setCursorMode(false);
            if (GameState2.screenId == 3) {
                // Picks a random spawn coordinate and searches a path of at most 200 steps from it
                // to the player's tile. Pixels are divided by tileSize, so posX 100 with tileSize
                // 24 gives tile 4.
                Hero.spawnIndex = RandomUtil.nextInt(Actor.spawnCoords.length);
                GameWorld.player.path = GameState.session.findPath(Actor.spawnCoords[Hero.spawnIndex][0], Actor.spawnCoords[Hero.spawnIndex][1], GameWorld.player.posX / GameState2.tileSize, GameWorld.player.posY / GameState2.tileSize, 200, GameWorld.player);
            }
            if (GameState2.screenId == 4) {
                // Uses the first available skill whose kind7 is 4.
                Equipment found = null;
                for (int i = 0; i < Hero.availableSkills.size(); ++i) {
                    final Equipment skill = (Equipment) Hero.availableSkills.get(i);
                    if (skill.kind7 == 4) {
                        found = skill;
                        break;
                    }
                }
                if (found != null) {
                    final ActionSpec aiData = new ActionSpec(found.kindTag, found.spriteId3);
                    aiData.valueA = found.valueA;
                    aiData.valueB = found.valueB;
                    aiData.pending = false;
                    for (int i = 0; i < Hero.slots.length; ++i) {
                        boolean firstSlot = true;
                        for (int j = 0; j < Hero.slots[i].length; ++j) {
                            // columns 0 and 2 are visited in swapped order
                            int col;
                            // For a row of 3 slots the visit order is 2, 1, 0, and for a row of 4
                            // it is 2, 1, 0, 3.
                            if (j == 0) {
                                col = 2;
                            } else {
                                col = j;
                                if (j == 2) {
                                    col = 0;
                                }
                            }
                            // In each row, the first occupied slot with zero charges gets the new
                            // ActionSpec, and every later such slot in that row is emptied.
                            if (Hero.slots[i][col].unit != null && Hero.slots[i][col].unit.charges == 0) {
                                if (firstSlot) {
                                    Hero.slots[i][col].setUnit(aiData, aiData.valueB);
                                    firstSlot = false;
                                }
                                else {
                                    Hero.slots[i][col].unit = null;
                                }
                            }
                        }
                    }
                }
                else {
                    // Without a matching skill, every slot in every row is emptied.
                    for (int i = 0; i < Hero.slots.length; ++i) {
                        for (int k = 0; k < Hero.slots[i].length; ++k) {
                            if (Hero.slots[i][k].unit != null) {
                                Hero.slots[i][k].unit = null;
                            }
                        }
                    }
                }
            }
            else if (GameWorld.mode == 0 && GameState2.autoEnabled && GameState.session.levelId != 157 && GameState.session.levelId != 159 && GameState.session.levelId != 161) {
                if (GameScene.dragMode == 2) {
                    // A player within 100 px of either edge is moved to that edge. snappedX rounds
                    // down to a multiple of 24, so posX 70 gives 48 and the player goes to x 0. A
                    // path of up to 20 steps is then sought from the snapped tile to the edge
                    // tile. If there is no path, or it is longer than 20, the player returns to
                    // snappedX and pathBlocked is set.
                    if (GameWorld.player.posX < 100 || GameWorld.player.posX > GameState.session.width - 100) {
                        final int snappedX = GameWorld.player.posX / 24 * 24;
                        if (GameWorld.player.posX < 100) {
                            GameWorld.player.posX = 0;
                        }
                        else {
                            GameWorld.player.posX = GameState.session.width - GameState2.tileSize;
                        }
                        GameWorld.player.lastX = GameWorld.player.posX;
                        GameWorld.player.lastY = GameWorld.player.posY;
                        GameWorld.player.path = GameState.session.findPath(snappedX / GameState2.tileSize, GameWorld.player.posY / GameState2.tileSize, GameWorld.player.posX / GameState2.tileSize, GameWorld.player.posY / GameState2.tileSize, 20, GameWorld.player);
                        GameWorld.player.moveStep = 1;
                        Hero.pathBlocked = false;
                        if (GameWorld.player.path == null || GameWorld.player.path.length > 20) {
                            GameWorld.player.posX = snappedX;
                            Hero.pathBlocked = true;
                        }
                    }
                }
                else if (GameScene.dragMode == 1) {
                    // Spawns effect 32 at the player using the player's type, facing and stance B.
                    GameWorld.spawnEffect((short) 32, 0, GameWorld.player.posX, GameWorld.player.posY, GameWorld.player.typeId, GameWorld.player.facing, (byte) GameWorld.player.stanceB, GameWorld.player);
                }
            }
            Hero.pathBlocked = false;
            // onEnter nulls the panel, so the first setup pass creates it here.
            if (GameState.panel == null) {
                GameState.panel = new InfoPanel();
            }
            GameState.panel.setLevel(GameScene.levelType, GameScene.bonusLevel);
            if (GameWorld.weather != null && GameWorld.weather.kind == 1 && GameState.panel != null) {
                GameState.panel.applyWeather();
            }
            // Screens 8 and 12 stop their intro sequences and drop the companion.
            if (GameState2.screenId == 8) {
                WorldIntro.setPhase((byte) 0);
                WorldIntro.stop();
                Hero.companion = null;
            }
            if (GameState2.screenId == 12) {
                BattleIntro.setPhase((byte) 0);
                BattleIntro.end();
                Hero.companion = null;
            }
            GameState2.lastScreen = this.stateIndex;
            GameState.screens.onEnter();
            Format.scrollOffset = 0;
            // Three quarters of the screen height, with the division first: 320 gives 240, and 322
            // also gives 240.
            GameState.boundaryY = GameCanvas.screenHeight / 4 * 3;
            // The level name's width plus 20, never less than 100.
            Format.labelWidth = Fonts.smallFont.stringWidth(GameState2.levelName(GameState.session.levelId)) + 20;
            if (Format.labelWidth < 100) {
                Format.labelWidth = 100;
            }
            if (GameState2.spawnTable != null && GameWorld.mode == 0) {
                for (int i = 0; i < GameState2.spawnTable.length; ++i) {
                    // The first row matching both level id and variant gives the arguments for
                    // placeAt; later matching rows are ignored.
                    if (GameState2.spawnTable[i][0] == GameState.session.levelId && GameState2.spawnTable[i][1] == GameState.session.variant) {
                        GameWorld.player.placeAt((byte) GameState2.spawnTable[i][2], GameState2.spawnTable[i][3], GameState2.spawnTable[i][4]);
                        break;
                    }
                }
            }
            NetworkSender.get().sendPending();
            // The event queue is created only once, and the guide advances only on that creation,
            // and only when mapId is 0 or more.
            if (GameWorld.eventQueue == null) {
                GameWorld.eventQueue = new ObjectList();
                if (GameWorld.mapId >= 0) {
                    GuideBubble.advanceState(false);
                }
            }
            if (GameState.session.levelId == 1 && GameWorld.mapId == 14) {
                GameWorld.addHudEvent(14, 0);
            }
            refreshDisplay();
            GameState2.titleLines = Fonts.titleFont.wrap(GameState2.levelName(GameState.session.levelId), 70);
            NetworkSender.get().sendAll();
            if (GameState.session.levelId == 130) {
                GameWorld.player.stanceA = 0;
                GameWorld.player.stanceB = 0;
            }
            else if (GameState.session.levelId == 129) {
                GameWorld.player.stanceA = 2;
                GameWorld.player.stanceB = 2;
            }
            if (Hero.questState == 3) {
                Hero.questState = 0;
            }
            if (GameState.session.isBonus()) {
                Hero.moveTargetX = 0;
                Hero.moveTargetY = 0;
            }
            // Milestone levels 9, 17, 25, 33, 41 and 49 raise difficulty to 1 through 6, and only
            // while progress is under 50. Levels 9, 17 and 25 also need progress under 20, 30 and
            // 40. Because each check uses <=, a lower difficulty jumps straight to that level's
            // value. For example, level 17 with difficulty 1 and progress 25 sets difficulty 2,
            // shows stageTexts[1] and sends the byte 2.
            if (GameWorld.player.progress < 50 && GameWorld.difficulty < Strings.stageTexts.length) {
                boolean reached = false;
                if (GameState.session.levelId == 9 && GameWorld.player.progress < 20 && GameWorld.difficulty <= 0) {
                    reached = true;
                    GameWorld.difficulty = 1;
                }
                else if (GameState.session.levelId == 17 && GameWorld.difficulty <= 1 && GameWorld.player.progress < 30) {
                    reached = true;
                    GameWorld.difficulty = 2;
                }
                else if (GameState.session.levelId == 25 && GameWorld.difficulty <= 2 && GameWorld.player.progress < 40) {
                    reached = true;
                    GameWorld.difficulty = 3;
                }
                else if (GameState.session.levelId == 33 && GameWorld.difficulty <= 3) {
                    reached = true;
                    GameWorld.difficulty = 4;
                }
                else if (GameState.session.levelId == 41 && GameWorld.difficulty <= 4) {
                    reached = true;
                    GameWorld.difficulty = 5;
                }
                else if (GameState.session.levelId == 49 && GameWorld.difficulty <= 5) {
                    reached = true;
                    GameWorld.difficulty = 6;
                }
                if (reached && GameWorld.difficulty < Strings.stageTexts.length) {
                    GameState.showMessage(Strings.stageTexts[GameWorld.difficulty - 1]);
                    NetworkSender.get().send((byte)1, (byte)8, (byte[]) new byte[]{(byte) GameWorld.difficulty});
                }
            }
            if (GameWorld.showHelpScreen) {
                AutoPilot.reset();
                GameState.showMessage(Strings.helpMessage);
            }
            if (GameWorld.showSkillScreen) {
                AutoTarget.reset();
                GameState.showMessage(Strings.skillMessage);
            }
            // Returns unless quests are enabled and the trigger is not yet done; otherwise the
            // trigger begins and the quest message is shown.
            if (!GameWorld.showQuests || Trigger.isDone()) {
                return;
            }
            Trigger.begin();
            GameState.showMessage(Strings.questMessage);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads and applies the jump configuration, silently ignoring any exception.
     */
    public static void refreshDisplay() {
        try {
            final GameState2 session = GameState.session;
            JumpConfig.load();
            final float jumpScale = JumpConfig.jumpScale;
            JumpConfig.apply();
        }
        catch (Exception ex) {}
    }

    /**
     * Keeps levelType and bonusLevel, sets introActive true and sets cachedId to -1.
     */
    public static void resetStatics() {
        GameScene.loaded = false;
        GameScene.started = false;
        GameScene.introActive = true;
        GameScene.exitPending = false;
        GameScene.dragMode = 0;
        GameScene.cachedId = -1;
        GameScene.frameCounter = 0;
    }

    /**
     * Unlike resetStatics, zeroes levelType, bonusLevel and cachedId and leaves introActive false
     * until the next onEnter sets it.
     */
    public static void clearStatics() {
        GameScene.loaded = false;
        GameScene.started = false;
        GameScene.introActive = false;
        GameScene.exitPending = false;
        GameScene.levelType = 0;
        GameScene.dragMode = 0;
        GameScene.bonusLevel = 0;
        GameScene.cachedId = 0;
        GameScene.frameCounter = 0;
    }
}
