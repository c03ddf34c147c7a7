/*
 * A loading screen shown between levels. enter() resets shared static state, caches and the static
 * instance references of nine other classes, and records a start time. drawHud paints a black
 * backdrop with a loading animation. onTick runs every frame: it waits until the static loaded and
 * ready flags are both set and PendingQueue has drained or 15 seconds have passed, then lets 11
 * fade ticks elapse. After that it places the player and companion, fills or clears the skill
 * slots, starts overlays and intros, syncs the network and shows unlock messages.
 */
package game.ui2;

public final class GameState extends BaseScreen {

    /**
     * Together with ready, gates the setup in onTick. enter() clears only loaded, so both must be
     * set elsewhere before setup can run.
     */
    public static boolean loaded;
    public static boolean ready;
    /**
     * True while the screen is fading. While it is true, drawHud and onTick reload pending assets
     * each call. enter() sets it and onTick clears it after the fade ticks.
     */
    private static boolean fadingIn;
    public static boolean busy;
    /**
     * Incremented on every onTick call, including calls that return early, and zeroed by enter().
     */
    private int frameCount;
    /**
     * Counts ticks spent fading once loading has finished. When it passes 10 the fade ends.
     */
    private int fadeTicks;
    /**
     * Set from GameState2.currentTime in enter(). onTick divides the elapsed difference by 1000
     * and compares it with 15.
     */
    private long startTime;
    /**
     * When non-null, handed to config.applyData during setup.
     */
    public byte[] pendingData;
    public static byte soundIndex;
    public static byte mode;
    public static byte state;
    private static byte resetCount;
    public static short soundOffset;
    /**
     * Starts at -1 and is copied into GameState4.nextAction during setup, just before the overlay
     * screen is entered.
     */
    public byte pendingAction;

    static {
        // Registers this class under id 30, then sets the initial flag values through cinitclone.
        Static.regClass(30);
        cinitclone();
    }

    public GameState() {
        this.frameCount = 0;
        this.fadeTicks = 0;
        this.pendingAction = -1;
    }

    /**
     * Resets shared state for a new load. HUD flags and stage-1 caches are cleared before
     * super.enter(), and stage-2 caches after the level-specific settings. busy is cleared last.
     */
    public final void enter() {
        resetCount++;
        loaded = false;
        GameState2.bgm.muted = false;
        fadingIn = true;
        Effects.showHud = true;
        Effects.hudHidden = false;
        Effects.menuOpen = false;
        Effects.clearCaches(1);
        super.enter();
        if (GameState2.inMenu) {
            Draw.menuImage = null;
        }
        // Reference point for the 15-second queue timeout in onTick.
        this.startTime = GameState2.currentTime;
        if (Format.flip) {
            Format.flip = false;
        }
        GameState2.frameState.reset();
        Effects.headList.clear();
        Effects.groundList.clear();
        Effects.deferredEvents.clear();
        Effects.endgameFlag = false;
        Effects.supportUnit = null;
        Format.waitStart = 0;
        Format.animCache.clear();
        this.frameCount = 0;
        this.fadeTicks = 0;
        GameState2.hintOverlay = null;
        Effects.chatLog = null;
        GameState2.reloadAssets();
        Effects.hudLayers.clear();
        // Town levels also drop the temp list, the intro queue and both town images.
        if (GameState2.config.isTown()) {
            Format.tempList = null;
            IntroQueue.pending = null;
            Draw.townImage = null;
            Draw.townOverlay = null;
        }
        // Level ids 988 to 995 select font mode 1, and ids 997, 999, 1000 and 1001 select 0. Every
        // other id keeps the previous fontMode.
        if (GameState2.config.levelId >= 988 && GameState2.config.levelId <= 995) {
            Format.fontMode = 1;
        } else if (GameState2.config.levelId == 999 || GameState2.config.levelId == 997 || GameState2.config.levelId == 1000 || GameState2.config.levelId == 1001) {
            Format.fontMode = 0;
        }
        Effects.clearCaches(2);
        // Drops the static instance reference held by each of these nine classes.
        MenuScreen.instance = null;
        ItemMenu2.instance = null;
        ShopScreen.instance = null;
        ItemBarPanel.instance = null;
        PromptScreen.instance = null;
        Player.instance = null;
        TradeDialog.instance = null;
        TradeScreen2.instance = null;
        ChoiceDialog.instance = null;
        WorldIntro.active = false;
        busy = false;
    }

