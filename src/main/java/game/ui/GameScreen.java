/*
 * Runs the change of map. enter() resets shared world, HUD, input and dialog state and clears the
 * static instances of several screens. paint() draws a black loading screen with a tip and a
 * loading indicator. onEnter() is called repeatedly and does nothing until the static started and
 * loaded flags are both set. It then waits through a warmup of eleven calls before it resets the
 * player and companion, rebuilds shortcuts or edge movement for the map type, sets up control
 * state and notifies the network client. Most state is static and shared with WorldScene,
 * GameState, HudRenderer and Hero, so enter() must run before the onEnter() calls that follow it.
 */
package game.ui;

public final class GameScreen extends BaseScreen {
    /**
     * Together with loaded, this gates onEnter(). enter() clears only this flag, while clears()
     * resets both.
     */
    public static boolean started;
    public static boolean loaded;
    /**
     * Set by enter() and stays true until onEnter() has counted eleven calls past its gates. While
     * it is true, paint() and onEnter() clear any open dialog.
     */
    private static boolean warmup;
    public static boolean busy;
    /**
     * Holds GameState.currentTime at enter(). onEnter() measures the seconds since then for its
     * 15-second hold.
     */
    private long enterTime;
    /**
     * When non-null, this is handed to GameState.map.loadData on each setup pass of onEnter().
     */
    public byte[] pendingData;
    /**
     * Passed with stateArg to ControlState.setup during setup; clears() zeroes both.
     */
    public static byte stateId;
    /**
     * Selects edge handling in onEnter() for map types other than 4: 2 moves the player to a map
     * edge and paths back, and 1 sends action request 32.
     */
    public static byte moveMode;
    public static short stateArg;
    /**
     * Counts onEnter() calls since enter(), including calls that return early.
     */
    private int tickCount = 0;
    private int warmupTicks = 0;
    public static byte lastLevel;
    /**
     * Counts enter() calls in a byte, so it wraps from 127 to -128.
     */
    private static byte resetCount;
    /**
     * Starts at -1 and is copied into GameConfig.inputMode on each setup pass.
     */
    public byte lastInput = -1;

    @Override
    public final void enter() {
        // Clearing started makes onEnter() idle until it is set again, and raising warmup restarts
        // the warmup count.
        resetCount++;
        started = false;
        GameState.loadingBar.visible = false;
        warmup = true;
        WorldScene.loaded = true;
        WorldScene.roomReady = false;
        WorldScene.transitioning = false;
        // releaseLevel is called with 1 and 2 in enter(), then with 3 and 4 at later stages of
        // onEnter().
        WorldScene.releaseLevel(1);
        super.enter();

        if (GameState.simpleMode) {
            UiFrames.uiImage6 = null;
        }
        // Start time for the 15-second hold in onEnter().
        this.enterTime = GameState.currentTime;
        if (HudRenderer.flashing) {
            HudRenderer.flashing = false;
        }
        // Wipes input, monsters, NPCs, effects, targets, messages and selections, so nothing from
        // the previous map carries into the next one.
        GameState.keyState.reset();
        WorldScene.monsters.clear();
        WorldScene.npcs.clear();
        WorldScene.effects.clear();
        WorldScene.teleporting = false;
        WorldScene.target = null;
        HudRenderer.scrollOffset = 0;
        HudRenderer.messages.clear();
        this.tickCount = 0;
        this.warmupTicks = 0;
        GameState.controlState = null;
        WorldScene.selectedObject = null;
        GameState.clearDialog();
        WorldScene.floatingTexts.clear();
        // In safe zones, the minimap, the map cache and the banner images are dropped as well.
        if (GameState.map.isSafeZone()) {
            HudRenderer.miniMap = null;
            MapData.cache = null;
            UiFrames.bannerLeft = null;
            UiFrames.bannerRight = null;
        }

        // Map ids 988 to 995 switch the HUD to layout 1, and ids 997, 999, 1000 and 1001 switch it
        // to layout 0. Any other id keeps the current layout.
        if (GameState.map.mapId >= 988 && GameState.map.mapId <= 995) {
            HudRenderer.layout = 1;
        } else if (GameState.map.mapId == 999 || GameState.map.mapId == 997 || GameState.map.mapId == 1000 || GameState.map.mapId == 1001) {
            HudRenderer.layout = 0;
        }

        WorldScene.releaseLevel(2);
        // Nulls the static instance references of these screens and marks the shop and this screen
        // as not busy.
        GameScreen2Helper.unused = null;
        ChatSettingScreen.instance = null;
        PlayerActionMenu.instance = null;
        PageBrowser.instance = null;
        DuelDialog.instance = null;
        ForgePanel.instance = null;
        ItemCombineScreen.instance6 = null;
        TradeWindow.instance5 = null;
        ChoiceDialog.instance = null;
        ShopScreen2.active = false;
        busy = false;
    }

