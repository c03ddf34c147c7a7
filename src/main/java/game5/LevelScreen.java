/*
 * Runs the loading screen shown while a map is entered, and then prepares world, hero and UI state
 * for play. onShow clears queues, dialogs, panel singletons and per-visit counters and records the
 * start time. paint draws a black screen with a background and a loading icon or spinner. reset is
 * the per-tick step: it waits until the static flags active and loaded are both set, lets a short
 * fade run, and then does the map-entry setup. That setup reads pendingData, mode, level, stage
 * and cursor, which are set before it runs.
 */
package game5;

/**
 * The static flags are shared with other screens, and initStatics and clearStatics reset them to
 * different values.
 */
public final class LevelScreen extends GameScreen {
    public static boolean active;
    public static boolean loaded;
    /**
     * True from onShow until the fade count in reset passes 10, and while it is true any pending
     * dialog is closed in both paint and reset.
     */
    private static boolean waiting;
    public static boolean dirty;
    private long startTime;
    /**
     * Map bytes handed to GameState.currentMap.load during entry setup, and skipped when null.
     */
    public byte[] pendingData;
    public static byte mode;
    public static byte stage;
    public static short level;
    private int frameCount = 0;
    private int fadeFrames = 0;
    public static byte pendingAction;
    private static byte resetCount;
    /**
     * Copied into GameConfig.cursor during entry setup, and -1 unless something sets it first.
     */
    public byte cursor = -1;

    static {
        // Registers the class and then seeds the statics through initStatics, so waiting starts
        // true and pendingAction starts at -1.
        Static.regClass(30);
        initStatics();
    }

    /**
     * Clears each bit of per-map state so that nothing from the last map leaks into the next, and
     * pushes WorldScreen into its loading flags. The active flag is set false here, so reset stays
     * idle until something sets it again.
     */
    public final void onShow() {
        resetCount++;
        active = false;
        GameState.hud.visible = false;
        waiting = true;
        WorldScreen.enabledA = true;
        WorldScreen.enabledB = false;
        WorldScreen.flagB = false;
        WorldScreen.runCleanup(1);
        super.onShow();
        if (GameState.spinnerMode) {
            Draw.loadingImage = null;
        }
        // This is the reference point for the 15-second fallback in reset.
        this.startTime = GameState.currentTime;
        if (Formatter.needsLayout) {
            Formatter.needsLayout = false;
        }

        GameState.keys.reset();
        WorldScreen.projectiles.removeAllElements();
        WorldScreen.sprites.removeAllElements();
        WorldScreen.spawnQueue.removeAllElements();
        WorldScreen.followMode = false;
        WorldScreen.pendingTarget = null;
        Formatter.lineOffset = 0;

        Formatter.pendingLines.removeAllElements();
        this.frameCount = 0;
        this.fadeFrames = 0;
        GameState.overlay = null;
        WorldScreen.mapData = null;

        GameState.closeDialog();
        WorldScreen.backgroundFx.removeAllElements();

        // Special maps also drop the cached text, city intro cache and minimap buffers.
        if (GameState.currentMap.isSpecial()) {
            Formatter.cachedText = null;
            CityIntro.cache = null;
            Draw.miniMap = null;
            Draw.miniMapBuffer = null;
        }

        // Only maps with ids from 988 to 995 and four listed ids change Formatter.style, and every
        // other map keeps the style it had before.
        if (GameState.currentMap.id >= 988 && GameState.currentMap.id <= 995) {
            Formatter.style = 1;
        } else if (GameState.currentMap.id == 999 || GameState.currentMap.id == 997 || GameState.currentMap.id == 1000 || GameState.currentMap.id == 1001) {
            Formatter.style = 0;
        }

        WorldScreen.runCleanup(2);
        ItemSelectScreen.instance = null;
        PickerScreen.instance = null;
        PlayerMenu.instance = null;
        SlotListPanel.instance = null;
        ChoiceDialog.instance = null;
        Player.selected = null;
        ItemActionPanel.current = null;
        TradeWindow.instance11 = null;
        ChoiceDialog2.instance = null;
        WorldIntro.active = false;
        dirty = false;
    }

