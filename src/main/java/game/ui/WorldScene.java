/*
 * Runs the main in-game screen: static lists of units, effects, floating texts, spawn records and
 * per-unit network updates are advanced in update and drawn in paint, with units depth-merged
 * against layer 3 scenery. Input comes through handleKeys, handleTouch and onPress, whose action
 * numbers match those given to the widgets built here; most actions send a NetworkClient request
 * or open or close a screen. The spawn and queue methods stage effects on pendingEffects, and
 * update moves ready ones into projectiles, reusing dead slots. Most state is static: initStatics,
 * run at class load, builds the lists and clearStatics nulls them.
 */
package game.ui;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * The inherited leftHud, centerHud and rightHud slots hold the soft-key widgets drawn at the
 * bottom of the screen, and the inherited sharedFirst camera supplies the x and y offset that
 * paint subtracts from all world drawing.
 */
public final class WorldScene extends BaseScreen {
    /**
     * The local hero. Many checks compare other units against it by reference, for example to
     * exempt its own effects from the load limit. clearStatics nulls it, after which most methods
     * here would fail.
     */
    public static Hero player;
    /**
     * Current target. paint draws its HUD frame and health bar, and update sets it and rightHud to
     * null once it reports dead, so callers must expect it to vanish between frames.
     */
    public static Unit target;
    /**
     * Unit that the per-unit actions in onPress act on; each of those cases does nothing when it
     * is null.
     */
    public static Unit selected;
    /**
     * Filled by update with the first team 0 unit other than the player while followTarget is on
     * and focus is still null; paint passes it to the target info panel.
     */
    public static Unit focus;
    /**
     * Every unit in the scene, the player included. paint re-sorts it by depth every frame, and
     * update drops entries that are removed or null.
     */
    public static ObjectList actors;
    /**
     * Staging queue for new effects, filled by the spawn and queue methods and emptied by update
     * once per frame, whether or not each effect was ready.
     */
    private static ObjectList pendingEffects;
    /**
     * Live effects. An entry that is dead but not visible stays as a reusable slot for
     * findFreeSlot; update removes null entries and those whose visible flag is set.
     */
    public static ObjectList projectiles;
    /**
     * Floating texts and values; update advances them and paint draws them in two passes split by
     * deltaTime 0 and 1. Dead slots are reused by the addFloating methods.
     */
    public static ObjectList shots;
    public static ObjectList overlays;
    /**
     * Spawn and move records waiting to be applied; update drains it from the front, calling
     * spawnUnit only for records not marked accepted.
     */
    public static ObjectList spawns;
    /**
     * Raw per-unit update buffers; update reads and removes them from the front, except that the
     * head stays queued while the connection is down.
     */
    public static ObjectList netMessages;
    /**
     * Short-lived SpawnEntry animations; update removes each one once it reports finished, and
     * paint draws them under and over the units.
     */
    private static ObjectList bursts;
    /**
     * Read positions into actors and layer 3 during the depth merge in paint; both are reset to
     * zero before each merge.
     */
    private int actorCursor;
    private int drawableCursor;
    private Unit nextActor;
    /**
     * Returned by the merge once actors is used up; paint sets its posY to 10000 every frame so
     * any real drawable sorts before it.
     */
    private Unit sentinelActor = new Unit();
    /**
     * Scratch reference written by both renderLayer and the merge loop in paint; its value means
     * nothing between those calls.
     */
    private static ViewportEntity currentDrawable;
    private static ViewportEntity sentinelDrawable;
    /**
     * Draws the main HUD, its overlay and the final pass that ends every paint, and handles the
     * touch end in normal mode.
     */
    public static HudRenderer hud;
    public Widget menuItemHome;
    public Widget menuItemBuild;
    public Widget menuItemTrain;
    public Widget menuItemUnits;
    public Widget menuItemRepair;
    public Widget menuItemScout;
    public Widget menuItemAttack;
    public Widget menuItemHeal;
    public Widget menuItemSupply;
    public Widget menuItemGuard;
    private Widget menuItemUpgrade;
    public Widget menuItemTrade;
    public Widget menuItemFortify;
    public Widget menuItemDefend;
    public Widget menuItemChat;
    public Widget menuItemAlliance;
    public Widget menuItemSettings;
    public Widget menuItemSound;
    public Widget menuItemTouchMode;
    public Widget menuItemDiplomacy;
    public Widget menuItemRally;
    public Widget menuItemRetreat;
    public Widget menuItemBattle;
    public Widget menuItemInfo;
    public Widget menuItemCommand;
    public Widget menuItemRanking;
    public Widget menuItemMail;
    public Widget menuItemProfile;
    private Widget menuItemMarket;
    private Widget menuItemHelp;
    public Widget menuItemGift;
    public Widget menuItemInvite;
    public Widget menuItemFriends;
    private Widget menuItemMute;
    private Widget menuItemAutoAttack;
    private Widget menuItemAutoTarget;
    private Widget menuItemSoundToggle;
    private Widget menuItemMusicToggle;
    private Widget menuItemRecenter;
    public Widget menuItemMap;
    public Widget menuItemLog;
    public Widget menuItemCamp;
    private Widget menuItemPause;
    private Widget menuItemFx;
    public Widget menuItemLobby;
    public Widget menuItemTools;
    private Widget menuItemGrid;
    private Widget menuItemLabels;
    public Widget menuItemWeather;
    public Widget menuItemSkins;
    public Widget menuItemExit;
    /**
     * Static widgets for action numbers 9, 62 and 12; menuItemStore is placed in the right
     * soft-key slot by setPanMode while pan mode is on.
     */
    public static Widget menuItemStoreShared;
    private static Widget menuItemStore;
    public static Widget menuItemAuto;
    /**
     * Number of inventory items flagged pending, recomputed by countActiveUnits; zero when no
     * inventory screen or list exists.
     */
    public static int trainingCount;
    /**
     * True while the free camera is being moved by keys; update then moves the camera toward
     * anchor minus offset. handleKeys sets it on the first move and setMode clears it.
     */
    public static boolean dragging;
    public static boolean paused;
    public static boolean followTarget;
    /**
     * Accumulated key panning in pixels, 10 per held frame. The camera target is anchor minus
     * offset, and handleKeys clamps the offset so that target stays inside 0 and the camera's maxX
     * or maxY.
     */
    public static int camOffsetX;
    public static int camOffsetY;
    /**
     * Camera position captured when key panning starts, or the camera target taken by setMode; the
     * origin for camOffsetX and camOffsetY.
     */
    public static int anchorX;
    public static int anchorY;
    /**
     * Set to 40 each time a key moves the free camera.
     */
    public static int hintTimer;
    public static ScreenEffect topOverlay;
    public static ScreenEffect bottomOverlay;
    /**
     * 0 is normal play with the camera on the player and the player taking key input; any other
     * value is the free-camera mode entered through setMode.
     */
    public static byte mode;
    /**
     * Unit the free camera centers on every update; null lets the keys pan instead. Set by action
     * 31 and cleared by action 32 and setMode.
     */
    public static Unit pinned;
    public static boolean battleStarted;
    public static boolean battlePending;
    public static boolean fxEnabled;
    public static boolean gridEnabled;
    public static boolean labelsEnabled;
    /**
     * Shared by actions 33, 34, 36 and 37: 33 and 36 create or reuse it, 34 reads its input field
     * and 37 reads its choices, so 34 and 37 expect one of the others to have run first.
     */
    private MessageBox dialog;
    public static ObjectList hints;
    public static int stageId;
    public static int spareCount;
    /**
     * Counts down once per update in normal play; while it is above zero and there is more than
     * one unit, the camera centers on another unit, and when it reaches zero the recenter button
     * is removed from the right slot.
     */
    public static int fadeTimer;
    /**
     * Vertical shift added to the top labels and scroller banners in paint.
     */
    public static int topOffset;
    /**
     * HudEntry items updated every frame and drawn twice by paint: once in world space and once as
     * a banner stacked at the right edge of the screen.
     */
    public static ObjectList scrollers;
    public static boolean hudVisible;
    public static boolean debugVisible;
    public static boolean menuToggle;
    public static boolean statsVisible;
    /**
     * Read by isBlocked, which treats layer 1 as blocked while blockedOne is false and layer 2
     * while blockedTwo is false; initStatics sets both true, leaving those layers drawn.
     */
    public static boolean blockedOne;
    public static boolean blockedTwo;
    /**
     * When true, isBlocked reports every layer as blocked regardless of the other flags.
     */
    public static boolean blockAll;
    /**
     * isBlocked treats layer 0 as blocked while this is false.
     */
    public static boolean blockZero;
    public static boolean lootEnabled;
    public static boolean pickupEnabled;
    public static boolean reviveEnabled;
    public static boolean chatEnabled;
    public static ItemDef currentLevel;
    public static boolean levelReady;
    public int badgeSelf;      // left edge of the lit square
    public int badgeOther;     // top edge of the lit square
    public int rangeBlocks;    // width of the lit square
    public int rangeStep;      // height of the lit square
    public int rangeColor;     // tint for the dark regions
    public boolean fullRange = false;  // true -> whole map is tinted
    /**
     * While true, update ticks trainingRunner every frame. Set by action 100, cleared only by
     * initStatics and clearStatics here, and shown as a checkbox in buildBuildingMenu.
     */
    public static boolean trainingDone;
    public static short lastTick;
    /**
     * While true, update runs chatRunner every frame; set by action 102.
     */
    public static boolean chatDone;
    public static ObjectList ownerIds;
    public static short[] tileIds;
    /**
     * While true, update calls Notifier.update every frame, and action 107 closes the notifier
     * instead of opening it.
     */
    public static boolean tradeDone;
    /**
     * Per-scene runners driven from update when trainingDone or chatDone is set.
     */
    private AutoTargetController trainingRunner = new AutoTargetController();
    private AutoTravel chatRunner = new AutoTravel();
    /**
     * 0 draws the normal world; any other value switches paint to the rain scene and makes update
     * move rainDrops. Set by startRain and cleared by clearRain.
     */
    public static byte particleMode;
    /**
     * Random per-frame screen shake computed at the start of paint and applied as the first
     * translation; reset to zero every frame.
     */
    public static int shakeX;
    public static int shakeY;
    private static ObjectList rainDrops;
    /**
     * Half the height of the ground band in the rain scene: one sixth of the canvas height at the
     * time initStatics ran, e.g. 53 for a 320 pixel canvas.
     */
    private static int groundHeight;
    /**
     * Number of live projectiles advanced in the last update; isFastForwardOk compares it with the
     * limits of 20 offline and 100 online.
     */
    private static int effectCount;
    /**
     * Frames counted while a bonus is pending and the world is on top with no dialog; at 50 the
     * bonus state ends.
     */
    private static int idleTicks;
    /**
     * Spark particles added by spawnParticle, aged in update and drawn by paint from animSprite17
     * using three frames each.
     */
    private static ObjectList sparks;

    static {
        // Registers the class with Static under 39 and then builds every static list, so the lists
        // exist as soon as the class is loaded.
        Static.regClass(39);
        initStatics();
    }

    /**
     * Entering the scene clears all three world soft-key slots before the base class runs, then
     * rebuilds what the current mode needs and resends equipment or spells once the map is loaded.
     */
    public final void enter() {
        GameState.world.leftHud = null;
        GameState.world.centerHud = null;
        GameState.world.rightHud = null;
        HudRenderer.hudCountdown = 0;
        super.enter();
        GameState.activeMenu = null;
        // Re-applies the stored mode: for a non-zero mode this puts the battle and info widgets
        // back in the soft-key slots just cleared and re-centers the free camera on the player.
        setMode(mode);
        sparks.clear();
        if (GameState.map.isLoaded()) {
            // sendMask works as two bits: 1 sends equipped items, 2 sends spells and 3 sends both.
            if (Hero.sendMask == 1 || Hero.sendMask == 3) {
                Hero.sendEquippedItems();
            }
            if (Hero.sendMask == 2 || Hero.sendMask == 3) {
                Hero.sendSpells();
            }
        }
        // Dropping the recenter button makes update build a fresh one the next time fadeTimer is
        // active.
        menuItemRecenter = null;
        countActiveUnits();
        TabbedMenu.selectionChanged = false;
        // selectionChanged is set when any ranking line is dirty; the loop stops at the first one
        // found because one is enough.
        if (player.guild != null && GameState.rankingScreen != null) {
            // stop as soon as one line is flagged dirty
            for (int i = 0; i < GameState.rankingScreen.lines.size(); i++) {
                if (((ChatLine) GameState.rankingScreen.lines.get(i)).dirty) {
                    TabbedMenu.selectionChanged = true;
                    return;
                }
            }
        }
    }

    /**
     * Switches pan mode on or off and resets zoneId to 0. While on, the store widget sits in the
     * right slot, which handleKeys activates when button 5 is pressed.
     */
    public final void setPanMode(boolean panMode) {
        player.panMode = panMode;
        player.zoneId = 0;
        if (panMode) {
            rightHud = menuItemStore;
        } else {
            rightHud = null;
        }
    }

    /**
     * Sets both input mode and cursor mode to 2.
     */
    public final void setDefaultMode() {
        GameState.inputMode = 2;
        GameState.cursorMode = 2;
    }

    /**
     * Counts inventory items flagged pending; with no inventory screen or item list the count
     * stays at 0.
     */
    public static void countActiveUnits() {
        trainingCount = 0;
        if (GameState.inventoryScreen != null && GameState.inventoryScreen.items != null) {
            for (int i = 0; i < GameState.inventoryScreen.items.size(); i++) {
                if (((Item3) GameState.inventoryScreen.items.get(i)).pending) {
                    trainingCount++;
                }
            }
        }
    }

