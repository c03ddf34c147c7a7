/*
 * Prepares the in-world game screen and finishes loading it. enter() resets shared static state in
 * WorldScreen, Format and GameState, drops many panel singletons and records the start time.
 * onEnter() plays sound and applies pending input on each call until paused and loaded are both
 * set and the pending queue is short or a timeout has passed. After a settle delay it places the
 * player and companion, rebuilds weapon slots, overlay, scene and view, and shows queued messages.
 * drawHud() paints the loading backdrop, and cinitclone() and clears() are two reset presets for
 * the static flags.
 */
package game6;

public final class GameScreen extends GameScreen2 {
    public static boolean paused;
    public static boolean loaded;
    private static boolean introPending;
    public static boolean busy;
    private long startTime;
    /**
     * When non-null, this is handed to GameState.map.saveData once the deferred setup in onEnter
     * runs.
     */
    public byte[] savedData;
    /**
     * Passed with score to Overlay.configure during the deferred setup.
     */
    public static byte mode;
    /**
     * Selects the auto-move branch in onEnter: 2 snaps the player to a near horizontal edge and
     * paths back, 1 spawns effect 32 at the player.
     */
    public static byte moveMode;
    public static short score;
    /**
     * Counts onEnter calls since the last enter(); nothing shown here reads it.
     */
    private int frameCount = 0;
    /**
     * Counts qualifying onEnter calls while introPending is still set; enter() zeroes it.
     */
    private int pauseTicks = 0;
    public static byte state;
    private static byte enterCount;
    /**
     * Copied into GameState2.lastCommand just before the scene is entered.
     */
    public byte lastCommand = -1;

