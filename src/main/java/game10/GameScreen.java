/*
 * Sets up play when a world is entered. enter() clears shared state held in WorldScreen,
 * BattleScreen and GameState2 and drops the cached panel instances. drawButtons() paints a black
 * screen, then the background and a corner icon, or a spinner in demo mode. onEnter() is polled
 * repeatedly and does nothing until the session flags are set and the pending queue has drained.
 * It then waits out the reset pause before placing the hero, preparing skills, paths, hints and
 * the network sync. The static flags link these steps, and cinitclone() and clears() reset them to
 * different starting values.
 */
package game10;

public final class GameScreen extends NavScreen {
    static {
        // The class is registered before cinitclone() sets the static flags, so loading the class
        // starts with resetPending true and pendingIndex at -1.
        Static.regClass(30);
        cinitclone();
    }
    public static byte pendingIndex;
    /**
     * Raised once per enter() call and zeroed by both reset methods; nothing else shown reads it.
     */
    private static byte resetCount;
    /**
     * Clock reading taken in enter(); onEnter() subtracts it to measure the 15-second limit on
     * waiting for the queue.
     */
    private long startTime;
    private int tickCount = 0;
    /**
     * Counts the onEnter() calls made while resetPending is still set; the pause ends once the
     * count passes 10.
     */
    private int pauseTicks = 0;
    /**
     * Set by enter() and cinitclone() and cleared by clears() or the end of the pause. While it is
     * set, drawButtons() and onEnter() flush pending work whenever a task is waiting.
     */
    private static boolean resetPending;
    /**
     * When not null, onEnter() restores the world from these bytes before it places the hero.
     */
    public byte[] savedState;
    /**
     * Copied into Config2.lastState during setup; -1 means no mode was chosen.
     */
    public byte exitMode = -1;
    /**
     * modeArg and paramArg are handed to the message queue's init() during setup.
     */
    public static byte modeArg;
    public static short paramArg;
    /**
     * On PvP-enabled worlds in view mode 0, 2 snaps the hero to a nearby world edge and 1 spawns
     * type 32 at the hero; other values do neither.
     */
    public static byte variant;
    public static boolean sessionReady;
    public static boolean sessionDone;
    /**
     * enter() clears sessionDone, so onEnter() stays idle until other code sets sessionDone and
     * sessionReady again.
     */
    public static boolean loading;public final void enter() {
        GameScreen.resetCount++;
        GameScreen.sessionDone = false;
        GameState2.keyState.pressed = false;
        GameScreen.resetPending = true;
        WorldScreen.inputEnabled = true;
        WorldScreen.roomLocked = false;
        WorldScreen.cameraDragging = false;
        // The wave hooks run with stage numbers 1 and 2 around this reset and 3 and 4 during setup
        // in onEnter(), always in rising order.
        WorldScreen.runWaveEvent(1);
        super.enter();
        if (GameState2.demoMode) {
            HudPanel.image06 = null;
        }
        // Starts the queue-wait timer only after super.enter() has run.
        this.startTime = GameState2.clock;
        if (BattleScreen.selectedFlag) {
            BattleScreen.selectedFlag = false;
        }
        GameState2.timers.clear();
        WorldScreen.countSelected.reset();
        WorldScreen.projectiles.reset();
        WorldScreen.timedEvents.reset();
        WorldScreen.dirty = false;
        WorldScreen.dropTarget = null;
        BattleScreen.alertLevel = 0;
        BattleScreen.pendingList.reset();
        this.tickCount = 0;
        this.pauseTicks = 0;
        GameState2.messageQueue = null;
        WorldScreen.pendingPath = null;
        GameState2.flushPending();
        WorldScreen.pendingRemovals.reset();
        // Dungeon worlds drop the PvP icons, the arena display and two HUD images.
        if (GameState2.world.isDungeon()) {
            BattleScreen.pvpIcons = null;
            Arena.display = null;
            HudPanel.image35 = null;
            HudPanel.image34 = null;
        }
        // Ids 988 to 995 turn PvP mode on and ids 997, 999, 1000 and 1001 turn it off. Any other
        // id keeps the previous pvpMode.
        if(GameState2.world.id>=988 && GameState2.world.id<=995) {
            BattleScreen.pvpMode=1;
        } else if(GameState2.world.id==999 || GameState2.world.id==997 || GameState2.world.id==1000 || GameState2.world.id==1001) {
            BattleScreen.pvpMode=0;
        }
        WorldScreen.runWaveEvent(2);
        // Clearing these singletons makes each panel be built fresh the next time it is needed.
        MainMenu.instance = null;
        AutoChatMenu.instance = null;
        Panel.instance = null;
        SlotPanel.instance = null;
        ChallengeScreen.instance = null;
        UnitGridPanel.instance = null;
        ActionPanel.instance = null;
        TradeWindow.instance = null;
        ChoiceDialog2.instance = null;
        WorldIntro.active = false;
        GameScreen.loading = false;
    }
    public final void resetCounters() {
        // Both next-screen selectors are set to 2.
        GameState2.nextScreenA = 2;
        GameState2.nextScreenB = 2;
    }
    public final void drawButtons(ScreenGraphics g) {
        try {
            GameState2.prepare(g);
            g.setColor(0);
            // The whole screen is filled black first, so the background and icon below draw over a
            // clean frame.
            g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
            if (GameState2.pendingTask != null && GameScreen.resetPending) GameState2.flushPending();
            if (!GameState2.demoMode)
                Background.draw(g, ScreenSize.centerX);
            if (!GameState2.demoMode)
                HudPanel.cornerIcon.drawFrame(Background.image, ScreenSize.width - 30, ScreenSize.height - 30, 0, 3, g);
            else MessageDialog.spinner.drawFrame(GameState2.frameCounter % MessageDialog.spinner.frameCount, ScreenSize.width - MessageDialog.spinner.frameWidth, ScreenSize.height - MessageDialog.spinner.frameHeight, 0, 3, g);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public final void onEnter() {
      try {
        Background.setMode(Background.defaultMode);
        Background.update();
        // Counts every poll, including those that return early.
        this.tickCount++;
        if (GameState2.pendingTask != null && GameScreen.resetPending) GameState2.flushPending();
        // wait until the session is ready and the queue has drained (or 15 seconds have passed)
        if (!GameScreen.sessionDone || !GameScreen.sessionReady || PendingQueue.instance.size() > 20 && (GameState2.clock - this.startTime) / 1000L <= 15L) return;
            WorldScreen.runWaveEvent(3);
            // The pause returns on each call until pauseTicks passes 10, which is on the 11th
            // call. Setup runs on the call after that, so at least 12 calls get past the guard
            // above.
            if (GameScreen.resetPending) {
                this.pauseTicks++;
                if (this.pauseTicks > 10) {
                    GameScreen.resetPending = false;
                    this.pauseTicks = 0;
                }
                return;
            }
            // Null or removed actors are dropped from the list; --di keeps the index on the
            // element that moved into the freed slot.
            for (int di = 0; di < WorldScreen.entityList.size(); ++di) {
                Actor unit;
                if ((unit = (Actor) WorldScreen.entityList.get(di)) == null || unit.removed) {
                    WorldScreen.entityList.remove(unit);
                    --di;
                }
            }
            if (this.savedState != null)
                GameState2.world.restore(this.savedState);
            WorldScreen.mainScreen.path = null;
            WorldScreen.mainScreen.hoverTarget = null;
            WorldScreen.mainScreen.hoverTarget2 = null;
            WorldScreen.mainScreen.pathStep = 0;
            WorldScreen.mainScreen.resetState();
            WorldScreen.mainScreen.moveTimer = 0;
            WorldScreen.mainScreen.prevX = WorldScreen.mainScreen.posX;
            WorldScreen.mainScreen.prevY = WorldScreen.mainScreen.posY;
            WorldScreen.runWaveEvent(4);
            // A carried actor, found by targetId, is put on the hero's position with its movement
            // cleared so both start together.
            if (WorldScreen.mainScreen.carrying) {
                Actor carrier;
                if ((carrier = Actor.findById(WorldScreen.mainScreen.targetId)) != null) {
                    carrier.posX = carrier.prevX = WorldScreen.mainScreen.posX;
                    carrier.posY = carrier.prevY = WorldScreen.mainScreen.posY;
                    carrier.moveDelay = 0;
                    carrier.pathStep = 0;
                    carrier.moveCount = 0;
                }
            }
            BattleScreen.selectedIndex = -1;
            BattleScreen.selectedKey = -1;
            BattleScreen.playerStats.value = 0;
            BattleScreen.playerStats.maxValue = 0;
            BattleScreen.playerStats.bonus = 0;
            BattleScreen.enemyStats.value = 0;
            Hero.setBusy(false);
            if (Config2.mode == 3) {
                // A random spawn point is picked, and the path is searched from it to the hero's
                // tile with a limit of 200.
                Hero.targetSlot = MathUtil.randomIndex(Actor.spawnPoints.length);
                WorldScreen.mainScreen.path = GameState2.world.findPath(Actor.spawnPoints[Hero.targetSlot][0], Actor.spawnPoints[Hero.targetSlot][1], WorldScreen.mainScreen.posX / Config2.scale, WorldScreen.mainScreen.posY / Config2.scale, 200, WorldScreen.mainScreen);
            }
            if (Config2.mode == 4) {
                Item trophy = null;
                // Uses the first trade item of type 4 as the trophy.
                for (int ti = 0; ti < Hero.tradeItems.size(); ++ti) {
                    Item tradeItem;
                    if ((tradeItem = (Item) Hero.tradeItems.get(ti)).type == 4) {
                        trophy = tradeItem;
                        break;
                    }
                }
                if (trophy != null) {
                    Action action;
                    (action = new Action(trophy.actionId, trophy.actionLevel)).cost = trophy.cost;
                    action.iconIndex = trophy.iconIndex;
                    action.enabled = false;
                    // Each slot row visits columns in the order 2, 1, 0, then 3 onward. The first
                    // holder whose unit has slotType 0 receives the trophy action, and later
                    // matches in that row have their unit cleared.
                    for (int hi = 0; hi < Hero.skillSlots.length; ++hi) {
                        boolean assigned = true;
                        for(int ai = 0; ai < Hero.skillSlots[hi].length; ++ai) {
                            // slots 0 and 2 are visited in swapped order
                            int actualIndex = ai;
                            if (ai == 0) actualIndex = 2;
                            else if (ai == 2) actualIndex = 0;
                            SelectionHolder sh;
                            if ((sh = Hero.skillSlots[hi][actualIndex]).unit != null && sh.unit.slotType==0) {
                              if (assigned) {
                                Hero.skillSlots[hi][actualIndex].assign(action, action.iconIndex);
                                assigned = false;
                              } else
                                Hero.skillSlots[hi][actualIndex].unit = null;
                            }
                        }
                    }
                } else {
                    // With no trophy, every skill slot is emptied.
                    for (int hi = 0; hi < Hero.skillSlots.length; ++hi) {
                        for (int ai = 0; ai < Hero.skillSlots[hi].length; ++ai)
                            if (Hero.skillSlots[hi][ai].unit != null)
                                 Hero.skillSlots[hi][ai].unit = null;
                    }
                }
            } else if (WorldScreen.viewMode==0 && Config2.pvpEnabled && GameState2.world.id!=157 && GameState2.world.id!=159 && GameState2.world.id!=161) {
                if(variant==2) {
                    // Within 100 pixels of either edge, tx is posX rounded down to a multiple of
                    // 24; for posX 70, tx is 48. The hero is moved to the edge, and a path of at
                    // most 20 steps is searched from tx's tile. If no path is found or it is too
                    // long, posX goes back to tx.
                    if(WorldScreen.mainScreen.posX<100||WorldScreen.mainScreen.posX>GameState2.world.width-100) {
                        int tx=WorldScreen.mainScreen.posX / 24 * 24;
                        if(WorldScreen.mainScreen.posX<100) WorldScreen.mainScreen.posX=0; else WorldScreen.mainScreen.posX=GameState2.world.width-Config2.scale;
                        WorldScreen.mainScreen.prevX=WorldScreen.mainScreen.posX;WorldScreen.mainScreen.prevY=WorldScreen.mainScreen.posY;
                        WorldScreen.mainScreen.path=GameState2.world.findPath(tx / Config2.scale, WorldScreen.mainScreen.posY / Config2.scale, WorldScreen.mainScreen.posX / Config2.scale, WorldScreen.mainScreen.posY / Config2.scale, 20, WorldScreen.mainScreen);
                        WorldScreen.mainScreen.state=1;Hero.started=false;
                        if(WorldScreen.mainScreen.path==null||WorldScreen.mainScreen.path.length>20) {
                            WorldScreen.mainScreen.posX=tx;
                            Hero.started=true;
                        }
                    }
                } else if(GameScreen.variant==1)
                    WorldScreen.spawn((short)32, 0, WorldScreen.mainScreen.posX, WorldScreen.mainScreen.posY, WorldScreen.mainScreen.targetId, WorldScreen.mainScreen.hitDir, (byte)WorldScreen.mainScreen.spriteB, WorldScreen.mainScreen);
            }
            Hero.started = false;
            // The queue is created only when enter() has cleared it.
            if (GameState2.messageQueue == null)
                GameState2.messageQueue = new MessageQueue();
            GameState2.messageQueue.init(modeArg, paramArg);
            if (WorldScreen.pendingEvent != null && WorldScreen.pendingEvent.type == 1 && GameState2.messageQueue != null) GameState2.messageQueue.process();
            if (Config2.mode == 8) {
                WorldIntro.setState((byte) 0);
                WorldIntro.start();
                Hero.target = null;
            }
            if (Config2.mode == 12) {
                BattleIntro.setState((byte) 0);
                BattleIntro.start();
                Hero.target = null;
            }
            Config2.lastState = this.exitMode;
            GameState2.nextScreenB2.enter();
            BattleScreen.messageState = 0;
            // Integer division happens first: a height of 320 gives 240, and so does 322, because
            // 322 / 4 is 80.
            GameState2.barY = ScreenSize.height / 4 * 3;
            // The bar is the world name's width plus 20, with a minimum of 100; a 60-pixel name
            // gives 80, which is raised to 100.
            if ((BattleScreen.messageWidth = Fonts.small.stringWidth(Config2.nameOf(GameState2.world.id)) + 20) < 100) BattleScreen.messageWidth = 100;
            if (Config2.table != null && WorldScreen.viewMode == 0)
                for (int oi = 0; oi < Config2.table.length; ++oi) {
                    // Rows are read as world id, sub id, state, then two arguments; only the first
                    // row that matches applies.
                    if (Config2.table[oi][0] == GameState2.world.id && Config2.table[oi][1] == GameState2.world.sub) {
                        WorldScreen.mainScreen.setState((byte) Config2.table[oi][2], Config2.table[oi][3], Config2.table[oi][4]);
                        break;
                    }
                }
            Network.get().update();
            if (WorldScreen.objectList == null) {
                WorldScreen.objectList = new ObjectList();
                if (WorldScreen.stageId >= 0) TutorialHint.activate(false);
            }
            if (GameState2.world.id == 1 && WorldScreen.stageId == 14)
                WorldScreen.setTrigger(14, 0);
            GameScreen.refreshView();
            Config2.nameWidth = Fonts.wrap.wrapHeight(Config2.nameOf(GameState2.world.id), 70);
            Network.get().sync();
            if (GameState2.world.id == 130){
                WorldScreen.mainScreen.spriteA = 0;
                WorldScreen.mainScreen.spriteB = 0;
            } else if (GameState2.world.id == 129) {
                WorldScreen.mainScreen.spriteA = 2;
                WorldScreen.mainScreen.spriteB = 2;
            }
            if (Hero.stage == 3) Hero.stage = 0;
            if (GameState2.world.isDungeon()) {
                Hero.targetX = 0;
                Hero.targetY = 0;
            }
            // Each listed world moves hintStage forward only if it has not yet reached that
            // world's stage, and some also need lower hp. For example, world 17 with hp 25 and
            // stage 1 moves to stage 2. That stage shows hints[1] and sends the byte 2.
            if (WorldScreen.mainScreen.hp < 50 && WorldScreen.hintStage < Strings.hints.length) {
                boolean advanced = false;
                if (GameState2.world.id == 9 && WorldScreen.mainScreen.hp < 20 && WorldScreen.hintStage <= 0) {
                    advanced = true;
                    WorldScreen.hintStage = 1;
                } else if (GameState2.world.id == 17 && WorldScreen.hintStage <= 1 && WorldScreen.mainScreen.hp < 30) {
                    advanced = true;
                    WorldScreen.hintStage = 2;
                } else if (GameState2.world.id == 25 && WorldScreen.hintStage <= 2 && WorldScreen.mainScreen.hp < 40) {
                    advanced = true;
                    WorldScreen.hintStage = 3;
                } else if (GameState2.world.id == 33 && WorldScreen.hintStage <= 3) {
                    advanced = true;
                    WorldScreen.hintStage = 4;
                } else if (GameState2.world.id == 41 && WorldScreen.hintStage <= 4) {
                    advanced = true;
                    WorldScreen.hintStage = 5;
                } else if (GameState2.world.id == 49 && WorldScreen.hintStage <= 5) {
                    advanced = true;
                    WorldScreen.hintStage = 6;
                }
                if (advanced && WorldScreen.hintStage < Strings.hints.length) {
                    GameState2.showHint(Strings.hints[WorldScreen.hintStage - 1]);
                    Network.get().send((byte) 1, (byte) 8, (byte[]) new byte[] { (byte) WorldScreen.hintStage });
                }
            }
            if(WorldScreen.autoFighterOn) {
                AutoFighter.resetState();
                GameState2.showHint(Strings.hintA);
            }
            if(WorldScreen.autoMoveOn) {
                AutoMoveController.reset();
                GameState2.showHint(Strings.hintB);
            }
            // The last hint shows only while the prompt is on and not done, after the prompt is
            // finished.
            if (!WorldScreen.promptOn || Prompt.isDone()) return;
            Prompt.finish();
            GameState2.showHint(Strings.hintC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void refreshView() {
        try {
            Camera.update();
            float zoom = Camera.zoom;
            // Exceptions from the camera are discarded, so a failed refresh leaves setup running.
            Camera.apply();
        } catch (Exception e) {
        }
    }
    public static void cinitclone() {
        GameScreen.sessionDone = false;
        GameScreen.sessionReady = false;
        GameScreen.resetPending = true;
        GameScreen.loading = false;
        GameScreen.variant = 0;
        GameScreen.pendingIndex = -1;
        resetCount = 0;
    }
    /**
     * Unlike cinitclone(), this leaves resetPending false and pendingIndex at 0, and it also
     * zeroes modeArg and paramArg.
     */
    public static void clears() {
        GameScreen.sessionDone = false;
        GameScreen.sessionReady = false;
        GameScreen.resetPending = false;
        GameScreen.loading = false;
        GameScreen.modeArg = 0;
        GameScreen.variant = 0;
        GameScreen.paramArg = 0;
        GameScreen.pendingIndex = 0;
        GameScreen.resetCount = 0;
    }
}