    /**
     * Places the shared cursor at column 2, row 2.
     */
    public final void resetCursor() {
        GameState2.cursorX = 2;
        GameState2.cursorY = 2;
    }

    /**
     * Draws GameState2's HUD and then covers the whole screen in colour 0. Outside a menu it draws
     * SoundEffectFactory's output and a loading icon 30 pixels in from the bottom-right corner. In
     * a menu it draws MenuSprites' animation instead. Exceptions are printed and swallowed, so a
     * drawing failure never leaves this method.
     */
    public final void drawHud(final Graphics2 g) {
        try {
            GameState2.drawHud(g);
            g.setColor(0);
            g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
            if (GameState2.pendingAssets != null && GameState.fadingIn) {
                GameState2.reloadAssets();
            }
            if (!GameState2.inMenu) {
                SoundEffectFactory.draw(g, Screen2.centerX);
            }
            if (!GameState2.inMenu) {
                Draw.loadingIcon.draw(SoundEffectFactory.frame, Screen2.screenWidth - 30, Screen2.screenHeight - 30, 0, 3, g);
            } else {
                // Frame is the global frame modulo the sprite's frame count: frame 25 with 8
                // frames shows frame 1. The sprite is placed by its own offsets from the
                // bottom-right corner.
                MenuSprites.animSprite.draw(GameState2.frame % MenuSprites.animSprite.frameCount, Screen2.screenWidth - MenuSprites.animSprite.offsetX, Screen2.screenHeight - MenuSprites.animSprite.offsetY, 0, 3, g);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sound is advanced on every tick before any gate. Everything after the gates and the fade
     * runs only once loading has finished. Any exception is printed and the rest of the tick is
     * skipped.
     */
    public final void onTick() {
        try {
            SoundEffectFactory.play(SoundEffectFactory.pending);
            SoundEffectFactory.update();
            ++this.frameCount;
            if (GameState2.pendingAssets != null && GameState.fadingIn) {
                GameState2.reloadAssets();
            }
            if (!GameState.loaded || !GameState.ready) {
                return;
            }
            // keep waiting while the queue is busy, for at most 15 seconds
            if (PendingQueue.queue.size() > 20 && (GameState2.currentTime - this.startTime) / 1000L <= 15L) {
                return;
            }
            // Reached once the queue holds 20 or fewer entries, or once more than 15 whole seconds
            // have passed. Integer division means 15999 ms still counts as 15 and keeps waiting.
            Effects.clearCaches(3);
            // fadeTicks climbs 1 to 11 over eleven qualifying ticks and each one returns. On the
            // 11th the fade ends, so setup runs on the following tick.
            if (GameState.fadingIn) {
                ++this.fadeTicks;
                if (this.fadeTicks > 10) {
                    GameState.fadingIn = false;
                    this.fadeTicks = 0;
                }
                return;
            }
            // Drops null or removed units. The index is stepped back because removal shifts the
            // next unit into slot i.
            for (int i = 0; i < Effects.unitList.size(); ++i) {
                final Unit unit = (Unit) Effects.unitList.get(i);
                if (unit == null || unit.removed) {
                    Effects.unitList.remove(unit);
                    --i;
                }
            }
            if (this.pendingData != null) {
                GameState2.config.applyData(this.pendingData);
            }
            // Discards any planned or pending path and motion, so the player starts still at the
            // current position with lastX/lastY equal to it.
            Effects.defaultPlayer.pathPlanned = null;
            Effects.defaultPlayer.pendingPath = null;
            Effects.defaultPlayer.pendingSteps = null;
            Effects.defaultPlayer.pathIndex = 0;
            Effects.defaultPlayer.resetMotion();
            Effects.defaultPlayer.stepIndex = 0;
            Effects.defaultPlayer.lastX = Effects.defaultPlayer.posX;
            Effects.defaultPlayer.lastY = Effects.defaultPlayer.posY;
            Effects.clearCaches(4);
            // A found companion is moved onto the player's position with its timers and path index
            // zeroed. A missing companion is ignored.
            if (Effects.defaultPlayer.hasCompanion) {
                final Unit u = Unit.find(Effects.defaultPlayer.companionId);
                if (u != null) {
                    final Unit unit2 = u;
                    final GameData defaultPlayer = Effects.defaultPlayer;
                    unit2.posX = defaultPlayer.posX;
                    unit2.posY = defaultPlayer.posY;
                    final Unit unit3 = u;
                    final GameData defaultPlayer2 = Effects.defaultPlayer;
                    unit3.lastX = defaultPlayer2.posX;
                    unit3.lastY = defaultPlayer2.posY;
                    u.moveTimer = 0;
                    u.pathIndex = 0;
                    u.hitCount = 0;
                }
            }
            Format.selectedX = -1;
            Format.selectedY = -1;
            Format.mainCursor.x = 0;
            Format.mainCursor.y = 0;
            Format.mainCursor.layer = 0;
            Format.sideCursor.x = 0;
            GameData.setPendingAction(false);
            // Stage 3 picks a random spawn point and plans a path of at most 200 from it to the
            // player's tile.
            if (GameState4.stage == 3) {
                GameData.spawnIndex2 = MathUtil.randomIndex(Unit.spawnPoints.length);
                Effects.defaultPlayer.pathPlanned = GameState2.config.findPath(Unit.spawnPoints[GameData.spawnIndex2][0], Unit.spawnPoints[GameData.spawnIndex2][1], Effects.defaultPlayer.posX / GameState4.tileSize, Effects.defaultPlayer.posY / GameState4.tileSize, 200, Effects.defaultPlayer);
            }
            // Stage 4 uses the first item of type 4, if any, to build one inactive event.
            if (GameState4.stage == 4) {
                ListItem bonus = null;
                for (int i = 0; i < GameData.itemList.size(); ++i) {
                    final ListItem li = (ListItem) GameData.itemList.get(i);
                    if (li.type == 4) {
                        bonus = li;
                        break;
                    }
                }
                if (bonus != null) {
                    final Event be = new Event(bonus.eventType, bonus.tier2);
                    be.source = bonus.sourceId;
                    be.targetId = bonus.targetId;
                    be.active = false;
                    // In each row, the first visited cell whose unit has cooldown 0 receives the
                    // event, and later such cells are emptied. Cells with a cooling-down unit or
                    // no unit are left alone.
                    for (int i = 0; i < GameData.skillSlots.length; ++i) {
                        boolean first = true;
                        for (int j = 0; j < GameData.skillSlots[i].length; ++j) {
                            // visit columns in the order 2, 1, 0, 3, ...
                            final int col = (j == 0) ? 2 : ((j == 2) ? 0 : j);
                            final Cell cell = GameData.skillSlots[i][col];
                            if (cell.unit != null && cell.unit.cooldown == 0) {
                                if (first) {
                                    GameData.skillSlots[i][col].setUnit(be, be.targetId);
                                    first = false;
                                }
                                else {
                                    GameData.skillSlots[i][col].unit = null;
                                }
                            }
                        }
                    }
                }
                else {
                    // Without a type-4 item, every slot's unit is cleared.
                    for (int k = 0; k < GameData.skillSlots.length; ++k) {
                        for (int l = 0; l < GameData.skillSlots[k].length; ++l) {
                            if (GameData.skillSlots[k][l].unit != null) {
                                GameData.skillSlots[k][l].unit = null;
                            }
                        }
                    }
                }
            }
            else if (Effects.mode == 0 && GameState4.autoEnabled && GameState2.config.levelId != 157 && GameState2.config.levelId != 159 && GameState2.config.levelId != 161) {
                if (GameState.mode == 2) {
                    // near a map edge: snap to the edge and walk back in from the original column
                    if (Effects.defaultPlayer.posX < 100 || Effects.defaultPlayer.posX > GameState2.config.width - 100) {
                        final int origX = Effects.defaultPlayer.posX / 24 * 24;
                        if (Effects.defaultPlayer.posX < 100) {
                            Effects.defaultPlayer.posX = 0;
                        }
                        else {
                            Effects.defaultPlayer.posX = GameState2.config.width - GameState4.tileSize;
                        }
                        Effects.defaultPlayer.lastX = Effects.defaultPlayer.posX;
                        Effects.defaultPlayer.lastY = Effects.defaultPlayer.posY;
                        Effects.defaultPlayer.pathPlanned = GameState2.config.findPath(origX / GameState4.tileSize, Effects.defaultPlayer.posY / GameState4.tileSize, Effects.defaultPlayer.posX / GameState4.tileSize, Effects.defaultPlayer.posY / GameState4.tileSize, 20, Effects.defaultPlayer);
                        Effects.defaultPlayer.phase = 1;
                        GameData.started = false;
                        // If no path exists or it is longer than 20 steps, the player is put back
                        // at the 24-aligned origX.
                        if (Effects.defaultPlayer.pathPlanned == null || Effects.defaultPlayer.pathPlanned.length > 20) {
                            Effects.defaultPlayer.posX = origX;
                            GameData.started = true;
                        }
                    }
                }
                else if (GameState.mode == 1) {
                    // Mode 1 adds an effect at the player's position using its companion, weapon
                    // and vertical direction.
                    Effects.addLaser((short)32, 0, Effects.defaultPlayer.posX, Effects.defaultPlayer.posY, Effects.defaultPlayer.companionId, Effects.defaultPlayer.weaponId, (byte)Effects.defaultPlayer.dirY, Effects.defaultPlayer);
                }
            }
            GameData.started = false;
            // The overlay is created once and reused. It is configured every setup and activated
            // only while a kind-1 prompt is showing.
            if (GameState2.hintOverlay == null) {
                GameState2.hintOverlay = new HintOverlay();
            }
            GameState2.hintOverlay.configure(GameState.soundIndex, GameState.soundOffset);
            if (Effects.activePrompt != null && Effects.activePrompt.kind == 1 && GameState2.hintOverlay != null) {
                GameState2.hintOverlay.activate();
            }
            // Stages 8 and 12 start their intros from step 0 and drop the GameData overlay.
            if (GameState4.stage == 8) {
                WorldIntro.setStep((byte)0);
                WorldIntro.start();
                GameData.overlay = null;
            }
            if (GameState4.stage == 12) {
                BattleIntro.setStep((byte)0);
                BattleIntro.start();
                GameData.overlay = null;
            }
            GameState4.nextAction = this.pendingAction;
            GameState2.overlayScreen.enter();
            Format.labelScroll = 0;
            // Messages sit three quarters down the screen: a height of 320 gives 240.
            GameState2.messageY = Screen2.screenHeight / 4 * 3;
            // The label box is the label's width plus 20, but at least 100: a 60-pixel label gives
            // 80, which is raised to 100.
            Format.labelBoxWidth = Font.smallFont.width(GameState4.levelLabel(GameState2.config.levelId)) + 20;
            if (Format.labelBoxWidth < 100) {
                Format.labelBoxWidth = 100;
            }
            // Spawn table rows hold level id, variant and three spawn values. The first row
            // matching both the level and the variant wins.
            if (GameState4.spawnTable != null && Effects.mode == 0) {
                for (int i = 0; i < GameState4.spawnTable.length; ++i) {
                    if (GameState4.spawnTable[i][0] == GameState2.config.levelId && GameState4.spawnTable[i][1] == GameState2.config.variant) {
                        Effects.defaultPlayer.setSpawn((byte)GameState4.spawnTable[i][2], GameState4.spawnTable[i][3], GameState4.spawnTable[i][4]);
                        break;
                    }
                }
            }
            // sync() comes first here, and flush() is called after the sound refresh and label
            // wrap.
            Network.get().sync();
            // The effect queue is created once. On creation, if a command was already recorded,
            // FloatText advances.
            if (Effects.effectQueue == null) {
                Effects.effectQueue = new ObjectList();
                if (Effects.lastCommand >= 0) {
                    FloatText.advance(false);
                }
            }
            if (GameState2.config.levelId == 1 && Effects.lastCommand == 14) {
                Effects.showDamage(14, 0);
            }
            refreshSoundPlayer();
            GameState4.labelWidth = Font.wrapFont.wrap(GameState4.levelLabel(GameState2.config.levelId), 70);
            Network.get().flush();
            if (GameState2.config.levelId == 130) {
                Effects.defaultPlayer.dirX = 0;
                Effects.defaultPlayer.dirY = 0;
            }
            else if (GameState2.config.levelId == 129) {
                Effects.defaultPlayer.dirX = 2;
                Effects.defaultPlayer.dirY = 2;
            }
            if (GameData.phaseKind == 3) {
                GameData.phaseKind = 0;
            }
            if (GameState2.config.isTown()) {
                GameData.goalX = 0;
                GameData.goalY = 0;
            }
            // Each listed level can raise betAmount by one step if the current amount is at or
            // below the previous step. The message at index betAmount-1 is then shown and the new
            // amount is sent as one byte. Example: level 17 with betAmount 1 and progress 25 sets
            // 2, shows betMessages[1] and sends 2. The outer check keeps the index in range.
            if (Effects.defaultPlayer.progress < 50 && Effects.betAmount < Strings.betMessages.length) {
                boolean doBet = false;
                if (GameState2.config.levelId == 9 && Effects.defaultPlayer.progress < 20 && Effects.betAmount <= 0) {
                    doBet = true;
                    Effects.betAmount = 1;
                }
                else if (GameState2.config.levelId == 17 && Effects.betAmount <= 1 && Effects.defaultPlayer.progress < 30) {
                    doBet = true;
                    Effects.betAmount = 2;
                }
                else if (GameState2.config.levelId == 25 && Effects.betAmount <= 2 && Effects.defaultPlayer.progress < 40) {
                    doBet = true;
                    Effects.betAmount = 3;
                }
                else if (GameState2.config.levelId == 33 && Effects.betAmount <= 3) {
                    doBet = true;
                    Effects.betAmount = 4;
                }
                else if (GameState2.config.levelId == 41 && Effects.betAmount <= 4) {
                    doBet = true;
                    Effects.betAmount = 5;
                }
                else if (GameState2.config.levelId == 49 && Effects.betAmount <= 5) {
                    doBet = true;
                    Effects.betAmount = 6;
                }
                if (doBet && Effects.betAmount <= Strings.betMessages.length) {
                    GameState2.showMessage(Strings.betMessages[Effects.betAmount - 1]);
                    Network.get().send((byte)1, (byte)8, new byte[] { (byte)Effects.betAmount });
                }
            }
            // The unlock flags are not cleared here, so each message appears whenever setup runs
            // while its flag is set. Trade is only opened if it is not closed.
            if (Effects.chatUnlocked) {
                ChatPanel.resetState();
                GameState2.showMessage(Strings.chatUnlocked);
            }
            if (Effects.mailUnlocked) {
                MailPanel.reset();
                GameState2.showMessage(Strings.mailUnlocked);
            }
            if (Effects.tradeUnlocked && !Trade.isClosed()) {
                Trade.open();
                GameState2.showMessage(Strings.tradeUnlocked);
            }
        }
        catch (final Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Opens SoundPlayer, reads its volume and closes it again. Any exception is ignored.
     */
    public static void refreshSoundPlayer() {
        try {
            final GameState4 config = GameState2.config;
            SoundPlayer.begin();
            final float savedVolume = SoundPlayer.volume;
            SoundPlayer.end();
        }
        catch (final Exception e) {}
    }

    /**
     * Initial flag values used by the static initializer. fadingIn starts true and state starts at
     * -1.
     */
    public static void cinitclone() {
        GameState.loaded = false;
        GameState.ready = false;
        GameState.fadingIn = true;
        GameState.busy = false;
        GameState.mode = 0;
        GameState.state = -1;
        GameState.resetCount = 0;
    }

    /**
     * Unlike cinitclone, leaves fadingIn false and state 0, and also zeroes soundIndex and
     * soundOffset.
     */
    public static void clears() {
        GameState.loaded = false;
        GameState.ready = false;
        GameState.fadingIn = false;
        GameState.busy = false;
        GameState.soundIndex = 0;
        GameState.mode = 0;
        GameState.soundOffset = 0;
        GameState.state = 0;
        GameState.resetCount = 0;
    }
}