    /**
     * Each widget carries an action number that matches a case in onPress, and an optional second
     * number that reaches onPress as arg0, for example the rally widget sends action 2 with arg0
     * 0.
     */
    public WorldScene() {
        int cx = GameCanvas.centerX;
        int cy = GameCanvas.centerY;
        menuItemHome = new Widget(Strings.homeLabel, 0, this);
        menuItemBuild = new Widget(Strings.buildLabel, 1, this);
        menuItemRally = new Widget(Strings.rallyLabel, 2, 0, this);
        menuItemTrain = new Widget(Strings.trainLabel, 3, 1, this);
        menuItemUnits = new Widget(Strings.infoLabel, 27, 2, this);
        menuItemRetreat = new Widget(Strings.retreatLabel, 28, this);
        menuItemRepair = new Widget(Strings.repairLabel, 6, 0, this);
        menuItemScout = new Widget(Strings.scoutLabel, 7, 0, this);
        menuItemAttack = new Widget(Strings.attackLabel, 8, 0, this);
        menuItemStoreShared = new Widget(Strings.storeLabel, 9, 0, this);
        menuItemHeal = new Widget(Strings.healLabel, 10, 0, this);
        menuItemSupply = new Widget(Strings.supplyLabel, 11, 0, this);
        menuItemAuto = new Widget(Strings.autoLabel, 12, 0, this);
        menuItemGuard = new Widget(Strings.guardLabel, 13, 0, this);
        menuItemCommand = new Widget(Strings.infoLabel, 13, 0, this);
        menuItemUpgrade = new Widget(Strings.upgradeLabel, 14, 0, this);
        menuItemTrade = new Widget(Strings.upgradeLabel, 15, 0, this);
        menuItemFortify = new Widget(Strings.fortifyLabel, 16, 0, this);
        menuItemDefend = new Widget(Strings.defendLabel, 17, 0, this);
        menuItemChat = new Widget(Strings.chatLabel, 20, this);
        menuItemAlliance = new Widget(Strings.allianceLabel, 21, this);
        menuItemSettings = new Widget(Strings.settingsLabel, 22, this);
        menuItemSound = new Widget(Strings.soundLabel, 23, this);
        menuItemSound.showDistance = true;
        menuItemTouchMode = new Widget(Strings.touchLabel, 24, this);
        menuItemDiplomacy = new Widget(Strings.diplomacyLabel, 26, this);
        menuItemBattle = new Widget(Strings.fortifyLabel, 29, this);
        // On touch devices the battle widget is replaced by a positioned copy from
        // UiFrames.positionButton.
        if (GameState.touchDevice) {
            menuItemBattle = UiFrames.positionButton(menuItemBattle, 1);
        }
        menuItemInfo = new Widget(Strings.infoLabel, 30, this);
        menuItemRanking = new Widget(Strings.rankingLabel, 33, this);
        menuItemMail = new Widget(Strings.mailLabel, 35, this);
        // Label is the player label and the profile label joined by a space.
        menuItemProfile = new Widget(new StringBuffer().append(Strings.playerLabel).append(" ").append(Strings.profileLabel).toString(), 36, this);
        menuItemMarket = new Widget(Strings.marketLabel, 37, this);
        new Widget(Strings.infoLabel, 38, this);
        menuItemHelp = new Widget(Strings.helpLabel, 39, this);
        menuItemGift = new Widget(Strings.giftLabel, 40, this);
        menuItemFriends = new Widget(Strings.friendsLabel, 41, this);
        menuItemInvite = new Widget(Strings.inviteLabel, 42, this);
        menuItemMute = new Widget(Strings.muteToggleLabel, 43, this);
        menuItemRecenter = new Widget(Strings.retreatLabel, 47, this);
        menuItemMap = new Widget(Strings.mapLabel, 48, this);
        menuItemLog = new Widget(Strings.logLabel, 49, this);
        menuItemCamp = new Widget(Strings.storeLabel, 52, this);
        new Widget("LockChat", 53, this);
        menuItemPause = new Widget(Strings.pauseLabel, 55, this);
        menuItemFx = new Widget(Strings.fxLabel, 57, this);
        menuItemLobby = new Widget(Strings.lobbyLabel, 58, this);
        menuItemTools = new Widget(Strings.toolsLabel, 59, this);
        menuItemGrid = new Widget(Strings.gridLabel, 60, this);
        menuItemLabels = new Widget(Strings.labelsLabel, 61, this);
        menuItemStore = new Widget(Strings.storeButtonLabel, 62, this);
        menuItemWeather = new Widget(Strings.weatherLabel, 63, this);
        menuItemSkins = new Widget(Strings.skinsLabel, 64, this);
        menuItemExit = new Widget(Strings.exitLabel, 65, this);
        // Without touch, the home widget (action 0) and the repair widget (action 6) fill the
        // center and left soft keys from the start.
        if (!GameState.touchDevice) {
            centerHud = menuItemHome;
            leftHud = menuItemRepair;
        }
        new BossStage();
    }

