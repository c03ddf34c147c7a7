/*
 * Runs the loading step between maps: onShow wipes the shared world, camera, HUD and dialog state,
 * paint draws a black screen with a spinner, and onUpdate prepares the hero and map for play. Each
 * onUpdate first ticks the minimap. It then waits until the static render and ready flags are both
 * true, waits out a crowded FrameTimer queue for up to about 15 seconds after onShow, and pauses
 * for an intro period. Only after that does it run the entry setup. That setup loads pendingData,
 * resets hero and pet motion, applies map-type and map-id rules, rebuilds effects, calls
 * worldScreen.onShow and syncs the network. The static flags are shared with other classes and
 * reset by cinitclone or clears.
 */
package game9;

public final class LevelScreen extends Screen {
	 /**
	  * When non-null, this is passed to GameState.map.load on every onUpdate call that gets past
	  * the waiting gates.
	  */
	 public byte[] pendingData;
	    /**
	     * Starts at -1 from the constructor and is copied into Config3.savedKey just before the
	     * world screen is shown.
	     */
	    public byte lastKey;
	    /**
	     * Holds the clock value from onShow; onUpdate uses it to limit waiting on a long
	     * FrameTimer queue to about 15 seconds.
	     */
	    private long startTime;
	    /**
	     * Set to -1 by cinitclone and 0 by clears; nothing in this class reads it.
	     */
	    public static byte state = -1;
	    /**
	     * This class only ever sets render and ready to false; onUpdate returns right after the
	     * minimap work until both are true.
	     */
	    public static boolean render = false;
	    public static boolean ready = false;
	    /**
	     * While true, the pending popup is shown again on every paint and update, and onUpdate
	     * counts pauseTicks instead of running the setup.
	     */
	    private static boolean introPending = true;
	    public static boolean finished = false;
	    /**
	     * Picks the auto-mode branch in onUpdate: 2 snaps the hero to a map edge, 1 plays a timed
	     * effect, and any other value does neither.
	     */
	    public static byte stage = 0;
	    /**
	     * Incremented on each onShow and zeroed by both static reset methods.
	     */
	    private static byte resetCount = 0;
	    /**
	     * levelId and scrollOffset are handed to Effects.setup during entry setup.
	     */
	    public static byte levelId = 0;
	    public static short scrollOffset = 0;
	    /**
	     * Counts onUpdate calls since onShow; paint animates with GameState.frameCount, not this
	     * field.
	     */
	    private int frameCount = 0;
	    /**
	     * Counts the paused updates while introPending is true and goes back to 0 when the pause
	     * ends.
	     */
	    private int pauseTicks = 0;
	    
