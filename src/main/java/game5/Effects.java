/*
 * Runs the main in-world screen, holding the world's shared state in static fields: the hero in
 * clearAll, the actor list, queued and live effect sprites, popups, and the spawn and network
 * queues. The constructor creates menu items whose action codes come back through onAction, which
 * answers each code by sending a request, opening a menu or screen, or flipping a flag. Each tick
 * update drains spawnQueue and netQueue, advances actors, effects, camera and particles, and moves
 * effects queued by the static add methods from pendingEffects into projectiles. paint then draws
 * the tile layers, a depth-merged pass of actors and layer-3 decorations, the effect sprites and
 * the HUD. cinitclone, run from the static initializer, allocates this shared state and clears()
 * nulls it, so cinitclone must run again before any later update or paint.
 */
package game5;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class Effects extends BaseScreen {

    /**
     * The hero. Many checks compare against it by identity: its effects skip the canAddEffect cap,
     * clearActors never marks it removed, the camera follows it by default, and in low-graphics
     * mode distances are measured from it.
     */
    public static Hero clearAll;

    /**
     * Actor whose marker and HP bar paint draws while viewState is 0. update clears it, together
     * with centerCommand, once target.isDone() returns true. Actions 0 and 9 act on it only while
     * it is non-null.
     */
    public static Actor target;

    /**
     * Actor that the per-player actions in onAction (trade, chat, friend, party, report and
     * others) act on; each of those cases does nothing when this is null.
     */
    public static Actor selected;

    /**
     * Filled by update while duelView is on: the first kind-0 actor other than the hero found
     * while this is still null. paintDuelInfo draws it beside the hero.
     */
    public static Actor pendingTarget;

    /**
     * Every actor in the world, including the hero. paint sorts it with MathUtil.sort each frame
     * before the depth merge. update drops entries that are null or marked removed, either at once
     * or after their fade.
     */
    public static ObjectList entities;

    /**
     * Effects queued by the add methods but not yet started. update calls start() on each one once
     * and keeps only those that return true, moving them into projectiles.
     */
    private static ObjectList pendingEffects;

    /**
     * Started effect sprites. update removes null or removed entries but keeps expired ones as
     * free slots that findInsertIndex hands back for reuse.
     */
    public static ObjectList projectiles;

    /**
     * Popups from addPopup, filled through the same expired-slot reuse as projectiles.
     * releaseCaches(3) marks its expired entries removed.
     */
    public static ObjectList sprites;

    /**
     * Cursors added by addCursor; each one is also held in decoration layer 3. clearActors empties
     * this list but does not touch layer 3.
     */
    public static ObjectList collisions;

    /**
     * TradeOffer spawn records, drained from the front each tick by update. Entries flagged
     * handled (see cancelSpawn) are dropped without processSpawn.
     */
    public static ObjectList spawnQueue;

    /**
     * DataBuffer packets carrying an actor's HP, MP and a skill with its placements. update parses
     * them in order and waits while LevelScreen.loaded is false.
     */
    public static ObjectList netQueue;

    /**
     * Area effects from addAreaEffect. paint draws their back part before the actor merge and
     * their front part after it; update removes an entry once its done flag is set.
     */
    private static ObjectList decals;

    /**
     * Index of the next actor to draw in paint's depth merge of entities and layer-3 decorations.
     */
    private int entityCursor;

    /**
     * Index of the next layer-3 decoration to draw in the same depth merge.
     */
    private int effectCursor;

    private Actor currentEntity;

    /**
     * Sentinel actor with y set to 10000 that stands in once entities is used up, so the remaining
     * decorations always win the depth comparison.
     */
    private Actor tempEntity = new Actor();

    /**
     * Decoration being drawn. Both paint's merge and drawLayer write it, so its value after either
     * call is just the last decoration visited.
     */
    private static Decoration currentActor;

    /**
     * Sentinel decoration with y set to 10000 that stands in once layer 3 is used up, so the
     * remaining actors are drawn first.
     */
    private static Decoration idleActor;

    /**
     * Shared HUD painter and touch handler. paint uses it for the menu, hints and the final
     * overlay, and handleTouch forwards taps to it while viewState is 0.
     */
    public static Formatter hud;

    public MenuItem homeItem;

    public MenuItem shopItem;

    public MenuItem inventoryItem;

    public MenuItem questItem;

    public MenuItem tradeItem;

    public MenuItem guildItem;

    public MenuItem friendItem;

    public MenuItem chatItem;

    public MenuItem mailItem;

    public MenuItem settingsItem;

    /**
     * Labelled with Strings.textBuy but bound to action 14, which opens the messenger;
     * buildMainMenu lists it.
     */
    private MenuItem sellItem;

    public MenuItem buyItem;

    public MenuItem rankItem;

    public MenuItem eventItem;

    public MenuItem newsItem;

    public MenuItem helpItem;

    public MenuItem profileItem;

    public MenuItem soundItem;

    public MenuItem vibrateItem;

    public MenuItem logoutItem;

    public MenuItem backItem;

    public MenuItem exitItem;

    public MenuItem menuItem;

    public MenuItem optionsItem;

    public MenuItem closeItem;

    public MenuItem reportItem;

    public MenuItem bugItem;

    public MenuItem titleItem;

    /**
     * Submit item for the title dialog built in action 36; its action 37 reads the dialog's
     * fields.
     */
    private MenuItem confirmItem;

    private MenuItem leaveItem;

    public MenuItem worldItem;

    public MenuItem serverItem;

    public MenuItem ticketItem;

    /**
     * Toggle for lockEnabled (action 43). buildOptionsMenu rewrites its label with the on or off
     * prefix on every rebuild.
     */
    private MenuItem lockItem;

    private MenuItem settingsToggleItem;

    private MenuItem shopToggleItem;

    private MenuItem hideItem;

    private MenuItem showItem;

    /**
     * Exit command (action 47) shown as the centre command while the camera follows another actor.
     * onShow nulls it, and update creates it again when needed.
     */
    private MenuItem shopBackItem;

    public MenuItem playerItem;

    public MenuItem rulesItem;

    public MenuItem reviewItem;

    /**
     * Toggle for muted (action 55); buildOptionsMenu relabels it from the flag on every rebuild.
     */
    private MenuItem muteItem;

    /**
     * Action 57, which opens the chat filter screen. update also performs it once the hint idle
     * counter reaches 50.
     */
    private MenuItem resetItem;

    public MenuItem serviceItem;

    public MenuItem fightItem;

    /**
     * Toggle for showEffects (action 60); its label follows the flag in buildOptionsMenu.
     */
    private MenuItem cheatItem;

    /**
     * Toggle for showPlayerDetails (action 61); its label follows the flag in buildOptionsMenu.
     */
    private MenuItem debugItem;

    public MenuItem craftItem;

    public MenuItem shareItem;

    public MenuItem returnItem;

    public static MenuItem pickItem;

    /**
     * Confirm item for pick mode (action 62). setPickMode makes it the centre command, which key 5
     * then performs in handleKeys.
     */
    private static MenuItem pickSeed;

    public static MenuItem dropItem;

    /**
     * Count of ChatEntry records flagged unread, recomputed from scratch by countUnread.
     */
    public static int unreadCount;

    /**
     * When true, update places the camera at (anchorX - offsetX, anchorY - offsetY) instead of
     * following an actor. setViewState turns it off.
     */
    public static boolean freeCamera;

    /**
     * When true and viewState is 0, update leaves the camera where it is instead of following the
     * hero or another actor.
     */
    public static boolean cameraLocked;

    public static boolean duelView;

    /**
     * Arrow-key pan, subtracted from anchorX to give the free camera x. handleKeys changes it by
     * 10 per tick and clamps it.
     */
    public static int offsetX;

    public static int offsetY;

    /**
     * Camera x captured on the first pan in handleKeys, or the camera's target in setViewState;
     * the pan offsets are measured from it.
     */
    public static int anchorX;

    public static int anchorY;

    /**
     * Set to 40 whenever an arrow key pans the free camera.
     */
    public static int keyHoldTicks;

    public static Weather weatherFx;

    public static Weather overlayFx;

    /**
     * 0 is normal play. Any other value makes arrow keys pan the camera, gives the soft keys
     * menuItem and optionsItem, lets the camera follow focusEntity, and switches paint to the
     * follow HUD.
     */
    public static byte viewState;

    /**
     * Actor the camera follows while viewState is non-zero; action 31 sets it by id and action 32
     * clears it.
     */
    public static Actor focusEntity;

    public static boolean viewChanged;

    public static boolean flagA;

    public static boolean muted;

    /**
     * Gates paint's drawing of projectiles, area effects and popups; action 60 toggles it.
     */
    public static boolean showEffects;

    /**
     * When false, paint draws kind-0 actors other than the hero with paintSimple instead of paint.
     */
    public static boolean showPlayerDetails;

    private MenuDialog dialog;

    private MenuDialog reportDialog;

    public static ObjectList hintList;

    /**
     * Tutorial progress. Action 6 calls TutorialHint.onConfirm only at steps 10, 14, 15 and 16;
     * cinitclone starts it at -1.
     */
    public static int tutorialStep;

    public static int pendingCount;

    /**
     * Ticks left to follow another actor. While it is positive and more than one actor exists,
     * update pans to that actor; when it counts down to zero the exit command is removed.
     */
    public static int followTicks;

    /**
     * Vertical shift added to the HUD text blocks and info panels that paint draws.
     */
    public static int topOffset;

    /**
     * Info panels, each updated and drawn every tick, with a title, an icon and HP and MP bars at
     * the screen's right edge.
     */
    public static ObjectList infoPanels;

    public static boolean enabledA;

    public static boolean enabledB;

    public static boolean lockEnabled;

    public static boolean flagB;

    /**
     * Read through isHudHidden category 1: when false, the status bar, quick slots, hints, target
     * bar and info panels are not drawn.
     */
    public static boolean showHud;

    /**
     * Read through isHudHidden category 2: when false, speech bubbles are not drawn.
     */
    public static boolean showBars;

    /**
     * Hides every isHudHidden category at once, whatever the other three flags say.
     */
    public static boolean hideAll;

    /**
     * Read through isHudHidden category 0.
     */
    public static boolean showChat;

    public static boolean featureD;

    public static boolean featureE;

    public static boolean featureF;

    public static boolean featureG;

    public static ItemDef currentItem;

    public static boolean featureH;

    /**
     * With mapTop, mapWidth and mapHeight, the rectangle that paint leaves uncovered while filling
     * the rest of the stage with mapColor. A mapWidth of 0 turns the effect off.
     */
    public int mapLeft;

    public int mapTop;

    public int mapWidth;

    public int mapHeight;

    public int mapColor;

    /**
     * When true, paint covers the whole stage with mapColor and ignores the rectangle. clearActors
     * resets it and the rectangle.
     */
    public boolean mapFull = false;

    /**
     * Set by action 100 and read by buildOptionsMenu for its label. While it is true, update ticks
     * the autoPilot instance.
     */
    public static boolean autoPilotOn;

    public static short tickCount;

    /**
     * Set by action 102. While it is true, update ticks the trackingController instance.
     */
    public static boolean trackingOn;

    public static ObjectList overlayList;

    public static short[] paletteIds;

    /**
     * While true, update calls Flag.update and the options menu shows the flag mode as on; action
     * 107 reads it to choose between Flag.stop and Flag.start.
     */
    public static boolean flagModeOn;

    private AutoPilot autoPilot = new AutoPilot();

    private TrackingController trackingController = new TrackingController();

    /**
     * 0 draws the normal world. Any other value, set by startScene, makes paint draw the banded
     * backdrop, scene particles, the hero's effects and the actors marked inScene.
     */
    public static byte sceneMode;

    /**
     * Per-frame screen shake offset, recomputed at the start of every paint and applied before the
     * camera translation.
     */
    public static int shakeX;

    public static int shakeY;

    private static ObjectList sceneParticles;

    /**
     * Half the thickness of the backdrop's central band, set to one sixth of the canvas height in
     * cinitclone; resetParticle uses it too.
     */
    private static int bandHeight;

    /**
     * Non-expired projectiles counted by the last update; canAddEffect compares it with its caps.
     */
    private static int activeEffectCount;

    /**
     * Ticks spent on this screen, with no menu open, while GameState.hintState is 1; at 50 the
     * hint state is reset.
     */
    private static int idleTicks;

    /**
     * Short-lived hit sparks from addHitParticle. update ages them and paint draws their frames
     * from the hit sheet.
     */
    private static ObjectList hitParticles;

    static {
        Static.regClass(39);
        // Builds all static lists and defaults when the class loads, so the static add and find
        // methods work before any Effects instance exists.
        cinitclone();
    }

    /**
     * Prepares the screen each time it is shown: the soft keys are cleared first, and only then
     * does super.onShow run.
     */
    public final void onShow() {
        GameState.effects.leftCommand = null;
        GameState.effects.rightCommand = null;
        GameState.effects.centerCommand = null;
        Formatter.barOffset = 0;
        super.onShow();
        GameState.topLayer = null;
        // Re-applying the current view state resets the free-camera pan and offsets, and in a
        // non-zero state puts back the menu and options soft keys.
        setViewState(viewState);
        hitParticles.clear();
        if (GameState.stage.isActive()) {
            // lastMode 3 passes both tests, so both restore calls run for it, the first one first.
            if (Hero.lastMode == 1 || Hero.lastMode == 3) {
                Hero.restoreFirstMode();
            }
            if (Hero.lastMode == 2 || Hero.lastMode == 3) {
                Hero.restoreSecondMode();
            }
        }
        // Dropped here so update builds a fresh exit command the next time it follows another
        // actor.
        shopBackItem = null;
        countUnread();
        // The flag becomes true if any party entry is still pending; the loop returns at the first
        // one, so nothing else in this method runs after it.
        PartyPanel.selectionChanged = false;
        if (clearAll.party != null && GameState.partyPanel != null) {
            for (int i = 0; i < GameState.partyPanel.entries.size(); i++) {
                if (((ChatLine) GameState.partyPanel.entries.get(i)).pending) {
                    PartyPanel.selectionChanged = true;
                    return;
                }
            }
        }
    }

    /**
     * Switches the hero's pick mode. Turning it on makes pickSeed the centre command, which key 5
     * or a tap performs as action 62; turning it off removes the centre command.
     */
    public final void setPickMode(boolean z) {
        clearAll.pickMode = z;
        // Restarting the action frame matters because action 62 chooses its pick-up variant from
        // this value.
        clearAll.actionFrame = 0;
        if (z) {
            centerCommand = pickSeed;
        } else {
            centerCommand = null;
        }
    }

    public final void resetSpeed() {
        GameState.cameraModeA = 2;
        GameState.cameraModeB = 2;
    }

    /**
     * Leaves the count at 0 when the chat list or its entries are null; otherwise counts every
     * entry whose unread flag is set.
     */
    public static void countUnread() {
        unreadCount = 0;
        if (GameState.chatList != null && GameState.chatList.entries != null) {
            for (int i = 0; i < GameState.chatList.entries.size(); i++) {
                if (((ChatEntry) GameState.chatList.entries.get(i)).unread) {
                    unreadCount++;
                }
            }
        }
    }

    public Effects() {
        int centerX = GameCanvas.centerX;
        int centerY = GameCanvas.centerY;
        // MenuItem arguments read as (label, action code, optional argument, listener): onAction
        // receives the code as i and the argument as i2, as case 2 shows when it tests the i2
        // values given by case 1.
        homeItem = new MenuItem(Strings.textHome, 0, this);
        shopItem = new MenuItem(Strings.textShop, 1, this);
        backItem = new MenuItem(Strings.textBack, 2, 0, this);
        inventoryItem = new MenuItem(Strings.textInventory, 3, 1, this);
        questItem = new MenuItem(Strings.textClose, 27, 2, this);
        exitItem = new MenuItem(Strings.textExit, 28, this);
        tradeItem = new MenuItem(Strings.textTrade, 6, 0, this);
        guildItem = new MenuItem(Strings.textGuild, 7, 0, this);
        friendItem = new MenuItem(Strings.textFriend, 8, 0, this);
        pickItem = new MenuItem(Strings.textPick, 9, 0, this);
        chatItem = new MenuItem(Strings.textChat, 10, 0, this);
        mailItem = new MenuItem(Strings.textMail, 11, 0, this);
        dropItem = new MenuItem(Strings.textDrop, 12, 0, this);
        settingsItem = new MenuItem(Strings.textSettings, 13, 0, this);
        closeItem = new MenuItem(Strings.textClose, 13, 0, this);
        sellItem = new MenuItem(Strings.textBuy, 14, 0, this);
        buyItem = new MenuItem(Strings.textBuy, 15, 0, this);
        rankItem = new MenuItem(Strings.textRank, 16, 0, this);
        eventItem = new MenuItem(Strings.textEvent, 17, 0, this);
        newsItem = new MenuItem(Strings.textNews, 20, this);
        helpItem = new MenuItem(Strings.textHelp, 21, this);
        profileItem = new MenuItem(Strings.textProfile, 22, this);
        soundItem = new MenuItem(Strings.textSound, 23, this);
        soundItem.emphasized = true;
        vibrateItem = new MenuItem(Strings.textVibrate, 24, this);
        logoutItem = new MenuItem(Strings.textLogout, 26, this);
        menuItem = new MenuItem(Strings.textRank, 29, this);
        // In the tutorial the rank item is rebuilt through UiPainter.withIcon with icon 1.
        if (GameState.isTutorial) {
            menuItem = UiPainter.withIcon(menuItem, 1);
        }
        optionsItem = new MenuItem(Strings.textClose, 30, this);
        reportItem = new MenuItem(Strings.textReport, 33, this);
        bugItem = new MenuItem(Strings.textBug, 35, this);
        titleItem = new MenuItem(new StringBuffer().append(Strings.textTitle).append(" ").append(Strings.textWorld).toString(), 36, this);
        confirmItem = new MenuItem(Strings.textConfirm, 37, this);
        new MenuItem(Strings.textClose, 38, this);
        leaveItem = new MenuItem(Strings.textLeave, 39, this);
        worldItem = new MenuItem(Strings.textMap, 40, this);
        ticketItem = new MenuItem(Strings.textTicket, 41, this);
        serverItem = new MenuItem(Strings.textServer, 42, this);
        lockItem = new MenuItem(Strings.textLock, 43, this);
        shopBackItem = new MenuItem(Strings.textExit, 47, this);
        playerItem = new MenuItem(Strings.textGifts, 48, this);
        rulesItem = new MenuItem(Strings.textMessages, 49, this);
        reviewItem = new MenuItem(Strings.textPick, 52, this);
        new MenuItem("LockChat", 53, this);
        muteItem = new MenuItem(Strings.textMute, 55, this);
        resetItem = new MenuItem(Strings.textReset, 57, this);
        serviceItem = new MenuItem(Strings.textService, 58, this);
        fightItem = new MenuItem(Strings.textFight, 59, this);
        cheatItem = new MenuItem(Strings.textEffects, 60, this);
        debugItem = new MenuItem(Strings.textPlayers, 61, this);
        pickSeed = new MenuItem(Strings.textPickSeed, 62, this);
        craftItem = new MenuItem(Strings.textCraft, 63, this);
        shareItem = new MenuItem(Strings.textShare, 64, this);
        returnItem = new MenuItem(Strings.textReturn, 65, this);
        // Outside the tutorial the soft keys start as home and trade; in the tutorial paint draws
        // touch commands instead.
        if (!GameState.isTutorial) {
            rightCommand = homeItem;
            leftCommand = tradeItem;
        }
        new BossStage();
    }

    /**
     * Handles every menu action: i is the item's action code and i2 its argument. Most cases
     * either act and return, or return at once after opening another menu whose items feed codes
     * back into this method.
     */
    public final void onAction(int i, int i2) {
        // ModMenu receives every action first, before the switch, including code -52, which the
        // switch then ignores.
        ModMenu.getInstance().onAction(i, i2);
        switch (i) {
            case -52:
                return;
            case 0:
                // Only a target that is still present and not done is picked up; otherwise nothing
                // happens.
                if (target != null && !target.isDone()) {
                    Effects.clearAll.pickTarget();
                    return;
                }
                break;
            case 1: {
                // Builds a two-item menu: the new item sends action 2 with i2 = 1, and backItem
                // sends action 2 with i2 = 0.
                ObjectList objectList = new ObjectList();
                objectList.add(new MenuItem(Strings.textShop, 2, 1, this));
                objectList.add(backItem);
                GameState.showMenu(Strings.textOptionsTitle, objectList, true);
                return;
            }
            case 2:
                // Three-step flow through code 2: i2 0 asks for confirmation with an item whose i2
                // is 2; i2 1 sends setting 1 and i2 2 sends setting 0, and each send is followed
                // by a full state reload.
                if (i2 == 0) {
                    GameState.showCommand(Strings.textConfirmTitle, new MenuItem(Strings.textBack, 2, 2, this), true);
                    return;
                }
                if (i2 == 1) {
                    Network.getInstance().sendSetting((byte) 1);
                    GameState.reloadState();
                    return;
                }
                if (i2 == 2) {
                    Network.getInstance().sendSetting((byte) 0);
                    GameState.reloadState();
                    return;
                }
                break;
            case 3:
                // The argument is narrowed to a byte, so only i2 values from -128 to 127 reach the
                // server unchanged.
                Network.getInstance().sendCommand((byte) i2);
                return;
            case 4:
                GameState.menuHolder.showMenu(buildMainMenu(), 2, Strings.textTrade);
                return;
            case 5:
                // Reached from the slot menu built in case 7, whose items carry i2 = -1 for none
                // or 3 to 8 for a slot.
                Network.getInstance().sendAction((byte) i2, (byte) 0);
                GameState.reloadState();
                return;
            case 6:
                // After the refresh request the drag watcher is cleared, the game menu opens, the
                // hero stops and game state is reset; at tutorial steps 10, 14, 15 or 16 the
                // tutorial hint is confirmed too.
                Network.getInstance().sendRefresh();
                GameState.dragWatcher.setTarget((byte) 0);
                GameState.gameMenu.show(this);
                Effects.clearAll.stopMoving();
                GameState.reset();
                if (tutorialStep != 10 && tutorialStep != 14 && tutorialStep != 15 && tutorialStep != 16) {
                    break;
                }
                TutorialHint.onConfirm(true);
                return;
            case 7: {
                // A hero with 0 HP or less gets a notice instead of the slot menu.
                if (Effects.clearAll.hp <= 0) {
                    GameState.showText(Strings.textDeadNotice);
                    return;
                }
                ObjectList objectList2 = new ObjectList();
                // slot runs from -1 to 5. -1 makes a "none" item with i2 = -1; the others use
                // names, icon frames and i2 from slot + 3, so slot 0 gives name index 3, frame 9
                // and i2 3.
                for (int slot = -1; slot < 6; slot++) {
                    MenuItem item;
                    if (slot == -1) {
                        item = new MenuItem(Strings.textNone, 5, -1, this);
                    } else {
                        item = new MenuItem(Strings.textSlotNames[slot + 3], 5, slot + 3, this);
                        item.setIcon(UiPainter.iconSheet, 3, (slot + 3) * 3, 0);
                    }
                    objectList2.add(item);
                }
                GameState.menuHolder.showMenu(objectList2, 2, Strings.textGuild);
                return;
            }
            case 8:
                if (Effects.clearAll.hp <= 0) {
                    GameState.showText(Strings.textDeadNotice);
                    return;
                }
                // The request sent depends on the current mode: -1 when combatMode is 0, otherwise
                // 0, each with a matching toast.
                if (Effects.clearAll.combatMode == 0) {
                    Network.getInstance().sendAction((byte) -1, (byte) 0);
                    Formatter.showToast(Strings.textCombatOn, Font.notice);
                    return;
                }
                Network.getInstance().sendAction((byte) 0, (byte) 0);
                Formatter.showToast(Strings.textCombatOff, Font.notice);
                return;
            case 9:
                if (target != null) {
                    target.activate();
                    return;
                }
                break;
            case 10:
                if (Hero.pendingInvites.size() > 0) {
                    PlayerMenu.getInstance().refresh();
                    PlayerMenu.getInstance().show(GameState.effects);
                    return;
                }
                break;
            case 11:
                if (selected != null) {
                    Network.getInstance().sendTradeRequest((byte) 0, selected.id);
                    return;
                }
                break;
            case 12:
                GameState.loginPanel.onShow();
                // A saved user name means logging in again with the stored fields; an empty name
                // opens the registration form.
                if (GameState.loginPanel.userField.getText().length() > 0) {
                    GameState.loginPanel.login(false, (byte) 0, GameState.loginPanel.userField.getText(), GameState.loginPanel.passwordField.getText());
                    return;
                }
                GameState.registerPanel.form.open();
                return;
            case 13:
                Quest.selectedIndex = -1;
                GameState.loginPanel.onShow();
                return;
            case 14:
                GameState.messenger.show(GameState.effects);
                return;
            case 15:
                if (selected != null) {
                    openChat(selected.name);
                    return;
                }
                break;
            case 16: {
                ObjectList objectList = buildOptionsMenu();
                GameState.menuHolder.showMenu(objectList, 2, Strings.textRank);
                return;
            }
            case 17:
                // Toggles the chat box only on this screen, with no menu panel or active menu and
                // the hero not in auto mode. The assignment inside the if flips chatOpen, and the
                // input field takes focus only when it becomes open.
                if (GameState.activeScreen == this && !GameState.menuPanel.visible && GameState.activeMenu == null && !Hero.autoMode) {
                    ChatScreen instance = ChatScreen.getInstance();
                    if (ChatScreen.chatOpen = !ChatScreen.chatOpen) {
                        instance.inputField.focus();
                    }
                    return;
                }
                break;
            case 18: {
                // While the settings notice is set, choosing the item only clears the notice and
                // rebuilds the open options menu, so the label changes at once; the panel opens on
                // the next choice.
                if (Hero.settingsNotice) {
                    Hero.settingsNotice = false;
                    GameState.achievements.updateSettingsNotice();
                    refreshOptionsMenu();
                    return;
                }
                SettingsPanel settingsPanel = new SettingsPanel();
                settingsPanel.font = Font.bold;
                settingsPanel.reset();
                settingsPanel.items = new ObjectList();
                MenuItem menuItem2 = new MenuItem(Strings.textDialog, 4, settingsPanel);
                settingsPanel.items.add(menuItem2);
                settingsPanel.closeButton = menuItem2;
                settingsPanel.width = 160;
                settingsPanel.maxWidth = settingsPanel.width;
                settingsPanel.padding = 5;
                settingsPanel.rowHeight = 28;
                settingsPanel.height = 160;
                // The 160x160 panel is centred and raised 5 px; with a canvas centre of (120, 160)
                // it lands at x = 40, y = 75.
                settingsPanel.x = GameCanvas.centerX - settingsPanel.width / 2;
                settingsPanel.y = GameCanvas.centerY - settingsPanel.height / 2 - 5;
                settingsPanel.layout(-2, false);
                GameState.showScreen(settingsPanel);
                return;
            }
            case 19: {
                StorageScreen storageScreen = new StorageScreen();
                storageScreen.init();
                GameState.showScreen(storageScreen);
                return;
            }
            case 20:
                if (selected != null) {
                    Network.getInstance().sendFriend((byte) 0, selected.id);
                    return;
                }
                break;
            case 21:
                if (Ads.enabled) {
                    Ads.getInstance().show(this);
                    return;
                }
                Network.getInstance().sendOpen((byte) 2, 0);
                return;
            case 22:
                Network.getInstance().sendPair((byte) 2, (byte) 2, (byte) 0);
                return;
            case 23:
                GameState.chatList.show(this);
                return;
            case 24:
                // Flips touchMode between 0 and 1, relabels the vibrate item and shows the
                // matching toast.
                if (Formatter.touchMode == 0) {
                    Formatter.touchMode = 1;
                } else {
                    Formatter.touchMode = 0;
                }
                vibrateItem.label = Strings.textVibrate;
                if (Formatter.touchMode == 0) {
                    vibrateItem.label = Strings.textVibrateOff;
                    Formatter.showToast(Strings.textTouchOff, Font.notice);
                } else {
                    Formatter.showToast(Strings.textTouchOn, Font.notice);
                }
                try {
                    // Stores the new mode as a single-byte record; a write failure is printed and
                    // the new mode still applies for this session.
                    MathUtil.writeRecord("SUB_TYPETOUCH", new byte[]{Formatter.touchMode});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Touch handling and layout are refreshed after the change so the new mode takes
                // effect at once.
                Formatter.refreshTouch();
                Formatter.refreshLayout();
                return;
            case 25: {
                // Same two-step pattern as case 18: a pending shop notice is cleared first, and
                // only a later choice opens the shop.
                if (Hero.shopNotice) {
                    Hero.shopNotice = false;
                    GameState.achievements.updateShopNotice();
                    refreshOptionsMenu();
                    return;
                }
                ShopScene shopScene = new ShopScene();
                shopScene.init();
                GameState.showScreen(shopScene);
                return;
            }
            case 26: {
                ObjectList objectList3 = new ObjectList();
                objectList3.add(new MenuItem(Strings.textChoiceFirst, 54, 0, this));
                objectList3.add(new MenuItem(Strings.textChoiceSecond, 54, 1, this));
                GameState.menuHolder.showMenu(objectList3, 2, Strings.textLogout);
                return;
            }
            case 27:
                GameState.showCommand(Strings.textSettingsPrompt, settingsItem, true);
                return;
            case 28:
                if (selected != null) {
                    String str = selected.name;
                    Network.getInstance().sendName(str);
                    return;
                }
                break;
            case 29:
                // Only in a non-zero view state. Lists a "follow none" item (code 32) and one item
                // per followable actor (code 31) whose argument is the actor's id.
                if (viewState != 0) {
                    ObjectList objectList4 = new ObjectList();
                    MenuItem menuItem3 = new MenuItem(Strings.textFollowNone, 32, this);
                    objectList4.add(menuItem3);
                    for (int i4 = 0; i4 < entities.size(); i4++) {
                        Actor actor;
                        if ((actor = (Actor) entities.get(i4)).followable != 0) {
                            MenuItem followItem = new MenuItem(new StringBuffer().append(Strings.textFollowPrefix).append(actor.name)
                                    .toString(), 31, actor.id, this);
                            objectList4.add(followItem);
                        }
                    }
                    GameState.menuHolder.showMenu(objectList4, 2, Strings.textFollowTitle);
                    return;
                }
                break;
            case 30:
                if (viewState != 0) {
                    Service service = Network.getInstance();
                    service.sendViewRequest((byte) -43);
                    service.sendPending();
                    return;
                }
                break;
            case 31:
                // Looks the actor up by id with kind 0; if nothing matches, focusEntity becomes
                // null and the camera goes back to the free anchor.
                focusEntity = Actor.find(i2, (byte) 0);
                return;
            case 32:
                focusEntity = null;
                return;
            case 33:
                // The report dialog is built on first use and reused after that, with its text
                // cleared each time it opens again.
                if (reportDialog == null) {
                    reportDialog = new MenuDialog();
                    MenuItem sendItem = new MenuItem(Strings.textEvent, 34, this);
                    reportDialog.init(Strings.textReportPrompt, sendItem, false, Strings.textReport);
                } else {
                    reportDialog.inputField.setText("");
                }
                GameState.showDialog(reportDialog);
                return;
            case 34:
                // Reads the dialog built by case 33, so code 34 assumes code 33 ran first.
                Network.getInstance().sendReport((byte) 0, reportDialog.inputField.getText());
                return;
            case 35:
                if (selected != null) {
                    Network.getInstance().sendPlayerAction((byte) 6, selected.id, selected.kind, 0, "");
                    return;
                }
                break;
            case 36:
                GameState.clearTransient();
                // In GameState.mode 1 titles can't be set; a notice is shown instead of the
                // dialog.
                if (GameState.mode == 1) {
                    GameState.showText(Strings.textTitleUnavailable);
                    return;
                }
                dialog = GameState.createInputDialog(Strings.textTitlePrompt, Strings.textConfirm, confirmItem);
                GameState.showDialog(dialog);
                return;
            case 37:
                // Collects the text of each field of the dialog from case 36 and sends a title
                // only when there are at least two fields, using the first two.
                if (dialog.itemFields != null) {
                    String[] strArr = new String[dialog.itemFields.length];
                    for (int i5 = 0; i5 < dialog.itemFields.length; i5++) {
                        strArr[i5] = dialog.itemFields[i5].getText();
                    }
                    if (strArr.length >= 2) {
                        Network.getInstance().sendTitle(strArr[0], strArr[1]);
                    }
                }
                GameState.showText(Strings.textTitleSent);
                return;
            case 38:
                GameState.showCommand(Strings.textClosePrompt, closeItem, true);
                return;
            case 39: {
                ObjectList objectList5 = new ObjectList();
                objectList5.add(GameState.effects.guildItem);
                objectList5.add(GameState.effects.friendItem);
                GameState.menuHolder.showMenu(objectList5, 2, Strings.textLeave);
                return;
            }
            case 40:
                // Any partyState other than 1 sends a party request and resets the state to 0; in
                // state 1 the party panel is opened, created on first use.
                if (Hero.partyState != 1) {
                    Network.getInstance().sendPartyAction((byte) 9, "", 0, (byte) 0);
                    GameState.showNotice(Strings.textPartyRequested, true);
                    Hero.partyState = 0;
                    return;
                }
                if (Effects.clearAll.party != null) {
                    if (GameState.partyPanel == null) {
                        GameState.partyPanel = new PartyPanel(Effects.clearAll.party);
                    }
                    GameState.partyPanel.show(this);
                    return;
                }
                break;
            case 41:
                if (selected != null) {
                    Network.getInstance().sendPartyAction((byte) 10, "", selected.id, (byte) 0);
                    return;
                }
                break;
            case 42:
                // Acts only when the selected actor belongs to a party; it sends that party's id.
                if (selected != null && selected.party != null) {
                    Network.getInstance().sendPartyAction((byte) 11, "", selected.party.partyId, (byte) 0);
                    return;
                }
                break;
            case 43:
                lockEnabled = !lockEnabled;
                return;
            case 44:
                Network.getInstance().sendOptionChange((byte) 0, (byte) i2);
                return;
            case 45:
                Network.getInstance().sendOptionChange((byte) 1, (byte) i2);
                return;
            case 46: {
                String str2 = "";
                try {
                    // Any failure reading the property leaves the empty string, which fails the
                    // length test below.
                    str2 = GameMidlet.readProperty(GameMidlet.getPropertyName());
                } catch (Exception e2) {
                }
                // Only texts longer than 10 characters are shown; anything shorter shows the
                // no-info text.
                if (str2 != null && str2.length() > 10) {
                    GameState.showText(str2);
                    return;
                }
                GameState.showText(Strings.textNoInfo);
                return;
            }
            case 47:
                // Sends the name of the first actor in the list that is not the hero, then stops;
                // with no other actors nothing is sent.
                for (int i6 = 0; i6 < entities.size(); i6++) {
                    Actor actor2;
                    if ((actor2 = (Actor) entities.get(i6)) != Effects.clearAll) {
                        String str3 = actor2.name;
                        Network.getInstance().sendName(str3);
                        return;
                    }
                }
                return;
            case 48:
                if (Hero.gifts.size() == 0) {
                    GameState.showText(Strings.textNoGifts);
                    return;
                }
                // With exactly one gift it is granted outright. With several, gifts in state 0 are
                // granted and all others are reset to state 0, so a second choice grants them.
                if (Hero.gifts.size() != 1) {
                    for (int i8 = 0; i8 < Hero.gifts.size(); i8++) {
                        HeroItem heroItem;
                        if ((heroItem = (HeroItem) Hero.gifts.get(i8)).state == 0) {
                            heroItem.grantItems();
                        } else {
                            heroItem.state = 0;
                        }
                    }
                    return;
                }
                for (int i7 = 0; i7 < Hero.gifts.size(); i7++) {
                    ((HeroItem) Hero.gifts.get(i7)).grantItems();
                }
                return;
            case 49: {
                ObjectList objectList6;
                // mapType 10 offers the emote menu (code 50); any other map type offers the status
                // menu (code 51).
                if (GameConfig.mapType == 10) {
                    objectList6 = buildEmoteMenu();
                } else {
                    objectList6 = buildStatusMenu();
                }
                GameState.menuHolder.showMenu(objectList6, 2, Strings.textMessages);
                return;
            }
            case 50: {
                // Emotes go on channel 4 when Hero.chatMode is 0 and on channel 3 otherwise, and
                // the same line is added to the local chat log.
                byte channel = 3;
                if (Hero.chatMode == 0) {
                    channel = 4;
                }
                Network.getInstance().sendEmote((byte) i2, channel, Effects.clearAll.name);
                ChatMessage chatMessage = new ChatMessage(new StringBuffer().append(Effects.clearAll.name).append(": ")
                        .append(Strings.textEmotes[i2]).toString(), channel);
                Formatter.chatLog.addMessage(chatMessage);
                return;
            }
            case 51:
                // Checks i2 against the status table before using it, since the index arrives from
                // a menu argument.
                if (i2 >= 0 && i2 < Strings.textStatuses.length) {
                    Effects.clearAll.statusText = Strings.textStatuses[i2];
                    Network.getInstance().sendChat(Strings.textStatuses[i2]);
                    return;
                }
                break;
            case 52:
                if (selected != null) {
                    Network.getInstance().sendTargetAction(Camera.targetMode, selected.id, selected.kind);
                    return;
                }
                break;
            case 53:
                if (selected != null) {
                    Network.getInstance().sendChat(new StringBuffer().append("ops lockchat ").append(selected.name).toString());
                    return;
                }
                break;
            case 54:
                if (selected != null) {
                    Network.getInstance().sendChannelInvite((byte) 0, selected.id, (byte) i2);
                    return;
                }
                break;
            case 55:
                muted = !muted;
                GameState.achievements.updateMuteState();
                return;
            case 56:
                // Only a server index inside GameMidlet.serverNames leads to the switch.
                if (i2 >= 0 && i2 < GameMidlet.serverNames.length) {
                    String[] servers = GameMidlet.serverNames;
                    GameMidlet.switchServer();
                    return;
                }
                break;
            case 57: {
                ChatFilterScreen chatFilterScreen = new ChatFilterScreen();
                chatFilterScreen.init();
                GameState.openScreen(chatFilterScreen);
                return;
            }
            case 58:
                if (selected != null) {
                    Network.getInstance().sendTargetAction((byte) 2, selected.id, selected.kind);
                    return;
                }
                break;
            case 59:
                Network.getInstance().sendQuery((byte) -91, (byte) 0);
                return;
            case 60:
                showEffects = !showEffects;
                return;
            case 61:
                showPlayerDetails = !showPlayerDetails;
                return;
            case 62:
                // Chooses the pick-up variant from the hero's action frame: 63 to 65 send 1, 66 to
                // 87 send 2, anything else sends 0. A frame of 70 sends 2. Pick mode is then
                // turned off.
                if (Effects.clearAll.actionFrame >= 63 && Effects.clearAll.actionFrame <= 65) {
                    Network.getInstance().sendPickUp((byte) 1);
                } else if (Effects.clearAll.actionFrame >= 66 && Effects.clearAll.actionFrame <= 87) {
                    Network.getInstance().sendPickUp((byte) 2);
                } else {
                    Network.getInstance().sendPickUp((byte) 0);
                }
                GameState.effects.setPickMode(false);
                return;
            case 63:
                GameState.overlay = new Overlay2(Effects.clearAll.petData);
                return;
            case 64:
                if (selected != null) {
                    Network.getInstance().sendRequest((byte) 19, "", selected.id);
                    return;
                }
                break;
            case 65:
                Network.getInstance().sendReturn();
                return;
            case 99: {
                // Same toggle pattern for auto-pilot and tracking: when on, one choice stops it at
                // once; when off, a confirmation item with code 100 or 102 is shown first.
                if (autoPilotOn) {
                    AutoPilot.stop();
                    GameState.showText(Strings.textAutoPilotOff);
                    return;
                }
                MenuItem acceptItem = new MenuItem(Strings.textAccept, 100, this);
                GameState.showCommand(Strings.textAutoPilotPrompt, acceptItem, true);
                return;
            }
            case 100:
                GameState.reloadState();
                // The flag is set even when AutoPilot.canStart() refuses; only AutoPilot.active
                // depends on that check.
                autoPilotOn = true;
                if (AutoPilot.canStart()) {
                    AutoPilot.active = true;
                    return;
                }
                break;
            case 101: {
                if (trackingOn) {
                    TrackingController.stop();
                    GameState.showText(Strings.textTrackingOff);
                    return;
                }
                MenuItem acceptItem = new MenuItem(Strings.textAccept, 102, this);
                GameState.showCommand(Strings.textTrackingPrompt, acceptItem, true);
                return;
            }
            case 102:
                GameState.reloadState();
                trackingOn = true;
                TrackingController.active = true;
                return;
            case 103: {
                // Offers three scale items: 100 %, 125 % and 150 %, with codes 104 to 106.
                MenuItem menuItem4 = new MenuItem(new StringBuffer().append("100").append(Strings.textPercent).toString(), 104, this);
                MenuItem menuItem5 = new MenuItem(new StringBuffer().append("125").append(Strings.textPercent).toString(), 105, this);
                MenuItem menuItem6 = new MenuItem(new StringBuffer().append("150").append(Strings.textPercent).toString(), 106, this);
                // Marks the item for the current wagerLevel (0, 25 or 50). Any other value leaves
                // all three unmarked.
                if (GameState.wagerLevel == 0) {
                    menuItem6.checked = false;
                    menuItem6.selected = false;
                    menuItem5.checked = false;
                    menuItem5.selected = false;
                    menuItem4.checked = true;
                    menuItem4.selected = true;
                } else if (GameState.wagerLevel == 25) {
                    menuItem5.checked = true;
                    menuItem5.selected = true;
                    menuItem6.checked = false;
                    menuItem6.selected = false;
                    menuItem4.checked = false;
                    menuItem4.selected = false;
                } else if (GameState.wagerLevel == 50) {
                    menuItem6.checked = true;
                    menuItem6.selected = true;
                    menuItem4.checked = false;
                    menuItem4.selected = false;
                    menuItem5.checked = false;
                    menuItem5.selected = false;
                }
                ObjectList objectList7 = new ObjectList();
                objectList7.add(menuItem4);
                objectList7.add(menuItem5);
                objectList7.add(menuItem6);
                GameState.showMenu(Strings.textScaleTitle, objectList7, true);
                return;
            }
            case 104:
                // Each scale choice stores the level, saves it through saveScale and reloads
                // state, so 25 is saved for 125 %.
                GameState.wagerLevel = 0;
                saveScale(0);
                GameState.reloadState();
                GameState.showText(new StringBuffer().append(Strings.textScaleSet).append("100").append(Strings.textPercent).toString());
                return;
            case 105:
                GameState.wagerLevel = 25;
                saveScale(25);
                GameState.reloadState();
                GameState.showText(new StringBuffer().append(Strings.textScaleSet).append("125").append(Strings.textPercent).toString());
                return;
            case 106:
                GameState.wagerLevel = 50;
                saveScale(50);
                GameState.reloadState();
                GameState.showText(new StringBuffer().append(Strings.textScaleSet).append("150").append(Strings.textPercent).toString());
                return;
            case 107:
                // When flag mode is on, it is stopped and a notice shown; otherwise Flag.start()
                // is called.
                if (flagModeOn) {
                    Flag.stop();
                    GameState.showText(Strings.textFlagModeOff);
                    return;
                }
                Flag.start();
                break;
            default:
                break;
        }
    }

    /**
     * Persists a scale level as a 4-byte big-endian int, so 25 is stored as 00 00 00 19. Any
     * exception is swallowed and nothing is saved.
     */
    private static void saveScale(int i) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(i);
            String property = System.getProperty("microedition.platform");
            // The record name is the microedition.platform system property with
            // Strings.textScaleKey appended; StringBuffer appends "null" when the property is
            // missing.
            GameMidlet.saveRecord(new StringBuffer().append(property).append(Strings.textScaleKey).toString(), byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        } catch (Exception e) {
        }
    }

    /**
     * One item per emote, each with code 50 and its array index as argument, which case 50 uses to
     * pick the emote text.
     */
    private ObjectList buildEmoteMenu() {
        ObjectList objectList = new ObjectList();
        for (int i = 0; i < Strings.textEmotes.length; i++) {
            MenuItem item = new MenuItem(Strings.textEmotes[i], 50, i, this);
            objectList.add(item);
        }
        return objectList;
    }

    /**
     * One item per status text, each with code 51 and its index, which case 51 checks against the
     * same array.
     */
    private ObjectList buildStatusMenu() {
        ObjectList objectList = new ObjectList();
        for (int i = 0; i < Strings.textStatuses.length; i++) {
            MenuItem item = new MenuItem(Strings.textStatuses[i], 51, i, this);
            objectList.add(item);
        }
        return objectList;
    }

    /**
     * Rebuilds the options list on every call so each toggle's label shows its current on or off
     * state. Notice toggles are also marked while their notice is pending.
     */
    private ObjectList buildOptionsMenu() {
        ObjectList objectList = new ObjectList();
        shopToggleItem = new MenuItem(new StringBuffer().append(Strings.textOffPrefix).append(Strings.textShopNotice).toString(), 25, this);
        if (Hero.shopNotice) {
            shopToggleItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textShopNotice).toString();
            shopToggleItem.marked = true;
        }
        settingsToggleItem = new MenuItem(new StringBuffer().append(Strings.textOffPrefix).append(Strings.textSettingsNotice).toString(), 18, this);
        if (Hero.settingsNotice) {
            settingsToggleItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textSettingsNotice).toString();
            settingsToggleItem.marked = true;
        }
        if (lockEnabled) {
            this.lockItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textLock).toString();
        } else {
            this.lockItem.label = new StringBuffer().append(Strings.textOffPrefix).append(Strings.textLock).toString();
        }
        MenuItem storageItem = new MenuItem(Strings.textStorage, 19, this);
        // Auto-pilot, tracking, flag mode and scale come first, followed by storage, the two
        // notice toggles, reset and lock.
        String label = autoPilotOn ? new StringBuffer().append(Strings.textOnPrefix).append(Strings.textAutoPilot).toString()
                : new StringBuffer().append(Strings.textOffPrefix).append(Strings.textAutoPilot).toString();
        MenuItem item = new MenuItem(label, 99, this);
        objectList.add(item);
        label = trackingOn ? new StringBuffer().append(Strings.textOnPrefix).append(Strings.textTracking).toString()
                : new StringBuffer().append(Strings.textOffPrefix).append(Strings.textTracking).toString();
        item = new MenuItem(label, 101, this);
        objectList.add(item);
        label = flagModeOn ? new StringBuffer().append(Strings.textOnPrefix).append(Strings.textFlagMode).toString()
                : new StringBuffer().append(Strings.textOffPrefix).append(Strings.textFlagMode).toString();
        item = new MenuItem(label, 107, this);
        objectList.add(item);
        label = Strings.textScale;
        item = new MenuItem(label, 103, this);
        objectList.add(item);
        objectList.add(storageItem);
        objectList.add(settingsToggleItem);
        objectList.add(shopToggleItem);
        objectList.add(this.resetItem);
        objectList.add(this.lockItem);
        // Privacy item: when privacySetting is 0 the on-labelled item sends option 0 with value 1;
        // otherwise the off-labelled item sends value 0 (case 44).
        this.hideItem = new MenuItem(new StringBuffer().append(Strings.textOnPrefix).append(Strings.textPrivacy).toString(), 44, 1, this);
        if (clearAll.privacySetting != 0) {
            this.hideItem = new MenuItem(new StringBuffer().append(Strings.textOffPrefix).append(Strings.textPrivacy).toString(), 44, 0, this);
        }
        // The secondary toggle is added only when Hero.secondarySlot is 0 or more, and is built
        // the same way as the privacy item but for option 1 (case 45).
        if (Hero.secondarySlot >= 0) {
            this.showItem = new MenuItem(new StringBuffer().append(Strings.textOnPrefix).append(Strings.textSecondary).toString(), 45, 1, this);
            if (clearAll.secondarySetting != 0) {
                this.showItem = new MenuItem(new StringBuffer().append(Strings.textOffPrefix).append(Strings.textSecondary).toString(), 45, 0, this);
            }
            objectList.add(this.showItem);
        }
        objectList.add(this.hideItem);
        if (muted) {
            this.muteItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textMute).toString();
        } else {
            this.muteItem.label = new StringBuffer().append(Strings.textOffPrefix).append(Strings.textMute).toString();
        }
        objectList.add(this.muteItem);
        if (showEffects) {
            this.cheatItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textEffects).toString();
        } else {
            this.cheatItem.label = new StringBuffer().append(Strings.textOffPrefix).append(Strings.textEffects).toString();
        }
        objectList.add(this.cheatItem);
        if (showPlayerDetails) {
            this.debugItem.label = new StringBuffer().append(Strings.textOnPrefix).append(Strings.textPlayers).toString();
        } else {
            this.debugItem.label = new StringBuffer().append(Strings.textOffPrefix).append(Strings.textPlayers).toString();
        }
        objectList.add(this.debugItem);
        return objectList;
    }

    /**
     * Swaps fresh items into the menu panel that is already open, so a changed label shows without
     * closing it.
     */
    private void refreshOptionsMenu() {
        GameState.menuPanel.items = buildOptionsMenu();
    }

    /**
     * Stops the hero first, so opening the main menu halts movement. Party and invite entries
     * appear only while the hero has a party or pending invites.
     */
    public final ObjectList buildMainMenu() {
        clearAll.stopMoving();
        ObjectList objectList = new ObjectList();
        objectList.add(helpItem);
        objectList.add(profileItem);
        objectList.add(playerItem);
        objectList.add(rulesItem);
        objectList.add(craftItem);
        objectList.add(returnItem);
        objectList.add(fightItem);
        objectList.add(soundItem);
        objectList.add(leaveItem);
        if (Hero.pendingInvites.size() > 0) {
            objectList.add(chatItem);
        }
        if (clearAll.party != null) {
            objectList.add(worldItem);
        }
        objectList.add(sellItem);
        objectList.add(rankItem);
        objectList.add(reportItem);
        objectList.add(settingsItem);
        return objectList;
    }

    /**
     * Draws one frame. In world maps with sceneMode 0: back layers, stage, map window, layer 2,
     * effects, a depth-sorted merge of actors and layer-3 decorations, front layers, bars, bubbles
     * and HUD. Other world map types draw their own intro or arena, and a non-zero sceneMode draws
     * the banded backdrop. hud.paintOverlay always comes last.
     */
    public final void paint(Painter painter) {
        shakeX = 0;
        shakeY = 0;
        // Shake counter above 100: vertical jitter only, and on reaching 101 it is set to 0, so
        // the decrement below leaves -1 and ends the shake. At 100 or below both axes jitter for
        // that many frames.
        if (GameConfig.shakeTicks > 0) {
            if (GameConfig.shakeTicks > 100) {
                shakeY = MathUtil.randomOffset(3);
                if (GameConfig.shakeTicks == 101) {
                    GameConfig.shakeTicks = 0;
                }
            } else {
                shakeY = MathUtil.randomOffset(3);
                shakeX = MathUtil.randomIn(0, 2);
            }
            GameConfig.shakeTicks--;
        }
        // Shake goes on first and the camera translation second, so world coordinates below are
        // drawn in stage pixels.
        painter.translate(shakeX, shakeY);
        painter.translate(-camera.x, -camera.y);
        if (sceneMode == 0) {
            if (GameConfig.isWorld) {
                if (GameState.sceneOverlay != null) {
                    GameState.sceneOverlay.paintBack(painter);
                }
                int i;
                // Info panels get a world-space pass here with the camera x; their HUD boxes are
                // drawn later in screen space.
                for (i = 0; i < infoPanels.size(); i++) {
                    ((InfoPanel) infoPanels.get(i)).paint(painter, camera.x);
                }
                drawLayer(painter, 0);
                drawLayer(painter, 1);
                GameState.stage.paint(painter);
                CutsceneState state;
                if ((state = CutsceneState.getInstance()).circle.isVisible()) {
                    // Draws the cutscene circle as a full 360-degree arc inside its bounding
                    // square, which is twice the radius on each side.
                    painter.graphics.setColor(1);
                    painter.graphics.drawArc(state.circle.centerX - state.circle.radius, state.circle.centerY - state.circle.radius,
                            state.circle.radius << 1, state.circle.radius << 1, 0, 360);
                }
                // The stage size is columns and rows times 24 px, so a 40-column stage is 960 px
                // wide.
                if (mapFull) {
                    painter.fillArea(0, 0, GameState.stage.columns * 24, GameState.stage.rows * 24, mapColor);
                } else if (mapWidth > 0) {
                    int color = mapColor;
                    int height = mapHeight;
                    int width = mapWidth;
                    int top = mapTop;
                    int left = mapLeft;
                    // darken everything outside the visible map window
                    painter.fillArea(0, 0, GameState.stage.columns * 24, top, color);
                    // The other three strips finish the frame around the window, and the last fill
                    // also covers a 100 px band above the stage top.
                    painter.fillArea(0, top, left, GameState.stage.rows * 24 - top, color);
                    painter.fillArea(left, top + height, GameState.stage.columns * 24 - left, GameState.stage.rows * 24 - (top + height), color);
                    painter.fillArea(left + width, top, GameState.stage.columns * 24 - (left + width), height, color);
                    painter.fillArea(0, -100, GameState.stage.columns * 24, 100, color);
                }
                if (GameState.sceneOverlay != null) {
                    GameState.sceneOverlay.paintFront(painter);
                }
                if (overlayFx != null) {
                    overlayFx.paintBack(painter);
                }
                for (i = 0; i < hitParticles.size(); i++) {
                    Particle particle;
                    if ((particle = (Particle) hitParticles.get(i)).style == 0) {
                        // The frame index is variant * 3 + frame: a variant 1 spark in frame 2
                        // uses frame 5.
                        UiPainter.hitSheet.drawFrame(particle.variant * 3 + particle.frame, particle.x, particle.y, particle.kind, 3, painter);
                    }
                }
                Formatter.paintGroundMarks(painter);
                // On mapType 10, unless low graphics is on, each visible on-screen actor gets the
                // cursor icon twice at its home point, once plain and once with transform 2, each
                // placed half an icon width to one side.
                if (GameConfig.mapType == 10 && !GameState.lowGraphics) {
                    for (i = 0; i < entities.size(); i++) {
                        Actor actor;
                        if ((actor = (Actor) entities.get(i)).isOnScreen() && !actor.hidden) {
                            // The icon is loaded and prepared the first time it is needed and kept
                            // in Formatter.cursorIcon after that.
                            if (Formatter.cursorIcon == null) {
                                (Formatter.cursorIcon = ImageHolder.load("/interface/lol11.png")).prepare();
                            }
                            painter.drawRegion(Formatter.cursorIcon, 0, 0, Formatter.cursorIcon.width, Formatter.cursorIcon.height, 0,
                                    actor.homeX - Formatter.cursorIcon.width / 2, actor.homeY, 3);
                            painter.drawRegion(Formatter.cursorIcon, 0, 0, Formatter.cursorIcon.width, Formatter.cursorIcon.height, 2,
                                    actor.homeX + Formatter.cursorIcon.width / 2, actor.homeY, 3);
                        }
                    }
                }
                drawLayer(painter, 2);
                if (showEffects) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Sprite sprite;
                        // Projectiles on layer -1 are drawn here, below the actors; layer 0 is
                        // drawn after the actor pass and layer 1 after the front layers.
                        if ((sprite = (Sprite) projectiles.get(i)) != null
                                && (showEffects || sprite.source != null && sprite.source.id == clearAll.id) && sprite.layer == -1
                                && !sprite.removed && !sprite.expired) {
                            sprite.paint(painter);
                        }
                    }
                    for (i = 0; i < decals.size(); i++) {
                        AreaEffect areaEffect;
                        if ((areaEffect = (AreaEffect) decals.get(i)) != null) {
                            areaEffect.paintBack(painter);
                        }
                    }
                }
                // Sorting entities first is what lets the merge below walk both depth-ordered
                // lists with one cursor each.
                MathUtil.sort(entities);
                this.entityCursor = 0;
                this.effectCursor = 0;
                // Both sentinels get y = 10000 so that whichever list runs out first always loses
                // the comparison and the other list drains.
                this.tempEntity.y = 10000;
                idleActor.y = 10000;
                // merge entities and decorations of layer 3 in depth order
                while (this.entityCursor < entities.size() || this.effectCursor < GameConfig.layers[3].size()) {
                    try {
                        this.currentEntity = this.tempEntity;
                        currentActor = idleActor;
                        if (this.entityCursor < entities.size()) {
                            this.currentEntity = (Actor) entities.get(this.entityCursor);
                        }
                        if (this.effectCursor < GameConfig.layers[3].size()) {
                            currentActor = (Decoration) GameConfig.layers[3].get(this.effectCursor);
                        }
                        // A decoration is drawn before the current actor when the actor's y +
                        // sortOffset reaches the decoration's y, or its y + GameConfig.layerOffset
                        // for layerMode other than 1. With actor y 200, decoration y 150,
                        // layerMode 0 and offset 20, 200 >= 170, so the decoration goes first.
                        if (currentActor != null && (currentActor.layerMode == 1 || this.currentEntity.y + this.currentEntity.sortOffset >= currentActor.y + GameConfig.layerOffset)
                                && (currentActor.layerMode != 1 || this.currentEntity.y + this.currentEntity.sortOffset >= currentActor.y)) {
                            this.effectCursor++;
                            if (currentActor.isVisible() && !CutsceneState.getInstance().hideDecor) {
                                currentActor.paint(painter);
                            }
                            continue;
                        }
                        this.entityCursor++;
                        // The cursor moves past a null decoration slot along with the actor, so
                        // the loop doesn't stall on it.
                        if (currentActor == null) {
                            this.effectCursor++;
                        }
                        Actor actor3 = this.currentEntity;
                        // In low-graphics mode only the target and actors closer than 120 px to
                        // the hero get the full paint; everything else is drawn with paintFar.
                        if (!GameState.lowGraphics || actor3 == null || target != null && actor3 == target
                                || Actor.distance(actor3.x, actor3.y, clearAll.x, clearAll.y) < 120) {
                            if (isDrawable(this.currentEntity)) {
                                // With player details off, other kind-0 actors are drawn with the
                                // simple painter; the hero always gets the full one.
                                if (this.currentEntity.id != clearAll.id && this.currentEntity.kind == 0 && !showPlayerDetails) {
                                    this.currentEntity.paintSimple(painter);
                                    continue;
                                }
                                this.currentEntity.paint(painter);
                            }
                            continue;
                        }
                        this.currentEntity.paintFar(painter);
                    } catch (Exception e) {
                    }
                }
                if (weatherFx != null) {
                    weatherFx.paintFront(painter);
                }
                for (i = 0; i < GameConfig.flags.size(); i++) {
                    Particle flag = (Particle) GameConfig.flags.get(i);
                    // Flags and their labels drift by tick % 6 steps of (dx, dy), so they repeat
                    // every 6 ticks.
                    painter.drawRegion(UiPainter.flagImage, 0, 0, 12, 16, GameConfig.flagFrames[flag.kind], flag.x + GameState.tick % 6 * flag.dx,
                            flag.y + GameState.tick % 6 * flag.dy, 3);
                    UiPainter.drawText(painter, flag.text, flag.textX + GameState.tick % 6 * flag.dx,
                            flag.textY + GameState.tick % 6 * flag.dy, flag.age);
                }
                if (showEffects) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Sprite sprite2;
                        if ((sprite2 = (Sprite) projectiles.get(i)) != null
                                && (showEffects || sprite2.source != null && sprite2.source.id == clearAll.id) && sprite2.layer == 0
                                && !sprite2.removed && !sprite2.expired) {
                            sprite2.paint(painter);
                        }
                    }
                    for (i = 0; i < decals.size(); i++) {
                        AreaEffect areaEffect2;
                        if ((areaEffect2 = (AreaEffect) decals.get(i)) != null) {
                            areaEffect2.paintFront(painter);
                        }
                    }
                    for (i = 0; i < sprites.size(); i++) {
                        Sprite sprite3;
                        if ((sprite3 = (Sprite) sprites.get(i)) != null && sprite3.layer == 0 && !sprite3.removed && !sprite3.expired) {
                            sprite3.paint(painter);
                        }
                    }
                    for (i = 0; i < sprites.size(); i++) {
                        Sprite sprite4;
                        if ((sprite4 = (Sprite) sprites.get(i)) != null && sprite4.layer == 1 && !sprite4.removed && !sprite4.expired) {
                            sprite4.paint(painter);
                        }
                    }
                }
                if (GameState.eventEffect != null) {
                    GameState.eventEffect.paint(painter);
                }
                drawLayer(painter, 4);
                drawLayer(painter, 5);
                if (showEffects) {
                    for (i = 0; i < projectiles.size(); i++) {
                        Sprite sprite5;
                        if ((sprite5 = (Sprite) projectiles.get(i)) != null
                                && (showEffects || sprite5.source != null && sprite5.source.id == clearAll.id) && sprite5.layer == 1
                                && !sprite5.removed && !sprite5.expired) {
                            sprite5.paint(painter);
                        }
                    }
                }
                // The target marker and bar show only in normal view with the HUD category shown.
                // The marker is drawn for kinds 0 and 2, the HP bar for kinds 0 and 1 outside
                // state 4.
                if (!isHudHidden((byte) 1) && target != null && viewState == 0) {
                    if (target.kind == 0 || target.kind == 2) {
                        target.paintMarker(painter, target.markerType, 1);
                    }
                    Actor actor5;
                    if (target.state != 4 && (target.kind == 0 || target.kind == 1) && !(actor5 = target).hideHpBar) {
                        // The bar sits 4 px above the actor's height and lift, and 4 px lower when
                        // riding: y 300, height 40, no lift gives 256, or 260 when riding. It is
                        // 30 px wide, centred with barX = x - 15.
                        int barY = actor5.y - actor5.height - actor5.lift - 4;
                        if (actor5.rideState > 0) {
                            barY += 4;
                        }
                        int barX = actor5.x - 15;
                        byte barKind = 102;
                        // Actors at level 100 or above use bar style 106 instead of 102.
                        if (actor5.level >= 100) {
                            barKind = 106;
                        }
                        Formatter.drawBar(painter, barKind, actor5.hp, actor5.maxHp, barX, barY, 0, 4, 30, -1, false, 0, false,
                                actor5.barStyle);
                    }
                }
                if (!isHudHidden((byte) 2)) {
                    for (i = 0; i < entities.size(); i++) {
                        Actor actor6;
                        // For the hero in auto mode, this pass runs Hero.updateAutoMode instead of
                        // painting its bubble.
                        if ((actor6 = (Actor) entities.get(i)) == clearAll && Hero.autoMode) {
                            Hero.updateAutoMode();
                        } else if (actor6.bubble != null) {
                            actor6.bubble.paint(painter);
                        }
                    }
                }
                Formatter.paintWorldTexts(painter, true);
                // The screen-space HUD is drawn only while this screen is the active one.
                if (GameState.activeScreen == this) {
                    if (viewState == 0) {
                        // mapType 3 skips the status bar and side panels and shows a countdown bar
                        // and text near the top instead.
                        if (GameConfig.mapType != 3 && !isHudHidden((byte) 1)) {
                            Formatter.paintStatus(painter);
                        }
                        GameState.paintPopups(painter);
                        if (GameState.activeScreen == GameState.effects && GameConfig.mapType != 3 && !isHudHidden((byte) 1)) {
                            if (!GameState.menuPanel.visible && GameState.activeMenu == null && GameState.activeDialog == null) {
                                Formatter.paintSidePanel(painter, 0, 0);
                                hud.paintMenu(painter);
                                Formatter.paintSideIcons(painter);
                            }
                            Formatter.paintQuickSlots(painter);
                            Formatter.paintBuffIcons(painter);
                            Formatter.paintNotifications(painter);
                        }
                        if (GameConfig.mapType == 3) {
                            Formatter.paintCountdown(painter, GameConfig.countdownValue, GameConfig.countdownMax, GameCanvas.centerX - 47, GameCanvas.height / 8);
                            Font.normal.drawString(painter, Hero.countdownText, GameCanvas.centerX, GameCanvas.height / 8 - 10, 2);
                        } else if (!isHudHidden((byte) 1)) {
                            if (!duelView) {
                                Formatter.paintPlayerInfo(painter);
                                boolean showAll = true;
                                if (GameState.hideTop) {
                                    showAll = false;
                                }
                                Formatter.paintTextBlock(painter, 3, 3 + topOffset, showAll, Font.bold);
                            } else {
                                Formatter.paintDuelInfo(painter, clearAll, pendingTarget);
                            }
                        }
                    } else if (GameState.activeScreen == GameState.effects && !GameState.menuPanel.visible && GameState.activeMenu == null) {
                        GameState.paintPopups(painter);
                        Formatter.paintFollowInfo(painter);
                        if (GameState.isTutorial) {
                            paintTouchCommands(painter);
                        }
                    }
                    GameState.paintPopups(painter);
                    if (!isHudHidden((byte) 1)) {
                        hud.paintHints(painter);
                    }
                    if (GameState.activeMenu == null && GameState.activeDialog == null && !GameState.menuPanel.visible) {
                        if (GameState.isTutorial) {
                            paintTouchCommands(painter);
                        } else {
                            if (leftCommand != null) {
                                // Left and right soft keys sit two thirds of commandWidth in from
                                // each edge: commandWidth 60 puts the left one at x = 40. All
                                // three sit half an item height plus 1 px above the bottom.
                                leftCommand.paintAt(painter, GameState.commandWidth / 3 << 1, GameCanvas.height - MenuItem.height / 2 - 1);
                            }
                            if (rightCommand != null) {
                                rightCommand.paintAt(painter, GameCanvas.width - (GameState.commandWidth / 3 << 1), GameCanvas.height - MenuItem.height / 2 - 1);
                            }
                            if (centerCommand != null) {
                                centerCommand.paintAt(painter, GameCanvas.centerX, GameCanvas.height - MenuItem.height / 2 - 1);
                            }
                        }
                    }
                    Formatter.paintTopBar(painter);
                    if (Formatter.activeNotice == null) {
                        Formatter.paintTextBlock(painter, GameCanvas.centerX - Formatter.noticeWidth / 2, 0 + topOffset, false, Formatter.noticeFont);
                    }
                    if (!isHudHidden((byte) 1)) {
                        for (i = 0; i < infoPanels.size(); i++) {
                            InfoPanel panel;
                            // Each panel box is 26 px tall at the right edge, 2 px in. The icon
                            // cycles every 3 ticks through frames 12 to 14 for type 0 and 15 to 17
                            // otherwise, and sits just left of the centred title.
                            int panelY = (panel = (InfoPanel) infoPanels.get(i)).top + topOffset;
                            int panelX = GameCanvas.width - panel.width - 2;
                            int titleWidth = Font.normal.stringWidth(panel.title);
                            UiPainter.drawPanel(painter, panelX, panelY - 1, panel.width, 26);
                            if (panel.type == 0) {
                                UiPainter.iconSheet.drawFrame(12 + GameState.tick / 3 % 3, panelX + panel.width / 2 - titleWidth / 2 - 4, panelY + 6, 0,
                                        3, painter);
                            } else {
                                UiPainter.iconSheet.drawFrame(15 + GameState.tick / 3 % 3, panelX + panel.width / 2 - titleWidth / 2 - 4, panelY + 6, 0,
                                        3, painter);
                            }
                            UiPainter.drawText(painter, panel.title, panelX + panel.width / 2 + 6, panelY, 2);
                            // HP and MP bars are 44 px wide and centred, 13 and 18 px below the
                            // panel top; a panel 80 px wide puts them at panelX + 18.
                            panelY += 13;
                            Formatter.drawBar(painter, (byte) 1, panel.hp, panel.maxHp, panelX + (panel.width - 44) / 2, panelY,
                                    10, 4, 44, -1, false, 0, false, 0);
                            panelY += 5;
                            Formatter.drawBar(painter, (byte) 2, panel.mp, panel.maxMp, panelX + (panel.width - 44) / 2, panelY,
                                    10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            } else {
                // World map types other than the open world draw only their own painter: 5 the
                // arena, 8 the world intro, 12 the battle intro.
                if (GameConfig.mapType == 5) {
                    Arena.paint(painter);
                }
                if (GameConfig.mapType == 8) {
                    WorldIntro.paint(painter);
                }
                if (GameConfig.mapType == 12) {
                    BattleIntro.paint(painter);
                }
            }
        } else {
            // scene backdrop with horizontal bands
            painter.setColor(-13499120);
            // The backdrop is drawn in camera space, so it covers the screen whatever the
            // translation. Its bands centre on three quarters of the canvas height.
            painter.fillRect(camera.x, camera.y, GameCanvas.width, GameCanvas.height);
            painter.setColor(-697986);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - bandHeight, GameCanvas.width, bandHeight << 1);
            painter.setColor(-690283);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - bandHeight / 2, GameCanvas.width, bandHeight);
            painter.setColor(-3534275);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - bandHeight - 8, GameCanvas.width, 8);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 + bandHeight, GameCanvas.width, 8);
            painter.setColor(-5238730);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - bandHeight - 12, GameCanvas.width, 4);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 + bandHeight + 8, GameCanvas.width, 4);
            painter.setColor(-814166);
            int lineY;
            // Thin lines every 12 px cover the band plus 12 px margins: with height 320 and
            // bandHeight 53 they run from y 175 while below 305.
            for (lineY = GameCanvas.height / 4 * 3 - bandHeight - 12; lineY < GameCanvas.height / 4 * 3 + bandHeight + 12; lineY += 12) {
                painter.fillRect(camera.x, camera.y + lineY, GameCanvas.width, 1);
            }
            for (lineY = 0; lineY < sceneParticles.size(); lineY++) {
                Particle particle;
                // Only scene particles of kind 0 or 1 are drawn; the others keep moving but stay
                // hidden.
                if ((particle = (Particle) sceneParticles.get(lineY)).kind <= 1) {
                    painter.setColor(particle.color);
                    painter.fillRect(camera.x + particle.x - particle.width / 2, camera.y + particle.y - particle.height / 2,
                            particle.width, particle.height);
                }
            }
            int i;
            for (i = 0; i < projectiles.size(); i++) {
                Sprite sprite;
                // In a scene only the hero's projectiles are drawn: layer -1 below the actors,
                // layer 0 and above over them.
                if ((sprite = (Sprite) projectiles.get(i)) != null && sprite.owner != null && sprite.owner == clearAll
                        && sprite.layer == -1 && !sprite.removed && !sprite.expired) {
                    sprite.paint(painter);
                }
            }
            MathUtil.sort(entities);
            for (i = 0; i < entities.size(); i++) {
                Actor actor;
                // Only actors not removed and marked inScene are drawn, plus the hero in any case.
                if (!(actor = (Actor) entities.get(i)).removed && (actor.inScene || actor == clearAll)) {
                    actor.paint(painter);
                }
            }
            for (i = 0; i < projectiles.size(); i++) {
                Sprite sprite;
                if ((sprite = (Sprite) projectiles.get(i)) != null && sprite.owner != null && sprite.owner == clearAll
                        && sprite.layer >= 0 && !sprite.removed && !sprite.expired) {
                    sprite.paint(painter);
                }
            }
        }
        hud.paintOverlay(painter);
    }

    /**
     * Returns false for null. Pinned actors count as drawable even when off screen; all others
     * must be on screen.
     */
    private static boolean isDrawable(Actor actor) {
        if (actor == null) {
            return false;
        }
        if (Actor.isPinned(actor)) {
            return true;
        }
        return actor.isOnScreen();
    }

    /**
     * Draws every visible decoration of one depth layer unless the cutscene hides decor, leaving
     * the last one visited in currentActor.
     */
    private static void drawLayer(Painter painter, int depth) {
        if (!CutsceneState.getInstance().hideDecor) {
            for (int i = 0; i < GameConfig.layers[depth].size(); i++) {
                if ((currentActor = (Decoration) GameConfig.layers[depth].get(i)).isVisible()) {
                    currentActor.paint(painter);
                }
            }
        }
    }

    /**
     * Advances one tick. Cutscene snapping runs first, then the non-world intros or, in the world,
     * queues, actors, effects, camera, particles and periodic upkeep.
     */
    public final void update() {
        CutsceneState state = CutsceneState.getInstance();
        try {
            // During an active unfrozen cutscene tracked actors are pinned to their home point;
            // while frozen they are pinned to the cutscene anchor. Target, server and current
            // positions are all set so no movement pulls them back.
            if (state.active && !state.frozen) {
                for (int i2 = 0; i2 < entities.size(); i2++) {
                    Actor actor;
                    if (CutsceneState.isTracked(actor = (Actor) entities.get(i2))) {
                        int homeX = actor.homeX;
                        actor.targetX = homeX;
                        actor.serverX = homeX;
                        actor.x = homeX;
                        int homeY = actor.homeY;
                        actor.targetY = homeY;
                        actor.serverY = homeY;
                        actor.y = homeY;
                    }
                }
            }
            if (state.frozen) {
                for (int i5 = 0; i5 < entities.size(); i5++) {
                    Actor actor2;
                    if (CutsceneState.isTracked(actor2 = (Actor) entities.get(i5))) {
                        int anchorX = state.anchorX;
                        actor2.targetX = anchorX;
                        actor2.serverX = anchorX;
                        actor2.x = anchorX;
                        int anchorY = state.anchorY;
                        actor2.targetY = anchorY;
                        actor2.serverY = anchorY;
                        actor2.y = anchorY;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Intro maps 8 and 12 still drain the spawn queue so actors exist when play begins; map 5
        // only updates the arena.
        if (!GameConfig.isWorld) {
            if (GameConfig.mapType == 5) {
                Arena.update();
            }
            if (GameConfig.mapType == 8) {
                WorldIntro.update();
                while (0 < spawnQueue.size()) {
                    TradeOffer tradeOffer;
                    if (!(tradeOffer = (TradeOffer) spawnQueue.get(0)).handled) {
                        processSpawn(tradeOffer);
                    }
                    spawnQueue.removeAt(0);
                }
            }
            if (GameConfig.mapType == 12) {
                BattleIntro.update();
                while (0 < spawnQueue.size()) {
                    TradeOffer tradeOffer2;
                    if (!(tradeOffer2 = (TradeOffer) spawnQueue.get(0)).handled) {
                        processSpawn(tradeOffer2);
                    }
                    spawnQueue.removeAt(0);
                }
            }
        } else {
            if (GameState.eventEffect != null) {
                GameState.eventEffect.update();
            }
            int i;
            for (i = 0; i < infoPanels.size(); i++) {
                ((InfoPanel) infoPanels.get(i)).update();
            }
            if (Formatter.barOffset > -5) {
                Formatter.updateBar();
            }
            if (GameState.sceneOverlay != null) {
                GameState.sceneOverlay.update();
                GameState.sceneOverlay.animate();
            }
            for (i = 0; i < GameConfig.layers[3].size(); i++) {
                Decoration decoration;
                // Only layer-3 decorations with layerMode 1 are updated each tick.
                if ((decoration = (Decoration) GameConfig.layers[3].get(i)).layerMode == 1 || decoration.layerMode == 1) {
                    decoration.update();
                }
            }
            // Drains the whole spawn queue from the front, processing each unhandled record once,
            // so spawns arrive in order.
            while (0 < spawnQueue.size()) {
                TradeOffer tradeOffer3;
                if (!(tradeOffer3 = (TradeOffer) spawnQueue.get(0)).handled) {
                    processSpawn(tradeOffer3);
                }
                spawnQueue.removeAt(0);
            }
            try {
                while (0 < netQueue.size()) {
                    DataBuffer dataBuffer = (DataBuffer) netQueue.get(0);
                    try {
                        // Breaking out here leaves the buffer at the front of the queue, so
                        // packets wait until the level is loaded.
                        if (!LevelScreen.loaded) {
                            break;
                        }
                        // Packet layout: short actor id, byte kind, int HP, int MP, short skill
                        // id, byte count, then per placement: short id, byte kind, int x, an extra
                        // int only in mode 0, int y, byte n and n records of short x, short y,
                        // short delay.
                        short actorId = dataBuffer.reader().readShort();
                        byte actorKind = dataBuffer.reader().readByte();
                        Actor actor;
                        // A buffer for an unknown actor is dropped, and so is one for another
                        // actor 240 px or more from the hero in low-graphics mode.
                        if ((actor = Actor.find((int) actorId, actorKind)) == null
                                || GameState.lowGraphics && clearAll != actor && Actor.distance(clearAll.x, clearAll.y, actor.x, actor.y) >= 240) {
                            netQueue.removeAt(0);
                            continue;
                        }
                        // A bar that is not showing gets a 20-tick fade, and every packet restarts
                        // the bar's 150-tick display.
                        if (actor.hpBarTicks <= 0) {
                            actor.hpBarFade = 20;
                        }
                        actor.hpBarTicks = 150;
                        actor.hp = dataBuffer.reader().readInt();
                        actor.mp = dataBuffer.reader().readInt();
                        short skillId = dataBuffer.reader().readShort();
                        byte count;
                        // A count of 0 or less still applies the HP and MP but starts no skill.
                        if ((count = dataBuffer.reader().readByte()) <= 0) {
                            netQueue.removeAt(0);
                            continue;
                        }
                        ObjectList objectList = new ObjectList();
                        // One placement in mode 0 with 2 points reads 16 + 12 = 28 bytes after the
                        // 14-byte header.
                        for (int i10 = 0; i10 < count; i10++) {
                            short placementId = dataBuffer.reader().readShort();
                            byte placementKind = dataBuffer.reader().readByte();
                            Placement placement = new Placement(placementId, placementKind);
                            int posX = dataBuffer.reader().readInt();
                            int extra = 0;
                            if (dataBuffer.mode == 0) {
                                extra = dataBuffer.reader().readInt();
                            }
                            int posY = dataBuffer.reader().readInt();
                            byte pointCount = dataBuffer.reader().readByte();
                            placement.xs = new int[pointCount];
                            placement.ys = new int[pointCount];
                            placement.delays = new int[pointCount];
                            for (int i11 = 0; i11 < pointCount; i11++) {
                                placement.xs[i11] = dataBuffer.reader().readShort();
                                placement.ys[i11] = dataBuffer.reader().readShort();
                                placement.delays[i11] = dataBuffer.reader().readShort();
                            }
                            placement.setPosition(posX, posY, extra);
                            objectList.add(placement);
                        }
                        // Starts the skill on the actor with the placements; a parse failure
                        // anywhere is swallowed and the buffer is dropped below.
                        actor.startSkill(new ActionEvent((short) -1, skillId), objectList);
                    } catch (Exception e2) {
                    }
                    netQueue.removeAt(0);
                }
            } catch (Exception e3) {
            }
            for (i = 0; i < entities.size(); i++) {
                Actor actor3;
                if ((actor3 = (Actor) entities.get(i)) != null && !actor3.removed) {
                    actor3.update();
                    // sortY is refreshed after each move so the next paint's sort sees the new
                    // depth.
                    actor3.sortY = actor3.y + actor3.sortOffset;
                    if (actor3.kind == 0) {
                        // A kind-0 actor off screen for 1000 ticks in a row is marked removed;
                        // being drawable again resets the count.
                        if (isDrawable(actor3)) {
                            actor3.offscreenTicks = 0;
                        } else {
                            actor3.offscreenTicks++;
                            if (actor3.offscreenTicks >= 1000) {
                                actor3.removed = true;
                            }
                        }
                        if (duelView && actor3 != clearAll && pendingTarget == null) {
                            pendingTarget = actor3;
                        }
                    }
                } else if (GameState.lowGraphics) {
                    entities.removeAt(i);
                    i--;
                } else if (actor3 != null && actor3.fadeTicks > 0) {
                    actor3.fadeTicks--;
                    actor3.update();
                    actor3.sortY = actor3.y + actor3.sortOffset;
                } else {
                    entities.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < decals.size(); i++) {
                AreaEffect areaEffect;
                if ((areaEffect = (AreaEffect) decals.get(i)) != null) {
                    areaEffect.update();
                    if (areaEffect.done) {
                        decals.removeAt(i);
                    }
                }
            }
            activeEffectCount = 0;
            // Counts non-expired projectiles for canAddEffect. Expired ones stay in the list
            // without updating until marked removed, and null or removed ones are taken out.
            for (i = 0; i < projectiles.size(); i++) {
                Sprite sprite;
                if ((sprite = (Sprite) projectiles.get(i)) != null && !sprite.removed) {
                    if (!sprite.expired) {
                        activeEffectCount++;
                        sprite.update();
                    }
                } else {
                    projectiles.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < sprites.size(); i++) {
                Sprite sprite2;
                if ((sprite2 = (Sprite) sprites.get(i)) != null && !sprite2.removed && !sprite2.expired) {
                    sprite2.update();
                }
            }
            // When the follow timer counts down to zero, the exit command is cleared only if it is
            // still the centre command.
            if (followTicks > 0 && --followTicks == 0 && centerCommand == shopBackItem) {
                centerCommand = null;
            }
            if (freeCamera) {
                camera.moveTo(anchorX - offsetX, anchorY - offsetY, isFreeCameraMap());
            } else if (viewState == 0) {
                if (!cameraLocked) {
                    boolean followed = false;
                    // While following, the camera pans to the first actor that is not the hero; on
                    // map 59 only to the first kind-1 actor. Elsewhere an exit command is created
                    // once and made the centre command.
                    if (followTicks > 0 && entities.size() > 1) {
                        for (int i16 = 0; i16 < entities.size(); i16++) {
                            Actor actor4 = (Actor) entities.get(i16);
                            if (GameState.stage.mapId == 59) {
                                if (actor4.kind == 1) {
                                    camera.panTo(actor4.x - GameCanvas.width / 2, actor4.y - (GameCanvas.height / 3 << 1));
                                    followed = true;
                                    break;
                                }
                            } else if (actor4 != clearAll) {
                                camera.panTo(actor4.x - GameCanvas.width / 2, actor4.y - (GameCanvas.height / 3 << 1));
                                followed = true;
                                break;
                            }
                        }
                        if (shopBackItem == null && GameState.stage.mapId != 59) {
                            shopBackItem = new MenuItem(Strings.textExit, 47, this);
                            GameState.effects.centerCommand = GameState.effects.shopBackItem;
                            GameState.effects.shopBackItem = UiPainter.withIcon(GameState.effects.shopBackItem, 0);
                        }
                    }
                    if (!followed) {
                        // The hero is placed two thirds down the screen, or four fifths on mapType
                        // 7: with height 320 that is 212 or 256 px above the camera top.
                        if (GameConfig.mapType == 7) {
                            camera.panTo(clearAll.x - GameCanvas.width / 2, clearAll.y - (GameCanvas.height / 5 << 2));
                        } else {
                            camera.panTo(clearAll.x - GameCanvas.width / 2, clearAll.y - (GameCanvas.height / 3 << 1));
                        }
                    }
                }
            } else if (focusEntity == null) {
                camera.moveTo(anchorX - offsetX, anchorY - offsetY, isFreeCameraMap());
            } else {
                camera.panTo(focusEntity.x - GameCanvas.width / 2, focusEntity.y - (GameCanvas.height / 3 << 1));
            }
            camera.update();
            if (target != null && target.isDone()) {
                target = null;
                centerCommand = null;
            }
            // The size is read before the loop, so effects queued during start() wait for the next
            // tick. Each pass handles the front entry and removes it, started or not.
            i = pendingEffects.size();
            int k;
            for (k = 0; k < i; k++) {
                Sprite sprite3;
                if ((sprite3 = (Sprite) pendingEffects.get(0)).start()) {
                    int index;
                    // A started effect reuses the first expired slot when there is one; otherwise
                    // it is appended.
                    if ((index = findInsertIndex(projectiles)) == projectiles.size()) {
                        projectiles.add(sprite3);
                    } else {
                        projectiles.insert(sprite3, index);
                    }
                }
                pendingEffects.removeAt(0);
            }
            Formatter.updateNotifications();
            Formatter.updateMessages();
            Formatter.updateEffects();
            if (weatherFx != null) {
                weatherFx.update();
            }
            if (overlayFx != null) {
                overlayFx.animate();
            }
            for (k = 0; k < hitParticles.size(); k++) {
                Particle particle = (Particle) hitParticles.get(k);
                particle.age++;
                if (particle.style == 0) {
                    // Spark frames advance at 4/6 and 5/6 of life: life 18 gives frame 1 at age 12
                    // and frame 2 at age 15.
                    if (particle.age == particle.life / 6 << 2) {
                        particle.frame = 1;
                    }
                    if (particle.age == particle.life / 6 * 5) {
                        particle.frame = 2;
                    }
                    // A spark is removed at the end of its life only while more than 20 exist;
                    // otherwise it lasts until 1.5 times its life, and never past age 100.
                    if (particle.age >= particle.life && hitParticles.size() > 20 || particle.age > particle.life + particle.life / 2
                            || particle.age >= 100) {
                        hitParticles.remove(particle);
                        k--;
                    }
                }
            }
            if (sceneMode != 0) {
                for (k = 0; k < sceneParticles.size(); k++) {
                    Particle particle2;
                    (particle2 = (Particle) sceneParticles.get(k)).update();
                    // A particle past x = -10 wraps to the right edge plus up to a quarter width,
                    // moves to row 5 + k * 10 with a jitter of up to 4, and gets new random
                    // traits.
                    if (particle2.x < -10) {
                        int width = GameCanvas.width;
                        particle2.x = width + MathUtil.random(width / 4);
                        particle2.y = 5 + k * 10 + MathUtil.randomOffset(4);
                        resetParticle(particle2);
                    }
                }
            }
            if (GameState.hintState == 1) {
                if (GameState.activeMenu == null && GameState.activeScreen == this) {
                    idleTicks++;
                }
                // After 50 idle ticks in hint state 1 the state is set to 0 and resetItem is
                // performed.
                if (idleTicks >= 50) {
                    GameState.hintState = 0;
                    GameState.effects.resetItem.perform();
                }
            }
            // Upkeep on a 4000-tick cycle: cache groups 2, 3 and 4 at ticks 1000, 2000 and 3000,
            // group 1 at 3999, and visible actors reported to the server at 2100.
            if ((k = GameState.tick % 4000) == 3999) {
                releaseCaches(1);
            } else if (k == 1000) {
                releaseCaches(2);
            } else if (k == 2000) {
                releaseCaches(3);
            } else if (k == 3000) {
                releaseCaches(4);
            } else if (k == 2100) {
                Network.getInstance().sendVisibleActors(entities);
            }
            if (Camera.reloadTicks > 0) {
                if (GameConfig.reloadCounter == 1000) {
                    GameConfig.reloadCounter = 0;
                    GameState.stage.reload();
                }
                // As the reload countdown passes 10 the stage reloads and every decoration layer
                // is re-sorted; a reloadCounter of 1000 also forces a reload and resets the
                // counter.
                if (--Camera.reloadTicks == 10) {
                    GameState.stage.reload();
                    for (int i21 = 0; i21 < GameConfig.layers.length; i21++) {
                        MathUtil.sort(GameConfig.layers[i21]);
                    }
                }
            }
            if (autoPilotOn) {
                this.autoPilot.update();
            }
            if (trackingOn) {
                this.trackingController.update();
            }
            if (flagModeOn) {
                Flag.update();
            }
        }
    }

    /**
     * Caps queued effects by the last tick's live count: in low graphics at most 20, otherwise at
     * most 100. With 21 active and low graphics it refuses.
     */
    private static boolean canAddEffect() {
        return (!GameState.lowGraphics || activeEffectCount <= 20) && activeEffectCount <= 100;
    }

    /**
     * Flags every queued kind-0 spawn with this id as handled, so the drain in update drops it
     * without creating the actor.
     */
    public static void cancelSpawn(short s) {
        for (int i = 0; i < spawnQueue.size(); i++) {
            TradeOffer tradeOffer = (TradeOffer) spawnQueue.get(i);
            if (s == tradeOffer.id && tradeOffer.kind == 0) {
                tradeOffer.handled = true;
            }
        }
    }

    /**
     * Releases one group of caches and then asks the VM to collect: 0 or 1 player and aura images
     * and expired projectiles; 2 monster, NPC and model caches; 3 popup and icon images and
     * expired popups; 4 skill and bullet caches.
     */
    public static void releaseCaches(int i) {
        if (i != 0 && i != 1) {
            if (i != 0 && i != 2) {
                if (i != 0 && i != 3) {
                    if (i == 0 || i == 4) {
                        CacheLoader.release(CacheLoader.skillImages);
                        CacheLoader.release(CacheLoader.skillEffects);
                        CacheLoader.release(CacheLoader.bulletImages);
                        CacheLoader.release(CacheLoader.bulletEffects);
                    }
                } else {
                    CacheLoader.release(CacheLoader.popupImages);
                    CacheLoader.release(CacheLoader.popupEffects);
                    CacheLoader.release(CacheLoader.iconImages);
                    CacheLoader.release(CacheLoader.iconEffects);
                    for (i = 0; i < sprites.size(); i++) {
                        Sprite sprite;
                        if ((sprite = (Sprite) sprites.get(i)).expired) {
                            sprite.removed = true;
                        }
                    }
                }
            } else {
                CacheLoader.release(CacheLoader.monsterImages);
                CacheLoader.release(CacheLoader.monsterEffects);
                ModelCache.release(ModelCache.models);
                CacheLoader.release(CacheLoader.npcImages);
            }
        } else {
            CacheLoader.releaseGroup(AreaEffect.images);
            CacheLoader.release(CacheLoader.playerImages);
            CacheLoader.release(CacheLoader.playerEffects);
            CacheLoader.release(CacheLoader.auraImages);
            for (i = 0; i < projectiles.size(); i++) {
                Sprite sprite2;
                if ((sprite2 = (Sprite) projectiles.get(i)).expired) {
                    sprite2.removed = true;
                }
            }
        }
        System.gc();
    }

    /**
     * Applies one spawn record: creates and requests an unknown actor, or moves a known one.
     */
    private static void processSpawn(TradeOffer tradeOffer) {
        Actor actor;
        if ((actor = Actor.find((int) tradeOffer.id, tradeOffer.kind)) == null) {
            // Unknown kind 1 becomes a Monster; kinds 0 and 2 become a Unit facing 0 or 2 at
            // random. Other kinds are ignored. Either way full details are requested from the
            // server and the spawn time recorded.
            if (tradeOffer.kind == 1) {
                Actor monster = new Monster(tradeOffer.id, tradeOffer.x, tradeOffer.y);
                entities.add(monster);
                Network.getInstance().requestMonster(tradeOffer.id);
                monster.spawnTime = GameState.currentTime;
                return;
            }
            if (tradeOffer.kind == 0 || tradeOffer.kind == 2) {
                Actor unit;
                (unit = new Unit(tradeOffer.id, tradeOffer.kind, "", tradeOffer.x, tradeOffer.y)).direction = MathUtil.random(2) == 0 ? 0
                        : 2;
                entities.add(unit);
                Network.getInstance().requestPlayer(tradeOffer.id);
                unit.spawnTime = GameState.currentTime;
                return;
            }
        } else if (Actor.distance(actor.serverX, actor.serverY, tradeOffer.x, tradeOffer.y) >= actor.syncDistance) {
            // For the hero only the server position is updated and needsSync set, so local
            // movement isn't overridden here.
            if (actor == clearAll) {
                actor.serverX = tradeOffer.x;
                actor.serverY = tradeOffer.y;
                actor.needsSync = true;
                return;
            }
            // Other actors get a new target unless in state 2 or 4 or busy with an action. A
            // negative moveDelay first becomes tick % 10 + 1, so at tick 123 it becomes 4.
            if (actor.state != 2 && actor.state != 4 && actor.currentAction == null) {
                if (actor.moveDelay < 0) {
                    actor.moveDelay = GameState.tick % 10 + 1;
                }
                actor.targetX = tradeOffer.x;
                actor.targetY = tradeOffer.y;
            }
        }
    }

    public final void handleKeys() {
        // In pick mode, key 5 performs the centre command, clearing the key press and hold first
        // so it fires once.
        if (clearAll.pickMode && GameState.keyPressed[5] && centerCommand != null) {
            GameState.clearKey(5);
            GameState.clearKeyHold(5);
            centerCommand.perform();
        }
        if (viewState == 0) {
            if (clearAll != null) {
                clearAll.handleInput();
            }
        } else {
            // Only one arrow key counts per tick, in the order 0, 2, 1, 3. Key 0 raises offsetX,
            // which moves the camera left because x = anchorX - offsetX.
            boolean moved = false;
            if (GameState.isKeyDown(0)) {
                offsetX += 10;
                moved = true;
            } else if (GameState.isKeyDown(2)) {
                offsetX -= 10;
                moved = true;
            } else if (GameState.isKeyDown(1)) {
                offsetY += 10;
                moved = true;
            } else if (GameState.isKeyDown(3)) {
                offsetY -= 10;
                moved = true;
            }
            if (moved) {
                keyHoldTicks = 40;
                // The first pan takes the current camera position as the anchor with zero offsets
                // and turns on freeCamera.
                if (!freeCamera) {
                    anchorX = camera.x;
                    anchorY = camera.y;
                    offsetX = 0;
                    offsetY = 0;
                    freeCamera = true;
                } else {
                    // Later pans keep anchor - offset between 0 and the camera maximum: anchorX
                    // 100 with offsetX 110 clamps offsetX to 100, giving x = 0.
                    if (anchorX - offsetX <= 0) {
                        offsetX = anchorX;
                    }
                    if (anchorX - offsetX >= camera.maxX) {
                        offsetX = anchorX - camera.maxX;
                    }
                    if (anchorY - offsetY <= 0) {
                        offsetY = anchorY;
                    }
                    if (anchorY - offsetY >= camera.maxY) {
                        offsetY = anchorY - camera.maxY;
                    }
                }
            }
        }
        super.handleKeys();
    }

    /**
     * Taps go to the HUD in normal view, to free-camera handling in other views, and on maps 5, 8
     * and 12 to Arena.handleTouch.
     */
    public final void handleTouch() {
        super.handleTouch();
        if (GameConfig.isWorld) {
            if (GameState.activeScreen == GameState.effects) {
                if (viewState == 0) {
                    hud.handleTouch();
                    return;
                }
                Formatter.handleFreeCameraTouch();
            }
        } else if (GameConfig.mapType == 5 || GameConfig.mapType == 8 || GameConfig.mapType == 12) {
            Arena.handleTouch();
        }
    }

    /**
     * Registers a cursor both for collisions and for drawing in layer 3. Passing false skips the
     * sort, leaving layer 3 unsorted until some later sort of that list.
     */
    public static void addCursor(Cursor cursor, boolean z) {
        collisions.add(cursor);
        GameConfig.layers[3].add(cursor);
        if (z) {
            MathUtil.sort(GameConfig.layers[3]);
        }
    }

    /**
     * Removes the cursor from both lists that addCursor put it in.
     */
    public static void removeCursor(Cursor cursor) {
        collisions.remove(cursor);
        GameConfig.layers[3].remove(cursor);
    }

    public static void addActor(Actor actor) {
        entities.add(actor);
    }

    public static Decoration createLabel(String str) {
        return new Label(str);
    }

    /**
     * Marks every actor removed except the hero and kind-10 actors owned by the hero; update then
     * takes them out. It also empties collisions and turns off the map window.
     */
    public static void clearActors() {
        for (int i = 0; i < entities.size(); i++) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != clearAll && (actor.kind != 10 || actor.ownerId != clearAll.id)) {
                actor.removed = true;
            }
        }
        collisions.clear();
        GameState.effects.mapColor = 0;
        GameState.effects.mapLeft = 0;
        GameState.effects.mapTop = 0;
        GameState.effects.mapWidth = 0;
        GameState.effects.mapHeight = 0;
        GameState.effects.mapFull = false;
    }

    /**
     * Removes kind-2 actors at once, stepping the index back after each removal so the next actor
     * isn't skipped.
     */
    public static void removeNpcs() {
        for (int i = 0; i < entities.size(); i++) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)).kind == 2) {
                entities.remove(actor);
                i--;
            }
        }
    }

    /**
     * Returns the index of the first sprite that is expired but not removed, or the size when
     * there is none: for [live, expired, live] it returns 1.
     */
    public static int findInsertIndex(ObjectList objectList) {
        int size = objectList.size();
        for (int i = 0; i < objectList.size(); i++) {
            Sprite sprite;
            if ((sprite = (Sprite) objectList.get(i)).expired && !sprite.removed) {
                return i;
            }
        }
        return size;
    }

    /**
     * The add overloads build a Boss effect and queue it for update to start. Effects from the
     * hero are always queued; all others only while canAddEffect allows.
     */
    public static void addEffect(short s, int i, int i2, int i3, int i4, byte b, Actor actor) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss(s, (byte) i, i2, i3, i4, b, actor);
            pendingEffects.add(boss);
        }
    }

    public static void addEffect(short s, int i, int i2, int i3, byte b, Actor actor) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss(s, (byte) i, i2, i3, b, actor);
            pendingEffects.add(boss);
        }
    }

    public static void addEffect(short s, int i, int i2, int i3, int i4, int i5, byte b, Actor actor) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss(s, (byte) i, i2, i3, i4, i5, b, actor);
            pendingEffects.add(boss);
        }
    }

    /**
     * Builds buff 2060 aimed at the actor, sets its value and attaches it to the actor.
     */
    public static void addBuff(Actor actor, short s) {
        Buff buff;
        (buff = new Buff((short) 2060)).target = actor;
        buff.setValue(s);
        actor.addBuff(buff);
    }

    public static void addEffect(short s, int i, int i2, int i3, short s2, byte b, byte b2, Actor actor) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss(s, (byte) i, i2, i3, s2, b, b2, actor, 0);
            pendingEffects.add(boss);
        }
    }

    /**
     * Queues effect 179 with mode 10 at the point, under the same hero-or-cap rule.
     */
    public static void addSpecialEffect(int i, int i2, short s, byte b, short s2, Actor actor) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss((short) 179, (byte) 10, i, i2, s, b, s2, (byte) 0, actor);
            pendingEffects.add(boss);
        }
    }

    /**
     * Builds the effect without queueing it or checking the cap; the caller decides where it goes.
     */
    public static Sprite createEffect(short s, int i, int i2, int i3, short s2, byte b, byte b2, Actor actor) {
        return new Boss(s, (byte) i, i2, i3, s2, b, b2, actor, 0);
    }

    public static void addEffect(short s, int i, int i2, int i3, short s2, byte b, byte b2, Actor actor,
            int i4) {
        if (actor == clearAll || canAddEffect()) {
            Boss boss = new Boss(s, (byte) i, i2, i3, s2, b, b2, actor, i4);
            pendingEffects.add(boss);
        }
    }

    /**
     * Skill overloads queue a BossStage without the effect cap. This one uses the event's skill id
     * and the given placements.
     */
    public static void addSkill(ActionEvent actionEvent, Actor actor, ObjectList objectList) {
        BossStage bossStage = new BossStage(actionEvent.skillId, 0, actor, objectList);
        pendingEffects.add(bossStage);
    }

    /**
     * Wraps a single placement in a new list and queues it as a stage with skill id -1.
     */
    public static void addSkill(Actor actor, Placement placement, int i, int i2) {
        ObjectList objectList = new ObjectList();
        objectList.add(placement);
        BossStage bossStage = new BossStage(-1, actor, objectList, i, i2);
        pendingEffects.add(bossStage);
    }

    public static void addSkill(ActionEvent actionEvent, Actor actor) {
        BossStage bossStage = new BossStage(actionEvent, actor);
        pendingEffects.add(bossStage);
    }

    /**
     * Passes the event's target point and count to the stage.
     */
    public static void addTargetedSkill(ActionEvent actionEvent, Actor actor) {
        BossStage bossStage = new BossStage(actionEvent, actor, actionEvent.targetX, actionEvent.targetY, actionEvent.count);
        pendingEffects.add(bossStage);
    }

    /**
     * Popups skip the effect cap and go straight into sprites, reusing the first expired slot.
     */
    public static void addPopup(String str, int i, int i2, byte b) {
        DamagePopup damagePopup = new DamagePopup(str, i, i2, b);
        int index;
        if ((index = findInsertIndex(sprites)) == sprites.size()) {
            sprites.add(damagePopup);
        } else {
            sprites.insert(damagePopup, index);
        }
    }

    public static void addPopup(String str, int i, int i2, byte b, PopupIcon icon, int i3) {
        DamagePopup damagePopup = new DamagePopup(str, i, i2, b, icon, i3);
        int index;
        if ((index = findInsertIndex(sprites)) == sprites.size()) {
            sprites.add(damagePopup);
        } else {
            sprites.insert(damagePopup, index);
        }
    }

    public static void addPopup(int i, int i2, int i3, int i4, byte b) {
        DamagePopup damagePopup = new DamagePopup(i, i2, i3, i4, b);
        int index;
        if ((index = findInsertIndex(sprites)) == sprites.size()) {
            sprites.add(damagePopup);
        } else {
            sprites.insert(damagePopup, index);
        }
    }

    /**
     * These builders return unqueued effects with no owning actor.
     */
    public static Sprite createEffect(short s, int i, int i2, byte b) {
        return new Boss(s, (byte) 0, i, i2, b, (Actor) null);
    }

    public static Sprite createEffect(short s, int i, int i2, int i3, int i4, int i5) {
        return new Boss(s, (byte) i, i2, i3, i4, i5, (byte) 0, (Actor) null);
    }

    /**
     * Builds effect 144 at the point with duration argument 2300; it is not queued.
     */
    public static Sprite createMarker(int i, int i2) {
        return new Boss((short) 144, (byte) 1, i, i2, 2300, (byte) 0, (Actor) null);
    }

    /**
     * Leaves scene mode: drops its particles and clears every actor's inScene mark, so paint goes
     * back to the world pass.
     */
    public static void endScene() {
        sceneMode = 0;
        sceneParticles.clear();
        for (int i = 0; i < entities.size(); i++) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)).inScene) {
                actor.inScene = false;
            }
        }
    }

    /**
     * Enters scene mode with one particle per 10 px of canvas height: 32 particles at height 320.
     */
    public static void startScene() {
        int count = GameCanvas.height / 10;
        sceneMode = 1;
        sceneParticles.clear();
        for (int i2 = 0; i2 < count; i2++) {
            Particle particle;
            resetParticle(particle = new Particle());
            sceneParticles.add(particle);
        }
    }

    /**
     * Gives a particle a leftward speed of 25 to 35, a width of 16 to 30, a height of half of 2 to
     * 7, and one of two colours, then returns it.
     */
    private static Particle resetParticle(Particle p) {
        p.dx = -MathUtil.randomRange(25, 35);
        p.width = MathUtil.randomRange(16, 30);
        p.height = MathUtil.randomRange(2, 7) / 2;
        p.color = -806463;
        if (MathUtil.random(4) == 3) {
            p.color = -985749;
        }
        // Particles in the band area, with its 12 px margins, draw kind from a range of 4, others
        // from a range of 10; since paint draws only kinds 0 and 1, this range sets how many show.
        if (p.y >= GameCanvas.height / 4 * 3 - bandHeight - 12 && p.y <= GameCanvas.height / 4 * 3 + bandHeight + 12) {
            p.kind = MathUtil.random(4);
        } else {
            p.kind = MathUtil.random(10);
        }
        return p;
    }

    /**
     * Any change resets the free camera and its offsets. A non-zero state also clears the follow
     * target, swaps in the menu and options soft keys, and anchors the pan at the camera's target
     * over the hero.
     */
    public final void setViewState(byte b) {
        viewState = b;
        freeCamera = false;
        offsetX = 0;
        offsetY = 0;
        if (viewState != 0) {
            viewChanged = true;
            focusEntity = null;
            centerCommand = null;
            leftCommand = menuItem;
            rightCommand = optionsItem;
            camera.panTo(clearAll.x - GameCanvas.width / 2, clearAll.y - (GameCanvas.height / 3 << 1));
            anchorX = camera.targetX;
            anchorY = camera.targetY;
        }
    }

    public static void setCameraLocked(boolean z) {
        cameraLocked = z;
    }

    /**
     * Skipped in low graphics and once more than 100 sparks exist. Each spark is placed within 2
     * px of the point, and its life is shortened from 15 to 25 ticks to 8 to 15 once 50 or more
     * exist.
     */
    public static void addHitParticle(int i, int i2, int i3, byte b) {
        if (!GameState.lowGraphics && hitParticles.size() <= 100) {
            Particle particle;
            (particle = new Particle(i + MathUtil.randomOffset(2), i2 + MathUtil.randomOffset(2))).style = 0;
            particle.variant = b % 2;
            if (hitParticles.size() < 50) {
                particle.life = MathUtil.randomRange(15, 25);
            } else {
                particle.life = MathUtil.randomRange(8, 15);
            }
            particle.kind = i3;
            hitParticles.add(particle);
        }
    }

    /**
     * Queues hit effect 157 with no actor, so it is subject to the effect cap.
     */
    public static void addHitEffect(int i, int i2, int i3) {
        addEffect((short) 157, 0, i, i2, (byte) i3, (Actor) null);
    }

    public static void addHint(int i, int i2) {
        TutorialHint hint = new TutorialHint(i, i2);
        hintList.add(hint);
    }

    public static void sendName(String str) {
        Network.getInstance().sendName(str);
    }

    /**
     * Opens a conversation with the name: an empty message is added, a filtered notice too if that
     * name is blocked, then a chat entry, and the messenger is shown.
     */
    public static void openChat(String str) {
        GameState.messenger.addMessage(str, "", "", (byte) 0, true);
        if (ChatFilterScreen.isBlocked(1, str)) {
            GameState.messenger.addMessage(str, "", Strings.textFilteredNotice, (byte) 0, true);
        }
        ChatEntry.add(-1, (byte) 2, str, "", 0, 0);
        GameState.messenger.show(GameState.effects);
    }

    /**
     * Categories: 0 chat, 1 HUD, 2 bars. hideAll hides every category; any other category value is
     * never hidden unless hideAll is set.
     */
    public static boolean isHudHidden(byte b) {
        if (hideAll) {
            return true;
        }
        if (b == 0 && !showChat) {
            return true;
        }
        if (b == 1 && !showHud) {
            return true;
        }
        return b == 2 && !showBars;
    }

    /**
     * Map ids 100 and 101 are passed as true to camera.moveTo while the camera is in free view.
     */
    private static boolean isFreeCameraMap() {
        return GameState.stage.mapId == 100 || GameState.stage.mapId == 101;
    }

    /**
     * Prefers the target when it can talk; otherwise returns the first actor not removed that can
     * talk and is within 160 px of the hero, or -1.
     */
    public static short findTalkableId() {
        if (target != null && target.talkState > 0) {
            return target.id;
        }
        for (int i = 0; i < entities.size(); i++) {
            Actor actor;
            if (!(actor = (Actor) entities.get(i)).removed && actor.talkState > 0 && Actor.distance(clearAll.x, clearAll.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }
        return -1;
    }

    public static void addAreaEffect(short s, int i, int i2) {
        AreaEffect areaEffect = new AreaEffect(s, i, i2);
        decals.add(areaEffect);
    }

    /**
     * Returns the first unhandled queued spawn matching both id and kind, or null.
     */
    public static TradeOffer findSpawn(short s, byte b) {
        for (int i = 0; i < spawnQueue.size(); i++) {
            TradeOffer tradeOffer;
            if (!(tradeOffer = (TradeOffer) spawnQueue.get(i)).handled && tradeOffer.id == s && tradeOffer.kind == b) {
                return tradeOffer;
            }
        }
        return null;
    }

    /**
     * Matches on id alone, so when two kinds share an id the first one in the list wins.
     */
    public static Actor findActor(short s) {
        for (int i = 0; i < entities.size(); i++) {
            Actor actor;
            if ((actor = (Actor) entities.get(i)) != null && actor.id == s) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Sets up all shared state at its starting values. update and paint read these lists without
     * null checks, so after clears() this must run again before either is used.
     */
    public static void cinitclone() {
        clearAll = new Hero();
        target = null;
        pendingTarget = null;
        entities = new ObjectList((byte) 0);
        pendingEffects = new ObjectList((byte) 0);
        projectiles = new ObjectList((byte) 0);
        sprites = new ObjectList((byte) 0);
        collisions = new ObjectList((byte) 0);
        spawnQueue = new ObjectList((byte) 0);
        netQueue = new ObjectList((byte) 0);
        decals = new ObjectList();
        idleActor = new Decoration();
        hud = new Formatter();
        unreadCount = 0;
        freeCamera = false;
        cameraLocked = false;
        duelView = false;
        viewState = 0;
        focusEntity = null;
        viewChanged = false;
        flagA = false;
        muted = true;
        showEffects = true;
        showPlayerDetails = true;
        tutorialStep = -1;
        pendingCount = 0;
        topOffset = 0;
        infoPanels = new ObjectList((byte) 0);
        new ObjectList((byte) 0);
        enabledA = true;
        enabledB = false;
        lockEnabled = true;
        flagB = false;
        showHud = true;
        showBars = true;
        hideAll = false;
        showChat = true;
        featureD = false;
        featureE = false;
        featureF = false;
        featureG = false;
        autoPilotOn = false;
        tickCount = 0;
        trackingOn = false;
        overlayList = new ObjectList((byte) 0);
        paletteIds = new short[]{115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172};
        flagModeOn = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        sceneParticles = new ObjectList();
        bandHeight = GameCanvas.height / 6;
        idleTicks = 0;
        hitParticles = new ObjectList();
    }

    /**
     * Nulls every shared list and reference and zeroes the flags, releasing the world state; the
     * non-static menu items and cursors are left to the instance.
     */
    public static void clears() {
        clearAll = null;
        target = null;
        selected = null;
        pendingTarget = null;
        entities = null;
        pendingEffects = null;
        projectiles = null;
        sprites = null;
        collisions = null;
        spawnQueue = null;
        netQueue = null;
        decals = null;
        currentActor = null;
        idleActor = null;
        hud = null;
        pickItem = null;
        pickSeed = null;
        dropItem = null;
        unreadCount = 0;
        freeCamera = false;
        cameraLocked = false;
        duelView = false;
        offsetX = 0;
        offsetY = 0;
        anchorX = 0;
        anchorY = 0;
        keyHoldTicks = 0;
        weatherFx = null;
        overlayFx = null;
        viewState = 0;
        focusEntity = null;
        viewChanged = false;
        flagA = false;
        muted = false;
        showEffects = false;
        showPlayerDetails = false;
        hintList = null;
        tutorialStep = 0;
        pendingCount = 0;
        followTicks = 0;
        topOffset = 0;
        infoPanels = null;
        enabledA = false;
        enabledB = false;
        lockEnabled = false;
        flagB = false;
        showHud = false;
        showBars = false;
        hideAll = false;
        showChat = false;
        featureD = false;
        featureE = false;
        featureF = false;
        featureG = false;
        currentItem = null;
        featureH = false;
        autoPilotOn = false;
        tickCount = 0;
        trackingOn = false;
        overlayList = null;
        paletteIds = null;
        flagModeOn = false;
        sceneMode = 0;
        shakeX = 0;
        shakeY = 0;
        sceneParticles = null;
        bandHeight = 0;
        activeEffectCount = 0;
        idleTicks = 0;
        hitParticles = null;
    }
}
