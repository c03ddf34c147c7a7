/*
 * Sets up a play session after a map loads. open() clears scene, HUD and panel state, sets the
 * warm-up flag and records the start time. reset() must then be called repeatedly: it returns
 * early until the static ready and started flags are both true and a short warm-up has passed. On
 * a later call it runs the session setup: it prunes dead entities, repositions the player, applies
 * mode-specific setup, creates the event pump, runs teleports and network sync, and shows tutorial
 * hints. renderHudFrame() draws the scene with a corner indicator, which is a logo when play is
 * active and an animated frame while loading.
 */
package game4;

public final class GameSession extends MenuScreen2 {

    /**
     * reset() goes past its gate only when ready and started are both true; open() clears ready,
     * and cinitclone() and clears() clear both.
     */
    public static boolean ready;
    public static boolean started;
    /**
     * While warming is true, reset() spends extra gated calls before setup, and a pending load
     * triggers GameState.refresh() in both reset() and renderHudFrame().
     */
    private static boolean warming;
    public static boolean busy;
    /**
     * Set from GameState.nowMillis in open(); reset() uses it to measure whole seconds spent
     * waiting on a full PendingQueue.
     */
    private long startTime;
    public static byte eventKind;
    public static byte actionMode;
    public static short eventParam;
    public static byte selectedSlot;
    /**
     * Incremented on each open(); cinitclone() and clears() set it back to zero.
     */
    private static byte resetCount;


    /**
     * Counts every reset() call, including those that return at the gate; open() zeroes it.
     */
    private int tickCount = 0;


    /**
     * Counts warm-up passes after the gate; open() zeroes it, and a value above ten ends warming.
     */
    private int resetTicks = 0;


    /**
     * When non-null, this is handed to GameState.map.saveState() during setup.
     */
    public byte[] pendingData;
    /**
     * Copied into GameConfig.lastState during setup; -1 until something assigns it.
     */
    public byte prevState = -1;

    static {
        // Registers the class, then applies the static defaults through cinitclone().
        Static.regClass(30);
        cinitclone();
    }

    /**
     * Marks the session as not ready and warming before super.open(), then resets scene state
     * between PlayScene phases 1 and 2.
     */
    public final void open() {
        resetCount++;
        ready = false;
        GameState.audio.muted = false;
        warming = true;
        PlayScene.flagD = true;
        PlayScene.flagE = false;
        PlayScene.flagG = false;
        PlayScene.setPhase(1);
        super.open();

        // The soldier sprite is dropped only when a load is in progress.
        if (GameState.loading) {
            HudRenderer.soldierSprite = null;
        }

        this.startTime = GameState.nowMillis;
        if (Hud.redrawPending) {
            Hud.redrawPending = false;
        }

        GameState.transition.start();

        // Clears lists, targets and the event pump so nothing from the previous map reaches the
        // new session.
        PlayScene.countEnemies.clear();
        PlayScene.buildMenu.clear();
        PlayScene.clearEnemies.clear();
        PlayScene.followingEntity = false;
        PlayScene.nearestTarget = null;
        Hud.scrollPos = 0;
        Hud.notices.clear();
        this.tickCount = 0;
        this.resetTicks = 0;
        GameState.eventPump = null;
        PlayScene.tradeOffer = null;
        GameState.refresh();
        PlayScene.hudEffects.clear();

        // Town maps drop the cached HUD, intro, crest and wreath images.
        if (GameState.map.isTown()) {
            Hud.cachedImage = null;
            CityIntro.image = null;
            HudRenderer.crestSprite = null;
            HudRenderer.wreathSprite = null;
        }

        // Map ids 988 to 995 select layout 1, and ids 997, 999, 1000 and 1001 select layout 0. Any
        // other id, such as 996, keeps the previous layoutMode.
        if (GameState.map.id >= 988 && GameState.map.id <= 995) {
            Hud.layoutMode = 1;
        } else if (GameState.map.id == 999 || GameState.map.id == 997 || GameState.map.id == 1000 || GameState.map.id == 1001) {
            Hud.layoutMode = 0;
        }

        PlayScene.setPhase(2);
        // Drops the held panel and menu instances.
        MainMenu.instance = null;
        MenuScreen3.instance = null;
        FriendListScreen.instance = null;
        EntryListPanel.instance = null;
        ConfirmDialog.instance = null;
        ArmyPanel.instance = null;
        ItemActionScreen.instance3 = null;
        TradeScreen.instance2 = null;
        TroopDeployPanel.instance = null;
        WorldIntro.active = false;

        // busy is cleared only after all other state has been reset.
        busy = false;
    }