	    public LevelScreen() {
	        lastKey = -1;
	    }
	    @Override
	    public final void onShow() {
	        resetCount++;
	        render = false;
	        AutoController.needLookup = false;
	        introPending = true;
	        WorldScreen.actionPanelOpen = true;
	        WorldScreen.autoAttack = false;
	        WorldScreen.showGrid = false;
	        // Release stage 1 runs before super.onShow and stage 2 after the collections are
	        // cleared; onUpdate later runs stages 3 and 4 in order.
	        WorldScreen.releaseResources(1);
	        super.onShow();
	        if (GameState.touchMode) {
	            HudPanel.cachedImage06 = null;
	        }
	        startTime = GameState.nowMillis;
	        if (Camera.targetFocused) {
	            Camera.targetFocused = false;
	        }
	        // Empties the shared asset, entity, label, spawn and slot collections so nothing from
	        // the previous map is drawn or updated on the new one.
	        GameState.assets.clear();
	        WorldScreen.entities.clear();
	        WorldScreen.floatLabels.clear();
	        WorldScreen.spawnQueue.clear();
	        WorldScreen.followingTarget = false;
	        WorldScreen.nearest = null;
	        Camera.targetListTimer = 0;
	        Camera.targetChoices.clear();
	        frameCount = 0;
	        pauseTicks = 0;
	        GameState.effects = null;
	        WorldScreen.bankWindow = null;
	        GameState.showPendingPopup();
	        WorldScreen.slots.clear();
	        // The PvP and arena image caches are dropped only when the map reports ready;
	        // otherwise they are kept.
	        if (GameState.map.isReady()) {
	            Camera.pvpImages = null;
	            Arena.rows = null;
	            HudPanel.cachedImage36 = null;
	            HudPanel.cachedImage35 = null;
	        }
	        // Map ids 988 to 995 select style 1, and ids 997, 999, 1000 and 1001 select style 0.
	        // Any other id, such as 996 or 998, keeps the previous pvpStyle.
	        if (GameState.map.mapId >= 988 && GameState.map.mapId <= 995) {
	            Camera.pvpStyle = 1;
	        } else if (GameState.map.mapId == 999 || GameState.map.mapId == 997 || GameState.map.mapId == 1000 || GameState.map.mapId == 1001) {
	            Camera.pvpStyle = 0;
	        }
	        WorldScreen.releaseResources(2);
	        // Drops the menu and dialog singletons and active panels so none of them stay open
	        // over the loading screen.
	        MainMenuScreen.instance = null;
	        MenuScreen2.instance = null;
	        FriendMenu.instance = null;
	        ItemSlotWidget.instance = null;
	        MessageDialog.instance = null;
	        UpgradePanel.instance = null;
	        ItemActionPanel.activePanel = null;
	        TradeDialog.active = null;
	        OptionDialog.instance = null;
	        WorldIntro.active = false;
	        finished = false;
	    }

	    /**
	     * Sets the grid dimensions back to 2 by 2; nothing in this class calls it.
	     */
	    public final void resetGrid() {
	        GameState.gridW = 2;
	        GameState.gridH = 2;
	    }

	    @Override
	    public final void paint(ScreenGraphics graphics) {
	        try {
	            GameState.resetClip(graphics);
	            graphics.setColor(0);
	            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	            // Re-shows the pending popup each frame while the intro pause is still pending.
	            if (GameState.pendingPopup != null && introPending) {
	                GameState.showPendingPopup();
	            }
	            // Without touch mode, the minimap is drawn and a spinner frame is placed 30 px in
	            // from the right and bottom edges. In touch mode, the icon sheet frame is placed
	            // flush against that corner.
	            if (!GameState.touchMode) {
	                Minimap.paint(graphics, GameCanvas.centerX);
	            }
	            if (!GameState.touchMode) {
	                HudPanel.spinnerSprite.drawFrame(Minimap.spinnerFrame, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30, 0, 3, graphics);
	            } else {
	                // The animation frame is frameCount modulo frames. Tick 7 with 3 frames draws
	                // frame 1.
	                MsgDialog.iconSet.drawFrame(GameState.frameCount % MsgDialog.iconSet.frameCount, GameCanvas.screenWidth - MsgDialog.iconSet.frameWidth, GameCanvas.screenHeight - MsgDialog.iconSet.frameHeight, 0, 3, graphics);
	            }
	        } catch (Exception ex) {
	            // Exceptions are printed and swallowed, so a failed draw leaves the frame partly
	            // painted instead of stopping the loop.
	            ex.printStackTrace();
	        }
	    }