    /**
     * Dispatches a widget action. Cases that finish their work return; cases whose precondition
     * fails, such as no selected unit, break and do nothing further.
     */
    public final void onPress(int action, int arg0) {
        // Every action is also passed to OptionMenu first, including those this switch ignores.
        OptionMenu.getInstance().handleAction(action, arg0);
        switch (action) {
            // Action -52 is handled only by OptionMenu.
            case -52:
                return;
            // With a live target the player selects the nearest target; with no target or a dead
            // one nothing happens.
            case 0:
                if (target != null && !target.isDead()) {
                    player.selectNearestTarget();
                    return;
                }
                break;
            // Opens a list with a build widget whose arg0 is 1 and the rally widget whose arg0 is
            // 0, both routed back to action 2.
            case 1: {
                ObjectList menuItems = new ObjectList();
                menuItems.add(new Widget(Strings.buildLabel, 2, 1, this));
                menuItems.add(menuItemRally);
                GameState.showListDialog(Strings.dialogTitle, menuItems, true);
                return;
            }
            // The rally flow runs through arg0: 0 shows a confirm dialog whose button re-enters
            // with arg0 2, 1 sends flag 1 and 2 sends flag 0, each sending case closing the top
            // screen afterwards.
            case 2:
                if (arg0 == 0) {
                    GameState.showDialog(Strings.rallyTitle, new Widget(Strings.rallyLabel, 2, 2, this), true);
                    return;
                }
                if (arg0 == 1) {
                    NetworkClient.getInstance().sendFlag((byte) 1);
                    GameState.closeScreen();
                    return;
                }
                if (arg0 == 2) {
                    NetworkClient.getInstance().sendFlag((byte) 0);
                    GameState.closeScreen();
                    return;
                }
                break;
            // Sends arg0 as the new mode byte; the training widget built in the constructor
            // supplies 1.
            case 3:
                NetworkClient.getInstance().sendMode((byte) arg0);
                return;
            // Shows the command menu built by buildCommandMenu, which also stops the player's
            // movement.
            case 4:
                GameState.listScreen.show(buildCommandMenu(), 2, Strings.repairLabel);
                return;
            // Sends arg0 paired with 0 and closes the list that offered it; action 7 builds the
            // entries that arrive here.
            case 5:
                NetworkClient.getInstance().sendPair((byte) arg0, (byte) 0);
                GameState.closeScreen();
                return;
            // Sends a refresh, resets battle state, pushes this screen back on the stack and
            // clears movement and selection; on stages 10, 14, 15 and 16 the tutorial hint is also
            // committed.
            case 6:
                NetworkClient.getInstance().sendRefresh();
                GameState.battleState.setState((byte) 0);
                GameState.screenStack.push(this);
                player.resetMovement();
                GameState.resetSelection();
                if (stageId != 10 && stageId != 14 && stageId != 15 && stageId != 16) {
                    break;
                }
                TutorialHint.handleCommit(true);
                return;
            // Refused while the player has no hit points. Otherwise lists seven entries for action
            // 5: a none entry with arg0 -1 and six with arg0 3 to 8.
            case 7: {
                if (player.hp <= 0) {
                    GameState.showMessage(Strings.cannotActMessage);
                    return;
                }
                ObjectList menuItems = new ObjectList();
                for (int i = -1; i < 6; i++) {
                    Widget item;
                    if (i == -1) {
                        item = new Widget(Strings.noneLabel, 5, -1, this);
                    } else {
                        // Entry i uses label and arg0 i + 3 and anchor frame (i + 3) * 3, so i = 0
                        // gives label index 3, arg0 3 and frame 9.
                        item = new Widget(Strings.actionLabels[i + 3], 5, i + 3, this);
                        item.setAnchorFrames(UiFrames.animSprite1, 3, (i + 3) * 3, 0);
                    }
                    menuItems.add(item);
                }
                GameState.listScreen.show(menuItems, 2, Strings.scoutLabel);
                return;
            }
            // Refused while dead. A player in faction 0 sends -1, any other faction sends 0, each
            // followed by its own toast.
            case 8:
                if (player.hp <= 0) {
                    GameState.showMessage(Strings.cannotActMessage);
                    return;
                }
                if (player.faction == 0) {
                    NetworkClient.getInstance().sendPair((byte) -1, (byte) 0);
                    HudRenderer.showToast(Strings.modeChangedToast, Fonts.labelFont);
                    return;
                }
                NetworkClient.getInstance().sendPair((byte) 0, (byte) 0);
                HudRenderer.showToast(Strings.modeRestoredToast, Fonts.labelFont);
                return;
            // Activates the current target, if any.
            case 9:
                if (target != null) {
                    target.activate();
                    return;
                }
                break;
            // Opens the player action menu only when there is at least one idle spell.
            case 10:
                if (Hero.idleSpells.size() > 0) {
                    PlayerActionMenu.getInstance().reset();
                    PlayerActionMenu.getInstance().open(GameState.world);
                    return;
                }
                break;
            // Sends a drop request for the selected unit's id.
            case 11:
                if (selected != null) {
                    NetworkClient.getInstance().sendDrop((byte) 0, selected.id);
                    return;
                }
                break;
            // Opens the chat panel; if it already has text, that text is sent to the recipient
            // field's name, otherwise the game menu panel gets the enter event.
            case 12:
                GameState.chatPanel.enter();
                if (GameState.chatPanel.input.getText().length() > 0) {
                    GameState.chatPanel.send(false, (byte) 0, GameState.chatPanel.input.getText(), GameState.chatPanel.recipient.getText());
                    return;
                }
                GameState.gameMenu.panel.onEnter();
                return;
            // Clears the last slot selection and opens the chat panel.
            case 13:
                SlotSelectScreen.lastSelected = -1;
                GameState.chatPanel.enter();
                return;
            case 14:
                GameState.chatTabs.enterFrom(GameState.world);
                return;
            case 15:
                if (selected != null) {
                    sendChat(selected.name);
                    return;
                }
                break;
            // Shows the settings list from buildBuildingMenu, which rebuilds its checkbox labels
            // from the current flags.
            case 16: {
                ObjectList buildings = buildBuildingMenu();
                GameState.listScreen.show(buildings, 2, Strings.fortifyLabel);
                return;
            }
            // Toggles the chat overlay only while this screen is on top with no list, no dialog
            // and the hero out of combat; otherwise nothing happens.
            case 17:
                if (GameState.activeScreen == this && !GameState.listPanel.active && GameState.dialogScreen == null && !Hero.inCombat) {
                    ChatScreen chat = ChatScreen.getInstance();
                    // The assignment inside the condition flips chatOpen, and the field is cleared
                    // only when the flip opens the chat.
                    if (ChatScreen.chatOpen = !ChatScreen.chatOpen) {
                        chat.chatField.clear();
                    }
                    return;
                }
                break;
            // With auto attack on, this turns it off, resets it in CommandHub and refreshes the
            // open list so its checkbox changes. With it off, a 160 by 160 popup with one OK
            // button is pushed instead.
            case 18: {
                if (Hero.autoAttack) {
                    Hero.autoAttack = false;
                    CommandHub.resetAutoAttack();
                    refreshMenu();
                    return;
                }
                PopupMenu2 popup = new PopupMenu2();
                popup.font = Fonts.regularFont;
                popup.reset();
                popup.items = new ObjectList();
                Widget widget = new Widget(Strings.okLabel, 4, popup);
                popup.items.add(widget);
                popup.mainButton = widget;
                popup.width = 160;
                popup.currentWidth = popup.width;
                popup.padding = 5;
                popup.rowHeight = 28;
                popup.height = 160;
                // Centers the popup on the canvas, with the top raised 5 pixels above true center.
                popup.left = GameCanvas.centerX - popup.width / 2;
                popup.top = GameCanvas.centerY - popup.height / 2 - 5;
                popup.layoutButtons(-2, false);
                GameState.pushScreen(popup);
                return;
            }
            // Pushes a freshly initialised second settings screen.
            case 19: {
                SettingsScreen2 screen2 = new SettingsScreen2();
                screen2.init();
                GameState.pushScreen(screen2);
                return;
            }
            // Sends a target request for the selected unit.
            case 20:
                if (selected != null) {
                    NetworkClient.getInstance().sendTarget((byte) 0, selected.id);
                    return;
                }
                break;
            // Opens the item slot screen when it reports ready; otherwise sends code 2 with 0.
            case 21:
                if (ItemSlotScreen.ready) {
                    ItemSlotScreen.getInstance().open(this);
                    return;
                }
                NetworkClient.getInstance().sendCode((byte) 2, 0);
                return;
            // Sends the triple 2, 2, 0.
            case 22:
                NetworkClient.getInstance().sendTriple((byte) 2, (byte) 2, (byte) 0);
                return;
            // Opens the inventory screen over this scene.
            case 23:
                GameState.inventoryScreen.open(this);
                return;
            // Flips touch mode between 0 and 1, relabels the widget and shows a toast for the new
            // state.
            case 24:
                if (HudRenderer.touchMode == 0) {
                    HudRenderer.touchMode = 1;
                } else {
                    HudRenderer.touchMode = 0;
                }
                menuItemTouchMode.label = Strings.touchLabel;
                if (HudRenderer.touchMode == 0) {
                    menuItemTouchMode.label = Strings.touchOffLabel;
                    HudRenderer.showToast(Strings.touchOffToast, Fonts.labelFont);
                } else {
                    HudRenderer.showToast(Strings.touchOnToast, Fonts.labelFont);
                }
                try {
                    // Stores the new mode as a one-byte record so it survives a restart; a failed
                    // save is only printed and the toggle still takes effect.
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[] { HudRenderer.touchMode });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Both HUD layout passes rerun so the panels match the new touch mode.
                HudRenderer.refreshLayout();
                HudRenderer.refreshPanels();
                return;
            // With auto targeting on, this turns it off and refreshes the list; with it off, the
            // settings screen is pushed instead.
            case 25: {
                if (Hero.autoTarget) {
                    Hero.autoTarget = false;
                    CommandHub.resetAutoTarget();
                    refreshMenu();
                    return;
                }
                SettingsScreen settings = new SettingsScreen();
                settings.init();
                GameState.pushScreen(settings);
                return;
            }
            // Lists diplomacy off and on, routed to action 54 with arg0 0 and 1.
            case 26: {
                ObjectList items = new ObjectList();
                items.add(new Widget(Strings.diplomacyOffLabel, 54, 0, this));
                items.add(new Widget(Strings.diplomacyOnLabel, 54, 1, this));
                GameState.listScreen.show(items, 2, Strings.diplomacyLabel);
                return;
            }
            // Asks for confirmation; the guard widget carries action 13.
            case 27:
                GameState.showDialog(Strings.guardConfirm, menuItemGuard, true);
                return;
            // Requests information by the selected unit's name.
            case 28:
                if (selected != null) {
                    NetworkClient.getInstance().sendName(selected.name);
                    return;
                }
                break;
            // Only in free-camera mode: lists a free camera entry (action 32) followed by one
            // follow entry (action 31 with the unit id as arg0) for each unit whose inviteable
            // field is non-zero.
            case 29:
                if (mode != 0) {
                    ObjectList invites = new ObjectList();
                    Widget all = new Widget(Strings.freeCameraLabel, 32, this);
                    invites.add(all);
                    for (int i = 0; i < actors.size(); i++) {
                        Unit actor = (Unit) actors.get(i);
                        if (actor.inviteable != 0) {
                            Widget inviteItem = new Widget(new StringBuffer().append(Strings.followPrefix).append(actor.name).toString(), 31, actor.id, this);
                            invites.add(inviteItem);
                        }
                    }
                    GameState.listScreen.show(invites, 2, Strings.cameraMenuTitle);
                    return;
                }
                break;
            // Only in free-camera mode: sets the request state type to -43 and releases it.
            case 30:
                if (mode != 0) {
                    RequestSender sender = NetworkClient.getInstance();
                    sender.setStateType((byte) -43);
                    sender.releaseState();
                    return;
                }
                break;
            // Pins the free camera to the unit with id arg0 on team 0; a missing unit leaves
            // pinned null, which returns the camera to key panning.
            case 31:
                pinned = Unit.find(arg0, (byte) 0);
                return;
            case 32:
                pinned = null;
                return;
            // Creates the ranking prompt once, with a submit button for action 34, and on later
            // calls only clears its input before pushing it again.
            case 33:
                if (dialog == null) {
                    dialog = new MessageBox();
                    Widget submitButton = new Widget(Strings.defendLabel, 34, this);
                    dialog.showMessage(Strings.rankingPrompt, submitButton, false, Strings.rankingLabel);
                } else {
                    dialog.input.setText("");
                }
                GameState.pushScreen(dialog);
                return;
            // Sends the ranking dialog's text; it reads whatever the shared dialog field holds at
            // the time.
            case 34:
                NetworkClient.getInstance().sendText((byte) 0, dialog.input.getText());
                return;
            // Sends action 6 with the selected unit's id and team and an empty string.
            case 35:
                if (selected != null) {
                    NetworkClient.getInstance().sendAction((byte) 6, selected.id, selected.team, 0, "");
                    return;
                }
                break;
            // Overlays are cleared first. While questState is 1 only a message is shown; otherwise
            // a new market dialog replaces the shared dialog field, its button carrying action 37.
            case 36:
                GameState.clearOverlays();
                if (GameState.questState == 1) {
                    GameState.showMessage(Strings.questBusyMessage);
                    return;
                }
                dialog = GameState.createDialog(Strings.marketPrompt, Strings.marketLabel, menuItemMarket);
                GameState.pushScreen(dialog);
                return;
            // The first two choice fields are sent only when the dialog has at least two; the sent
            // message is shown in every case, including when nothing was sent.
            case 37:
                if (dialog.choices != null) {
                    String[] choiceText = new String[dialog.choices.length];
                    for (int i = 0; i < dialog.choices.length; i++) {
                        choiceText[i] = dialog.choices[i].getText();
                    }
                    if (choiceText.length >= 2) {
                        NetworkClient.getInstance().sendNames(choiceText[0], choiceText[1]);
                    }
                }
                GameState.showMessage(Strings.marketSentMessage);
                return;
            // Asks for confirmation; the command widget carries action 13.
            case 38:
                GameState.showDialog(Strings.commandConfirm, menuItemCommand, true);
                return;
            // Lists the scout and attack widgets, which carry actions 7 and 8.
            case 39: {
                ObjectList loyaltyMenu = new ObjectList();
                loyaltyMenu.add(GameState.world.menuItemScout);
                loyaltyMenu.add(GameState.world.menuItemAttack);
                GameState.listScreen.show(loyaltyMenu, 2, Strings.helpLabel);
                return;
            }
            // When lastTargetId is not 1 this sends record 9 and resets lastTargetId to 0.
            // Otherwise a player in a guild gets the guild ranking screen, created on first use
            // and reused afterwards.
            case 40:
                if (Hero.lastTargetId != 1) {
                    NetworkClient.getInstance().sendRecord((byte) 9, "", 0, (byte) 0);
                    GameState.showNotice(Strings.giftRequestMessage, true);
                    Hero.lastTargetId = 0;
                    return;
                }
                if (player.guild != null) {
                    if (GameState.rankingScreen == null) {
                        GameState.rankingScreen = new TabbedMenu(player.guild);
                    }
                    GameState.rankingScreen.openFrom(this);
                    return;
                }
                break;
            // Sends record 10 with the selected unit's id.
            case 41:
                if (selected != null) {
                    NetworkClient.getInstance().sendRecord((byte) 10, "", selected.id, (byte) 0);
                    return;
                }
                break;
            // Needs a selected unit that belongs to a guild; sends record 11 with that guild's id.
            case 42:
                if (selected != null && selected.guild != null) {
                    NetworkClient.getInstance().sendRecord((byte) 11, "", selected.guild.guildId, (byte) 0);
                    return;
                }
                break;
            // Flips menuToggle, which buildBuildingMenu shows as the mute checkbox.
            case 43:
                menuToggle = !menuToggle;
                return;
            // Sends option 0 with arg0 as its value; the sound toggle in buildBuildingMenu passes
            // 1 when checked and 0 when not. Action 45 does the same for option 1.
            case 44:
                NetworkClient.getInstance().sendOption((byte) 0, (byte) arg0);
                return;
            case 45:
                NetworkClient.getInstance().sendOption((byte) 1, (byte) arg0);
                return;
            // Builds a share link; a thrown exception keeps the empty string, and a link is shown
            // only when it is longer than 10 characters, otherwise the unavailable message
            // appears.
            case 46: {
                String shareUrl = "";
                try {
                    shareUrl = GameMidlet.formatLink(GameMidlet.getLinkSource());
                } catch (Exception ex) {
                }
                if (shareUrl != null && shareUrl.length() > 10) {
                    GameState.showMessage(shareUrl);
                    return;
                }
                GameState.showMessage(Strings.shareUnavailableMessage);
                return;
            }
            // Requests information for the first unit in actors that is not the player, then
            // stops; with only the player present nothing is sent.
            case 47:
                for (int i = 0; i < actors.size(); i++) {
                    Unit actor = (Unit) actors.get(i);
                    if (actor != player) {
                        NetworkClient.getInstance().sendName(actor.name);
                        return;
                    }
                }
                return;
            // No groups shows a message and exactly one group is applied. With several, each group
            // whose loaded is 0 is applied and every other group gets loaded reset to 0.
            case 48:
                if (Hero.slotGroups.size() == 0) {
                    GameState.showMessage(Strings.noSlotGroupsMessage);
                    return;
                }
                if (Hero.slotGroups.size() != 1) {
                    for (int i = 0; i < Hero.slotGroups.size(); i++) {
                        SlotGroup group = (SlotGroup) Hero.slotGroups.get(i);
                        if (group.loaded == 0) {
                            group.apply();
                        } else {
                            group.loaded = 0;
                        }
                    }
                    return;
                }
                for (int i = 0; i < Hero.slotGroups.size(); i++) {
                    ((SlotGroup) Hero.slotGroups.get(i)).apply();
                }
                return;
            // On screen 10 the list offers chat target names routed to action 50; on any other
            // screen it offers chat tab names routed to action 51.
            case 49: {
                ObjectList targetItems;
                if (GameConfig.screenId == 10) {
                    targetItems = buildUnitMenu();
                } else {
                    targetItems = buildTrainMenu();
                }
                GameState.listScreen.show(targetItems, 2, Strings.logLabel);
                return;
            }
            // Chat type is 4 when chatMode is 0 and 3 otherwise. The request goes out and the same
            // line is also appended to the local chat log as player name plus the chosen target
            // name.
            case 50: {
                byte chatType = 3;
                if (Hero.chatMode == 0) {
                    chatType = 4;
                }
                NetworkClient.getInstance().sendToName((byte) arg0, chatType, player.name);
                ChatMessage feedback = new ChatMessage(new StringBuffer().append(player.name).append(": ").append(Strings.chatTargetNames[arg0]).toString(), chatType);
                HudRenderer.chatLog.append(feedback);
                return;
            }
            // Checks arg0 against the tab name array before using it as the player's tag and
            // sending it.
            case 51:
                if (arg0 >= 0 && arg0 < Strings.chatTabNames.length) {
                    player.tag = Strings.chatTabNames[arg0];
                    NetworkClient.getInstance().sendString(Strings.chatTabNames[arg0]);
                    return;
                }
                break;
            // Sends a rank request using the packet handler's current rank mode and the selected
            // unit's id and team.
            case 52:
                if (selected != null) {
                    NetworkClient.getInstance().sendRank(PacketHandler.rankMode, selected.id, selected.team);
                    return;
                }
                break;
            // Sends a command string made of the lockchat prefix and the selected unit's name.
            case 53:
                if (selected != null) {
                    NetworkClient.getInstance().sendString(new StringBuffer().append("ops lockchat ").append(selected.name).toString());
                    return;
                }
                break;
            // Sends diplomacy state arg0 (0 off, 1 on from action 26) for the selected unit.
            case 54:
                if (selected != null) {
                    NetworkClient.getInstance().sendDiplomacy((byte) 0, selected.id, (byte) arg0);
                    return;
                }
                break;
            // Flips fxEnabled, shown as the pause checkbox in buildBuildingMenu, and lets
            // CommandHub react to the change.
            case 55:
                fxEnabled = !fxEnabled;
                CommandHub.toggleOption();
                return;
            // Applies the option only when arg0 is a valid index into the menu options.
            case 56:
                if (arg0 >= 0 && arg0 < GameMidlet.menuOptions.length) {
                    GameMidlet.applyOption();
                    return;
                }
                break;
            // Opens a freshly laid-out spam filter screen.
            case 57: {
                SpamFilterScreen spamScreen = new SpamFilterScreen();
                spamScreen.initLayout();
                GameState.openScreen(spamScreen);
                return;
            }
            // Sends rank request 2 for the selected unit.
            case 58:
                if (selected != null) {
                    NetworkClient.getInstance().sendRank((byte) 2, selected.id, selected.team);
                    return;
                }
                break;
            // Sends flags -91 and 0.
            case 59:
                NetworkClient.getInstance().sendFlags((byte) -91, (byte) 0);
                return;
            // Flips gridEnabled, which gates the projectile, burst and floating-text passes in
            // paint. Action 61 likewise flips labelsEnabled.
            case 60:
                gridEnabled = !gridEnabled;
                return;
            case 61:
                labelsEnabled = !labelsEnabled;
                return;
            // Power level comes from the zone: zones 63 to 65 send 1, zones 66 to 87 send 2 and
            // any other zone sends 0; zone 70, for example, sends 2. Pan mode is then turned off.
            case 62:
                if (player.zoneId >= 63 && player.zoneId <= 65) {
                    NetworkClient.getInstance().sendPower((byte) 1);
                } else if (player.zoneId >= 66 && player.zoneId <= 87) {
                    NetworkClient.getInstance().sendPower((byte) 2);
                } else {
                    NetworkClient.getInstance().sendPower((byte) 0);
                }
                GameState.world.setPanMode(false);
                return;
            // Replaces the global overlay with one built from the player's data source.
            case 63:
                GameState.overlay = new Overlay2(player.dataSource);
                return;
            // Sends record 19 with the selected unit's id.
            case 64:
                if (selected != null) {
                    NetworkClient.getInstance().sendRecordTo((byte) 19, "", selected.id);
                    return;
                }
                break;
            // Sends the quit request.
            case 65:
                NetworkClient.getInstance().sendQuit();
                return;
            // If training automation is on this stops it at once; otherwise it asks for
            // confirmation, whose button carries action 100.
            case 99: {
                if (trainingDone) {
                    AutoTargetController.resetAutomation();
                    GameState.showMessage(Strings.autoTargetStoppedMessage);
                    return;
                }
                Widget confirm = new Widget(Strings.confirmLabel, 100, this);
                GameState.showDialog(Strings.autoTargetConfirm, confirm, true);
                return;
            }
            // Closes the confirm dialog and sets trainingDone so update starts ticking the runner;
            // automatic mode is enabled only when a task is available.
            case 100:
                GameState.closeScreen();
                trainingDone = true;
                if (AutoTargetController.checkTaskAvailable()) {
                    AutoTargetController.autoEnabled = true;
                    return;
                }
                break;
            // Same pattern as 99 for travel automation: a running one is reset, otherwise
            // confirmation leads to action 102.
            case 101: {
                if (chatDone) {
                    AutoTravel.reset();
                    GameState.showMessage(Strings.autoTravelStoppedMessage);
                    return;
                }
                Widget startTravel = new Widget(Strings.confirmLabel, 102, this);
                GameState.showDialog(Strings.autoTravelConfirm, startTravel, true);
                return;
            }
            // Closes the confirm dialog, marks travel as on and starts the runner loop in update.
            case 102:
                GameState.closeScreen();
                chatDone = true;
                AutoTravel.running = true;
                return;
            // Offers three speed tiers for actions 104 to 106 and flags and dims the one matching
            // discount: 0 marks 100, 25 marks 125 and 50 marks 150. Any other discount leaves all
            // three unmarked.
            case 103: {
                Widget tier100 = new Widget(new StringBuffer().append("100").append(Strings.percentSuffix).toString(), 104, this);
                Widget tier125 = new Widget(new StringBuffer().append("125").append(Strings.percentSuffix).toString(), 105, this);
                Widget tier150 = new Widget(new StringBuffer().append("150").append(Strings.percentSuffix).toString(), 106, this);
                if (GameState.discount == 0) {
                    tier150.flagged = false;
                    tier150.dimmed = false;
                    tier125.flagged = false;
                    tier125.dimmed = false;
                    tier100.flagged = true;
                    tier100.dimmed = true;
                } else if (GameState.discount == 25) {
                    tier125.flagged = true;
                    tier125.dimmed = true;
                    tier150.flagged = false;
                    tier150.dimmed = false;
                    tier100.flagged = false;
                    tier100.dimmed = false;
                } else if (GameState.discount == 50) {
                    tier150.flagged = true;
                    tier150.dimmed = true;
                    tier100.flagged = false;
                    tier100.dimmed = false;
                    tier125.flagged = false;
                    tier125.dimmed = false;
                }
                ObjectList tierOptions = new ObjectList();
                tierOptions.add(tier100);
                tierOptions.add(tier125);
                tierOptions.add(tier150);
                GameState.showListDialog(Strings.speedMenuTitle, tierOptions, true);
                return;
            }
            // Each tier sets discount, saves it, closes the list and confirms: 104 stores 0, 105
            // stores 25 and 106 stores 50.
            case 104:
                GameState.discount = 0;
                saveProgress(0);
                GameState.closeScreen();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("100").append(Strings.percentSuffix).toString());
                return;
            case 105:
                GameState.discount = 25;
                saveProgress(25);
                GameState.closeScreen();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("125").append(Strings.percentSuffix).toString());
                return;
            case 106:
                GameState.discount = 50;
                saveProgress(50);
                GameState.closeScreen();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("150").append(Strings.percentSuffix).toString());
                return;
            // Closes the notifier while tradeDone is set; otherwise opens it. This case does not
            // change tradeDone.
            case 107:
                if (tradeDone) {
                    Notifier.close();
                    GameState.showMessage(Strings.notifierClosedMessage);
                    return;
                }
                Notifier.open();
                break;
            default:
                break;
        }
    }

    // Stores the speed setting as a single int record keyed by the platform name.
    private static void saveProgress(int progress) {
        // The int is written big-endian into four bytes by DataOutputStream.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeInt(progress);
            // This is the standard profile platform property; if it is absent, StringBuffer
            // appends the text null, so the key still gets built.
            String platform = System.getProperty("microedition.platform");
            // Any failure, including a failed save, is swallowed, so the in-memory discount stays
            // set even if storage fails.
            GameMidlet.saveRecord(new StringBuffer().append(platform).append(Strings.speedRecordSuffix).toString(), buffer.toByteArray());
            out.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Lists every chat target name, routed to action 50 with its index as arg0.
     */
    private ObjectList buildUnitMenu() {
        ObjectList items = new ObjectList();
        for (int i = 0; i < Strings.chatTargetNames.length; i++) {
            Widget item = new Widget(Strings.chatTargetNames[i], 50, i, this);
            items.add(item);
        }
        return items;
    }

    /**
     * Lists every chat tab name, routed to action 51 with its index as arg0.
     */
    private ObjectList buildTrainMenu() {
        ObjectList items = new ObjectList();
        for (int i = 0; i < Strings.chatTabNames.length; i++) {
            Widget item = new Widget(Strings.chatTabNames[i], 51, i, this);
            items.add(item);
        }
        return items;
    }

    /**
     * Rebuilds the settings list on every call so each checkbox label reflects its flag now.
     * Order: training, travel, notifier, speed tier, settings, auto attack, auto target, fx, mute,
     * optional music, sound, pause, grid, labels.
     */
    private ObjectList buildBuildingMenu() {
        ObjectList buildings = new ObjectList();
        // Both auto widgets are created fresh each time; when their flag is on they get the
        // checked prefix and become selectable.
        menuItemAutoTarget = new Widget(new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.unitLabel).toString(), 25, this);
        if (Hero.autoTarget) {
            menuItemAutoTarget.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.unitLabel).toString();
            menuItemAutoTarget.selectable = true;
        }
        menuItemAutoAttack = new Widget(new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.autoAttackLabel).toString(), 18, this);
        if (Hero.autoAttack) {
            menuItemAutoAttack.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.autoAttackLabel).toString();
            menuItemAutoAttack.selectable = true;
        }
        // Shared widgets are relabelled in place rather than recreated, so the same object shows
        // the new state.
        if (menuToggle) {
            menuItemMute.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.muteToggleLabel).toString();
        } else {
            menuItemMute.label = new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.muteToggleLabel).toString();
        }
        Widget itemSettings = new Widget(Strings.settingsMenuLabel, 19, this);
        // Training, travel and notifier entries carry actions 99, 101 and 107, which stop or start
        // the matching automation.
        String label = trainingDone ? new StringBuffer().append(Strings.checkedPrefix).append(Strings.trainingLabel).toString()
                : new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.trainingLabel).toString();
        Widget menuItemSocial = new Widget(label, 99, this);
        buildings.add(menuItemSocial);
        label = chatDone ? new StringBuffer().append(Strings.checkedPrefix).append(Strings.chatItemLabel).toString()
                : new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.chatItemLabel).toString();
        menuItemSocial = new Widget(label, 101, this);
        buildings.add(menuItemSocial);
        label = tradeDone ? new StringBuffer().append(Strings.checkedPrefix).append(Strings.notifyLabel).toString()
                : new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.notifyLabel).toString();
        menuItemSocial = new Widget(label, 107, this);
        buildings.add(menuItemSocial);
        label = Strings.trainingTierLabel;
        menuItemSocial = new Widget(label, 103, this);
        buildings.add(menuItemSocial);
        buildings.add(itemSettings);
        buildings.add(menuItemAutoAttack);
        buildings.add(menuItemAutoTarget);
        buildings.add(menuItemFx);
        buildings.add(menuItemMute);
        // The sound toggle sends arg0 1 when checked and 0 when soundOff is set, so action 44
        // receives the value to apply.
        menuItemSoundToggle = new Widget(new StringBuffer().append(Strings.checkedPrefix).append(Strings.soundToggleLabel).toString(), 44, 1, this);
        if (player.soundOff != 0) {
            menuItemSoundToggle = new Widget(new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.soundToggleLabel).toString(), 44, 0, this);
        }
        // The music toggle is offered only while mailCount is zero or more.
        if (Hero.mailCount >= 0) {
            menuItemMusicToggle = new Widget(new StringBuffer().append(Strings.checkedPrefix).append(Strings.musicToggleLabel).toString(), 45, 1, this);
            if (player.musicOff != 0) {
                menuItemMusicToggle = new Widget(new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.musicToggleLabel).toString(), 45, 0, this);
            }
            buildings.add(menuItemMusicToggle);
        }
        buildings.add(menuItemSoundToggle);
        // The pause entry reflects fxEnabled, which action 55 flips.
        if (fxEnabled) {
            menuItemPause.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.pauseLabel).toString();
        } else {
            menuItemPause.label = new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.pauseLabel).toString();
        }
        buildings.add(menuItemPause);
        if (gridEnabled) {
            menuItemGrid.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.gridLabel).toString();
        } else {
            menuItemGrid.label = new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.gridLabel).toString();
        }
        buildings.add(menuItemGrid);
        if (labelsEnabled) {
            menuItemLabels.label = new StringBuffer().append(Strings.checkedPrefix).append(Strings.labelsLabel).toString();
        } else {
            menuItemLabels.label = new StringBuffer().append(Strings.uncheckedPrefix).append(Strings.labelsLabel).toString();
        }
        buildings.add(menuItemLabels);
        return buildings;
    }

    /**
     * Swaps the open list panel's items for a rebuilt settings list, so toggled checkboxes show
     * their new state without reopening.
     */
    private void refreshMenu() {
        ListPanel panel = GameState.listPanel;
        ObjectList items = buildBuildingMenu();
        panel.items = items;
    }

    /**
     * Builds the command list in a fixed order and stops the player's movement first. Heal is
     * included only when there are idle spells, and gift only when the player is in a guild.
     */
    public final ObjectList buildCommandMenu() {
        player.resetMovement();
        ObjectList list = new ObjectList();
        list.add(menuItemAlliance);
        list.add(menuItemSettings);
        list.add(menuItemMap);
        list.add(menuItemLog);
        list.add(menuItemWeather);
        list.add(menuItemExit);
        list.add(menuItemTools);
        list.add(menuItemSound);
        list.add(menuItemHelp);
        if (Hero.idleSpells.size() > 0) {
            list.add(menuItemHeal);
        }
        if (player.guild != null) {
            list.add(menuItemGift);
        }
        list.add(menuItemUpgrade);
        list.add(menuItemFortify);
        list.add(menuItemRanking);
        list.add(menuItemGuard);
        return list;
    }

    /**
     * Draws one frame. With particleMode 0 and the world active, layers go 0, 1, map, 2, then
     * units depth-merged with layer 3, then 4 and 5, then HUD; the rain scene and the map, shop
     * and bank screens take other branches. The HUD's final pass always runs last.
     */
    public final void paint(DrawContext out) {
        // Shake is recomputed each frame, so without an active timer the translation below is
        // zero.
        shakeX = 0;
        shakeY = 0;
        if (GameConfig.shakeTimer > 0) {
            // A timer above 100 jitters only vertically and counts down to 101, where it is zeroed
            // and then decremented to -1, ending the shake; 1 to 100 also jitters horizontally and
            // counts down to 0. Starting at 105, five shaken frames follow.
            if (GameConfig.shakeTimer > 100) {
                shakeY = MathUtil.randomOffset(3);
                if (GameConfig.shakeTimer == 101) {
                    GameConfig.shakeTimer = 0;
                }
            } else {
                shakeY = MathUtil.randomOffset(3);
                shakeX = MathUtil.randomBetween(0, 2);
            }
            GameConfig.shakeTimer--;
        }
        // Shake is applied first, then the negative camera position, so world coordinates are
        // drawn relative to the camera.
        out.translate(shakeX, shakeY);
        out.translate(-sharedFirst.x, -sharedFirst.y);
        // Any non-zero particleMode skips the world and draws the rain scene in the last branch.
        if (particleMode == 0) {
            if (GameConfig.worldActive) {
                if (GameState.sceneLayer != null) {
                    GameState.sceneLayer.draw(out);
                }
                int i;
                for (i = 0; i < scrollers.size(); i++) {
                    ((HudEntry) scrollers.get(i)).draw(out, sharedFirst.x);
                }
                // Layers 0 and 1 are drawn beneath the tile map.
                renderLayer(out, 0);
                renderLayer(out, 1);
                GameState.map.draw(out);
                // A visible debug store marker is outlined as a full circle of the stored radius
                // around its center.
                DebugCommands debug = DebugCommands.getInstance();
                if (debug.store.isVisible()) {
                    out.graphics.setColor(1);
                    out.graphics.drawArc(debug.store.centerX - debug.store.radius, debug.store.centerY - debug.store.radius, debug.store.radius << 1,
                            debug.store.radius << 1, 0, 360);
                }
                // Map size in pixels is tiles times 24. With fullRange the whole map is tinted;
                // otherwise a positive rangeBlocks leaves one lit square.
                if (fullRange) {
                    out.fillRectColored(0, 0, GameState.map.tilesWide * 24, GameState.map.tilesHigh * 24, rangeColor);
                } else if (rangeBlocks > 0) {
                    // darken everything around the lit square in five strips
                    int color = rangeColor;
                    // Example: a 10 by 10 tile map is 240 by 240; with the square at x 48, y 72,
                    // width 48 and height 24, the strips cover 0,0,240,72; 0,72,48,168;
                    // 48,96,192,144; and 96,72,144,24, leaving 48 to 96 by 72 to 96 lit.
                    int side = rangeStep;
                    int size = rangeBlocks;
                    int y = badgeOther;
                    int x = badgeSelf;
                    out.fillRectColored(0, 0, GameState.map.tilesWide * 24, y, color);
                    out.fillRectColored(0, y, x, GameState.map.tilesHigh * 24 - y, color);
                    out.fillRectColored(x, y + side, GameState.map.tilesWide * 24 - x, GameState.map.tilesHigh * 24 - (y + side), color);
                    out.fillRectColored(x + size, y, GameState.map.tilesWide * 24 - (x + size), side, color);
                    // The fifth strip tints 100 pixels above the map's top edge.
                    out.fillRectColored(0, -100, GameState.map.tilesWide * 24, 100, color);
                }
                if (GameState.sceneLayer != null) {
                    GameState.sceneLayer.drawOver(out);
                }
                if (bottomOverlay != null) {
                    bottomOverlay.drawBack(out);
                }
                // Only sparks of kind 0 are drawn, using frame variant * 3 + frame, so variant 1
                // at frame 2 draws frame 5.
                for (i = 0; i < sparks.size(); i++) {
                    Particle spark = (Particle) sparks.get(i);
                    if (spark.kind == 0) {
                        UiFrames.animSprite17.drawFrame(spark.variant * 3 + spark.frame, spark.x, spark.y, spark.palette, 3, out);
                    }
                }
                HudRenderer.drawCounters(out);
                // On screen 10 and online, each visible unit without hideMarker gets two copies of
                // one icon either side of its draw point, the second with transform 2.
                if (GameConfig.screenId == 10 && !GameState.offline) {
                    for (i = 0; i < actors.size(); i++) {
                        Unit actor = (Unit) actors.get(i);
                        if (actor.isVisible() && !actor.hideMarker) {
                            // The icon is loaded once and kept in HudRenderer for later frames.
                            if (HudRenderer.lolIcon == null) {
                                HudRenderer.lolIcon = Sprite.loadFromPath("/interface/lol11.png");
                                HudRenderer.lolIcon.updateSize();
                            }
                            out.drawRegion(HudRenderer.lolIcon, 0, 0, HudRenderer.lolIcon.width, HudRenderer.lolIcon.height, 0,
                                    actor.drawX - HudRenderer.lolIcon.width / 2, actor.drawY, 3);
                            out.drawRegion(HudRenderer.lolIcon, 0, 0, HudRenderer.lolIcon.width, HudRenderer.lolIcon.height, 2,
                                    actor.drawX + HudRenderer.lolIcon.width / 2, actor.drawY, 3);
                        }
                    }
                }
                // Layer 2 comes after the counters and before any unit.
                renderLayer(out, 2);
                // Effects with deltaTime -1 and the bursts' under-parts are drawn before units, so
                // they appear beneath them.
                if (gridEnabled) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Mobile effect = (Mobile) projectiles.get(i);
                        if (effect != null && (gridEnabled || effect.target != null && effect.target.id == player.id)
                                && effect.deltaTime == -1 && !effect.visible && !effect.dead) {
                            effect.render(out);
                        }
                    }
                    for (i = 0; i < bursts.size(); i++) {
                        SpawnEntry burst = (SpawnEntry) bursts.get(i);
                        if (burst != null) {
                            burst.drawUnder(out);
                        }
                    }
                }
                // actors and depth-sorted scenery are merged by their base line
                MathUtil.sortByDepth(actors);
                // The merge assumes actors, sorted just above, and layer 3 are both in ascending
                // depth order.
                actorCursor = 0;
                drawableCursor = 0;
                // Sentinel depth 10000 lets the merge keep running on one list after the other is
                // used up.
                sentinelActor.posY = 10000;
                sentinelDrawable.posY = 10000;
                // Each pass draws one item from whichever list is shallower; a drawable is drawn
                // first when the unit's bottom edge is at or below the drawable's depth.
                while (actorCursor < actors.size() || drawableCursor < GameConfig.layers[3].size()) {
                    try {
                        nextActor = sentinelActor;
                        currentDrawable = sentinelDrawable;
                        if (actorCursor < actors.size()) {
                            nextActor = (Unit) actors.get(actorCursor);
                        }
                        if (drawableCursor < GameConfig.layers[3].size()) {
                            currentDrawable = (ViewportEntity) GameConfig.layers[3].get(drawableCursor);
                        }
                        // Phase 1 drawables compare against posY; others compare against posY plus
                        // depthOffset. Example: unit posY 200, height 30, bottom 230; a phase 0
                        // drawable at 220 with depthOffset 8 gives 230 >= 228, so the drawable is
                        // drawn first.
                        if (currentDrawable != null
                                && (currentDrawable.phase == 1 || nextActor.posY + nextActor.height >= currentDrawable.posY + GameConfig.depthOffset)
                                && (currentDrawable.phase != 1 || nextActor.posY + nextActor.height >= currentDrawable.posY)) {
                            drawableCursor++;
                            if (currentDrawable.isOnScreen() && !DebugCommands.getInstance().logging) {
                                currentDrawable.draw(out);
                            }
                            continue;
                        }
                        // A null entry in layer 3 is skipped here along with drawing the unit, so
                        // the drawable cursor still advances.
                        actorCursor++;
                        if (currentDrawable == null) {
                            drawableCursor++;
                        }
                        Unit drawn = nextActor;
                        // Online, every unit takes the full path. Offline, only the target or
                        // units within squared distance 120 of the player do; farther units get
                        // only drawOver.
                        if (!GameState.offline || drawn == null || target != null && drawn == target
                                || Unit.distanceSq(drawn.posX, drawn.posY, player.posX, player.posY) < 120) {
                            if (isVisibleUnit(nextActor)) {
                                // Unless labels are on, other team 0 units show only their shadow;
                                // the player and other teams are drawn in full.
                                if (nextActor.id != player.id && nextActor.team == 0 && !labelsEnabled) {
                                    nextActor.drawShadow(out);
                                    continue;
                                }
                                nextActor.draw(out);
                            }
                            continue;
                        }
                        // Exceptions thrown while drawing one item are swallowed so the frame
                        // continues with the next.
                        nextActor.drawOver(out);
                    } catch (Exception ex) {
                    }
                }
                if (topOverlay != null) {
                    topOverlay.draw(out);
                }
                // Particle texts bob by frame % 6 times their step, so at frame 14 a text with dy
                // -1 is drawn 2 pixels higher.
                for (i = 0; i < GameConfig.particles.size(); i++) {
                    Particle text = (Particle) GameConfig.particles.get(i);
                    out.drawRegion(UiFrames.uiImage1, 0, 0, 12, 16, GameConfig.particleColors[text.palette], text.x + GameState.frame % 6 * text.dx,
                            text.y + GameState.frame % 6 * text.dy, 3);
                    UiFrames.drawShadowText(out, text.label, text.labelX + GameState.frame % 6 * text.dx,
                            text.labelY + GameState.frame % 6 * text.dy, text.age);
                }
                // After units: deltaTime 0 projectiles, burst tops, then shots in deltaTime 0 and
                // 1 order, all only while gridEnabled.
                if (gridEnabled) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Mobile effect = (Mobile) projectiles.get(i);
                        if (effect != null && (gridEnabled || effect.target != null && effect.target.id == player.id)
                                && effect.deltaTime == 0 && !effect.visible && !effect.dead) {
                            effect.render(out);
                        }
                    }
                    for (i = 0; i < bursts.size(); i++) {
                        SpawnEntry burst = (SpawnEntry) bursts.get(i);
                        if (burst != null) {
                            burst.draw(out);
                        }
                    }
                    for (i = 0; i < shots.size(); i++) {
                        Mobile effect = (Mobile) shots.get(i);
                        if (effect != null && effect.deltaTime == 0 && !effect.visible && !effect.dead) {
                            effect.render(out);
                        }
                    }
                    for (i = 0; i < shots.size(); i++) {
                        Mobile effect = (Mobile) shots.get(i);
                        if (effect != null && effect.deltaTime == 1 && !effect.visible && !effect.dead) {
                            effect.render(out);
                        }
                    }
                }
                // The overlay layer goes above units and effects but below layers 4 and 5.
                if (GameState.overlayLayer != null) {
                    GameState.overlayLayer.draw(out);
                }
                renderLayer(out, 4);
                renderLayer(out, 5);
                // Projectiles with deltaTime 1 go last, above layers 4 and 5.
                if (gridEnabled) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Mobile effect = (Mobile) projectiles.get(i);
                        if (effect != null && (gridEnabled || effect.target != null && effect.target.id == player.id)
                                && effect.deltaTime == 1 && !effect.visible && !effect.dead) {
                            effect.render(out);
                        }
                    }
                }
                // Target markers appear only in normal mode and while layer 1 is not blocked.
                if (!isBlocked((byte) 1) && target != null && mode == 0) {
                    // Teams 0 and 2 get the HUD frame; teams 0 and 1 get the health bar unless the
                    // target is in state 4 or hidden.
                    if (target.team == 0 || target.team == 2) {
                        target.drawPart(out, target.hudFrame, 1);
                    }
                    Unit hpTarget = target;
                    if (target.state != 4 && (target.team == 0 || target.team == 1) && !hpTarget.hidden) {
                        // Bar sits 4 pixels above the head and lift offsets, 4 pixels lower while
                        // a shield is up, and 30 wide starting 15 left of posX so it is centered.
                        int y = hpTarget.posY - hpTarget.headOffset - hpTarget.liftOffset - 4;
                        if (hpTarget.shieldTicks > 0) {
                            y += 4;
                        }
                        int x = hpTarget.posX - 15;
                        // Frame 106 is used once energy reaches 100, frame 102 below that.
                        byte frame = 102;
                        if (hpTarget.energy >= 100) {
                            frame = 106;
                        }
                        HudRenderer.drawBar(out, frame, hpTarget.hp, hpTarget.maxHp, x, y, 0, 4, 30, -1, false, 0, false, hpTarget.hudIcon);
                    }
                }
                // While layer 2 is unblocked each unit's effect is drawn, except that the player
                // in combat triggers Hero.reset instead.
                if (!isBlocked((byte) 2)) {
                    for (i = 0; i < actors.size(); i++) {
                        Unit effectActor = (Unit) actors.get(i);
                        if (effectActor == player && Hero.inCombat) {
                            Hero.reset();
                        } else if (effectActor.effect != null) {
                            effectActor.effect.draw(out);
                        }
                    }
                }
                HudRenderer.drawLayer(out, true);
                // HUD drawing only happens while this scene is the active screen.
                if (GameState.activeScreen == this) {
                    if (mode == 0) {
                        // Screen 3 and a blocked layer 1 hide the tooltip and the main HUD panels.
                        if (GameConfig.screenId != 3 && !isBlocked((byte) 1)) {
                            HudRenderer.drawTooltip(out);
                        }
                        GameState.paintMenu(out);
                        if (GameState.activeScreen == GameState.world && GameConfig.screenId != 3 && !isBlocked((byte) 1)) {
                            // The main HUD body is skipped while a list, dialog or secondary
                            // screen covers the scene, but the three side panels still draw.
                            if (!GameState.listPanel.active && GameState.dialogScreen == null && GameState.secondaryScreen == null) {
                                HudRenderer.drawBackdrop(out, 0, 0);
                                hud.drawMain(out);
                                HudRenderer.endBackdrop(out);
                            }
                            HudRenderer.drawLeftPanel(out);
                            HudRenderer.drawCenterPanel(out);
                            HudRenderer.drawRightPanel(out);
                        }
                        // Screen 3 shows only a gold panel near the top center, at one eighth of
                        // the canvas height.
                        if (GameConfig.screenId == 3) {
                            HudRenderer.drawPanel(out, GameConfig.panelX, GameConfig.panelY, GameCanvas.centerX - 47, GameCanvas.height / 8);
                            Fonts.boldFont.drawText(out, Hero.gold, GameCanvas.centerX, GameCanvas.height / 8 - 10, 2);
                        } else if (!isBlocked((byte) 1)) {
                            // Normal play shows the bottom bar and a help label, the label turned
                            // off when hints are off; follow mode shows target info for the player
                            // and focus instead.
                            if (!followTarget) {
                                HudRenderer.drawBottomBar(out);
                                boolean helpOn = true;
                                if (GameState.hintsOff) {
                                    helpOn = false;
                                }
                                HudRenderer.drawLabel(out, 3, 3 + topOffset, helpOn, Fonts.regularFont);
                            } else {
                                HudRenderer.drawTargetInfo(out, player, focus);
                            }
                        }
                    } else if (GameState.activeScreen == GameState.world && !GameState.listPanel.active && GameState.dialogScreen == null) {
                        // In free-camera mode the menu and cursor draw only while nothing covers
                        // the scene, and touch devices also get soft keys.
                        GameState.paintMenu(out);
                        HudRenderer.drawCursor(out);
                        if (GameState.touchDevice) {
                            drawSoftKeys(out);
                        }
                    }
                    // The menu is painted once more here for every mode.
                    GameState.paintMenu(out);
                    if (!isBlocked((byte) 1)) {
                        hud.drawOverlay(out);
                    }
                    // Soft keys appear only with no dialog, secondary screen or active list.
                    // Without touch, leftHud sits two thirds of the margin in from the left,
                    // centerHud the same distance from the right and rightHud at the horizontal
                    // middle.
                    if (GameState.dialogScreen == null && GameState.secondaryScreen == null && !GameState.listPanel.active) {
                        if (GameState.touchDevice) {
                            drawSoftKeys(out);
                        } else {
                            if (leftHud != null) {
                                leftHud.draw(out, GameState.softKeyMargin / 3 << 1, GameCanvas.height - Widget.height / 2 - 1);
                            }
                            if (centerHud != null) {
                                centerHud.draw(out, GameCanvas.width - (GameState.softKeyMargin / 3 << 1), GameCanvas.height - Widget.height / 2 - 1);
                            }
                            if (rightHud != null) {
                                rightHud.draw(out, GameCanvas.centerX, GameCanvas.height - Widget.height / 2 - 1);
                            }
                        }
                    }
                    // The title label is drawn only while no banner is active.
                    HudRenderer.drawTopBar(out);
                    if (HudRenderer.activeBanner == null) {
                        HudRenderer.drawLabel(out, GameCanvas.centerX - HudRenderer.bannerWidth / 2, 0 + topOffset, false, HudRenderer.titleFont);
                    }
                    // Each scroller also gets a banner at the right edge with an animated icon,
                    // its title and two 44 pixel bars below.
                    if (!isBlocked((byte) 1)) {
                        for (i = 0; i < scrollers.size(); i++) {
                            HudEntry entry = (HudEntry) scrollers.get(i);
                            int bannerY = entry.top + topOffset;
                            int bannerX = GameCanvas.width - entry.width - 2;
                            int titleWidth = Fonts.boldFont.stringWidth(entry.title);
                            UiFrames.drawPanelBar(out, bannerX, bannerY - 1, entry.width, 26);
                            if (entry.kind == 0) {
                                // Icon frame cycles 12 to 14 for kind 0 and 15 to 17 otherwise,
                                // changing every 3 frames; frame 7 gives 7 / 3 % 3 = 2, so frame
                                // 14 or 17.
                                UiFrames.animSprite1.drawFrame(12 + GameState.frame / 3 % 3, bannerX + entry.width / 2 - titleWidth / 2 - 4, bannerY + 6, 0,
                                        3, out);
                            } else {
                                UiFrames.animSprite1.drawFrame(15 + GameState.frame / 3 % 3, bannerX + entry.width / 2 - titleWidth / 2 - 4, bannerY + 6, 0,
                                        3, out);
                            }
                            UiFrames.drawShadowText(out, entry.title, bannerX + entry.width / 2 + 6, bannerY, 2);
                            // The first bar starts 13 pixels below the banner top and the second 5
                            // pixels below that.
                            bannerY += 13;
                            HudRenderer.drawBar(out, (byte) 1, entry.itemIcon, entry.itemCount, bannerX + (entry.width - 44) / 2, bannerY,
                                    10, 4, 44, -1, false, 0, false, 0);
                            bannerY += 5;
                            HudRenderer.drawBar(out, (byte) 2, entry.altIcon, entry.altCount, bannerX + (entry.width - 44) / 2, bannerY,
                                    10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            } else {
                // Outside the world only screens 5, 8 and 12 draw anything here.
                if (GameConfig.screenId == 5) {
                    MapData.draw(out);
                }
                if (GameConfig.screenId == 8) {
                    ShopScreen2.draw(out);
                }
                if (GameConfig.screenId == 12) {
                    BankScreen.draw(out);
                }
            }
        } else {
            // Rain scene: the output is still translated by the negative camera position, so
            // adding sharedFirst back pins these fills to the screen.
            out.setColor(-13499120);
            out.fillRect(sharedFirst.x, sharedFirst.y, GameCanvas.width, GameCanvas.height);
            out.setColor(-697986);
            // The ground band is centered at three quarters of the canvas height; with height 320
            // and groundHeight 53 it spans 187 to 293 at full width, plus edge strips.
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 - groundHeight, GameCanvas.width, groundHeight << 1);
            out.setColor(-690283);
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 - groundHeight / 2, GameCanvas.width, groundHeight);
            out.setColor(-3534275);
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 - groundHeight - 8, GameCanvas.width, 8);
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 + groundHeight, GameCanvas.width, 8);
            out.setColor(-5238730);
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 - groundHeight - 12, GameCanvas.width, 4);
            out.fillRect(sharedFirst.x, sharedFirst.y + GameCanvas.height / 4 * 3 + groundHeight + 8, GameCanvas.width, 4);
            out.setColor(-814166);
            int i;
            // Horizontal lines every 12 pixels across the band and its edges; for height 320 they
            // run from 175 up to 305.
            for (i = GameCanvas.height / 4 * 3 - groundHeight - 12; i < GameCanvas.height / 4 * 3 + groundHeight + 12; i += 12) {
                out.fillRect(sharedFirst.x, sharedFirst.y + i, GameCanvas.width, 1);
            }
            // Only drops whose palette is 0 or 1 are drawn; the rest stay invisible until
            // respawned.
            for (i = 0; i < rainDrops.size(); i++) {
                Particle drop = (Particle) rainDrops.get(i);
                if (drop.palette <= 1) {
                    out.setColor(drop.color);
                    out.fillRect(sharedFirst.x + drop.x - drop.w / 2, sharedFirst.y + drop.y - drop.h / 2, drop.w, drop.h);
                }
            }
            // Only the player's own effects appear in this scene, those with deltaTime -1 beneath
            // the units.
            for (i = 0; i < projectiles.size(); i++) {
                Mobile effect = (Mobile) projectiles.get(i);
                if (effect != null && effect.owner != null && effect.owner == player && effect.deltaTime == -1 && !effect.visible && !effect.dead) {
                    effect.render(out);
                }
            }
            MathUtil.sortByDepth(actors);
            for (i = 0; i < actors.size(); i++) {
                Unit unit = (Unit) actors.get(i);
                // Only units flagged dimmed and the player are drawn; clearRain clears the flag
                // again.
                if (!unit.removed && (unit.dimmed || unit == player)) {
                    unit.draw(out);
                }
            }
            for (i = 0; i < projectiles.size(); i++) {
                Mobile effect = (Mobile) projectiles.get(i);
                if (effect != null && effect.owner != null && effect.owner == player && effect.deltaTime >= 0 && !effect.visible && !effect.dead) {
                    effect.render(out);
                }
            }
        }
        // Runs for every branch, after everything else.
        hud.drawFinal(out);
    }

    /**
     * Null counts as not visible and heroes as always visible; every other unit answers for
     * itself.
     */
    private static boolean isVisibleUnit(Unit unit) {
        if (unit == null) {
            return false;
        }
        if (Unit.isHero(unit)) {
            return true;
        }
        return unit.isVisible();
    }

    /**
     * Draws every on-screen entry of one layer, and nothing at all while debug logging is on. It
     * reuses the static currentDrawable as its loop variable.
     */
    private static void renderLayer(DrawContext out, int layer) {
        if (!DebugCommands.getInstance().logging) {
            for (int i = 0; i < GameConfig.layers[layer].size(); i++) {
                if ((currentDrawable = (ViewportEntity) GameConfig.layers[layer].get(i)).isOnScreen()) {
                    currentDrawable.draw(out);
                }
            }
        }
    }

    /**
     * Advances one frame: debug snapping, then either the non-world screens or the world, which
     * updates layers, drains spawns and network updates, updates units and effects, moves the
     * camera, moves staged effects, ages particles and runs periodic and automation work.
     */
    public final void update() {
        DebugCommands debug = DebugCommands.getInstance();
        try {
            // With debug enabled and not paused, units that debug can target are snapped to their
            // drawn position, so their move and target match where they appear.
            if (debug.enabled && !debug.paused) {
                for (int i = 0; i < actors.size(); i++) {
                    Unit unit = (Unit) actors.get(i);
                    if (DebugCommands.isTargetable(unit)) {
                        int drawX = unit.drawX;
                        unit.targetX = drawX;
                        unit.moveX = drawX;
                        unit.posX = drawX;
                        int drawY = unit.drawY;
                        unit.targetY = drawY;
                        unit.moveY = drawY;
                        unit.posY = drawY;
                    }
                }
            }
            // While debug is paused, the same units are held at the debug width and height
            // position.
            if (debug.paused) {
                for (int i = 0; i < actors.size(); i++) {
                    Unit unit = (Unit) actors.get(i);
                    if (DebugCommands.isTargetable(unit)) {
                        int w = debug.width;
                        unit.targetX = w;
                        unit.moveX = w;
                        unit.posX = w;
                        int h = debug.height;
                        unit.targetY = h;
                        unit.moveY = h;
                        unit.posY = h;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shop (8) and bank (12) screens also drain spawns; the map screen (5) only updates.
        if (!GameConfig.worldActive) {
            if (GameConfig.screenId == 5) {
                MapData.update();
            }
            if (GameConfig.screenId == 8) {
                ShopScreen2.update();
                // Records are applied and removed one at a time from the head until the list is
                // empty; accepted records are removed without being applied.
                while (0 < spawns.size()) {
                    SpawnRecord entry = (SpawnRecord) spawns.get(0);
                    if (!entry.accepted) {
                        spawnUnit(entry);
                    }
                    spawns.removeAt(0);
                }
            }
            if (GameConfig.screenId == 12) {
                BankScreen.update();
                while (0 < spawns.size()) {
                    SpawnRecord entry = (SpawnRecord) spawns.get(0);
                    if (!entry.accepted) {
                        spawnUnit(entry);
                    }
                    spawns.removeAt(0);
                }
            }
        } else {
            // World branch: overlay layer, scroller and banner updates come before units.
            if (GameState.overlayLayer != null) {
                GameState.overlayLayer.update();
            }
            int i;
            for (i = 0; i < scrollers.size(); i++) {
                ((HudEntry) scrollers.get(i)).update();
            }
            // The banner keeps ticking until hudCountdown reaches -5.
            if (HudRenderer.hudCountdown > -5) {
                HudRenderer.tickBanner();
            }
            if (GameState.sceneLayer != null) {
                GameState.sceneLayer.update();
                GameState.sceneLayer.advance();
            }
            // Only layer 3 entries in phase 1 are updated each frame.
            for (i = 0; i < GameConfig.layers[3].size(); i++) {
                ViewportEntity entry = (ViewportEntity) GameConfig.layers[3].get(i);
                if (entry.phase == 1 || entry.phase == 1) {
                    entry.update();
                }
            }
            // Spawns are applied before network updates, so a unit spawned this frame can receive
            // its first update in the same frame.
            while (0 < spawns.size()) {
                SpawnRecord entry = (SpawnRecord) spawns.get(0);
                if (!entry.accepted) {
                    spawnUnit(entry);
                }
                spawns.removeAt(0);
            }
            try {
                // Message layout: short uid, byte team, int hp, int mp, short fx, byte count, then
                // count sprites of short id, byte kind, int x, an int z only when flags is 0, int
                // y, a byte path count and that many short x, y, z triples.
                while (0 < netMessages.size()) {
                    DataBuffer entry = (DataBuffer) netMessages.get(0);
                    try {
                        // Breaking here leaves the head message queued and stops the drain for
                        // this frame, so messages wait out a disconnect.
                        if (!Connection2.connected) {
                            break;
                        }
                        short uid = entry.getInput().readShort();
                        byte team = entry.getInput().readByte();
                        Unit unit;
                        // A message for a unit that is not known yet is dropped, and so, offline,
                        // is one for a unit far from the player (squared distance 240 or more).
                        if ((unit = Unit.find((int) uid, team)) == null
                                || GameState.offline && player != unit && Unit.distanceSq(player.posX, player.posY, unit.posX, unit.posY) >= 240) {
                            netMessages.removeAt(0);
                            continue;
                        }
                        // A unit whose sync timer had run out gets respawnDelay 20 on its first
                        // update again; every update refills the timer to 150.
                        if (unit.syncTimer <= 0) {
                            unit.respawnDelay = 20;
                        }
                        unit.syncTimer = 150;
                        // Hit points and mana are applied even when the message carries no
                        // sprites.
                        unit.hp = entry.getInput().readInt();
                        unit.mp = entry.getInput().readInt();
                        short fx = entry.getInput().readShort();
                        byte count;
                        // A count of zero or less ends the message here without applying an event.
                        if ((count = entry.getInput().readByte()) <= 0) {
                            netMessages.removeAt(0);
                            continue;
                        }
                        ObjectList sprites = new ObjectList();
                        for (int k = 0; k < count; k++) {
                            short eid = entry.getInput().readShort();
                            byte ekind = entry.getInput().readByte();
                            SpriteData spriteData = new SpriteData(eid, ekind);
                            int x = entry.getInput().readInt();
                            int z = 0;
                            // The z value is present only in messages whose flags is 0; otherwise
                            // z stays 0.
                            if (entry.flags == 0) {
                                z = entry.getInput().readInt();
                            }
                            int y = entry.getInput().readInt();
                            // Each path coordinate is read as a short, so path points are limited
                            // to the short range.
                            byte pathCount = entry.getInput().readByte();
                            spriteData.pathXs = new int[pathCount];
                            spriteData.pathYs = new int[pathCount];
                            spriteData.pathZs = new int[pathCount];
                            for (int p = 0; p < pathCount; p++) {
                                spriteData.pathXs[p] = entry.getInput().readShort();
                                spriteData.pathYs[p] = entry.getInput().readShort();
                                spriteData.pathZs[p] = entry.getInput().readShort();
                            }
                            spriteData.setOrigin(x, y, z);
                            sprites.add(spriteData);
                        }
                        // The sprites are delivered together as one event with id -1 and the fx
                        // value.
                        unit.applyEvent(new Event((short) -1, fx), sprites);
                    } catch (Exception ex) {
                    }
                    // Reached after an event is applied or after a read fails, so a malformed
                    // message is discarded instead of blocking the queue.
                    netMessages.removeAt(0);
                }
            } catch (Exception ex) {
            }
            // Removal uses i-- after removeAt so the element shifted into slot i is not skipped.
            for (i = 0; i < actors.size(); i++) {
                Unit unit = (Unit) actors.get(i);
                if (unit != null && !unit.removed) {
                    unit.update();
                    // staleReset is set to the unit's bottom edge after every update.
                    unit.staleReset = unit.posY + unit.height;
                    // A team 0 unit that stays invisible for 1000 consecutive updates is marked
                    // removed; any visible frame resets the count.
                    if (unit.team == 0) {
                        if (isVisibleUnit(unit)) {
                            unit.staleTicks = 0;
                        } else {
                            unit.staleTicks++;
                            if (unit.staleTicks >= 1000) {
                                unit.removed = true;
                            }
                        }
                        // Follow mode takes the first non-player team 0 unit as focus and keeps it
                        // until focus is cleared.
                        if (followTarget && unit != player && focus == null) {
                            focus = unit;
                        }
                    }
                } else if (GameState.offline) {
                    // Offline, removed or null units are dropped at once; online, a removed unit
                    // with removeCountdown left keeps updating until it reaches zero.
                    actors.removeAt(i);
                    i--;
                } else if (unit != null && unit.removeCountdown > 0) {
                    unit.removeCountdown--;
                    unit.update();
                    unit.staleReset = unit.posY + unit.height;
                } else {
                    actors.removeAt(i);
                    i--;
                }
            }
            // A finished burst is removed at index i.
            for (i = 0; i < bursts.size(); i++) {
                SpawnEntry burst = (SpawnEntry) bursts.get(i);
                if (burst != null) {
                    burst.update();
                    if (burst.finished) {
                        bursts.removeAt(i);
                    }
                }
            }
            // effectCount is rebuilt from scratch each frame: only projectiles that are neither
            // visible nor dead are counted and advanced.
            effectCount = 0;
            for (i = 0; i < projectiles.size(); i++) {
                Mobile effect = (Mobile) projectiles.get(i);
                // Null or visible entries are removed; dead but invisible ones stay as free slots
                // for findFreeSlot.
                if (effect != null && !effect.visible) {
                    if (!effect.dead) {
                        effectCount++;
                        effect.advance();
                    }
                } else {
                    projectiles.removeAt(i);
                    i--;
                }
            }
            // Shots are advanced but never removed here; dead ones are only reused as slots.
            for (i = 0; i < shots.size(); i++) {
                Mobile effect = (Mobile) shots.get(i);
                if (effect != null && !effect.visible && !effect.dead) {
                    effect.advance();
                }
            }
            // The right slot is cleared only when it still holds the recenter button as the timer
            // reaches zero.
            if (fadeTimer > 0 && --fadeTimer == 0 && rightHud == menuItemRecenter) {
                rightHud = null;
            }
            // Key panning wins over every other camera rule, with a fast move on maps 100 and 101.
            if (dragging) {
                sharedFirst.moveTo(anchorX - camOffsetX, anchorY - camOffsetY, isFastForward());
            } else if (mode == 0) {
                if (!paused) {
                    boolean centered = false;
                    // While fadeTimer runs the camera centers on the first unit other than the
                    // player, or on map 59 the first team 1 unit, and the recenter button (action
                    // 47) goes in the right slot except on map 59.
                    if (fadeTimer > 0 && actors.size() > 1) {
                        for (int k = 0; k < actors.size(); k++) {
                            Unit cand = (Unit) actors.get(k);
                            if (GameState.map.mapId == 59) {
                                if (cand.team == 1) {
                                    sharedFirst.centerOn(cand.posX - GameCanvas.width / 2, cand.posY - (GameCanvas.height / 3 << 1));
                                    centered = true;
                                    break;
                                }
                            } else if (cand != player) {
                                sharedFirst.centerOn(cand.posX - GameCanvas.width / 2, cand.posY - (GameCanvas.height / 3 << 1));
                                centered = true;
                                break;
                            }
                        }
                        if (menuItemRecenter == null && GameState.map.mapId != 59) {
                            menuItemRecenter = new Widget(Strings.retreatLabel, 47, this);
                            WorldScene scene = GameState.world;
                            scene.rightHud = scene.menuItemRecenter;
                            scene = GameState.world;
                            scene.menuItemRecenter = UiFrames.positionButton(scene.menuItemRecenter, 0);
                        }
                    }
                    // Otherwise the player sits at two thirds of the screen height, or four fifths
                    // on screen 7; with height 320 that is 212 or 256 pixels from the top.
                    if (!centered) {
                        if (GameConfig.screenId == 7) {
                            sharedFirst.centerOn(player.posX - GameCanvas.width / 2, player.posY - (GameCanvas.height / 5 << 2));
                        } else {
                            sharedFirst.centerOn(player.posX - GameCanvas.width / 2, player.posY - (GameCanvas.height / 3 << 1));
                        }
                    }
                }
            } else if (pinned == null) {
                // Free-camera mode with no pinned unit follows the key panning anchor.
                sharedFirst.moveTo(anchorX - camOffsetX, anchorY - camOffsetY, isFastForward());
            } else {
                sharedFirst.centerOn(pinned.posX - GameCanvas.width / 2, pinned.posY - (GameCanvas.height / 3 << 1));
            }
            // The camera's own update runs after its target was set above, in every mode.
            sharedFirst.update();
            if (target != null && target.isDead()) {
                target = null;
                rightHud = null;
            }
            // The count is taken before the loop, so effects queued during it wait for the next
            // frame. Each queued effect is removed whether or not it is ready, so one that is not
            // ready is dropped.
            int pendingCount = pendingEffects.size();
            int k;
            for (k = 0; k < pendingCount; k++) {
                Mobile effect = (Mobile) pendingEffects.get(0);
                if (effect.isReady()) {
                    int slot;
                    // A ready effect fills the first dead slot or is appended when findFreeSlot
                    // returns the list size.
                    if ((slot = findFreeSlot(projectiles)) == projectiles.size()) {
                        projectiles.add(effect);
                    } else {
                        projectiles.insert(effect, slot);
                    }
                }
                pendingEffects.removeAt(0);
            }
            // Side panels update after the camera has moved.
            HudRenderer.updateLeft();
            HudRenderer.updateCenter();
            HudRenderer.updateRight();
            if (topOverlay != null) {
                topOverlay.update();
            }
            if (bottomOverlay != null) {
                bottomOverlay.advance();
            }
            // Kind 0 sparks switch to frame 1 at two thirds of their life and frame 2 at five
            // sixths; for life 18 that is ages 12 and 15.
            for (k = 0; k < sparks.size(); k++) {
                Particle spark = (Particle) sparks.get(k);
                spark.age++;
                if (spark.kind == 0) {
                    if (spark.age == spark.life / 6 << 2) {
                        spark.frame = 1;
                    }
                    if (spark.age == spark.life / 6 * 5) {
                        spark.frame = 2;
                    }
                    // A spark is removed once past its life while more than 20 sparks exist, past
                    // one and a half lives, or at age 100; life 18 means age 18, 28 or 100. k--
                    // keeps the next spark from being skipped.
                    if (spark.age >= spark.life && sparks.size() > 20 || spark.age > spark.life + spark.life / 2 || spark.age >= 100) {
                        sparks.remove(spark);
                        k--;
                    }
                }
            }
            // Rain drops move only while particleMode is set.
            if (particleMode != 0) {
                for (k = 0; k < rainDrops.size(); k++) {
                    Particle drop = (Particle) rainDrops.get(k);
                    drop.update();
                    // A drop leaving past -10 respawns beyond the right edge by up to a quarter of
                    // the width, on a row 10 pixels apart by index plus a small jitter, with new
                    // speed, size and palette.
                    if (drop.x < -10) {
                        int wid = GameCanvas.width;
                        drop.x = wid + MathUtil.randomInt(wid / 4);
                        drop.y = 5 + k * 10 + MathUtil.randomOffset(4);
                        initParticle(drop);
                    }
                }
            }
            // While bonusState is 1, idle frames count only when this scene is on top with no
            // dialog; at 50 the state ends and the fx widget is activated.
            if (GameState.bonusState == 1) {
                if (GameState.dialogScreen == null && GameState.activeScreen == this) {
                    idleTicks++;
                }
                if (idleTicks >= 50) {
                    GameState.bonusState = 0;
                    GameState.world.menuItemFx.activate();
                }
            }
            // A 4000 frame cycle spreads the work: frame 3999 frees effect resources, 1000
            // monster, 2000 text, 3000 map, and 2100 sends the unit list; frame 6100, for example,
            // gives 2100.
            if ((k = GameState.frame % 4000) == 3999) {
                releaseResources(1);
            } else if (k == 1000) {
                releaseResources(2);
            } else if (k == 2000) {
                releaseResources(3);
            } else if (k == 3000) {
                releaseResources(4);
            } else if (k == 2100) {
                NetworkClient.getInstance().sendUnits(actors);
            }
            // While a reload is pending, an idle counter of 1000 forces a map refresh and resets
            // it.
            if (PacketHandler.reloadCountdown > 0) {
                if (GameConfig.idleCounter == 1000) {
                    GameConfig.idleCounter = 0;
                    GameState.map.refresh();
                }
                // When the countdown steps down to exactly 10, the map is refreshed and every
                // layer is re-sorted by depth, once per reload.
                if (--PacketHandler.reloadCountdown == 10) {
                    GameState.map.refresh();
                    for (int layer = 0; layer < GameConfig.layers.length; layer++) {
                        MathUtil.sortByDepth(GameConfig.layers[layer]);
                    }
                }
            }
            // Automation helpers run last, each only while its flag is set.
            if (trainingDone) {
                trainingRunner.tick();
            }
            if (chatDone) {
                chatRunner.update();
            }
            if (tradeDone) {
                Notifier.update();
            }
        }
    }

    /**
     * New effects from other owners are allowed only while at most 100 effects are live, or at
     * most 20 offline; with 25 offline it returns false and only the player's effects get queued.
     */
    private static boolean isFastForwardOk() {
        return (!GameState.offline || effectCount <= 20) && effectCount <= 100;
    }

    /**
     * Marks every kind 0 record with this id as accepted, so update discards it instead of
     * creating the unit.
     */
    public static void acceptSpawn(short spawnId) {
        for (int i = 0; i < spawns.size(); i++) {
            SpawnRecord entry = (SpawnRecord) spawns.get(i);
            if (spawnId == entry.id && entry.kind == 0) {
                entry.accepted = true;
            }
        }
    }

    /**
     * Group 1 frees effect images and marks dead projectiles visible, so update removes them; 2
     * frees monster data, 3 frees text data and marks dead shots visible, 4 frees map data. A
     * garbage collection is requested afterwards.
     */
    public static void releaseResources(int group) {
        if (group == 0 || group == 1) {
            SpriteLoader.releaseList(SpawnEntry.images);
            SpriteLoader.release(SpriteLoader.effectImages);
            SpriteLoader.release(SpriteLoader.effectFrames);
            SpriteLoader.release(SpriteLoader.effectData);
            // Setting visible stops findFreeSlot from reusing these entries.
            for (int i = 0; i < projectiles.size(); i++) {
                Mobile effect = (Mobile) projectiles.get(i);
                if (effect.dead) {
                    effect.visible = true;
                }
            }
        } else if (group == 0 || group == 2) {
            SpriteLoader.release(SpriteLoader.monsterImages);
            SpriteLoader.release(SpriteLoader.monsterFrames);
            ResourceCache.release(ResourceCache.cache);
            SpriteLoader.release(SpriteLoader.monsterData);
        } else if (group == 0 || group == 3) {
            SpriteLoader.release(SpriteLoader.textImages);
            SpriteLoader.release(SpriteLoader.textFrames);
            SpriteLoader.release(SpriteLoader.textData);
            SpriteLoader.release(SpriteLoader.textAnims);
            for (int i = 0; i < shots.size(); i++) {
                Mobile effect = (Mobile) shots.get(i);
                if (effect.dead) {
                    effect.visible = true;
                }
            }
        } else if (group == 0 || group == 4) {
            SpriteLoader.release(SpriteLoader.mapImages);
            SpriteLoader.release(SpriteLoader.mapFrames);
            SpriteLoader.release(SpriteLoader.mapData);
            SpriteLoader.release(SpriteLoader.mapAnims);
        }
        System.gc();
    }

    /**
     * Applies one record; entry.quantity and entry.price serve as the x and y position. An unknown
     * id creates a unit of kinds 0, 1 or 2; a known unit is moved only when that position is at
     * least reachRadius away in squared distance.
     */
    private static void spawnUnit(SpawnRecord entry) {
        Unit unit;
        if ((unit = Unit.find((int) entry.id, entry.kind)) == null) {
            // Kind 1 creates a monster; kinds 0 and 2 create a MenuItem whose solid is 0 or 2 at
            // random. Each sends its own spawn notice and is stamped with spawnStamp; any other
            // kind is ignored.
            if (entry.kind == 1) {
                Unit monster = new Monster2(entry.id, entry.quantity, entry.price);
                actors.add(monster);
                NetworkClient.getInstance().sendSpawnMonster(entry.id);
                monster.owner = GameState.spawnStamp;
                return;
            }
            if (entry.kind == 0 || entry.kind == 2) {
                Unit mon = new MenuItem(entry.id, entry.kind, "", entry.quantity, entry.price);
                mon.solid = MathUtil.randomInt(2) == 0 ? 0 : 2;
                actors.add(mon);
                NetworkClient.getInstance().sendSpawn(entry.id);
                mon.owner = GameState.spawnStamp;
                return;
            }
        } else if (Unit.distanceSq(unit.moveX, unit.moveY, entry.quantity, entry.price) >= unit.reachRadius) {
            // The player is moved directly and flagged repositioned, while other units only get a
            // new target.
            if (unit == player) {
                unit.moveX = entry.quantity;
                unit.moveY = entry.price;
                unit.repositioned = true;
                return;
            }
            // Units in state 2 or 4 or with a pending order keep their current target.
            if (unit.state != 2 && unit.state != 4 && unit.pendingOrder == null) {
                if (unit.delay < 0) {
                    // A negative delay becomes frame % 10 + 1, between 1 and 10, so units told to
                    // move in the same frame start at staggered times.
                    unit.delay = GameState.frame % 10 + 1;
                }
                unit.targetX = entry.quantity;
                unit.targetY = entry.price;
            }
        }
    }

    /**
     * Pan mode lets button 5 activate the right slot widget. Normal mode hands keys to the player;
     * free-camera mode pans by 10 pixels per held key, one direction per frame in the order 0, 2,
     * 1, 3.
     */
    public final void handleKeys() {
        // The key is consumed and released before activation so one press triggers only once.
        if (player.panMode && GameState.buttonStates[5] && rightHud != null) {
            GameState.consumeKey(5);
            GameState.releaseKey(5);
            rightHud.activate();
        }
        if (mode == 0) {
            if (player != null) {
                player.handleInput();
            }
        } else {
            boolean moved = false;
            if (GameState.isKeyHeld(0)) {
                camOffsetX += 10;
                moved = true;
            } else if (GameState.isKeyHeld(2)) {
                camOffsetX -= 10;
                moved = true;
            } else if (GameState.isKeyHeld(1)) {
                camOffsetY += 10;
                moved = true;
            } else if (GameState.isKeyHeld(3)) {
                camOffsetY -= 10;
                moved = true;
            }
            // The first move only captures the anchor from the camera and zeroes the offsets;
            // clamping starts on the next move.
            if (moved) {
                hintTimer = 40;
                // Clamp example: anchorX 50 with offset 60 gives 50 - 60 = -10, so the offset
                // becomes 50 and the camera stops at x 0.
                if (!dragging) {
                    anchorX = sharedFirst.x;
                    anchorY = sharedFirst.y;
                    camOffsetX = 0;
                    camOffsetY = 0;
                    dragging = true;
                } else {
                    // keep the free camera inside the map bounds
                    if (anchorX - camOffsetX <= 0) {
                        camOffsetX = anchorX;
                    }
                    if (anchorX - camOffsetX >= sharedFirst.maxX) {
                        camOffsetX = anchorX - sharedFirst.maxX;
                    }
                    if (anchorY - camOffsetY <= 0) {
                        camOffsetY = anchorY;
                    }
                    if (anchorY - camOffsetY >= sharedFirst.maxY) {
                        camOffsetY = anchorY - sharedFirst.maxY;
                    }
                }
            }
        }
        // The base class handles its own keys after this scene's.
        super.handleKeys();
    }

    /**
     * World touches go to the HUD: the touch end in normal mode, the touch start in free-camera
     * mode, and only while this scene is active. Screens 5, 8 and 12 hand touches to the map data.
     */
    public final void handleTouch() {
        super.handleTouch();
        if (GameConfig.worldActive) {
            if (GameState.activeScreen == GameState.world) {
                if (mode == 0) {
                    hud.onTouchEnd();
                    return;
                }
                HudRenderer.onTouchStart();
            }
        } else if (GameConfig.screenId == 5 || GameConfig.screenId == 8 || GameConfig.screenId == 12) {
            MapData.handleTouch();
        }
    }

    /**
     * Adds an overlay to both the overlay list and layer 3. The depth merge in paint assumes layer
     * 3 is sorted and paint sorts only units, so passing false leaves the overlay wherever it was
     * added until a later sort.
     */
    public static void spawnOverlay(MapObject overlay, boolean sort) {
        overlays.add(overlay);
        GameConfig.layers[3].add(overlay);
        if (sort) {
            MathUtil.sortByDepth(GameConfig.layers[3]);
        }
    }

    /**
     * Removes the overlay from both lists it was added to.
     */
    public static void removeOverlay(MapObject overlay) {
        overlays.remove(overlay);
        GameConfig.layers[3].remove(overlay);
    }

    /**
     * Appends without sorting; paint sorts units by depth every frame.
     */
    public static void addActor(Unit unit) {
        actors.add(unit);
    }

    public static ViewportEntity createText(String text) {
        return new Label(text);
    }

    /**
     * Marks every unit removed except the player and team 10 units whose masterId is the player's
     * id, empties the overlay list and zeroes the lit square, so paint tints nothing.
     */
    public static void clearWorld() {
        for (int i = 0; i < actors.size(); i++) {
            Unit unit = (Unit) actors.get(i);
            if (unit != player && (unit.team != 10 || unit.masterId != player.id)) {
                unit.removed = true;
            }
        }
        // Only the overlays list is cleared; layer 3 keeps its entries.
        overlays.clear();
        GameState.world.rangeColor = 0;
        GameState.world.badgeSelf = 0;
        GameState.world.badgeOther = 0;
        GameState.world.rangeBlocks = 0;
        GameState.world.rangeStep = 0;
        GameState.world.fullRange = false;
    }

    /**
     * Removes every team 2 unit at once, rather than marking it removed as clearWorld does.
     */
    public static void removeTeamTwoUnits() {
        for (int i = 0; i < actors.size(); i++) {
            Unit actor = (Unit) actors.get(i);
            if (actor.team == 2) {
                // i-- after removal keeps the next unit from being skipped.
                actors.remove(actor);
                i--;
            }
        }
    }

    // index of the first dead, not yet released entry, or the list size if none
    public static int findFreeSlot(ObjectList list) {
        int size = list.size();
        for (int i = 0; i < list.size(); i++) {
            Mobile effect = (Mobile) list.get(i);
            // A dead entry already marked visible is skipped; releaseResources sets that flag so
            // update drops the entry instead of reusing it.
            if (effect.dead && !effect.visible) {
                return i;
            }
        }
        return size;
    }

    /**
     * The player's effects are always queued; others only while isFastForwardOk allows, otherwise
     * they are dropped. update moves queued effects into projectiles.
     */
    public static void spawnBolt(short id, int type, int x, int y, int speed, byte anchor, Unit owner) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter(id, (byte) type, x, y, speed, anchor, owner);
            pendingEffects.add(effect);
        }
    }

    /**
     * Same gate as spawnBolt, for an effect with no speed argument.
     */
    public static void spawnSpark(short id, int type, int x, int y, byte anchor, Unit owner) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter(id, (byte) type, x, y, anchor, owner);
            pendingEffects.add(effect);
        }
    }

    /**
     * Same gate as spawnBolt, for an effect with two extra offsets.
     */
    public static void spawnEffectWide(short id, int type, int x, int y, int dx, int dy, byte anchor, Unit owner) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter(id, (byte) type, x, y, dx, dy, anchor, owner);
            pendingEffects.add(effect);
        }
    }

    /**
     * Wraps value in a UnitAction with code 2060 targeted at the unit and applies it to that unit
     * right away.
     */
    public static void applyAction(Unit unit, short value) {
        UnitAction action = new UnitAction((short) 2060);
        action.target = unit;
        action.setValue(value);
        unit.applyAction(action);
    }

    /**
     * Same gate, for an effect with a duration and a layer and no delay.
     */
    public static void spawnTimedEffect(short id, int type, int x, int y, short duration, byte anchor, byte layer, Unit owner) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter(id, (byte) type, x, y, duration, anchor, layer, owner, 0);
            pendingEffects.add(effect);
        }
    }

    /**
     * Same gate, for an effect with id 179 and type 10 that carries the skill id, level and value.
     */
    public static void spawnSkillEffect(int x, int y, short skillId, byte level, short value, Unit owner) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter((short) 179, (byte) 10, x, y, skillId, level, value, (byte) 0, owner);
            pendingEffects.add(effect);
        }
    }

    /**
     * Builds the same kind of timed effect without queueing it or checking load; the caller
     * decides where it goes.
     */
    public static Mobile makeTimedEffect(short id, int type, int x, int y, short duration, byte anchor, byte layer, Unit owner) {
        return new EffectPainter(id, (byte) type, x, y, duration, anchor, layer, owner, 0);
    }

    /**
     * Same as spawnTimedEffect, with a start delay passed through.
     */
    public static void spawnDelayedEffect(short id, int type, int x, int y, short duration, byte anchor, byte layer, Unit owner,
            int delay) {
        if (owner == player || isFastForwardOk()) {
            EffectPainter effect = new EffectPainter(id, (byte) type, x, y, duration, anchor, layer, owner, delay);
            pendingEffects.add(effect);
        }
    }

    /**
     * Event effects are queued without the load check, regardless of owner.
     */
    public static void queueEventEffect(Event event, Unit owner, ObjectList sprites) {
        BossStage stage = new BossStage(event.id, 0, owner, sprites);
        pendingEffects.add(stage);
    }

    /**
     * Wraps one sprite origin in a list and queues a hit effect at x and y, again without the load
     * check.
     */
    public static void queueHitEffect(Unit owner, SpriteData origin, int x, int y) {
        ObjectList sprites = new ObjectList();
        sprites.add(origin);
        BossStage hit = new BossStage(-1, owner, sprites, x, y);
        pendingEffects.add(hit);
    }

    /**
     * Queues a shot for the event without the load check.
     */
    public static void queueShot(Event event, Unit owner) {
        BossStage shot = new BossStage(event, owner);
        pendingEffects.add(shot);
    }

    /**
     * Queues a blast at the event's position and delay without the load check.
     */
    public static void queueBlast(Event event, Unit owner) {
        BossStage blast = new BossStage(event, owner, event.posX, event.posY, event.delay);
        pendingEffects.add(blast);
    }

    /**
     * Floating texts go into the first dead slot of shots, or at the end when there is none.
     */
    public static void addFloatingText(String text, int x, int y, byte style) {
        FloatingText box = new FloatingText(text, x, y, style);
        int slot;
        if ((slot = findFreeSlot(shots)) == shots.size()) {
            shots.add(box);
        } else {
            shots.insert(box, slot);
        }
    }

    /**
     * Same slot reuse, for a text with a sprite image.
     */
    public static void addFloatingTextAt(String text, int x, int y, byte style, SpriteSheet sprite, int index) {
        FloatingText box = new FloatingText(text, x, y, style, sprite, index);
        int slot;
        if ((slot = findFreeSlot(shots)) == shots.size()) {
            shots.add(box);
        } else {
            shots.insert(box, slot);
        }
    }

    /**
     * Same slot reuse, for a number that moves at the given speed.
     */
    public static void addFloatingValue(int x, int y, int value, int speed, byte style) {
        FloatingText box = new FloatingText(x, y, value, speed, style);
        int slot;
        if ((slot = findFreeSlot(shots)) == shots.size()) {
            shots.add(box);
        } else {
            shots.insert(box, slot);
        }
    }

    /**
     * These builders return unqueued effects with no owner; callers add them to a list themselves.
     */
    public static Mobile makeEffect(short id, int x, int y, byte anchor) {
        return new EffectPainter(id, (byte) 0, x, y, anchor, (Unit) null);
    }

    public static Mobile makeEffectAt(short id, int type, int x, int y, int dx, int dy) {
        return new EffectPainter(id, (byte) type, x, y, dx, dy, (byte) 0, (Unit) null);
    }

    /**
     * Builds an unqueued marker effect with id 144, type 1 and 2300 for its speed argument.
     */
    public static Mobile makeMarker(int x, int y) {
        return new EffectPainter((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Unit) null);
    }

    /**
     * Returns to the normal world view, drops all drops and clears dimmed on every unit so they
     * render normally again.
     */
    public static void clearRain() {
        particleMode = 0;
        rainDrops.clear();
        for (int i = 0; i < actors.size(); i++) {
            Unit unit = (Unit) actors.get(i);
            if (unit.dimmed) {
                unit.dimmed = false;
            }
        }
    }

    /**
     * Fills the rain scene with one drop per 10 pixels of canvas height, e.g. 32 drops for 320.
     */
    public static void startRain() {
        int count = GameCanvas.height / 10;
        particleMode = 1;
        rainDrops.clear();
        for (int i = 0; i < count; i++) {
            Particle particle = new Particle();
            initParticle(particle);
            rainDrops.add(particle);
        }
    }

    /**
     * Drops move left at 25 to 35 per step and are 16 to 30 wide; a quarter of the time the second
     * color is used.
     */
    private static Particle initParticle(Particle particle) {
        particle.dx = -MathUtil.randomRange(25, 35);
        particle.w = MathUtil.randomRange(16, 30);
        // Height is halved after the random pick, giving 1 to 3 pixels.
        particle.h = MathUtil.randomRange(2, 7) / 2;
        particle.color = -806463;
        if (MathUtil.randomInt(4) == 3) {
            particle.color = -985749;
        }
        // drops inside the ground band are drawn more often
        if (particle.y >= GameCanvas.height / 4 * 3 - groundHeight - 12 && particle.y <= GameCanvas.height / 4 * 3 + groundHeight + 12) {
            particle.palette = MathUtil.randomInt(4);
        } else {
            particle.palette = MathUtil.randomInt(10);
        }
        return particle;
    }

    /**
     * Any mode change stops dragging and zeroes offsets. A non-zero mode starts battle, unpins,
     * puts battle and info in the soft keys and centers on the player, taking that target as the
     * new anchor.
     */
    public final void setMode(byte canvasMode) {
        mode = canvasMode;
        dragging = false;
        camOffsetX = 0;
        camOffsetY = 0;
        if (mode != 0) {
            battleStarted = true;
            pinned = null;
            rightHud = null;
            leftHud = menuItemBattle;
            centerHud = menuItemInfo;
            sharedFirst.centerOn(player.posX - GameCanvas.width / 2, player.posY - (GameCanvas.height / 3 << 1));
            anchorX = sharedFirst.targetX;
            anchorY = sharedFirst.targetY;
        }
    }

    /**
     * While paused, update leaves the normal-mode camera where it is.
     */
    public static void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Offline spawns nothing. Sparks are added while there are at most 100, so up to 101 exist;
     * with fewer than 50 they live 15 to 25 frames, otherwise 8 to 15. Variant is taken modulo 2.
     */
    public static void spawnParticle(int x, int y, int palette, byte variant) {
        if (!GameState.offline && sparks.size() <= 100) {
            Particle particle = new Particle(x + MathUtil.randomOffset(2), y + MathUtil.randomOffset(2));
            particle.kind = 0;
            particle.variant = variant % 2;
            if (sparks.size() < 50) {
                particle.life = MathUtil.randomRange(15, 25);
            } else {
                particle.life = MathUtil.randomRange(8, 15);
            }
            particle.palette = palette;
            sparks.add(particle);
        }
    }

    /**
     * Queues effect 157 with no owner, so the load check applies.
     */
    public static void spawnSparkAt(int x, int y, int anchor) {
        spawnSpark((short) 157, 0, x, y, (byte) anchor, (Unit) null);
    }

    /**
     * Adds a tutorial hint at the given point to the shared hint list.
     */
    public static void showInfo(int x, int y) {
        TutorialHint hint = new TutorialHint(x, y);
        hints.add(hint);
    }

    /**
     * Requests player information by name.
     */
    public static void requestPlayerInfo(String name) {
        NetworkClient.getInstance().sendName(name);
    }

    /**
     * Opens a chat tab for the name, adds a warning line when the spam filter matches it, records
     * the message and switches to the chat tabs.
     */
    public static void sendChat(String name) {
        GameState.chatTabs.addMessage(name, "", "", (byte) 0, true);
        if (SpamFilterScreen.isFiltered(1, name)) {
            GameState.chatTabs.addMessage(name, "", Strings.spamWarning, (byte) 0, true);
        }
        Item3.addMessage(-1, (byte) 2, name, "", 0, 0);
        GameState.chatTabs.enterFrom(GameState.world);
    }

    /**
     * True when blockAll is set or when the named layer's flag is false: layer 0 checks blockZero,
     * 1 blockedOne and 2 blockedTwo; any other layer is blocked only by blockAll. With blockedOne
     * false, isBlocked(1) hides the target markers and most of the HUD.
     */
    public static boolean isBlocked(byte layer) {
        if (blockAll) {
            return true;
        }
        if (layer == 0 && !blockZero) {
            return true;
        }
        if (layer == 1 && !blockedOne) {
            return true;
        }
        return layer == 2 && !blockedTwo;
    }

    /**
     * Maps 100 and 101 use the fast camera move.
     */
    private static boolean isFastForward() {
        return GameState.map.mapId == 100 || GameState.map.mapId == 101;
    }

    /**
     * Returns the live target's id; otherwise the first non-removed living unit within squared
     * distance 160 of the player, or -1 when none qualifies.
     */
    public static short findLeadId() {
        if (target != null && target.hitPoints > 0) {
            return target.id;
        }
        for (int i = 0; i < actors.size(); i++) {
            Unit unit = (Unit) actors.get(i);
            if (!unit.removed && unit.hitPoints > 0 && Unit.distanceSq(player.posX, player.posY, unit.posX, unit.posY) <= 160) {
                return unit.id;
            }
        }
        return -1;
    }

    /**
     * Adds a burst animation that update advances and removes once finished.
     */
    public static void spawnBurst(short id, int x, int y) {
        SpawnEntry burst = new SpawnEntry(id, x, y);
        bursts.add(burst);
    }

    /**
     * Returns the first unaccepted record matching both id and kind, or null.
     */
    public static SpawnRecord findSpawn(short id, byte kind) {
        for (int i = 0; i < spawns.size(); i++) {
            SpawnRecord entry = (SpawnRecord) spawns.get(i);
            if (!entry.accepted && entry.id == id && entry.kind == kind) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Linear search of actors by id, skipping null entries; returns null when absent.
     */
    public static Unit findActorById(short id) {
        for (int i = 0; i < actors.size(); i++) {
            Unit actor = (Unit) actors.get(i);
            if (actor != null && actor.id == id) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Builds every list and sets defaults: fx, grid and labels on, and blockedOne, blockedTwo and
     * blockZero true so layers 0 to 2 are not blocked. groundHeight is taken from the canvas
     * height now.
     */
    public static void initStatics() {
        player = new Hero();
        target = null;
        focus = null;
        actors = new ObjectList((byte) 0);
        pendingEffects = new ObjectList((byte) 0);
        projectiles = new ObjectList((byte) 0);
        shots = new ObjectList((byte) 0);
        overlays = new ObjectList((byte) 0);
        spawns = new ObjectList((byte) 0);
        netMessages = new ObjectList((byte) 0);
        bursts = new ObjectList();
        sentinelDrawable = new ViewportEntity();
        hud = new HudRenderer();
        trainingCount = 0;
        dragging = false;
        paused = false;
        followTarget = false;
        mode = 0;
        pinned = null;
        battleStarted = false;
        battlePending = false;
        fxEnabled = true;
        gridEnabled = true;
        labelsEnabled = true;
        stageId = -1;
        spareCount = 0;
        topOffset = 0;
        scrollers = new ObjectList((byte) 0);
        new ObjectList((byte) 0);
        hudVisible = true;
        debugVisible = false;
        menuToggle = true;
        statsVisible = false;
        blockedOne = true;
        blockedTwo = true;
        blockAll = false;
        blockZero = true;
        lootEnabled = false;
        pickupEnabled = false;
        reviveEnabled = false;
        chatEnabled = false;
        trainingDone = false;
        lastTick = 0;
        chatDone = false;
        ownerIds = new ObjectList((byte) 0);
        tileIds = new short[] { 115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172 };
        tradeDone = false;
        particleMode = 0;
        shakeX = 0;
        shakeY = 0;
        rainDrops = new ObjectList();
        // Reads the canvas height at this moment, so a later size change does not alter the ground
        // band.
        groundHeight = GameCanvas.height / 6;
        idleTicks = 0;
        sparks = new ObjectList();
    }

    /**
     * Nulls every list and reference and zeroes every counter and flag; until initStatics runs
     * again, any method that touches the lists here would fail.
     */
    public static void clearStatics() {
        player = null;
        target = null;
        selected = null;
        focus = null;
        actors = null;
        pendingEffects = null;
        projectiles = null;
        shots = null;
        overlays = null;
        spawns = null;
        netMessages = null;
        bursts = null;
        currentDrawable = null;
        sentinelDrawable = null;
        hud = null;
        menuItemStoreShared = null;
        menuItemStore = null;
        menuItemAuto = null;
        trainingCount = 0;
        dragging = false;
        paused = false;
        followTarget = false;
        camOffsetX = 0;
        camOffsetY = 0;
        anchorX = 0;
        anchorY = 0;
        hintTimer = 0;
        topOverlay = null;
        bottomOverlay = null;
        mode = 0;
        pinned = null;
        battleStarted = false;
        battlePending = false;
        fxEnabled = false;
        gridEnabled = false;
        labelsEnabled = false;
        hints = null;
        stageId = 0;
        spareCount = 0;
        fadeTimer = 0;
        topOffset = 0;
        scrollers = null;
        hudVisible = false;
        debugVisible = false;
        menuToggle = false;
        statsVisible = false;
        blockedOne = false;
        blockedTwo = false;
        blockAll = false;
        blockZero = false;
        lootEnabled = false;
        pickupEnabled = false;
        reviveEnabled = false;
        chatEnabled = false;
        currentLevel = null;
        levelReady = false;
        trainingDone = false;
        lastTick = 0;
        chatDone = false;
        ownerIds = null;
        tileIds = null;
        tradeDone = false;
        particleMode = 0;
        shakeX = 0;
        shakeY = 0;
        rainDrops = null;
        groundHeight = 0;
        effectCount = 0;
        idleTicks = 0;
        sparks = null;
    }
}