    /**
     * Both frame-skip values are set to 2.
     */
    public final void resetSpeeds() {
        GameState.frameSkipA = 2;
        GameState.frameSkipB = 2;
    }

    /**
     * Draws the game state, then restores a full-screen clip so the corner indicator is not cut
     * off by an earlier clip. Any exception is printed and swallowed, so a failed frame does not
     * stop rendering.
     */
    public final void renderHudFrame(ScreenGraphics graphics) {
        try {
            GameState.render(graphics);
            graphics.setColor(0);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (GameState.pendingLoad != null && warming) {
                GameState.refresh();
            }

            // When not loading, this draws the background and the logo 30 pixels in from the
            // bottom-right corner, then returns early.
            if (!GameState.loading) {
                SoundFx.drawBackground(graphics, GameCanvas.centerX);
            }

            if (!GameState.loading) {
                HudRenderer.effectAnim.draw(SoundFx.logoSprite, GameCanvas.screenWidth - 30, GameCanvas.screenHeight - 30, 0, 3, graphics);
                return;
            }
            // While loading, the animated frame is aligned to the bottom-right corner. Its index
            // wraps with frameTick: for example, frameTick 17 with 8 frames gives frame 1.
            MsgDialog.sharedImage
                    .drawFrame(GameState.frameTick % MsgDialog.sharedImage.frameCount, GameCanvas.screenWidth - MsgDialog.sharedImage.frameWidth,
                            GameCanvas.screenHeight - MsgDialog.sharedImage.frameHeight, 0, 3, graphics);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Advances sound each call. Past the gate and warm-up, it runs the session setup in PlayScene
     * phases 3 and 4. Exceptions are printed and swallowed.
     */
    public final void reset() {
        try {
            SoundFx.play(SoundFx.defaultSound);
            SoundFx.tick();
            ++this.tickCount;
            if (GameState.pendingLoad != null && warming) {
                GameState.refresh();
            }

            // wait until the session is ready, unless the queue is still full within the first 15 seconds
            if (!ready || !started || PendingQueue.queue.size() > 20 && (GameState.nowMillis - this.startTime) / 1000L <= 15L) {
                // The age uses integer seconds, so 15999 ms still counts as 15. For example, a
                // queue of 25 at 12 s waits, while the same queue at 16 s proceeds.
                return;
            }

            PlayScene.setPhase(3);
            // Each post-gate call adds one. The eleventh call clears warming but still returns, so
            // setup first runs on the twelfth.
            if (warming) {
                ++this.resetTicks;
                if (this.resetTicks > 10) {
                    warming = false;
                    this.resetTicks = 0;
                }

                return;
            }

            int index;
            // Removes null or removed entries. The index steps back so the element that shifts
            // into this slot is also checked.
            for (index = 0; index < PlayScene.entities.size(); ++index) {
                Actor entity;
                if ((entity = (Actor) PlayScene.entities.get(index)) == null || entity.removed) {
                    PlayScene.entities.remove(entity);
                    --index;
                }
            }

            if (this.pendingData != null) {
                GameState.map.saveState(this.pendingData);
            }

            // Clears the player's route and stuck counter, and syncs lastX/lastY to the current
            // position, so no movement carries over.
            PlayScene.localPlayer.path = null;
            PlayScene.localPlayer.routeX = null;
            PlayScene.localPlayer.routeY = null;
            PlayScene.localPlayer.stepCount = 0;
            PlayScene.localPlayer.resetState();
            PlayScene.localPlayer.stuckTicks = 0;
            PlayScene.localPlayer.lastX = PlayScene.localPlayer.posX;
            PlayScene.localPlayer.lastY = PlayScene.localPlayer.posY;
            PlayScene.setPhase(4);
            Actor companion;
            // When the player can spawn and a companion with the player's unitType exists, the
            // companion is placed on the player's position with its motion counters zeroed.
            if (PlayScene.localPlayer.canSpawn && (companion = Actor.findById(PlayScene.localPlayer.unitType)) != null) {
                int y = PlayScene.localPlayer.posY;
                int x = PlayScene.localPlayer.posX;
                companion.posX = x;
                companion.posY = y;
                companion.lastX = x;
                companion.lastY = y;
                companion.velocity = 0;
                companion.stepCount = 0;
                companion.stateTicks = 0;
            }

            // Clears the HUD selection to -1 and rewinds the HUD animations.
            Hud.selectedRow = -1;
            Hud.selectedCol = -1;
            Hud.mainAnim.phase = 0;
            Hud.mainAnim.count = 0;
            Hud.mainAnim.timer = 0;
            Hud.subAnim.phase = 0;
            Player.setMoveMode(false);
            // Mode 3 picks a random spawnTable row and requests a path between that row's two
            // values and the player's tile, which is the pixel position divided by tileSize, with
            // a limit of 200.
            if (GameConfig.mode == 3) {
                Player.patrolIndex = RandomUtil.randomIndex(Actor.spawnTable.length);
                PlayScene.localPlayer.path = GameState.map
                        .findPath(Actor.spawnTable[Player.patrolIndex][0], Actor.spawnTable[Player.patrolIndex][1], PlayScene.localPlayer.posX / GameConfig.tileSize,
                                PlayScene.localPlayer.posY / GameConfig.tileSize, 200, PlayScene.localPlayer);
            }

            // Mode 4 uses the first shop item whose kind2 is 4, if any.
            if (GameConfig.mode == 4) {
                EquipItem found = null;

                int itemIndex;
                for (itemIndex = 0; itemIndex < Player.shopItems.size(); ++itemIndex) {
                    EquipItem item;
                    if ((item = (EquipItem) Player.shopItems.get(itemIndex)).kind2 == 4) {
                        found = item;
                        break;
                    }
                }

                if (found != null) {
                    // The attack copies the item's type, grade, icon and amount, and is marked as
                    // not consumed.
                    Attack attack;
                    (attack = new Attack(found.typeId, found.grade)).icon = found.icon;
                    attack.amount = found.amount;
                    attack.consumed = false;

                    // For each skill-bar row, the first slot holding a unit in state 0 receives
                    // the attack, and later such slots in that row are emptied. Slots with no unit
                    // or a nonzero state are left as they are.
                    for (index = 0; index < Player.skillBar.length; ++index) {
                        boolean firstFree = true;

                        for (int column = 0; column < Player.skillBar[index].length; ++column) {
                            // columns 0 and 2 are visited in swapped order
                            int slotColumn = column;
                            // With four columns, the visiting order is 2, 1, 0, 3.
                            if (column == 0) {
                                slotColumn = 2;
                            } else if (column == 2) {
                                slotColumn = 0;
                            }

                            SelectionSlot slot;
                            if ((slot = Player.skillBar[index][slotColumn]).unit != null && slot.unit.state == 0) {
                                if (firstFree) {
                                    Player.skillBar[index][slotColumn].setUnit(attack, attack.amount);
                                    firstFree = false;
                                } else {
                                    Player.skillBar[index][slotColumn].unit = null;
                                }
                            }
                        }
                    }
                } else {
                    // With no matching item, every skill-bar slot is emptied.
                    for (itemIndex = 0; itemIndex < Player.skillBar.length; ++itemIndex) {
                        for (int column = 0; column < Player.skillBar[itemIndex].length; ++column) {
                            if (Player.skillBar[itemIndex][column].unit != null) {
                                Player.skillBar[itemIndex][column].unit = null;
                            }
                        }
                    }
                }
            } else if (PlayScene.viewMode == 0 && GameConfig.allowAutoMove && GameState.map.id != 157 && GameState.map.id != 159 && GameState
                    .map.id != 161) {
                // Auto-move applies only outside mode 4, with viewMode 0, allowAutoMove set, and a
                // map other than 157, 159 or 161.
                if (actionMode == 2) {
                    // Within 100 px of either horizontal edge, the player is moved to the map
                    // edge. The path request uses the x position snapped down to a multiple of 24
                    // (70 gives 48), with a limit of 20 steps. If there is no path or it is longer
                    // than 20, the player is put at the snapped x instead.
                    if (PlayScene.localPlayer.posX < 100 || PlayScene.localPlayer.posX > GameState.map.width - 100) {
                        index = PlayScene.localPlayer.posX / 24 * 24;
                        if (PlayScene.localPlayer.posX < 100) {
                            PlayScene.localPlayer.posX = 0;
                        } else {
                            PlayScene.localPlayer.posX = GameState.map.width - GameConfig.tileSize;
                        }

                        PlayScene.localPlayer.lastX = PlayScene.localPlayer.posX;
                        PlayScene.localPlayer.lastY = PlayScene.localPlayer.posY;
                        PlayScene.localPlayer.path = GameState.map
                                .findPath(index / GameConfig.tileSize, PlayScene.localPlayer.posY / GameConfig.tileSize, PlayScene.localPlayer.posX /
                                        GameConfig.tileSize, PlayScene.localPlayer.posY / GameConfig.tileSize, 20, PlayScene.localPlayer);
                        PlayScene.localPlayer.moveKind = 1;
                        Player.started = false;
                        if (PlayScene.localPlayer.path == null || PlayScene.localPlayer.path.length > 20) {
                            PlayScene.localPlayer.posX = index;
                            Player.started = true;
                        }
                    }
                } else if (actionMode == 1) {
                    // Action mode 1 spawns effect 32 at the player's position, using the player's
                    // unit data.
                    PlayScene.spawnEffect((short) 32, 0, PlayScene.localPlayer.posX, PlayScene.localPlayer.posY, PlayScene.localPlayer.unitType,
                            PlayScene.localPlayer.extraData, (byte) PlayScene.localPlayer.fieldB, PlayScene.localPlayer);
                }
            }

            Player.started = false;
            // open() nulls the pump, so each session gets a new one, fed with the static eventKind
            // and eventParam.
            if (GameState.eventPump == null) {
                GameState.eventPump = new EventPump();
            }

            GameState.eventPump.update(eventKind, eventParam);
            // The pump is drawn only when weatherA is present and of type 1.
            if (PlayScene.weatherA != null && PlayScene.weatherA.type == 1 && GameState.eventPump != null) {
                GameState.eventPump.draw();
            }

            // Modes 8 and 12 start their intro at stage 0 and clear the player overlay.
            if (GameConfig.mode == 8) {
                WorldIntro.setStage((byte) 0);
                WorldIntro.start();
                Player.overlay = null;
            }

            if (GameConfig.mode == 12) {
                BattleIntro.setStage((byte) 0);
                BattleIntro.start();
                Player.overlay = null;
            }

            GameConfig.lastState = prevState;
            GameState.timer.open();
            Hud.titleTimer = 0;
            // Integer math places the panel at three quarters of the height: 322 gives 80 * 3 =
            // 240.
            GameState.panelY = GameCanvas.screenHeight / 4 * 3;
            // Title width is the map name's width plus 20 padding, with a minimum of 100. A name
            // 60 wide gives 80, which is raised to 100.
            if ((Hud.titleWidth = Fonts.standard.width(GameConfig.nameFor(GameState.map.id)) + 20) < 100) {
                Hud.titleWidth = 100;
            }

            // Only the first teleport row whose first two entries match the map id and subId is
            // applied, using entries 2 to 4.
            if (GameConfig.teleports != null && PlayScene.viewMode == 0) {
                for (index = 0; index < GameConfig.teleports.length; ++index) {
                    if (GameConfig.teleports[index][0] == GameState.map.id && GameConfig.teleports[index][1] == GameState.map.subId) {
                        PlayScene.localPlayer.teleportTo((byte) GameConfig.teleports[index][2], GameConfig.teleports[index][3], GameConfig.teleports[index][4]);
                        break;
                    }
                }
            }

            NetworkSender.instance().flush();

            // The effect queue is created lazily. handleBack runs only on that first creation, and
            // only when a command has been recorded.
            if (PlayScene.effectQueue == null) {
                PlayScene.effectQueue = new ObjectList();
                if (PlayScene.lastCommand >= 0) {
                    TipBubble.handleBack(false);
                }
            }

            // On map 1, a pending command 14 is issued again.
            if (GameState.map.id == 1 && PlayScene.lastCommand == 14) {
                PlayScene.setCommand(14, 0);
            }

            flushBuffers();
            // Wraps the map name to width 70 for display.
            GameConfig.wrapped = Fonts.wrap.wrap(GameConfig.nameFor(GameState.map.id), 70);
            NetworkSender.instance().sync();
            // Maps 130 and 129 force the player's fieldA/fieldB to 0 and 2 respectively.
            if (GameState.map.id == 130) {
                PlayScene.localPlayer.fieldA = 0;
                PlayScene.localPlayer.fieldB = 0;
            } else if (GameState.map.id == 129) {
                PlayScene.localPlayer.fieldA = 2;
                PlayScene.localPlayer.fieldB = 2;
            }

            if (Player.phase3 == 3) {
                Player.phase3 = 0;
            }

            // Entering a town resets the field counter and timer.
            if (GameState.map.isTown()) {
                Player.fieldCounter = 0;
                Player.fieldTimer = 0;
            }

            // Each hint map (9, 17, 25, 33, 41, 49) advances hintIndex only if the earlier hints
            // are done, and the first three also have progress limits. For example, with hintIndex
            // 0 on map 9 at progress 15, hintIndex becomes 1.
            if (PlayScene.localPlayer.progress < 50 && PlayScene.hintIndex < Strings.hintTexts.length) {
                boolean showHint = false;
                if (GameState.map.id == 9 && PlayScene.localPlayer.progress < 20 && PlayScene.hintIndex <= 0) {
                    showHint = true;
                    PlayScene.hintIndex = 1;
                } else if (GameState.map.id == 17 && PlayScene.hintIndex <= 1 && PlayScene.localPlayer.progress < 30) {
                    showHint = true;
                    PlayScene.hintIndex = 2;
                } else if (GameState.map.id == 25 && PlayScene.hintIndex <= 2 && PlayScene.localPlayer.progress < 40) {
                    showHint = true;
                    PlayScene.hintIndex = 3;
                } else if (GameState.map.id == 33 && PlayScene.hintIndex <= 3) {
                    showHint = true;
                    PlayScene.hintIndex = 4;
                } else if (GameState.map.id == 41 && PlayScene.hintIndex <= 4) {
                    showHint = true;
                    PlayScene.hintIndex = 5;
                } else if (GameState.map.id == 49 && PlayScene.hintIndex <= 5) {
                    showHint = true;
                    PlayScene.hintIndex = 6;
                }

                // The shown text is hintTexts[hintIndex - 1], and the new index is sent as a
                // single byte with codes 1 and 8.
                if (showHint && PlayScene.hintIndex <= Strings.hintTexts.length) {
                    GameState.showText(Strings.hintTexts[PlayScene.hintIndex - 1]);
                    NetworkSender.instance().send((byte) 1, (byte) 8, (byte[]) (new byte[]{(byte) PlayScene.hintIndex}));
                }
            }

            // Raid and ranked flags reset their panels and show the matching notice.
            if (PlayScene.raidStarted) {
                ChatPanel.resetState();
                GameState.showText(Strings.raidText);
            }

            if (PlayScene.ranked) {
                MailPanel.resetState();
                GameState.showText(Strings.mailText);
            }

            // Trade.finish() and the notice run only while the trade is not yet done.
            if (PlayScene.questActive) {
                if (!Trade.isDone()) {
                    Trade.finish();
                    GameState.showText(Strings.questDoneText);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reloads assets and pauses through GameSettings, ignoring any exception.
     */
    public static void flushBuffers() {
        try {
            GameConfig map = GameState.map;
            GameSettings.reloadAssets();
            float speed = GameSettings.speedFactor;
            GameSettings.pauseAll();
        } catch (Exception ex) {
        }
    }

    /**
     * Startup defaults: warming is true and selectedSlot is -1.
     */
    public static void cinitclone() {
        ready = false;
        started = false;
        warming = true;
        busy = false;
        actionMode = 0;
        selectedSlot = -1;
        resetCount = 0;
    }

    /**
     * Unlike cinitclone(), clears() leaves warming false and selectedSlot 0, and also zeroes
     * eventKind and eventParam.
     */
    public static void clears() {
        ready = false;
        started = false;
        warming = false;
        busy = false;
        eventKind = 0;
        actionMode = 0;
        eventParam = 0;
        selectedSlot = 0;
        resetCount = 0;
    }
}