	    @Override
	    public final void onUpdate() {
	        try {
	            // The minimap update, tick and frame count run on every call, even while the gates
	            // below return early.
	            Minimap.update(Minimap.loadingTrack);
	            Minimap.tick();
	            frameCount++;
	            if (GameState.pendingPopup != null && introPending) {
	                GameState.showPendingPopup();
	            }
	            if (!render || !ready) {
	                return;
	            }
	            // The elapsed time uses integer seconds. With more than 20 queued timers, 15999 ms
	            // gives 15 and the method keeps waiting, while 16000 ms gives 16 and it goes on.
	            if (FrameTimer.queue.size() > 20 && (GameState.nowMillis - startTime) / 1000 <= 15) {
	                return;
	            }
	            WorldScreen.releaseResources(3);
	            // Gives 11 paused calls: pauseTicks reaches 11 and clears introPending, and the
	            // setup runs on the next call that passes the gates.
	            if (introPending) {
	                pauseTicks++;
	                if (pauseTicks > 10) {
	                    introPending = false;
	                    pauseTicks = 0;
	                }
	                return;
	            }
	            int i;
	            // Removal is by object. The index steps back after a removal so that the element
	            // shifted into slot i is still checked.
	            for (i = 0; i < WorldScreen.units.size(); ++i) {
	                Actor actor;
	                if ((actor = (Actor)WorldScreen.units.get(i)) == null || actor.removed) {
	                    WorldScreen.units.remove(actor);
	                    --i;
	                }
	            }
	            if (pendingData != null) {
	                GameState.map.load(pendingData);
	            }
	            // Drops the hero's path, queued move and target and sets the previous position to
	            // the current one, so movement starts fresh on the new map.
	            WorldScreen.session.path = null;
	            WorldScreen.session.pendingMove = null;
	            WorldScreen.session.target = null;
	            WorldScreen.session.ticks = 0;
	            WorldScreen.session.resetMotion();
	            WorldScreen.session.waitCount = 0;
	            HeroActor hero = WorldScreen.session;
	            hero.prevX = hero.posX;
	            hero = WorldScreen.session;
	            hero.prevY = hero.posY;
	            WorldScreen.releaseResources(4);
	            Actor summon;
	            // The pet is found through Actor.findActor with the hero's id, placed on the
	            // hero's position and given zeroed energy, ticks and cooldown.
	            if (WorldScreen.session.hasPet && (summon = Actor.findActor(WorldScreen.session.id)) != null) {
	                int y = WorldScreen.session.posY;
	                int x = WorldScreen.session.posX;
	                summon.posX = x;
	                summon.posY = y;
	                summon.prevX = x;
	                summon.prevY = y;
	                summon.energy = 0;
	                summon.ticks = 0;
	                summon.cooldown = 0;
	            }
	            // A value of -1 for both extra-bar fields, together with zeroed PvP and event
	            // timers, resets those camera displays.
	            Camera.extraBarValue = -1;
	            Camera.extraBarMax = -1;
	            Camera.pvpTimer.remaining = 0;
	            Camera.pvpTimer.width = 0;
	            Camera.pvpTimer.height = 0;
	            Camera.eventTimer.remaining = 0;
	            HeroActor.setMoving(false);
	            // Picks a random spawn point and builds a path between its tile and the hero's
	            // tile. Tiles come from dividing pixels by tileSize, and the search limit is 200.
	            if (Config3.mapType == 3) {
	                HeroActor.buffIndex = MathUtil.randomInt(Actor.spawnPoints.length);
	                WorldScreen.session.path = GameState.map.findPath(Actor.spawnPoints[HeroActor.buffIndex][0], Actor.spawnPoints[HeroActor.buffIndex][1], WorldScreen.session.posX / Config3.tileSize, WorldScreen.session.posY / Config3.tileSize, 200, WorldScreen.session);
	            }
	            if (Config3.mapType == 4) {
	                Equipment pick = null;
	                int slot;
	                // Only the first skill book entry with equipType 4 is used. If there is none,
	                // every slot unit is cleared below.
	                for (slot = 0; slot < HeroActor.skillBook.size(); ++slot) {
	                    Equipment entry;
	                    if ((entry = (Equipment)HeroActor.skillBook.get(slot)).equipType == 4) {
	                        pick = entry;
	                        break;
	                    }
	                }
	                if (pick != null) {
	                    Command2 cmd;
	                    (cmd = new Command2(pick.id, pick.strength)).level = pick.equipSubType;
	                    cmd.slot = pick.level;
	                    cmd.enabled = false;
	                    // In each row, only the first visited slot whose skill has hp 0 gets the
	                    // command; later matches in that row are cleared. A row of length 3 is
	                    // visited at indices 2, 1, 0.
	                    for (i = 0; i < HeroActor.skillSlots.length; ++i) {
	                        boolean first = true;
	                        for (int col = 0; col < HeroActor.skillSlots[i].length; ++col) {
	                            // columns 0 and 2 are visited in swapped order
	                            int slotIdx = col;
	                            if (col == 0) {
	                                slotIdx = 2;
	                            } else if (col == 2) {
	                                slotIdx = 0;
	                            }
	                            SlotSelection sel;
	                            if ((sel = HeroActor.skillSlots[i][slotIdx]).skill != null && sel.skill.hp == 0) {
	                                if (first) {
	                                    HeroActor.skillSlots[i][slotIdx].setSkill(cmd, cmd.slot);
	                                    first = false;
	                                } else {
	                                    HeroActor.skillSlots[i][slotIdx].skill = null;
	                                }
	                            }
	                        }
	                    }
	                } else {
	                    // With no suitable skill book entry, every slot that holds a skill is
	                    // emptied.
	                    for (slot = 0; slot < HeroActor.skillSlots.length; ++slot) {
	                        for (int col = 0; col < HeroActor.skillSlots[slot].length; ++col) {
	                            if (HeroActor.skillSlots[slot][col].skill != null) {
	                                HeroActor.skillSlots[slot][col].skill = null;
	                            }
	                        }
	                    }
	                }
	            } else if (WorldScreen.viewMode == 0 && Config3.autoMode && GameState.map.mapId != 157 && GameState.map.mapId != 159 && GameState.map.mapId != 161) {
	                // Applies only with view mode 0, auto mode on and a map id other than 157, 159
	                // or 161.
	                if (stage == 2) {
	                    if (WorldScreen.session.posX < 100 || WorldScreen.session.posX > GameState.map.width - 100) {
	                        // Rounds the hero's x down to a multiple of 24, so posX 75 gives 72; a
	                        // path is then tried from that column to the edge column.
	                        i = WorldScreen.session.posX / 24 * 24;
	                        if (WorldScreen.session.posX < 100) {
	                            WorldScreen.session.posX = 0;
	                        } else {
	                            // Hero positions within 100 px of either map edge are pushed onto
	                            // the edge itself: 0 on the left, or one tile short of map.width on
	                            // the right.
	                            WorldScreen.session.posX = GameState.map.width - Config3.tileSize;
	                        }
	                        hero = WorldScreen.session;
	                        hero.prevX = hero.posX;
	                        hero = WorldScreen.session;
	                        hero.prevY = hero.posY;
	                        WorldScreen.session.path = GameState.map.findPath(i / Config3.tileSize, WorldScreen.session.posY / Config3.tileSize, WorldScreen.session.posX / Config3.tileSize, WorldScreen.session.posY / Config3.tileSize, 20, WorldScreen.session);
	                        WorldScreen.session.moveFlag = 1;
	                        HeroActor.started = false;
	                        // If no path is found or it is longer than 20 steps, the hero goes
	                        // back to the rounded column and started is set true.
	                        if (WorldScreen.session.path == null || WorldScreen.session.path.length > 20) {
	                            WorldScreen.session.posX = i;
	                            HeroActor.started = true;
	                        }
	                    }
	                } else if (stage == 1) {
	                    // Plays timed effect 32 at the hero's position, passing the hero's id,
	                    // level and facing direction.
	                    WorldScreen.addTimedEffect((short) 32, 0, WorldScreen.session.posX, WorldScreen.session.posY, WorldScreen.session.id, (byte) WorldScreen.session.level, (byte) WorldScreen.session.facingDir, WorldScreen.session);
	                }
	            }
	            // From here on, started is false whatever the stage 2 branch set above.
	            HeroActor.started = false;
	            // onShow nulls effects, so a fresh instance is normally created here before setup
	            // is called with levelId and scrollOffset.
	            if (GameState.effects == null) {
	                GameState.effects = new Effects();
	            }
	            GameState.effects.setup(levelId, scrollOffset);
	            if (WorldScreen.topOverlay != null && WorldScreen.topOverlay.kind == 1 && GameState.effects != null) {
	                GameState.effects.tick();
	            }
	            // Map types 8 and 12 close the world intro or the cinema respectively and drop the
	            // pet actor.
	            if (Config3.mapType == 8) {
	                WorldIntro.setState((byte) 0);
	                WorldIntro.close();
	                HeroActor.petActor = null;
	            }
	            if (Config3.mapType == 12) {
	                Cinema.setState((byte) 0);
	                Cinema.end();
	                HeroActor.petActor = null;
	            }
	            Config3.savedKey = lastKey;
	            GameState.worldScreen.onShow();
	            Camera.levelUpTimer = 0;
	            // Integer division comes first: height 322 gives 80 * 3 = 240, three quarters down
	            // the screen.
	            GameState.panelY = GameCanvas.screenHeight / 4 * 3;
	            // The level-up banner is the map name's width plus 20, with a minimum of 100; a 60
	            // px name gives 80 and then 100.
	            if ((Camera.levelUpWidth = Fonts.defaultFont.stringWidth(Config3.nameOf(GameState.map.mapId)) + 20) < 100) {
	                Camera.levelUpWidth = 100;
	            }
	            // Each preset row holds map id and sub id, then the effect arguments; only the
	            // first matching row is applied.
	            if (Config3.presets != null && WorldScreen.viewMode == 0) {
	                for (i = 0; i < Config3.presets.length; ++i) {
	                    if (Config3.presets[i][0] == GameState.map.mapId && Config3.presets[i][1] == GameState.map.subId) {
	                        WorldScreen.session.applySelfEffect((byte) Config3.presets[i][2], Config3.presets[i][3], Config3.presets[i][4]);
	                        break;
	                    }
	                }
	            }
	            Network.getInstance().sync();
	            // The effect queue is created only once. At that moment, a non-negative world
	            // stage also triggers the tutorial confirm.
	            if (WorldScreen.effectQueue == null) {
	                WorldScreen.effectQueue = new ObjectList();
	                if (WorldScreen.stage >= 0) {
	                    TutorialHint.onConfirm(false);
	                }
	            }
	            if (GameState.map.mapId == 1 && WorldScreen.stage == 14) {
	                WorldScreen.queueMarker(14, 0);
	            }
	            refreshDisplay();
	            // Wraps the map name in the title font at width 70 for the title lines.
	            Config3.titleLines = Fonts.titleFont.wrap(Config3.nameOf(GameState.map.mapId), 70);
	            Network.getInstance().flush();
	            // Map 130 faces the hero in direction 0 and map 129 in direction 2; other maps
	            // keep the current facing.
	            if (GameState.map.mapId == 130) {
	                WorldScreen.session.targetDir = 0;
	                WorldScreen.session.facingDir = 0;
	            } else if (GameState.map.mapId == 129) {
	                WorldScreen.session.targetDir = 2;
	                WorldScreen.session.facingDir = 2;
	            }
	            if (HeroActor.phase == 3) {
	                HeroActor.phase = 0;
	            }
	            if (GameState.map.isReady()) {
	                HeroActor.rallyX = 0;
	                HeroActor.rallyY = 0;
	            }
	            // Each listed map raises speedLevel to a fixed step only when the current level is
	            // not already past it. For example, entering map 17 at level 1 with progress 25
	            // sets level 2, shows tutorialSteps[1] and sends byte 2 with codes 1 and 8. Maps
	            // 33, 41 and 49 have no extra progress limit.
	            if (WorldScreen.session.progress < 50 && WorldScreen.speedLevel < Strings.tutorialSteps.length) {
	                boolean matched = false;
	                if (GameState.map.mapId == 9 && WorldScreen.session.progress < 20 && WorldScreen.speedLevel <= 0) {
	                    matched = true;
	                    WorldScreen.speedLevel = 1;
	                } else if (GameState.map.mapId == 17 && WorldScreen.speedLevel <= 1 && WorldScreen.session.progress < 30) {
	                    matched = true;
	                    WorldScreen.speedLevel = 2;
	                } else if (GameState.map.mapId == 25 && WorldScreen.speedLevel <= 2 && WorldScreen.session.progress < 40) {
	                    matched = true;
	                    WorldScreen.speedLevel = 3;
	                } else if (GameState.map.mapId == 33 && WorldScreen.speedLevel <= 3) {
	                    matched = true;
	                    WorldScreen.speedLevel = 4;
	                } else if (GameState.map.mapId == 41 && WorldScreen.speedLevel <= 4) {
	                    matched = true;
	                    WorldScreen.speedLevel = 5;
	                } else if (GameState.map.mapId == 49 && WorldScreen.speedLevel <= 5) {
	                    matched = true;
	                    WorldScreen.speedLevel = 6;
	                }
	                if (matched && WorldScreen.speedLevel <= Strings.tutorialSteps.length) {
	                    GameState.showMessage(Strings.tutorialSteps[WorldScreen.speedLevel - 1]);
	                    Network.getInstance().send((byte) 1, (byte) 8, new byte[]{(byte)WorldScreen.speedLevel});
	                }
	            }
	            // Each seen flag resets its helper and shows its intro message; both can fire on
	            // the same update.
	            if (WorldScreen.cutsceneSeen) {
	                AutoController.reset();
	                GameState.showMessage(Strings.worldChatIntro);
	            }
	            if (WorldScreen.matchmakingSeen) {
	                AutoTravel.reset();
	                GameState.showMessage(Strings.mailIntro);
	            }
	            // The chest UI starts only when the minigame is active and not yet done.
	            if (!WorldScreen.minigameActive || ChestUi.isDone()) {
	                return;
	            }
	            ChestUi.start();
	            GameState.showMessage(Strings.tradeIntro);
	            return;
	        } catch (Exception ex) {
	            // Any exception skips the rest of the setup after it is printed; steps already
	            // done stay applied.
	            ex.printStackTrace();
	            return;
	        }
	    }
	    public static void refreshDisplay() {
	        // Resets all preferences, reads zoomLimit and then pauses all preferences. Any
	        // exception is ignored.
	        try {
	            Config3 config = GameState.map;
	            Preferences.resetAll();
	            float zoomLimit = Preferences.zoomLimit;
	            Preferences.pauseAll();
	        } catch (Exception ex) {
	        }
	    }
	    /**
	     * Restores the start-up values: the intro is pending and state is -1, while levelId and
	     * scrollOffset are left unchanged.
	     */
	    public static void cinitclone() {
	        render = false;
	        ready = false;
	        introPending = true;
	        finished = false;
	        stage = 0;
	        state = -1;
	        resetCount = 0;
	    }
	    /**
	     * Unlike cinitclone, this leaves the intro not pending, sets state to 0 and also zeroes
	     * levelId and scrollOffset.
	     */
	    public static void clears() {
	        render = false;
	        ready = false;
	        introPending = false;
	        finished = false;
	        levelId = 0;
	        stage = 0;
	        scrollOffset = 0;
	        state = 0;
	        resetCount = 0;
	    }

	    static {
	        // Registers the class with Static.regClass(30) and then applies the start-up values
	        // from cinitclone.
	        Static.regClass(30);
	        cinitclone();
	    }
	}