    /**
     * Sets both hero speed axes back to 2.
     */
    public final void resetSpeed() {
        GameState.speedX = 2;
        GameState.speedY = 2;
    }

    /**
     * Exceptions are printed and swallowed, so a failed draw leaves a partly painted frame rather
     * than stopping the loop.
     */
    public final void paint(Painter painter) {
        try {
            GameState.prepareCanvas(painter);
            painter.setColor(0);
            painter.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            // This matches the check in reset, so no dialog stays open during the fade, even if
            // only paint runs.
            if (GameState.pendingDialog != null && waiting) {
                GameState.closeDialog();
            }
            if (!GameState.spinnerMode) {
                Background.draw(painter, GameCanvas.centerX);
            }
            // In spinner mode the background is skipped and the spinner frame is chosen by
            // frameTick modulo its frame count. For example, tick 17 with 8 frames draws frame 1,
            // placed flush to the bottom-right corner.
            if (!GameState.spinnerMode) {
                Draw.loadingIcon.drawFrame(Background.frame, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30, 0, 3, painter);
            } else {
                MsgDialog.spinner.drawFrame(GameState.frameTick % MsgDialog.spinner.frameCount, GameCanvas.screenWidth - MsgDialog.spinner.frameWidth, GameCanvas.screenHeight - MsgDialog.spinner.frameHeight, 0, 3, painter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the per-tick update of the loading screen, even though its name suggests a reset.
     * Exceptions are printed and swallowed.
     */
    public final void reset() {
        Actor actor;

        try {
            Background.select(Background.current);
            Background.update();
            // This count is only incremented here and cleared in onShow.
            frameCount = frameCount + 1;
            if (GameState.pendingDialog != null && waiting) {
                GameState.closeDialog();
            }
            // Go on once the map is loaded and the queue is short, or after waiting 15 seconds
            if (active && loaded && (Players.queue.size() <= 20 || (GameState.currentTime - startTime) / 1000L > 15L)) {
                // Once the gate opens, the first 11 passes only count fadeFrames, because it must
                // go past 10 before waiting turns false. The setup below starts on a later pass.
                WorldScreen.runCleanup(3);
                if (waiting) {
                    fadeFrames = fadeFrames + 1;
                    if (fadeFrames > 10) {
                        waiting = false;
                        fadeFrames = 0;
                    }
                } else {
                    int idx;
                    // Drop empty and removed entities
                    for (idx = 0; idx < WorldScreen.entities.size(); idx++) {
                        actor = (Actor) WorldScreen.entities.elementAt(idx);
                        if (actor != null && !actor.removed) {
                            continue;
                        }
                        // The index steps back after a removal so the element that moved into this
                        // slot is checked too. For example, with [a, removed, c], index 1 is
                        // dropped and c, now at index 1, is visited next.
                        WorldScreen.entities.removeElement(actor);
                        --idx;
                    }
                    if (pendingData != null) {
                        GameState.currentMap.load(pendingData);
                    }
                    // The hero's path, targets and action state are cleared, and its target is set
                    // to its current position, so it does not keep walking toward a goal from the
                    // previous map.
                    WorldScreen.hero.path = null;
                    WorldScreen.hero.target = null;
                    WorldScreen.hero.targetItem = null;
                    WorldScreen.hero.actionState = 0;
                    WorldScreen.hero.stopAction();
                    WorldScreen.hero.idleTicks = 0;
                    GameData hero = WorldScreen.hero;
                    hero.targetX = hero.x;
                    hero = WorldScreen.hero;
                    hero.targetY = hero.y;
                    WorldScreen.runCleanup(4);
                    // A companion actor with the hero's id is snapped onto the hero and its
                    // movement and timers are zeroed.
                    if (WorldScreen.hero.hasCompanion && (actor = Actor.findById(WorldScreen.hero.id)) != null) {
                        int heroY = WorldScreen.hero.y;
                        int heroX = WorldScreen.hero.x;
                        actor.x = heroX;
                        actor.y = heroY;
                        actor.targetX = heroX;
                        actor.targetY = heroY;
                        actor.moveStep = 0;
                        actor.actionState = 0;
                        actor.actionTimer = 0;
                    }
                    Formatter.focusRow = -1;
                    Formatter.focusCol = -1;
                    Formatter.scrollState.pos = 0;
                    Formatter.scrollState.velocity = 0;
                    Formatter.scrollState.target = 0;
                    Formatter.listState.pos = 0;
                    GameData.setMoving(false);
                    // In mode 3 a spawn point index is picked at random and stored in lastSlot.
                    // The hero is then given a path from that spawn tile to its own tile, with a
                    // limit of 200, using pixel coordinates divided by tileSize.
                    if (GameConfig.mode == 3) {
                        GameData.lastSlot = MathUtil.randomInt(Actor.spawnPoints.length);
                        WorldScreen.hero.path = GameState.currentMap.findPath(Actor.spawnPoints[GameData.lastSlot][0], Actor.spawnPoints[GameData.lastSlot][1], WorldScreen.hero.x / GameConfig.tileSize, WorldScreen.hero.y / GameConfig.tileSize, 200, WorldScreen.hero);
                    }
                    // In mode 4 the first item of kind 4 in GameData.items is turned into an
                    // ActionEvent, and the event then seeds the grid of cells.
                    if (GameConfig.mode == 4) {
                        Item found = null;
                        for (idx = 0; idx < GameData.items.size(); idx++) {
                            Item item = (Item) GameData.items.elementAt(idx);
                            if (item.kind == 4) {
                                found = item;
                                break;
                            }
                        }
                        if (found != null) {
                            ActionEvent actionEvent = new ActionEvent(found.typeId, found.count);
                            actionEvent.grade = found.grade;
                            actionEvent.value = found.value;
                            actionEvent.consumed = false;
                            for (idx = 0; idx < GameData.cells.length; idx++) {
                                boolean first = true;
                                for (int idy = 0; idy < GameData.cells[idx].length; idy++) {
                                    // Visit the columns in the order 2, 1, 0, 3, ...
                                    int col = idy;
                                    if (idy == 0) {
                                        col = 2;
                                    } else if (idy == 2) {
                                        col = 0;
                                    }
                                    Cell cell = GameData.cells[idx][col];
                                    // In each row only the first team-0 unit in the visit order
                                    // receives the event, and every later team-0 unit in that row
                                    // is removed. Units of other teams are left alone.
                                    if (cell.unit != null && cell.unit.team == 0) {
                                        if (first) {
                                            GameData.cells[idx][col].setUnit(actionEvent, actionEvent.value);
                                            first = false;
                                        } else {
                                            GameData.cells[idx][col].unit = null;
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no kind-4 item, every unit in the grid is cleared.
                            for (idx = 0; idx < GameData.cells.length; idx++) {
                                for (int idy = 0; idy < GameData.cells[idx].length; idy++) {
                                    if (GameData.cells[idx][idy].unit != null) {
                                        GameData.cells[idx][idy].unit = null;
                                    }
                                }
                            }
                        }
                    } else if (WorldScreen.viewState == 0) {
                        // Edge entry applies only in view state 0 and not on maps 157, 159 or 161.
                        if (GameConfig.edgeEntry) {
                            if (GameState.currentMap.id != 157 && GameState.currentMap.id != 159 && GameState.currentMap.id != 161) {
                                if (stage == 2) {
                                    if (WorldScreen.hero.x < 100 || WorldScreen.hero.x > GameState.currentMap.pixelWidth - 100) {
                                        // This snaps x down to a multiple of 24. For example, x =
                                        // 1000 gives 41 * 24 = 984, and that becomes the column to
                                        // walk to from the map edge.
                                        idx = WorldScreen.hero.x / 24 * 24;
                                        if (WorldScreen.hero.x < 100) {
                                            WorldScreen.hero.x = 0;
                                        } else {
                                            WorldScreen.hero.x = GameState.currentMap.pixelWidth - GameConfig.tileSize;
                                        }
                                        GameData hero2 = WorldScreen.hero;
                                        hero2.targetX = hero2.x;
                                        hero2 = WorldScreen.hero;
                                        hero2.targetY = hero2.y;
                                        // The hero is put at the near edge, at 0 or pixelWidth
                                        // minus one tile, and pathed back to the snapped column
                                        // with a limit of 20.
                                        WorldScreen.hero.path = GameState.currentMap.findPath(idx / GameConfig.tileSize, WorldScreen.hero.y / GameConfig.tileSize, WorldScreen.hero.x / GameConfig.tileSize, WorldScreen.hero.y / GameConfig.tileSize, 20, WorldScreen.hero);
                                        WorldScreen.hero.moveMode = 1;
                                        GameData.started = false;
                                        // If no path is found, or it is longer than 20 steps, the
                                        // hero is placed directly at the snapped column.
                                        if (WorldScreen.hero.path == null || WorldScreen.hero.path.length > 20) {
                                            WorldScreen.hero.x = idx;
                                            GameData.started = true;
                                        }
                                    }
                                } else if (stage == 1) {
                                    WorldScreen.postEvent((short) 32, 0, WorldScreen.hero.x, WorldScreen.hero.y, WorldScreen.hero.id, WorldScreen.hero.moveSpeed, (byte) WorldScreen.hero.facing, WorldScreen.hero);
                                }
                            }
                        }
                    }

                    // The started flag is cleared at this point whatever the edge-entry step set
                    // it to.
                    GameData.started = false;
                    if (GameState.overlay == null) {
                        GameState.overlay = new Overlay();
                    }

                    // The overlay is created once if it is missing and is then set up with the
                    // static mode and level.
                    GameState.overlay.setup(mode, level);
                    if (WorldScreen.weatherFx != null && WorldScreen.weatherFx.kind == 1 && GameState.overlay != null) {
                        GameState.overlay.refresh();
                    }
                    if (GameConfig.mode == 8) {
                        WorldIntro.setState((byte) 0);
                        WorldIntro.begin();
                        GameData.pet = null;
                    }
                    if (GameConfig.mode == 12) {
                        BattleIntro.setState((byte) 0);
                        BattleIntro.begin();
                        GameData.pet = null;
                    }
                    // messageY is three quarters of the screen height, found by dividing first.
                    // For example, a height of 322 gives 80 * 3 = 240.
                    GameConfig.cursor = cursor;
                    GameState.sidePanel.clear();
                    Formatter.titleTimer = 0;
                    GameState.messageY = GameCanvas.screenHeight / 4 * 3;
                    // The title width is the map name width plus 20, with a floor of 100. For
                    // example, a name 60 pixels wide gives 80, which is raised to 100.
                    Formatter.titleWidth = Fonts.titleFont.stringWidth(GameConfig.nameOf(GameState.currentMap.id)) + 20;
                    if (Formatter.titleWidth < 100) {
                        Formatter.titleWidth = 100;
                    }
                    // The first start-position entry whose map id and zone both match places the
                    // hero, and later matches are ignored.
                    if (GameConfig.startPositions != null && WorldScreen.viewState == 0) {
                        for (idx = 0; idx < GameConfig.startPositions.length; idx++) {
                            if (GameConfig.startPositions[idx][0] == GameState.currentMap.id && GameConfig.startPositions[idx][1] == GameState.currentMap.zone) {
                                WorldScreen.hero.placeAt((byte) GameConfig.startPositions[idx][2], GameConfig.startPositions[idx][3], GameConfig.startPositions[idx][4]);
                                break;
                            }
                        }
                    }
                    // onMapEnter is called before the effect queue, actions and config refresh
                    // run, and onMapReady is called after them.
                    Network.getInstance().onMapEnter();
                    if (WorldScreen.fxQueue == null) {
                        WorldScreen.fxQueue = new ObjectList();
                        if (WorldScreen.lastAction >= 0) {
                            TutorialHint.show(false);
                        }
                    }
                    // On map 1, a last action of 14 is run again.
                    if (GameState.currentMap.id == 1 && WorldScreen.lastAction == 14) {
                        WorldScreen.runAction(14, 0);
                    }
                    refreshConfig();
                    GameConfig.titleLines = Fonts.smallFont.wrap(GameConfig.nameOf(GameState.currentMap.id), 70);
                    Network.getInstance().onMapReady();
                    // Maps 130 and 129 force the hero's heading and facing to 0 and 2.
                    if (GameState.currentMap.id == 130) {
                        WorldScreen.hero.heading = 0;
                        WorldScreen.hero.facing = 0;
                    } else if (GameState.currentMap.id == 129) {
                        WorldScreen.hero.heading = 2;
                        WorldScreen.hero.facing = 2;
                    }
                    if (GameData.battleState == 3) {
                        GameData.battleState = 0;
                    }
                    if (GameState.currentMap.isSpecial()) {
                        GameData.rallyX = 0;
                        GameData.rallyY = 0;
                    }
                    // The difficulty steps up one at a time, only when the hero reaches the
                    // matching gate map while at or below the previous step. Map 9 with a level
                    // under 20 sets step 1, map 17 with a level under 30 sets step 2, map 25 with
                    // a level under 40 sets step 3, and maps 33, 41 and 49 set steps 4 to 6.
                    if (WorldScreen.hero.level < 50 && WorldScreen.difficulty < Strings.levelHints.length) {
                        boolean advance = false;
                        if (GameState.currentMap.id == 9 && WorldScreen.hero.level < 20 && WorldScreen.difficulty <= 0) {
                            WorldScreen.difficulty = 1;
                            advance = true;
                        } else if (GameState.currentMap.id == 17 && WorldScreen.difficulty <= 1 && WorldScreen.hero.level < 30) {
                            WorldScreen.difficulty = 2;
                            advance = true;
                        } else if (GameState.currentMap.id == 25 && WorldScreen.difficulty <= 2 && WorldScreen.hero.level < 40) {
                            WorldScreen.difficulty = 3;
                            advance = true;
                        } else if (GameState.currentMap.id == 33 && WorldScreen.difficulty <= 3) {
                            WorldScreen.difficulty = 4;
                            advance = true;
                        } else if (GameState.currentMap.id == 41 && WorldScreen.difficulty <= 4) {
                            WorldScreen.difficulty = 5;
                            advance = true;
                        } else if (GameState.currentMap.id == 49 && WorldScreen.difficulty <= 5) {
                            WorldScreen.difficulty = 6;
                            advance = true;
                        }
                        // The hint shown is levelHints[difficulty - 1], so step 1 shows the first
                        // hint, and the new step is sent to the network as a single byte.
                        if (advance && WorldScreen.difficulty <= Strings.levelHints.length) {
                            GameState.showMessage(Strings.levelHints[WorldScreen.difficulty - 1]);
                            Network.getInstance().send((byte) 1, (byte) 8, new byte[]{(byte) WorldScreen.difficulty});
                        }
                    }
                    // Each tutorial flag resets its feature and shows that feature's message.
                    if (WorldScreen.tutorialDone) {
                        AutoPilot.reset();
                        GameState.showMessage(Strings.autoPilotMsg);
                    }
                    if (WorldScreen.tutorialTwo) {
                        MailPanel.reset();
                        GameState.showMessage(Strings.mailMsg);
                    }
                    // Trade is opened and its message shown only when flagH is set and trade is
                    // not already open, and otherwise the method ends here.
                    if (!WorldScreen.flagH || Trade.isOpen()) {
                        return;
                    }
                    Trade.open();
                    GameState.showMessage(Strings.tradeMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls Config.onExit and then Config.onPause, and ignores any exception they throw.
     */
    public static void refreshConfig() {
        try {
            GameConfig map = GameState.currentMap;
            Config.onExit();
            float speed = Config.speedFactor;
            Config.onPause();
        } catch (Exception e) {
        }
    }

    /**
     * These are the starting values: waiting is true and pendingAction is -1, while mode and level
     * are left untouched.
     */
    public static void initStatics() {
        active = false;
        loaded = false;
        waiting = true;
        dirty = false;
        stage = 0;
        pendingAction = -1;
        resetCount = 0;
    }

    /**
     * Unlike initStatics, this sets waiting to false and pendingAction to 0, and it also zeroes
     * mode and level.
     */
    public static void clearStatics() {
        active = false;
        loaded = false;
        waiting = false;
        dirty = false;
        mode = 0;
        stage = 0;
        level = 0;
        pendingAction = 0;
        resetCount = 0;
    }
}