    static {
        // Registration runs before cinitclone so the flags start from its preset.
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Run before the onEnter calls. It records startTime for the load timeout and sets
     * introPending so the first qualifying onEnter calls only count ticks.
     */
    public final void enter() {
        enterCount = (byte) (enterCount + 1);
        paused = false;
        GameState.session.active = false;
        introPending = true;
        WorldScreen.cameraFollow = true;
        WorldScreen.gridVisible = false;
        WorldScreen.hudHidden = false;
        WorldScreen.markLoadStep((byte) 1);
        super.enter();
        if (GameState.isLoading) {
            // A cached edge image is dropped only while a load is still in progress.
            UiPanels.edgeImageB = null;
        }
        this.startTime = GameState.clock;
        if (Format.needsRefresh) {
            Format.needsRefresh = false;
        }
        GameState.cache.clear();
        WorldScreen.projectiles.removeAllElements();
        WorldScreen.pickups.removeAllElements();
        WorldScreen.spawnQueue.removeAllElements();
        WorldScreen.autoAssist = false;
        WorldScreen.nearestUnit = null;
        Format.phase = (byte) 0;
        Format.slots.clear();
        this.frameCount = 0;
        this.pauseTicks = 0;
        GameState.overlay = null;
        WorldScreen.activeTooltip = null;
        GameState.applyPending();
        WorldScreen.hudPanels.clear();
        // When the map reports ready, cached text and several frame images are released so they
        // are rebuilt for the new map.
        if (GameState.map.isReady()) {
            Format.text = null;
            CityIntro.instance = null;
            UiPanels.frameImageK = null;
            UiPanels.frameImageJ = null;
        }
        // Map ids 988 to 995 give zone type 1, ids 997, 999, 1000 and 1001 give 0, and any other
        // id keeps the previous zone type.
        if (GameState.map.mapId >= 988 && GameState.map.mapId <= 995) {
            Format.zoneType = (byte) 1;
        } else if (GameState.map.mapId == 999 || GameState.map.mapId == 997 || GameState.map.mapId == 1000 || GameState.map.mapId == 1001) {
            Format.zoneType = (byte) 0;
        }
        WorldScreen.markLoadStep((byte) 2);
        // Clearing these singletons forces each panel to be rebuilt on its next use.
        InventoryPanel.instance = null;
        MainScreen.instance = null;
        MenuScreen.instance = null;
        ItemSlotPanel.instance = null;
        BattleReadyDialog.instance = null;
        UpgradePanel.instance = null;
        ActionSlot.instance = null;
        TradePanel.instance = null;
        ChoiceDialog.instance = null;
        WorldIntro.playing = false;
        busy = false;
    }

    @Override // game6.GameScreen2
    public final void resetLayout() {
        // Target and current state are both set to 2, so no transition is left pending.
        GameState.targetState = (byte) 2;
        GameState.currentState = (byte) 2;
    }

    @Override // game6.GameScreen2
    public final void drawHud(CanvasPainter painter) {
        try {
            // The state is rendered first, then the whole screen is filled black, and only the
            // corner graphics below stay visible over it.
            GameState.render(painter);
            painter.setColor(0);
            painter.fillRect(0, 0, Screen.width, Screen.height);
            // Pending input is applied only during the intro settle phase, the same rule onEnter
            // uses.
            if (GameState.pendingInput != null && introPending) {
                GameState.applyPending();
            }
            if (!GameState.isLoading) {
                SoundEffectFactory.drawLayer(painter, Screen.screenMode);
            }
            if (!GameState.isLoading) {
                // Outside loading, a sprite is drawn 30 pixels in from the bottom-right corner.
                UiPanels.spriteAr.draw(SoundEffectFactory.sprite, Screen.width - 30, Screen.height - 30, 0, 3, painter);
            } else {
                // The animation frame cycles with frameIndex modulo the frame count, so 7 with 4
                // frames shows frame 3.
                MsgDialog.loadingAnim.draw(GameState.frameIndex % MsgDialog.loadingAnim.frames, Screen.width - MsgDialog.loadingAnim.offsetX, Screen.height - MsgDialog.loadingAnim.offsetY, 0, 3, painter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onEnter() {
        try {
            SoundEffectFactory.playSound(SoundEffectFactory.soundId);
            SoundEffectFactory.updateSound();
            this.frameCount++;
            if (GameState.pendingInput != null && introPending) {
                GameState.applyPending();
            }
            // Setup waits for both flags and either a pending queue of at most 20 entries or a
            // timeout. With integer division a gap of 15999 clock units still waits and 16000
            // proceeds.
            if (paused && loaded && (PendingQueue.queue.size() <= 20 || (GameState.clock - this.startTime) / 1000 > 15)) {
                WorldScreen.markLoadStep((byte) 3);
                // Settle delay: qualifying calls only raise pauseTicks. The 11th call makes it 11,
                // clears introPending and returns, so the full setup first runs on the 12th
                // qualifying call.
                if (introPending) {
                    int ticks = this.pauseTicks + 1;
                    this.pauseTicks = ticks;
                    if (ticks > 10) {
                        introPending = false;
                        this.pauseTicks = 0;
                        return;
                    }
                    return;
                }
                for (int index = 0; index < WorldScreen.entities.size(); index++) {
                    Actor actor = (Actor) WorldScreen.entities.get(index);
                    if (actor == null || actor.removed) {
                        WorldScreen.entities.remove(actor);
                        // Stepping back re-checks the element that shifted into this slot after
                        // the removal.
                        index--;
                    }
                }
                if (this.savedData != null) {
                    GameState.map.saveData(this.savedData);
                }
                WorldScreen.localPlayer.path = null;
                WorldScreen.localPlayer.moveTarget = null;
                WorldScreen.localPlayer.attackTarget = null;
                WorldScreen.localPlayer.hitCounter = 0;
                WorldScreen.localPlayer.resetMotion();
                WorldScreen.localPlayer.stepCounter = 0;

                // Setting prev to the current position keeps any interpolation from drawing a jump
                // from the old map's coordinates.
                WorldScreen.localPlayer.prevX = WorldScreen.localPlayer.posX;
                PlayerHero playerHero = WorldScreen.localPlayer;
                playerHero.prevY = playerHero.posY;
                WorldScreen.markLoadStep((byte) 4);
                if (WorldScreen.localPlayer.hasCompanion) {
                    // A found companion is moved onto the player's position with its speed, hit
                    // counter and timer zeroed.
                    Actor companion = Actor.findActor(WorldScreen.localPlayer.companionId);
                    if (companion != null) {
                        int posY = WorldScreen.localPlayer.posY;
                        int posX = WorldScreen.localPlayer.posX;
                        companion.posX = posX;
                        companion.posY = posY;
                        companion.prevX = posX;
                        companion.prevY = posY;
                        companion.speed = 0;
                        companion.hitCounter = 0;
                        companion.timer = 0;
                    }
                }
                Format.cursorX = -1;
                Format.cursorY = -1;
                Format.scrollState.position = 0;
                Format.scrollState.velocity = 0;
                Format.scrollState.target = 0;
                Format.pageState.position = 0;
                PlayerHero.setFleeing(false);
                if (GameState2.screenType == 3) {
                    PlayerHero.spawnIndex3 = MathUtil.random(Actor.spawnPoints.length);
                    // The path runs from a randomly chosen spawn point's tile to the player's
                    // current tile, with 200 passed as the search limit.
                    WorldScreen.localPlayer.path = GameState.map.findPath(Actor.spawnPoints[PlayerHero.spawnIndex3][0], Actor.spawnPoints[PlayerHero.spawnIndex3][1], WorldScreen.localPlayer.posX / GameState2.tileSize, WorldScreen.localPlayer.posY / GameState2.tileSize, 200, WorldScreen.localPlayer);
                }
                if (GameState2.screenType == 4) {
                    Item item = null;
                    // Only the first unlocked item of type 4 is used to build the action spec.
                    for (int index = 0; index < PlayerHero.unlockedList.size(); index++) {
                        Item candidate = (Item) PlayerHero.unlockedList.get(index);
                        if (candidate.type == 4) {
                            item = candidate;
                            break;
                        }
                    }
                    if (item != null) {
                        // The spec is created disabled and copies the item's extra value and icon.
                        ActionSpec spec = new ActionSpec(item.itemId2, item.minLevel);
                        spec.extraValue = item.extraValue;
                        spec.iconId = item.iconId;
                        spec.enabled = false;
                        // In each row, the first slot found holding a unit with zero hp gets the
                        // new spec, and later dead units in that row are cleared. Columns are
                        // visited as 2, 1, 0 and then 3 onward.
                        for (int row = 0; row < PlayerHero.weaponSlots.length; row++) {
                            boolean first = true;
                            for (int col = 0; col < PlayerHero.weaponSlots[row].length; col++) {
                                // columns 0 and 2 are visited in swapped order
                                int slot = col;
                                if (col == 0) {
                                    slot = 2;
                                } else if (col == 2) {
                                    slot = 0;
                                }
                                ItemSlot itemSlot = PlayerHero.weaponSlots[row][slot];
                                if (itemSlot.unit != null && itemSlot.unit.hp == 0) {
                                    if (first) {
                                        PlayerHero.weaponSlots[row][slot].setUnit(spec, spec.iconId);
                                        first = false;
                                    } else {
                                        PlayerHero.weaponSlots[row][slot].unit = null;
                                    }
                                }
                            }
                        }
                    } else {
                        // With no type-4 item, every weapon slot in every row is emptied.
                        for (int row = 0; row < PlayerHero.weaponSlots.length; row++) {
                            for (int col = 0; col < PlayerHero.weaponSlots[row].length; col++) {
                                if (PlayerHero.weaponSlots[row][col].unit != null) {
                                    PlayerHero.weaponSlots[row][col].unit = null;
                                }
                            }
                        }
                    }
                } else if (WorldScreen.viewMode == 0 && GameState2.autoMove && GameState.map.mapId != 157 && GameState.map.mapId != 159 && GameState.map.mapId != 161) {
                    if (moveMode == 2) {
                        // Only players within 100 pixels of the left or right map edge are moved.
                        if (WorldScreen.localPlayer.posX < 100 || WorldScreen.localPlayer.posX > GameState.map.mapWidth - 100) {
                            // startX rounds down to a multiple of 24, so posX 70 gives 48. The
                            // player is then placed at 0, or one tile short of mapWidth on the
                            // right side.
                            int startX = (WorldScreen.localPlayer.posX / 24) * 24;
                            if (WorldScreen.localPlayer.posX < 100) {
                                WorldScreen.localPlayer.posX = 0;
                            } else {
                                WorldScreen.localPlayer.posX = GameState.map.mapWidth - GameState2.tileSize;
                            }
                            WorldScreen.localPlayer.prevX = WorldScreen.localPlayer.posX;
                            PlayerHero playerHero2 = WorldScreen.localPlayer;
                            playerHero2.prevY = playerHero2.posY;
                            // The path leads from the rounded column back to the edge tile on the
                            // same row, with 20 passed as the limit.
                            WorldScreen.localPlayer.path = GameState.map.findPath(startX / GameState2.tileSize, WorldScreen.localPlayer.posY / GameState2.tileSize, WorldScreen.localPlayer.posX / GameState2.tileSize, WorldScreen.localPlayer.posY / GameState2.tileSize, 20, WorldScreen.localPlayer);
                            WorldScreen.localPlayer.moveState = (byte) 1;
                            PlayerHero.initialized = false;
                            // If no path is found or it is longer than 20 steps, the player is put
                            // back at startX.
                            if (WorldScreen.localPlayer.path == null || WorldScreen.localPlayer.path.length > 20) {
                                WorldScreen.localPlayer.posX = startX;
                                PlayerHero.initialized = true;
                            }
                        }
                    } else if (moveMode == 1) {
                        WorldScreen.addEffect((short) 32, 0, WorldScreen.localPlayer.posX, WorldScreen.localPlayer.posY, WorldScreen.localPlayer.companionId, WorldScreen.localPlayer.skillLevel, (byte) WorldScreen.localPlayer.lastFacing, WorldScreen.localPlayer);
                    }
                }
                // The flag is cleared here whatever the branches above set.
                PlayerHero.initialized = false;
                // An existing overlay is reused and reconfigured, and one is created only when
                // absent.
                if (GameState.overlay == null) {
                    GameState.overlay = new Overlay();
                }
                GameState.overlay.configure(mode, score);
                if (WorldScreen.weatherEffect != null && WorldScreen.weatherEffect.kind == 1 && GameState.overlay != null) {
                    GameState.overlay.apply();
                }
                // Screen types 8 and 12 restart their intro sequences from step 0 and drop the
                // companion reference.
                if (GameState2.screenType == 8) {
                    WorldIntro.setStep((byte) 0);
                    WorldIntro.nextStep();
                    PlayerHero.companion = null;
                }
                if (GameState2.screenType == 12) {
                    BattleIntro.setStep((byte) 0);
                    BattleIntro.begin();
                    PlayerHero.companion = null;
                }
                GameState2.lastCommand = this.lastCommand;
                GameState.scene.enter();
                Format.scrollX = 0;
                GameState.panelY = Screen.height / 4 * 3;
                // The panel fits the map name plus 20 pixels, but never less than 100.
                Format.panelWidth = Fonts.smallFont.stringWidth(GameState2.mapName(GameState.map.mapId)) + 20;
                if (Format.panelWidth < 100) {
                    Format.panelWidth = 100;
                }
                // Rows appear to hold map id, map index, direction, x and y. Only the first row
                // matching both id and index moves the player.
                if (GameState2.spawnData != null && WorldScreen.viewMode == 0) {
                    for (int index = 0; index < GameState2.spawnData.length; index++) {
                        if (GameState2.spawnData[index][0] == GameState.map.mapId && GameState2.spawnData[index][1] == GameState.map.mapIndex) {
                            WorldScreen.localPlayer.moveTo((byte) GameState2.spawnData[index][2], GameState2.spawnData[index][3], GameState2.spawnData[index][4]);
                            break;
                        }
                    }
                }
                Network.getInstance().prepare();
                // The list is created once, and the tutorial flow advances only on that first
                // creation when stage is non-negative.
                if (WorldScreen.floatingTexts == null) {
                    WorldScreen.floatingTexts = new ObjectList();
                    if (WorldScreen.stage >= 0) {
                        TutorialBubble.advanceFlow(false);
                    }
                }
                if (GameState.map.mapId == 1 && WorldScreen.stage == 14) {
                    WorldScreen.addFloatingNumber(14, 0);
                }
                updateView();
                GameState2.titleWidth = Fonts.boldFont.measure(GameState2.mapName(GameState.map.mapId), 70);
                Network.getInstance().sync();
                if (GameState.map.mapId == 130) {
                    WorldScreen.localPlayer.spriteState = (byte) 0;
                    WorldScreen.localPlayer.lastFacing = (byte) 0;
                } else {
                    if (GameState.map.mapId == 129) {
                        WorldScreen.localPlayer.spriteState = (byte) 2;
                        WorldScreen.localPlayer.lastFacing = (byte) 2;
                    }
                }
                if (PlayerHero.phaseState == 3) {
                    PlayerHero.phaseState = (byte) 0;
                }
                if (GameState.map.isReady()) {
                    PlayerHero.returnX = 0;
                    PlayerHero.returnY = 0;
                }
                // Tier ladder: each listed map raises bonusTier to a fixed value if the current
                // tier is low enough. For example, map 17 with tier 0 and stamina 25 sets tier 2
                // and shows tutorialTexts[1]. Maps 33, 41 and 49 need only stamina below 50.
                if (WorldScreen.localPlayer.stamina < 50 && WorldScreen.bonusTier < Strings.tutorialTexts.length) {
                    boolean reached = false;
                    if (GameState.map.mapId == 9 && WorldScreen.localPlayer.stamina < 20 && WorldScreen.bonusTier <= 0) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 1;
                    } else if (GameState.map.mapId == 17 && WorldScreen.bonusTier <= 1 && WorldScreen.localPlayer.stamina < 30) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 2;
                    } else if (GameState.map.mapId == 25 && WorldScreen.bonusTier <= 2 && WorldScreen.localPlayer.stamina < 40) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 3;
                    } else if (GameState.map.mapId == 33 && WorldScreen.bonusTier <= 3) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 4;
                    } else if (GameState.map.mapId == 41 && WorldScreen.bonusTier <= 4) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 5;
                    } else if (GameState.map.mapId == 49 && WorldScreen.bonusTier <= 5) {
                        reached = true;
                        WorldScreen.bonusTier = (byte) 6;
                    }
                    // The message index is tier minus 1. If the new tier reaches the array length,
                    // the tier is still stored but nothing is shown or sent.
                    if (reached && WorldScreen.bonusTier < Strings.tutorialTexts.length) {
                        GameState.showMessage(Strings.tutorialTexts[WorldScreen.bonusTier - 1]);
                        Network.getInstance().send((byte) 1, (byte) 8, new byte[]{(byte) WorldScreen.bonusTier});
                    }
                }
                if (WorldScreen.pvpQueued) {
                    AutoPlayer.reset();
                    GameState.showMessage(Strings.pvpMessage);
                }
                if (WorldScreen.raidQueued) {
                    AutoNavigator.reset();
                    GameState.showMessage(Strings.raidMessage);
                }
                // The arena start is skipped while a trade is busy, and the queued flag is left
                // untouched here.
                if (WorldScreen.arenaQueued && !Trade.isBusy()) {
                    Trade.start();
                    GameState.showMessage(Strings.arenaMessage);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes and applies the view metrics. Any exception from these calls is discarded, so
     * onEnter carries on with the rest of the setup.
     */
    public static void updateView() {
        try {
            GameState2 map = GameState.map;
            ViewMetrics.compute();
            float scale = ViewMetrics.scale;
            ViewMetrics.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Startup preset: leaves introPending true and state -1, and does not touch mode or score.
     */
    public static void cinitclone() {
        paused = false;
        loaded = false;
        introPending = true;
        busy = false;
        moveMode = 0;
        state = -1;
        enterCount = 0;
    }

    /**
     * Full reset: unlike cinitclone it clears introPending, sets state to 0, and zeroes mode and
     * score.
     */
    public static void clears() {
        paused = false;
        loaded = false;
        introPending = false;
        busy = false;
        mode = 0;
        moveMode = 0;
        score = 0;
        state = 0;
        enterCount = 0;
    }
}