    @Override
    public final void setDefaultMode() {
        GameState.scaleModeX = 2;
        GameState.scaleModeY = 2;
    }

    @Override
    public final void paint(DrawContext g) {
        try {
            GameState.paintBackground(g);
            g.setColor(0);
            // Fills the whole canvas black after the background, so only the tip and the loading
            // indicator show.
            g.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            // Matches onEnter(): dialogs are suppressed for as long as warmup lasts.
            if (GameState.dialog != null && warmup) {
                GameState.clearDialog();
            }
            if (!GameState.simpleMode) {
                SoundEffectFactory.paintTip(g, GameCanvas.loadingText);
            }
            // Full mode draws the loading icon 30 pixels in from the bottom-right corner. Simple
            // mode animates the spinner, with the frame taken as the frame count modulo the
            // spinner's frame count; for example, frame 37 with 8 frames shows frame 5.
            if (!GameState.simpleMode) {
                UiFrames.loadingIcon.draw(SoundEffectFactory.icon, GameCanvas.width - 30, GameCanvas.height - 30, 0, 3, g);
            } else {
                MsgDialog.spinner.draw(GameState.frameCount % MsgDialog.spinner.frameCount, GameCanvas.width - MsgDialog.spinner.frameWidth, GameCanvas.height - MsgDialog.spinner.frameHeight, 0, 3, g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onEnter() {
        try {
            // Sound is stopped and released on every call, even calls that return at the gates
            // below.
            SoundEffectFactory.stop(SoundEffectFactory.loadingSound);
            SoundEffectFactory.releaseAll();
            this.tickCount++;
            if (GameState.dialog != null && warmup) {
                GameState.clearDialog();
            }
            // Nothing more happens until both started and loaded are set.
            if (!started || !loaded) {
                return;
            }
            // With more than 20 entries in ObjectList2Helper.unused, setup waits until more than
            // 15 whole seconds have passed since enter(). Integer division means 15999 ms gives 15
            // and still returns, while 16000 ms gives 16 and continues.
            if (ObjectList2Helper.unused.size() > 20) {
                if ((GameState.currentTime - this.enterTime) / 1000 <= 15) {
                    return;
                }
            }
            WorldScene.releaseLevel(3);
            // Let a few more ticks pass before the scene is set up
            if (warmup) {
                this.warmupTicks++;
                // warmupTicks reaches 11 on the eleventh call here. That call clears warmup but
                // still returns, so setup begins on the next call.
                if (this.warmupTicks > 10) {
                    warmup = false;
                    this.warmupTicks = 0;
                }
                return;
            }
            Actor actor;
            int i = 0;
            // Removes null or removed actors. i is stepped back after each removal so that the
            // element shifted into slot i is checked too.
            while (i < WorldScene.actors.size()) {
                actor = (Actor) WorldScene.actors.get(i);
                if (actor == null || actor.removed) {
                    WorldScene.actors.remove(actor);
                    i--;
                }
                i++;
            }
            if (this.pendingData != null) {
                GameState.map.loadData(this.pendingData);
            }
            // Clears the player's path, targets and action and pins the destination to the current
            // position, so the player arrives standing still.
            WorldScene.player.path = null;
            WorldScene.player.pathTarget = null;
            WorldScene.player.attackTarget = null;
            WorldScene.player.action = 0;
            WorldScene.player.stopMove();
            WorldScene.player.pathStep = 0;
            WorldScene.player.destX = WorldScene.player.x;
            WorldScene.player.destY = WorldScene.player.y;
            WorldScene.releaseLevel(4);
            // If the companion is found by id, it is placed exactly on the player with its frame,
            // action and action tick reset. i is reused here to hold the player's y.
            if (WorldScene.player.hasCompanion && (actor = Actor.findById(WorldScene.player.companionId)) != null) {
                i = WorldScene.player.y;
                int playerX = WorldScene.player.x;
                actor.x = playerX;
                actor.y = i;
                actor.destX = playerX;
                actor.destY = i;
                actor.frame = 0;
                actor.action = 0;
                actor.actionTick = 0;
            }
            HudRenderer.selectedCol = -1;
            HudRenderer.selectedRow = -1;
            HudRenderer.focus.index = 0;
            HudRenderer.focus.offsetX = 0;
            HudRenderer.focus.offsetY = 0;
            HudRenderer.menuFocus.index = 0;
            Hero.setAutoPlay(false);
            // Map type 3 picks a random entry from Actor.respawnPoints and asks findPath for a
            // route between that point and the player's tile, with a limit of 200.
            if (GameConfig.mapType == 3) {
                Hero.spawnIndex = MathUtil.random(Actor.respawnPoints.length);
                WorldScene.player.path = GameState.map.findPath(Actor.respawnPoints[Hero.spawnIndex][0], Actor.respawnPoints[Hero.spawnIndex][1], WorldScene.player.x / GameConfig.tileSize, WorldScene.player.y / GameConfig.tileSize, 200, WorldScene.player);
            }
            int j;
            Callback callback;
            ItemDef2 itemDef2;
            // Map type 4 takes the first skill-list entry of type 4. If one exists, it is wrapped
            // in a Callback and assigned to the first kind-0 shortcut of each row, and any later
            // kind-0 shortcuts in that row are emptied. If none exists, every shortcut is emptied.
            if (GameConfig.mapType == 4) {
                itemDef2 = null;
                for (i = 0; i < Hero.skillList.size(); i++) {
                    ItemDef2 candidate = (ItemDef2) Hero.skillList.get(i);
                    if (candidate.type == 4) {
                        itemDef2 = candidate;
                        break;
                    }
                }
                if (itemDef2 != null) {
                    callback = new Callback(itemDef2.id, itemDef2.name);
                    callback.icon = itemDef2.icon;
                    callback.amount = itemDef2.amount;
                    callback.locked = false;
                    for (int row = 0; row < Hero.shortcutSlots.length; row++) {
                        int col;
                        boolean first = true;
                        j = 0;
                        while (j < Hero.shortcutSlots[row].length) {
                            // columns 0 and 2 are visited in swapped order
                            col = j == 0 ? 2 : j == 2 ? 0 : j;
                            // For a row of five, the visit order is 2, 1, 0, 3, 4, so column 2
                            // claims the callback before column 0.
                            if (Hero.shortcutSlots[row][col].entry != null && Hero.shortcutSlots[row][col].entry.kind == 0) {
                                if (first) {
                                    Hero.shortcutSlots[row][col].assign(callback, callback.amount);
                                    first = false;
                                } else {
                                    Hero.shortcutSlots[row][col].entry = null;
                                }
                            }
                            j++;
                        }
                    }
                } else {
                    for (j = 0; j < Hero.shortcutSlots.length; j++) {
                        for (int col = 0; col < Hero.shortcutSlots[j].length; col++) {
                            if (Hero.shortcutSlots[j][col].entry != null) {
                                Hero.shortcutSlots[j][col].entry = null;
                            }
                        }
                    }
                }
            } else {
                // Edge handling runs only in game mode 0 with edgeExit set, and never on maps 157,
                // 159 or 161.
                if (WorldScene.gameMode == 0 && GameConfig.edgeExit) {
                    if (!(GameState.map.mapId == 157 || GameState.map.mapId == 159 || GameState.map.mapId == 161)) {
                        if (moveMode == (byte) 2) {
                            // Applies within 100 pixels of either side. j keeps the snapped
                            // starting x, and the player jumps to x 0 or to the last tile column.
                            // For example, x 70 gives j = 48 and moves the player to 0, while x
                            // 130 on a wide map is left alone.
                            if (WorldScene.player.x < 100 || WorldScene.player.x > GameState.map.width - 100) {
                                // snap to the 24 pixel grid
                                j = (WorldScene.player.x / 24) * 24;
                                if (WorldScene.player.x < 100) {
                                    WorldScene.player.x = 0;
                                } else {
                                    WorldScene.player.x = GameState.map.width - GameConfig.tileSize;
                                }
                                WorldScene.player.destX = WorldScene.player.x;
                                WorldScene.player.destY = WorldScene.player.y;
                                WorldScene.player.path = GameState.map.findPath(j / GameConfig.tileSize, WorldScene.player.y / GameConfig.tileSize, WorldScene.player.x / GameConfig.tileSize, WorldScene.player.y / GameConfig.tileSize, 20, WorldScene.player);
                                WorldScene.player.moveType = 1;
                                Hero.edgeBlocked = false;
                                // If there is no path of at most 20 steps, the player returns to j
                                // and edgeBlocked is set, though the flag is cleared again right
                                // after this branch.
                                if (WorldScene.player.path == null || WorldScene.player.path.length > 20) {
                                    Hero.edgeBlocked = true;
                                    WorldScene.player.x = j;
                                }
                            }
                        } else if (moveMode == (byte) 1) {
                            WorldScene.requestAction((short) 32, 0, WorldScene.player.x, WorldScene.player.y, WorldScene.player.companionId, WorldScene.player.speed, (byte) WorldScene.player.lastDirection, WorldScene.player);
                        }
                    }
                }
            }
            Hero.edgeBlocked = false;

            // enter() nulls the control state, so it is created here if needed and set up from
            // stateId and stateArg. It is enabled only when the pending task has type 1.
            if (GameState.controlState == null) {
                GameState.controlState = new ControlState();
            }
            GameState.controlState.setup(stateId, stateArg);
            if (!(WorldScene.pendingTask == null || WorldScene.pendingTask.type != 1 || GameState.controlState == null)) {
                GameState.controlState.enable();
            }
            // Map types 8 and 12 open the shop or the bank on tab 0, refresh it and drop the NPC
            // target.
            if (GameConfig.mapType == 8) {
                ShopScreen2.setTab((byte) 0);
                ShopScreen2.refresh();
                Hero.npcTarget = null;
            }
            if (GameConfig.mapType == 12) {
                BankScreen.setTab((byte) 0);
                BankScreen.refresh();
                Hero.npcTarget = null;
            }
            GameConfig.inputMode = this.lastInput;
            GameState.statusPanel.reset();
            HudRenderer.titleTimer = 0;
            // Places the message line three quarters of the way down, e.g. 240 on a 320-pixel-high
            // canvas. The title width is the map name's width plus 20, with a minimum of 100.
            GameState.messageY = (GameCanvas.height / 4) * 3;
            HudRenderer.titleWidth = Fonts.regular.stringWidth(GameConfig.getMapName(GameState.map.mapId)) + 20;
            if (HudRenderer.titleWidth < 100) {
                HudRenderer.titleWidth = 100;
            }
            // In game mode 0, the first startPositions row that matches the map id and zone id
            // places the player, using its columns 2 to 4.
            if (!(GameConfig.startPositions == null || WorldScene.gameMode != 0)) {
                for (j = 0; j < GameConfig.startPositions.length; j++) {
                    if (GameConfig.startPositions[j][0] == GameState.map.mapId && GameConfig.startPositions[j][1] == GameState.map.zoneId) {
                        WorldScene.player.placeAt((byte) GameConfig.startPositions[j][2], GameConfig.startPositions[j][3], GameConfig.startPositions[j][4]);
                        break;
                    }
                }
            }
            NetworkClient.getInstance().sendMapEntered();
            // hintList is created only once, and at creation the tutorial hint is hidden if a
            // tutorial step is set.
            if (WorldScene.hintList == null) {
                WorldScene.hintList = new ObjectList();
                if (WorldScene.tutorialStep >= 0) {
                    TutorialHint.setVisible(false);
                }
            }
            if (GameState.map.mapId == 1 && WorldScene.tutorialStep == 14) {
                WorldScene.setTutorialStep(14, 0);
            }
            GameScreen.updateView();
            GameConfig.titleLines = Fonts.small.wrap(GameConfig.getMapName(GameState.map.mapId), 70);
            NetworkClient.getInstance().sendReady();
            // Maps 130 and 129 force the player to face directions 0 and 2.
            if (GameState.map.mapId == 130) {
                WorldScene.player.direction = 0;
                WorldScene.player.lastDirection = 0;
            } else if (GameState.map.mapId == 129) {
                WorldScene.player.direction = 2;
                WorldScene.player.lastDirection = 2;
            }
            if (Hero.autoState == 3) {
                Hero.autoState = 0;
            }
            if (GameState.map.isSafeZone()) {
                Hero.combatCount = 0;
                Hero.combatTimer = 0;
            }
            // Below level 50, tips advance through tipLevel. Map 9 shows tip 1 to players under
            // level 20 when tipLevel is still at most 0. Maps 17, 25, 33, 41 and 49 move to tips 2
            // to 6, and the first two of these have level caps. The text shown is
            // levelTips[tipLevel - 1], and the new tipLevel is sent as message 1, 8.
            if (WorldScene.player.level < 50 && WorldScene.tipLevel < Strings.levelTips.length) {
                boolean showTip = false;
                if (GameState.map.mapId != 9 || WorldScene.player.level >= 20 || WorldScene.tipLevel > 0) {
                    if (GameState.map.mapId == 17 && WorldScene.tipLevel <= 1 && WorldScene.player.level < 30) {
                        showTip = true;
                        WorldScene.tipLevel = 2;
                    } else if (GameState.map.mapId == 25 && WorldScene.tipLevel <= 2 && WorldScene.player.level < 40) {
                        showTip = true;
                        WorldScene.tipLevel = 3;
                    } else if (GameState.map.mapId == 33 && WorldScene.tipLevel <= 3) {
                        showTip = true;
                        WorldScene.tipLevel = 4;
                    } else if (GameState.map.mapId == 41 && WorldScene.tipLevel <= 4) {
                        showTip = true;
                        WorldScene.tipLevel = 5;
                    } else if (GameState.map.mapId == 49 && WorldScene.tipLevel <= 5) {
                        showTip = true;
                        WorldScene.tipLevel = 6;
                    }
                } else {
                    showTip = true;
                    WorldScene.tipLevel = 1;
                }
                if (showTip && WorldScene.tipLevel < Strings.levelTips.length) {
                    GameState.showMessage(Strings.levelTips[WorldScene.tipLevel - 1]);
                    NetworkClient.getInstance().send((byte) 1, (byte) 8, new byte[]{(byte) WorldScene.tipLevel});
                }
            }
            // Resumes chat, auto travel and notices that were flagged while the map was loading,
            // each with its own message.
            if (WorldScene.chatPending) {
                ChatPanel.open();
                GameState.showMessage(Strings.chatNotice);
            }
            if (WorldScene.travelPending) {
                AutoTravel.resume();
                GameState.showMessage(Strings.travelNotice);
            }
            if (WorldScene.noticePending && !Notifier.isShown()) {
                Notifier.show();
                GameState.showMessage(Strings.noticeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates SoundPlayer and applies it. Any exception thrown here is swallowed silently.
     */
    public static void updateView() {
        try {
            GameConfig config = GameState.map;
            SoundPlayer.update();
            float zoom = SoundPlayer.scale;
            SoundPlayer.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Sets every static field of this screen to false or zero. This differs from cinitclone(),
     * which starts warmup at true and lastLevel at -1.
     */
    public static void clears() {
        started = false;
        loaded = false;
        warmup = false;
        busy = false;
        stateId = (byte) 0;
        moveMode = (byte) 0;
        stateArg = (short) 0;
        lastLevel = (byte) 0;
        resetCount = (byte) 0;
    }

    static {
        // Registers the class under id 30 and then sets the starting static values.
        Static.regClass(30);
        GameScreen.cinitclone();
    }

    /**
     * Starting static values. stateId and stateArg keep their default of zero.
     */
    public static void cinitclone() {
        started = false;
        loaded = false;
        warmup = true;
        busy = false;
        moveMode = (byte) 0;
        lastLevel = -1;
        resetCount = (byte) 0;
    }
}
