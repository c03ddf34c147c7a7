/*
 * Runs the main in-game world view. Actors, effects, floating labels, traps, spawns and queued hit
 * packets are held in static lists that onUpdate advances each tick and paint draws each frame.
 * onUpdate applies queued spawns, decodes buffered attack packets into hits, ticks units and
 * effects, and moves queued effects into the drawn list; paint then draws the map layers, units
 * merged by depth with layer-3 sprites, effect phases and the HUD. Buttons and menus carry integer
 * ids that come back through onPointerPress, which turns them into network requests, dialogs or
 * flag changes. cinitclone builds the static state and clears drops it again.
 */
package game9;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class WorldScreen extends Screen {

    /**
     * The hero actor. cinitclone creates it and clears sets it to null; onShow, paint, onUpdate
     * and most command cases read its fields directly without checking it first.
     */
    public static HeroActor session;
    /**
     * target is the selected actor; onUpdate drops it and clears the center key once it reports
     * dead. focus is the actor that commands such as invite, trade, chat, report and follow act
     * on; those cases do nothing when it is null. nearest is filled by onUpdate with the first
     * kind-0 unit other than the hero while followingTarget is set, and paint shows it in the
     * versus panel.
     */
    public static Actor target, focus, nearest;
    /**
     * Every actor on the map, the hero included. onUpdate ticks it and prunes removed entries, and
     * paint sorts it by depth before drawing.
     */
    public static ObjectList units;
    /**
     * Effects queued by the add* helpers. onUpdate moves the visible ones into entities and
     * discards the rest, so a new effect starts being drawn only after the next update.
     */
    private static ObjectList pendingHits;
    /**
     * entities holds live effects, drawn in phases chosen by fireCooldown; floatLabels holds
     * floating text and numbers; modifiers lists cursors that are also kept in Config3.layers[3];
     * spawnQueue holds MoveInfo records applied and removed on the next update; incomingPackets
     * holds buffered attack packets that onUpdate decodes.
     */
    public static ObjectList entities, floatLabels, modifiers, spawnQueue, incomingPackets;
    /**
     * Traps are ticked by onUpdate and removed once done. paint draws them in a back pass and a
     * front pass, and only while showHealth is set.
     */
    private static ObjectList traps;

    /**
     * Cursors into units and Config3.layers[3] used by the depth merge in paint. Both are reset to
     * zero at the start of each merge.
     */
    private int drawIndex, effectIndex;
    /**
     * The unit the merge step is currently comparing against the next layer-3 sprite.
     */
    private Actor renderTarget;
    /**
     * Placeholder unit used once units run out. paint sets its posY to 10000 so that, for ordinary
     * map coordinates, the remaining sprites compare as above it and are drawn.
     */
    private Actor dummyTarget = new Actor();

    /**
     * currentDrawable is scratch shared by paint and paintLayer, so a call to paintLayer
     * overwrites it. idleDrawable stands in when layer 3 is exhausted; its posY is set to 10000 so
     * the remaining units are drawn ahead of it.
     */
    private static ViewportSprite currentDrawable, idleDrawable;
    /**
     * HUD controller. paint calls its paintControls, paintOverlay and paintSideListButton, and
     * handlePointer forwards taps to its update while viewMode is 0.
     */
    public static Camera hud;
    /**
     * Buttons built once in the constructor. Each carries the command id that onPointerPress
     * receives when it is activated.
     */
    public MapActor attackButton, chatButton, channelButton, exitToLoginButton, reviveButton, pkModeButton, pkToggleButton,
            partyButton, partyInviteButton, changeServerButton;
    public MapActor friendsButton;
    public MapActor privateChatButton, mainMenuButton, quickChatButton, tradeButton, findPartyButton, rankingButton,
            mailboxButton, typeTouchButton, dailyButton, chatToggle, playerInfoButton, viewMenuButton, exitViewButton,
            exitConfirmButton, enterCodeButton, challengeButton, registerAccountButton;
    private MapActor registerButton;
    public MapActor pkButton;
    public MapActor clanButton, clanJoinButton, clanInviteButton;
    private MapActor nameTagsButton, autoBattleButton, assistButton, acceptTradesButton, acceptInvitesButton;
    public MapActor framedPlayerInfoButton;
    public MapActor sideQuestButton, emoteButton, focusActionButton;
    private MapActor playerNamesButton, spamBlockButton;
    public MapActor followButton, statsButton;
    private MapActor showHpButton, showRangeButton;
    public MapActor exitButton, boostButton, fleeButton;
    /**
     * Static, so each constructed screen replaces it. Id 9 calls interact on the current target.
     */
    public static MapActor targetActionButton;
    /**
     * Shared wake button. setAsleep puts it on the center soft key, and id 62 sends the wake
     * request.
     */
    private static MapActor wakeButton;
    public static MapActor loginButton;
    /**
     * Count of unread mailbox messages, recomputed by countUnread.
     */
    public static int unreadCount;
    /**
     * dragging makes onUpdate scroll the camera to dragStart minus dragOffset instead of following
     * the hero. paused stops onUpdate from recentering on the hero in viewMode 0. followingTarget
     * switches the info panel to the versus panel and lets onUpdate fill nearest.
     */
    public static boolean dragging, paused, followingTarget;
    /**
     * The camera position while panning is dragStart minus dragOffset. handleKeys clamps the
     * offsets so that position stays between 0 and worldView.maxX or maxY. dragTimer is set to 40
     * on each key pan step.
     */
    public static int dragOffsetX, dragOffsetY, dragStartX, dragStartY, dragTimer;
    /**
     * topOverlay is updated each tick and drawn with paintBack after the units. bottomOverlay is
     * animated each tick and drawn with paintFront before the particles.
     */
    public static Overlay topOverlay, bottomOverlay;
    /**
     * 0 is normal play: the camera follows the hero and keys drive the hero. Any other value is a
     * spectator view in which arrow keys pan, the soft keys become the view menu and exit, and
     * previewUnit can be followed. setViewMode sets it.
     */
    public static byte viewMode;
    /**
     * In a non-zero view mode, the unit the camera centers on. Null means free panning. Ids 31 and
     * 32 set and clear it.
     */
    public static Actor previewUnit;
    /**
     * showNames is toggled by id 55. showHealth gates the drawing of effects, traps and floating
     * labels and is toggled by id 60. When showRange is false, kind-0 units other than the hero
     * are drawn with paintSimple; id 61 toggles it.
     */
    public static boolean viewChanged, muted, showNames, showHealth, showRange;
    /**
     * Built by id 36 and read by id 37, which expects its choiceButtons to hold the entered
     * fields.
     */
    private Dialog registerDialog;
    /**
     * Created on the first id 33 and reused afterwards, with its text cleared on each later open.
     * Id 34 sends its current text.
     */
    private Dialog inputPanel;
    /**
     * Receives TutorialHint markers from queueMarker. cinitclone does not create it, so it has to
     * be assigned before queueMarker is called.
     */
    public static ObjectList effectQueue;
    /**
     * stage: when it is 10, 14, 15 or 16, a revive (id 6) also confirms the tutorial hint;
     * cinitclone starts it at -1. cameraTimer counts down once per update, and while it is
     * positive the camera frames another unit. scrollOffset shifts the info panel, the stat panel
     * and the slot panels down.
     */
    public static int stage, speedLevel, cameraTimer, scrollOffset;
    /**
     * Slot entries updated each tick, painted on the map at the view's x, and drawn as HUD panels
     * along the right edge with hp and mp bars.
     */
    public static ObjectList slots;
    /**
     * isHudHidden reads lockAll, canUseChat, canMove and canUseItems to decide which HUD parts are
     * suppressed.
     */
    public static boolean actionPanelOpen, autoAttack, nameTagsOn, showGrid,
            canMove, canUseItems, lockAll, canUseChat, hideHud, stayInside,
            allowAutoPath, noTargets;
    public static ItemTemplate bankWindow;
    public static boolean isLoading;
    /**
     * Shadow mask in map pixels. When fullShadow is set the whole map is tinted with shadowColor;
     * otherwise, while shadowW is positive, everything outside the rectangle is tinted. clearUnits
     * resets all of these.
     */
    public int shadowX, shadowY, shadowW, shadowH, shadowColor;
    public boolean fullShadow = false;
    /**
     * Set by id 100 and shown as the on or off state of the auto entry in the main menu. While it
     * is set, onUpdate runs questController, and id 99 calls AutoController.reset instead of
     * asking for confirmation.
     */
    public static boolean cutsceneSeen;
    public static short eventId;
    /**
     * Set by id 102. While it is set, onUpdate runs lotteryController, and id 101 calls
     * AutoTravel.reset instead of asking for confirmation.
     */
    public static boolean matchmakingSeen;
    public static ObjectList playerList;
    public static short[] skillIds;
    /**
     * Shown as the on or off state of the chest entry in the main menu. While it is set, onUpdate
     * calls ChestUi.update, and id 107 stops ChestUi instead of starting it.
     */
    public static boolean minigameActive;
    /**
     * HUD options and states the Camera reads: quick slots shown in touch mode, status icons in a
     * row under the mail button, nearest-first target picking (ignoring target priority), the PvP
     * timer panel layout (1 = two small panels), the world-war score panel, and the dot counter of
     * the "auto running" label.
     */
    public static boolean showQuickSlots, horizontalIcons, ignorePriority, worldWar;
    public static int pvpLayout, autoDots;
    /**
     * Updated once per tick while cutsceneSeen is set.
     */
    private AutoController questController = new AutoController();
    /**
     * Updated once per tick while matchmakingSeen is set.
     */
    private AutoTravel lotteryController = new AutoTravel();
    /**
     * 0 draws the normal map scene. Any other value makes paint replace the map with a banded
     * backdrop and moving drops. startWeather sets it to 1 and clearWeather sets it back to 0.
     */
    public static byte weatherType;
    /**
     * Screen shake offsets, recomputed at the start of every paint from Config3.shakeTime and
     * applied as the first translation.
     */
    public static int shakeX, shakeY;
    /**
     * Drops for the weather scene. startWeather fills it, onUpdate moves the drops, and paint
     * draws those of kind 0 or 1.
     */
    private static ObjectList weatherParticles;
    /**
     * Half-height of the weather band, which is centered at three quarters of the screen height.
     * For example, a screen height of 240 gives a band height of 40 and a band center at y 180.
     */
    private static int weatherBandHeight;
    /**
     * Number of unlocked, live entities counted during the last update. canAddEffect compares it
     * against the effect caps.
     */
    private static int activeEffectCount;
    /**
     * Counts updates spent with hintState 1 on this screen with no dialog open; it triggers the
     * spam-block button at 50.
     */
    private static int hintTicks;
    /**
     * Footprint-style particles added by addParticle. onUpdate ages them and paint draws those of
     * type 0 from sprite17.
     */
    private static ObjectList particles;

    static {
        // Registers the class with Static, then builds the static lists and defaults so they exist
        // before any instance or static helper is used.
        Static.regClass(39);
        cinitclone();
    }

    /**
     * The shared world screen's soft keys are cleared before super.onShow. setViewMode then
     * restores the view-mode keys when the mode is non-zero.
     */
    public final void onShow() {
        GameState.worldScreen.leftButton = null;
        GameState.worldScreen.rightButton = null;
        GameState.worldScreen.centerButton = null;

        // Zeroing the timer satisfies onUpdate's check that it is above -5, so the target list is
        // refreshed again.
        Camera.targetListTimer = 0;
        super.onShow();

        GameState.overlayScreen = null;
        setViewMode(viewMode);

        // Particles from before the screen was hidden are dropped.
        particles.clear();
        // Bag sorting needs a ready map. autoSortMode 1 only cleans up, 2 only compacts, and 3
        // does both, cleaning up first.
        if (GameState.map.isReady()) {
            if (HeroActor.autoSortMode == 1 || HeroActor.autoSortMode == 3) {
                HeroActor.cleanUpBag();
            }
            if (HeroActor.autoSortMode == 2 || HeroActor.autoSortMode == 3) {
                HeroActor.compactBag();
            }
        }

        // Cleared so that the next cameraTimer run in onUpdate builds a fresh info button for the
        // center key.
        framedPlayerInfoButton = null;
        countUnread();

        // The flag is reset and then set when any clan tab is highlighted. The early return ends
        // the scan at the first highlighted tab, because nothing else in onShow follows it.
        TabbedPanel.refreshNeeded = false;
        if (session.clan != null && GameState.clanPanel != null) {
            for (int i = 0; i < GameState.clanPanel.tabs.size(); i++) {
                if (((ChatBubble) GameState.clanPanel.tabs.get(i)).highlighted_) {
                    TabbedPanel.refreshNeeded = true;
                    return;
                }
            }
        }
    }

    /**
     * Setting it also restarts the idle count. case 62 reads that count to pick the wake type.
     */
    public final void setAsleep(boolean asleep) {
        // exitPending is the asleep flag that handleKeys checks before letting key 5 trigger the
        // center button.
        session.exitPending = asleep;
        session.exitPendingTicks = 0;
        if (asleep) {
            centerButton = wakeButton;
        } else {
            centerButton = null;
        }
    }

    public final void resetGrid() {
        // Fixes the shared grid dimensions at 2 by 2.
        GameState.gridW = 2;
        GameState.gridH = 2;
    }

    public static void countUnread() {
        // Counts messages flagged unread. It stays 0 when the message box or its item list is
        // missing.
        unreadCount = 0;
        if (GameState.messageBox != null && GameState.messageBox.items != null) {
            for (int i = 0; i < GameState.messageBox.items.size(); i++) {
                if (((Message) GameState.messageBox.items.get(i)).unread) {
                    unreadCount++;
                }
            }
        }
    }

    /**
     * Each button's second argument is the id handled in onPointerPress. Where given, the third is
     * the extra value. changeServerButton and exitConfirmButton both carry id 13.
     */
    public WorldScreen() {
        int center = GameCanvas.centerX;
        center = GameCanvas.centerY;

        attackButton = new MapActor(Strings.attackButtonLabel, 0, this);
        chatButton = new MapActor(Strings.chatLabel, 1, this);
        // With extra 0, id 2 first shows a confirmation whose button carries extra 2.
        chatToggle = new MapActor(Strings.chatToggleLabel, 2, 0, this);
        channelButton = new MapActor(Strings.channelButtonLabel, 3, 1, this);
        // Id 27 opens a confirmation that carries changeServerButton, so accepting it runs id 13.
        exitToLoginButton = new MapActor(Strings.exitButtonLabel, 27, 2, this);
        playerInfoButton = new MapActor(Strings.playerInfoLabel, 28, this);
        reviveButton = new MapActor(Strings.reviveLabel, 6, 0, this);
        pkModeButton = new MapActor(Strings.pkModeLabel, 7, 0, this);
        pkToggleButton = new MapActor(Strings.pkToggleLabel, 8, 0, this);
        targetActionButton = new MapActor(Strings.targetActionLabel, 9, 0, this);
        partyButton = new MapActor(Strings.groupListTitle, 10, 0, this);
        partyInviteButton = new MapActor(Strings.partyInviteLabel, 11, 0, this);
        loginButton = new MapActor(Strings.loginLabel, 12, 0, this);
        changeServerButton = new MapActor(Strings.changeServerLabel, 13, 0, this);
        exitConfirmButton = new MapActor(Strings.exitButtonLabel, 13, 0, this);
        friendsButton = new MapActor(Strings.friendsLabel, 14, 0, this);
        privateChatButton = new MapActor(Strings.friendsLabel, 15, 0, this);
        mainMenuButton = new MapActor(Strings.helpLabel, 16, 0, this);
        quickChatButton = new MapActor(Strings.confirmLabel, 17, 0, this);
        tradeButton = new MapActor(Strings.tradeButtonLabel, 20, this);
        findPartyButton = new MapActor(Strings.findPartyLabel, 21, this);
        rankingButton = new MapActor(Strings.leaderboardLabel, 22, this);
        mailboxButton = new MapActor(Strings.mailboxLabel, 23, this);
        // The mailbox entry is created already marked.
        mailboxButton.marked = true;
        typeTouchButton = new MapActor(Strings.typeTouchLabel, 24, this);
        dailyButton = new MapActor(Strings.dailyLabel, 26, this);
        viewMenuButton = new MapActor(Strings.helpLabel, 29, this);
        // In touch mode the view menu button is replaced by the laid-out copy that
        // HudPanel.layoutButton returns.
        if (GameState.touchMode) {
            viewMenuButton = HudPanel.layoutButton(viewMenuButton, 1);
        }
        exitViewButton = new MapActor(Strings.exitButtonLabel, 30, this);
        enterCodeButton = new MapActor(Strings.enterCodeLabel, 33, this);
        challengeButton = new MapActor(Strings.challengeLabel, 35, this);
        registerAccountButton = new MapActor(new StringBuffer().append(Strings.registerWord).append(" ").append(Strings.accountWord).toString(), 36, this);
        registerButton = new MapActor(Strings.registerButtonLabel, 37, this);
        new MapActor(Strings.exitButtonLabel, 38, this);
        pkButton = new MapActor(Strings.pkLabel, 39, this);
        clanButton = new MapActor(Strings.clanLabel, 40, this);
        clanInviteButton = new MapActor(Strings.clanInviteLabel, 41, this);
        clanJoinButton = new MapActor(Strings.clanJoinLabel, 42, this);
        nameTagsButton = new MapActor(Strings.nameTagsLabel, 43, this);
        framedPlayerInfoButton = new MapActor(Strings.playerInfoLabel, 47, this);
        sideQuestButton = new MapActor(Strings.sideQuestLabel, 48, this);
        emoteButton = new MapActor(Strings.emoteLabel, 49, this);
        focusActionButton = new MapActor(Strings.targetActionLabel, 52, this);
        new MapActor("LockChat", 53, this);
        playerNamesButton = new MapActor(Strings.playerNamesLabel, 55, this);
        spamBlockButton = new MapActor(Strings.spamBlockLabel, 57, this);
        followButton = new MapActor(Strings.followLabel, 58, this);
        statsButton = new MapActor(Strings.statsLabel, 59, this);
        showHpButton = new MapActor(Strings.showHpLabel, 60, this);
        showRangeButton = new MapActor(Strings.showRangeLabel, 61, this);
        // Static and shared, so each construction replaces the button that setAsleep puts on the
        // center key.
        wakeButton = new MapActor(Strings.wakeLabel, 62, this);
        exitButton = new MapActor(Strings.exitLabel, 63, this);
        boostButton = new MapActor(Strings.boostLabel, 64, this);
        fleeButton = new MapActor(Strings.fleeLabel, 65, this);

        // Without touch, chat goes on the left soft key and attack on the right.
        if (!GameState.touchMode) {
            // In touch mode the soft keys stay unset here; setViewMode and setAsleep assign them
            // later.
            rightButton = attackButton;
            leftButton = chatButton;
        }

        new SkillEffect();
    }

    public final void onPointerPress(int id, int extra) {
        // The cheat menu sees every command id before the switch handles it.
        CheatMenu.getInstance().onCommand(id, extra);
        switch (id) {
            // Id -52 is deliberately ignored.
            case -52:
                return;

            case 0:
                // With a live target, the hero switches to its nearest target. With no target or a
                // dead one, nothing happens.
                if (target != null && !target.isDead()) {
                    session.selectNearestTarget();
                    return;
                }
                break;

            case 1: {
                // The chat menu offers a direct switch to chat mode 1 (id 2, extra 1) and the
                // toggle button (extra 0), which asks for confirmation first.
                ObjectList chatMenu = new ObjectList();
                chatMenu.add(new MapActor(Strings.chatLabel, 2, 1, this));
                chatMenu.add(chatToggle);
                GameState.showMenu(Strings.chatMenuTitle, chatMenu, true);
                return;
            }

            case 2:
                // Extra 0 asks for confirmation, and accepting it comes back with extra 2, which
                // sets chat mode 0. Extra 1 sets chat mode 1 directly. Both set paths close the
                // dialog.
                if (extra == 0) {
                    GameState.showConfirm(Strings.chatToggleTitle, new MapActor(Strings.chatToggleLabel, 2, 2, this), true);
                    return;
                }
                if (extra == 1) {
                    Network.getInstance().setChatMode((byte) 1);
                    GameState.closeDialog();
                    return;
                }
                if (extra == 2) {
                    Network.getInstance().setChatMode((byte) 0);
                    GameState.closeDialog();
                    return;
                }
                break;

            case 3:
                // The extra value is the channel number, narrowed to a byte.
                Network.getInstance().selectChannel((byte) extra);
                return;

            case 4:
                // Opens the toolbar built by buildToolbar as a popup titled with the skill label.
                GameState.popupMenu.showMenu(buildToolbar(), 2, Strings.skillLabel);
                return;

            case 5:
                // The extra value comes from the PK menu built by id 7: -1 for none, or 3 to 8 for
                // the named modes.
                Network.getInstance().setPkMode((byte) extra, (byte) 0);
                GameState.closeDialog();
                return;

            case 6:
                // Revive sends the request, returns chat to tab 0 and reruns onShow so the soft
                // keys and bag sorting are reset. Motion and keys are then cleared so no held
                // input carries over.
                Network.getInstance().sendRevive();
                GameState.chatScreen.selectTab((byte) 0);
                this.onShow();
                session.resetMotion();
                GameState.clearKeys();
                // Outside tutorial stages 10, 14, 15 and 16, the switch ends here.
                if (stage != 10 && stage != 14 && stage != 15 && stage != 16) {
                    break;
                }
                TutorialHint.onConfirm(true);
                return;

            case 7: {
                // A dead hero cannot change PK mode.
                if (session.hp <= 0) {
                    GameState.showMessage(Strings.deadMessage);
                    return;
                }
                ObjectList slotList = new ObjectList();
                // The loop builds seven entries. extra -1 gives the none entry; extras 0 to 5 give
                // modes 3 to 8, each with an icon at animation frame mode*3. For example, extra 0
                // gives mode 3 and frame 9.
                for (extra = -1; extra < 6; extra++) {
                    MapActor button;
                    if (extra == -1) {
                        button = new MapActor(Strings.pkNoneLabel, 5, -1, this);
                    } else {
                        button = new MapActor(Strings.pkModeNames[extra + 3], 5, extra + 3, this);
                        button.setAnimationOffset(HudPanel.sprite01, 3, (extra + 3) * 3, 0);
                    }
                    slotList.add(button);
                }
                GameState.popupMenu.showMenu(slotList, 2, Strings.pkModeLabel);
                return;
            }

            case 8:
                if (session.hp <= 0) {
                    GameState.showMessage(Strings.deadMessage);
                    return;
                }
                // Acts as a toggle. With pkState 0, mode -1 is sent with the off message;
                // otherwise mode 0 is sent with the on message.
                if (session.pkState == 0) {
                    Network.getInstance().setPkMode((byte) -1, (byte) 0);
                    Camera.showMessage(Strings.pkOffMessage, Fonts.bright);
                    return;
                }
                Network.getInstance().setPkMode((byte) 0, (byte) 0);
                Camera.showMessage(Strings.pkOnMessage, Fonts.bright);
                return;

            case 9:
                if (target != null) {
                    target.interact();
                    return;
                }
                break;

            case 10:
                // The party screen opens only when there are party members.
                if (HeroActor.partyMembers.size() > 0) {
                    FriendMenu.getInstance().clampSelection();
                    FriendMenu.getInstance().showScreen(GameState.worldScreen);
                    return;
                }
                break;

            case 11:
                if (focus != null) {
                    Network.getInstance().sendInvite((byte) 0, focus.id);
                    return;
                }
                break;

            case 12:
                // Uses the saved username and password when a username is present. Otherwise it
                // triggers the login menu's confirm button.
                GameState.loginScreen.onShow();
                if (GameState.loginScreen.usernameField.getText().length() > 0) {
                    GameState.loginScreen.login(false, (byte) 0, GameState.loginScreen.usernameField.getText(),
                            GameState.loginScreen.passwordField.getText());
                    return;
                }
                GameState.loginMenu.confirmButton.activate();
                return;

            case 13:
                // Clears the battle screen's locked slot before returning to the login screen.
                BattleScreen.lockedSlot = -1;
                GameState.loginScreen.onShow();
                return;

            case 14:
                GameState.chatScreen.showScreen(GameState.worldScreen);
                return;

            case 15:
                if (focus != null) {
                    openChatWith(focus.name);
                    return;
                }
                break;

            case 16: {
                ObjectList menu = buildMainMenu();
                GameState.popupMenu.showMenu(menu, 2, Strings.helpLabel);
                return;
            }

            case 17:
                // Quick chat opens only when this screen is current, no popup or dialog is showing
                // and the hero is not paused. The assignment flips chatOpen and focuses the field
                // only when chat has just been opened.
                if (GameState.currentScreen == this && !GameState.popupMenu.active && GameState.activeDialog == null
                        && !HeroActor.paused) {
                    ChatScreen quickChat = ChatScreen.getInstance();
                    if (ChatScreen.chatOpen = !ChatScreen.chatOpen) {
                        quickChat.chatField.focus();
                    }
                    return;
                }
                break;

            case 18: {
                // While auto battle is on, pressing the entry turns it off and rebuilds the open
                // menu. Otherwise an options dialog opens.
                if (HeroActor.autoEnabled) {
                    HeroActor.autoEnabled = false;
                    Controller controller = GameState.controller;
                    Controller.onAutoBattleOff();
                    refreshMenu();
                    return;
                }
                OptionsScreen options = new OptionsScreen();
                OptionsScreen optionsRef = options;
                OptionsScreen dialog = options;
                options.font = Fonts.defaultFont;
                dialog.reset();
                dialog.items = new ObjectList();
                MapActor closeButton = new MapActor(Strings.closeLabel, 4, dialog);
                dialog.items.add(closeButton);
                dialog.defaultItem = closeButton;
                // A 160 by 160 dialog centered on the screen and raised 5 pixels. For example,
                // with centerX 120 and centerY 160, dialogX is 40 and dialogY is 75.
                dialog.dialogWidth = 160;
                dialog.maxWidth = dialog.dialogWidth;
                dialog.padding = 5;
                dialog.lineHeight = 28;
                dialog.dialogHeight = 160;
                dialog.dialogX = GameCanvas.centerX - dialog.dialogWidth / 2;
                dialog.dialogY = GameCanvas.centerY - dialog.dialogHeight / 2 - 5;
                dialog.layoutItems(-2, false);
                GameState.showDialog(optionsRef);
                return;
            }

            case 19: {
                GameMenuScreen2 info = new GameMenuScreen2();
                info.initScreen();
                GameState.showDialog(info);
                return;
            }

            case 20:
                if (focus != null) {
                    Network.getInstance().sendRequest((byte) 0, focus.id);
                    return;
                }
                break;

            case 21:
                // After the shop has been initialized it opens directly. Before that, command 2 is
                // sent to the server.
                if (ShopScreen.initialized) {
                    ShopScreen.getInstance().showScreen(this);
                    return;
                }
                Network.getInstance().sendCommand((byte) 2, 0);
                return;

            case 22:
                Network.getInstance().requestList((byte) 2, (byte) 2, (byte) 0);
                return;

            case 23:
                GameState.messageBox.showScreen(this);
                return;

            case 24:
                // Toggles controlMode between 0 and 1. Mode 0 shows the alternate label and the
                // off message, and mode 1 the normal label and the on message.
                if (Camera.controlMode == 0) {
                    Camera.controlMode = 1;
                } else {
                    Camera.controlMode = 0;
                }
                typeTouchButton.text = Strings.typeTouchLabel;
                if (Camera.controlMode == 0) {
                    typeTouchButton.text = Strings.typeTouchAltLabel;
                    Camera.showMessage(Strings.typeTouchOffMessage, Fonts.bright);
                } else {
                    Camera.showMessage(Strings.typeTouchOnMessage, Fonts.bright);
                }
                try {
                    // The mode is persisted as a one-byte record. A failed save is printed and
                    // does not stop the relayout that follows.
                    MathUtil.saveRecord("SUB_TYPETOUCH", new byte[]{Camera.controlMode});
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Slot and button positions depend on controlMode, so both are recomputed.
                Camera.layoutSlots();
                Camera.updateButtonPositions();
                return;

            case 25: {
                // While assist is on, pressing the entry turns it off and rebuilds the open menu.
                // Otherwise the slot menu dialog opens.
                if (HeroActor.assistEnabled) {
                    HeroActor.assistEnabled = false;
                    Controller controller = GameState.controller;
                    Controller.onAutoAssistOff();
                    refreshMenu();
                    return;
                }
                SlotMenuScreen slotMenu = new SlotMenuScreen();
                slotMenu.initScreen();
                GameState.showDialog(slotMenu);
                return;
            }

            case 26: {
                ObjectList dailyMenu = new ObjectList();
                // Both entries carry id 54 with extra 0 or 1, and id 54 sends a report only when
                // focus is set.
                dailyMenu.add(new MapActor(Strings.dailyOptionFirst, 54, 0, this));
                dailyMenu.add(new MapActor(Strings.dailyOptionSecond, 54, 1, this));
                GameState.popupMenu.showMenu(dailyMenu, 2, Strings.dailyLabel);
                return;
            }

            case 27:
                GameState.showConfirm(Strings.exitToLoginTitle, changeServerButton, true);
                return;

            case 28:
                if (focus != null) {
                    String name = focus.name;
                    Network.getInstance().requestPlayerInfo(name);
                    return;
                }
                break;

            case 29:
                // In a view mode, the menu offers free camera (id 32) and one follow entry (id 31
                // with the unit id) for each unit whose playerFlag is non-zero.
                if (viewMode != 0) {
                    WorldScreen self = this;
                    ObjectList unitMenu = new ObjectList();
                    MapActor resetBtn = new MapActor(Strings.freeCameraLabel, 32, this);
                    unitMenu.add(resetBtn);
                    for (int i = 0; i < units.size(); i++) {
                        Actor unit;
                        if ((unit = (Actor) units.get(i)).playerFlag != 0) {
                            MapActor unitBtn = new MapActor(new StringBuffer().append(Strings.viewPrefix).append(unit.name)
                                    .toString(), 31, unit.id, self);
                            unitMenu.add(unitBtn);
                        }
                    }
                    GameState.popupMenu.showMenu(unitMenu, 2, Strings.viewTitle);
                    return;
                }
                break;

            case 30:
                if (viewMode != 0) {
                    ViewController sender;
                    (sender = Network.getInstance()).createView((byte) -43);
                    sender.disposeView();
                    return;
                }
                break;

            case 31:
                // Looks up the chosen unit as kind 0. If none is found, previewUnit becomes null
                // and the camera pans freely.
                previewUnit = Actor.findActor(extra, (byte) 0);
                return;

            case 32:
                previewUnit = null;
                return;

            case 33:
                // The input dialog is built once and reused, with its text cleared on later opens.
                if (inputPanel == null) {
                    inputPanel = new Dialog();
                    MapActor inputButton = new MapActor(Strings.confirmLabel, 34, this);
                    inputPanel.showInput(Strings.inputPrompt, inputButton, false, Strings.enterCodeLabel);
                } else {
                    inputPanel.textField.setText("");
                }
                GameState.showDialog(inputPanel);
                return;

            case 34:
                // Sends the text of the input panel built by id 33.
                Network.getInstance().sendText((byte) 0, inputPanel.textField.getText());
                return;

            case 35:
                if (focus != null) {
                    Network.getInstance().sendAction((byte) 6, focus.id, focus.kind, 0, "");
                    return;
                }
                break;

            case 36:
                GameState.closeDialog();
                // Registration is unavailable for login type 1.
                if (GameState.loginType == 1) {
                    GameState.showMessage(Strings.unavailableMessage);
                    return;
                }
                // registerDialog holds this registration dialog. case 37 reads its fields.
                registerDialog = GameState.createInputDialog(Strings.registerPrompt, Strings.registerButtonLabel, registerButton);
                GameState.showDialog(registerDialog);
                return;

            case 37:
                // Reads every choice field, but registers only when at least two fields exist,
                // using the first two. The sent message is shown in both cases.
                if (registerDialog.choiceButtons != null) {
                    String[] texts = new String[registerDialog.choiceButtons.length];
                    for (extra = 0; extra < registerDialog.choiceButtons.length; extra++) {
                        texts[extra] = registerDialog.choiceButtons[extra].getText();
                    }
                    if (texts.length >= 2) {
                        Network.getInstance().register(texts[0], texts[1]);
                    }
                }
                GameState.showMessage(Strings.registerSentMessage);
                return;

            case 38:
                GameState.showConfirm(Strings.exitToServerListTitle, exitConfirmButton, true);
                return;

            case 39: {
                ObjectList heroMenu = new ObjectList();
                heroMenu.add(GameState.worldScreen.pkModeButton);
                heroMenu.add(GameState.worldScreen.pkToggleButton);
                GameState.popupMenu.showMenu(heroMenu, 2, Strings.pkLabel);
                return;
            }

            case 40:
                // When lastTarget is not 1, the button requests clan data (request 9) and resets
                // lastTarget to 0. When it is 1 and the hero has a clan, the clan panel opens,
                // created on first use.
                if (HeroActor.lastTarget != 1) {
                    Network.getInstance().sendRequest((byte) 9, "", 0, (byte) 0);
                    GameState.showMessage(Strings.clanRequestedMessage, true);
                    HeroActor.lastTarget = 0;
                    return;
                }
                if (session.clan != null) {
                    if (GameState.clanPanel == null) {
                        GameState.clanPanel = new TabbedPanel(session.clan);
                    }
                    GameState.clanPanel.showScreen(this);
                    return;
                }
                break;

            case 41:
                if (focus != null) {
                    Network.getInstance().sendRequest((byte) 10, "", focus.id, (byte) 0);
                    return;
                }
                break;

            case 42:
                if (focus != null && focus.clan != null) {
                    // Join requests use the focused actor's clan itemId, not the actor's id.
                    Network.getInstance().sendRequest((byte) 11, "", focus.clan.itemId, (byte) 0);
                    return;
                }
                break;

            case 43:
                nameTagsOn = !nameTagsOn;
                return;

            case 44:
                Network.getInstance().setOption((byte) 0, (byte) extra);
                return;

            case 45:
                Network.getInstance().setOption((byte) 1, (byte) extra);
                return;

            case 46: {
                // The link property is read defensively. Only a value longer than 10 characters is
                // shown; anything else, including a failed read, shows the no-link message.
                String url = "";
                try {
                    url = GameMidlet.getProperty(GameMidlet.getLinkName());
                } catch (Exception ex) {}
                if (url != null && url.length() > 10) {
                    GameState.showMessage(url);
                    return;
                }
                GameState.showMessage(Strings.noLinkMessage);
                return;
            }

            case 47:
                // Requests info for the first unit that is not the hero. The loop reuses the id
                // parameter as its index.
                for (id = 0; id < units.size(); id++) {
                    Actor unit;
                    if ((unit = (Actor) units.get(id)) != session) {
                        String name = unit.name;
                        Network.getInstance().requestPlayerInfo(name);
                        return;
                    }
                }
                return;

            case 48:
                // With no sets, a message is shown. With exactly one set, it is synced. With
                // several, each set whose pending is 0 is synced, and each set with a pending
                // value has it cleared instead.
                if (HeroActor.equipmentSets.size() == 0) {
                    GameState.showMessage(Strings.noQuestsMessage);
                    return;
                }
                if (HeroActor.equipmentSets.size() != 1) {
                    for (id = 0; id < HeroActor.equipmentSets.size(); id++) {
                        QuestSlot questSlot;
                        if ((questSlot = (QuestSlot) HeroActor.equipmentSets.get(id)).pending == 0) {
                            questSlot.sync();
                        } else {
                            questSlot.pending = 0;
                        }
                    }
                    return;
                }
                for (id = 0; id < HeroActor.equipmentSets.size(); id++) {
                    ((QuestSlot) HeroActor.equipmentSets.get(id)).sync();
                }
                return;

            case 49: {
                ObjectList warMenu;
                // Map type 10 gets the emote list (id 50); other maps get the status list (id 51).
                if (Config3.mapType == 10) {
                    warMenu = buildItemMenu();
                } else {
                    warMenu = buildSpellMenu();
                }
                GameState.popupMenu.showMenu(warMenu, 2, Strings.emoteLabel);
                return;
            }

            case 50: {
                // The emote goes out on channel 3, or on channel 4 when maxStep is 0. It is also
                // echoed locally into the message list with the hero's name.
                byte channel = 3;
                if (HeroActor.maxStep == 0) {
                    channel = 4;
                }
                Network.getInstance().sendEmote((byte) extra, channel, session.name);
                ScrollingText message = new ScrollingText(new StringBuffer().append(session.name)
                        .append(": ").append(Strings.emoteTexts[extra]).toString(), channel);
                Camera.messageList.add(message);
                return;
            }

            case 51:
                // Bounds-checked index into statusTexts. The chosen text becomes the hero's status
                // and is sent to the server.
                if (extra >= 0 && extra < Strings.statusTexts.length) {
                    session.status = Strings.statusTexts[extra];
                    Network.getInstance().sendString(Strings.statusTexts[extra]);
                    return;
                }
                break;

            case 52:
                if (focus != null) {
                    Network.getInstance().requestTarget(MessageHandler.targetMode, focus.id, focus.kind);
                    return;
                }
                break;

            case 53:
                if (focus != null) {
                    Network.getInstance().sendString(new StringBuffer().append("ops lockchat ").append(focus.name).toString());
                    return;
                }
                break;

            case 54:
                if (focus != null) {
                    Network.getInstance().sendReport((byte) 0, focus.id, (byte) extra);
                    return;
                }
                break;

            case 55: {
                showNames = !showNames;
                Controller controller = GameState.controller;
                Controller.onNameDisplayChanged();
                return;
            }

            case 56:
                // Only an extra within the languages array leads to reloadLanguage.
                if (extra >= 0 && extra < GameMidlet.languages.length) {
                    String[] midletItems = GameMidlet.languages;
                    GameMidlet.reloadLanguage();
                    return;
                }
                break;

            case 57: {
                SpamBlockMenu spamMenu = new SpamBlockMenu();
                spamMenu.initLayout();
                GameState.showDialog(spamMenu);
                return;
            }

            case 58:
                if (focus != null) {
                    Network.getInstance().requestTarget((byte) 2, focus.id, focus.kind);
                    return;
                }
                break;

            case 59:
                Network.getInstance().sendFlag((byte) -91, (byte) 0);
                return;

            case 60:
                showHealth = !showHealth;
                return;

            case 61:
                showRange = !showRange;
                return;

            case 62:
                // The idle count chooses the wake type: 63 to 65 sends 1, 66 to 87 sends 2, and
                // anything else sends 0. For example, 70 ticks sends type 2. The sleep state is
                // then cleared.
                if (session.exitPendingTicks >= 63 && session.exitPendingTicks <= 65) {
                    Network.getInstance().wakeUp((byte) 1);
                } else if (session.exitPendingTicks >= 66 && session.exitPendingTicks <= 87) {
                    Network.getInstance().wakeUp((byte) 2);
                } else {
                    Network.getInstance().wakeUp((byte) 0);
                }
                GameState.worldScreen.setAsleep(false);
                return;

            case 63:
                // Opens a shop window over the hero's stored shop data.
                GameState.shopWindow = new ShopWindow(session.shopData);
                return;

            case 64:
                if (focus != null) {
                    Network.getInstance().send((byte) 19, "", focus.id);
                    return;
                }
                break;

            case 65:
                Network.getInstance().flee();
                return;

            case 99: {
                // With the auto feature on, pressing the entry resets the controller and shows the
                // off message. Otherwise it asks for confirmation, which comes back as id 100.
                if (cutsceneSeen) {
                    AutoController.reset();
                    GameState.showMessage(Strings.autoOffMessage);
                    return;
                }
                MapActor confirmBtn = new MapActor(Strings.acceptLabel, 100, this);
                GameState.showConfirm(Strings.autoConfirmText, confirmBtn, true);
                return;
            }

            case 100:
                // Accepting sets cutsceneSeen even when AutoController reports no action
                // available, and activates the controller only when one is.
                GameState.closeDialog();
                cutsceneSeen = true;
                if (AutoController.checkActionAvailable()) {
                    AutoController.active = true;
                    return;
                }
                break;

            case 101: {
                // With travel on, pressing the entry resets AutoTravel. Otherwise it asks for
                // confirmation, which comes back as id 102.
                if (matchmakingSeen) {
                    AutoTravel.reset();
                    GameState.showMessage(Strings.travelOffMessage);
                    return;
                }
                MapActor confirmBtn = new MapActor(Strings.acceptLabel, 102, this);
                GameState.showConfirm(Strings.travelConfirmText, confirmBtn, true);
                return;
            }

            case 102:
                GameState.closeDialog();
                matchmakingSeen = true;
                AutoTravel.autoActive = true;
                return;

            case 103: {
                // The three speed entries carry ids 104, 105 and 106.
                MapActor speed100 = new MapActor(new StringBuffer().append("100").append(Strings.percentSuffix).toString(), 104,
                        this);
                MapActor speed125 = new MapActor(new StringBuffer().append("125").append(Strings.percentSuffix).toString(), 105,
                        this);
                MapActor speed150 = new MapActor(new StringBuffer().append("150").append(Strings.percentSuffix).toString(), 106,
                        this);

                // Preselects the entry matching speedBonus 0, 25 or 50. Any other value leaves all
                // three unselected.
                if (GameState.speedBonus == 0) {
                    speed150.urgent = false;
                    speed150.dimmed = false;
                    speed125.urgent = false;
                    speed125.dimmed = false;
                    speed100.urgent = true;
                    speed100.dimmed = true;
                } else if (GameState.speedBonus == 25) {
                    speed125.urgent = true;
                    speed125.dimmed = true;
                    speed150.urgent = false;
                    speed150.dimmed = false;
                    speed100.urgent = false;
                    speed100.dimmed = false;
                } else if (GameState.speedBonus == 50) {
                    speed150.urgent = true;
                    speed150.dimmed = true;
                    speed100.urgent = false;
                    speed100.dimmed = false;
                    speed125.urgent = false;
                    speed125.dimmed = false;
                }

                // Entries are listed slowest first, matching ids 104 to 106.
                ObjectList speedMenu = new ObjectList();
                speedMenu.add(speed100);
                speedMenu.add(speed125);
                speedMenu.add(speed150);
                GameState.showMenu(Strings.speedTitle, speedMenu, true);
                return;
            }

            case 104:
                // speedBonus is the percentage above 100, so 0 shows "100".
                GameState.speedBonus = 0;
                // The speed is set in GameState, persisted, and confirmed with a message built
                // from the shown percentage.
                saveSpeed(0);
                GameState.closeDialog();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("100").append(Strings.percentSuffix).toString());
                return;

            case 105:
                // 25 above 100 shows as 125 percent.
                GameState.speedBonus = 25;
                saveSpeed(25);
                GameState.closeDialog();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("125").append(Strings.percentSuffix).toString());
                return;

            case 106:
                // 50 above 100 shows as 150 percent.
                GameState.speedBonus = 50;
                saveSpeed(50);
                GameState.closeDialog();
                GameState.showMessage(new StringBuffer().append(Strings.speedSetPrefix).append("150").append(Strings.percentSuffix).toString());
                return;

            case 107:
                // Toggles the chest helper. Stopping shows the off message; starting calls
                // ChestUi.start.
                if (minigameActive) {
                    ChestUi.stop();
                    GameState.showMessage(Strings.autoChestOffMessage);
                    return;
                }
                ChestUi.start();
                break;

            default:
                break;
        }
    }

    private static void saveSpeed(int speed) {
        // The speed is written as a 4-byte int into a record named from the platform property plus
        // a suffix. If the property is missing, StringBuffer appends "null" to the name. Any error
        // is ignored, so a failed save leaves no record.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(speed);
            String platform = System.getProperty("microedition.platform");
            GameMidlet.saveRecord(new StringBuffer().append(platform).append(Strings.speedRecordSuffix).toString(), bytes.toByteArray());
            out.close();
        } catch (Exception ex) {}
    }

    private ObjectList buildItemMenu() {
        // One entry per emote text, each with id 50 and its index as the extra value.
        ObjectList menu = new ObjectList();
        for (int i = 0; i < Strings.emoteTexts.length; i++) {
            MapActor button = new MapActor(Strings.emoteTexts[i], 50, i, this);
            menu.add(button);
        }
        return menu;
    }

    private ObjectList buildSpellMenu() {
        // One entry per status text, each with id 51 and its index as the extra value.
        ObjectList menu = new ObjectList();
        for (int i = 0; i < Strings.statusTexts.length; i++) {
            MapActor button = new MapActor(Strings.statusTexts[i], 51, i, this);
            menu.add(button);
        }
        return menu;
    }

    private ObjectList buildMainMenu() {
        ObjectList menu = new ObjectList();

        // The assist and auto battle buttons are rebuilt on each call so their on or off prefix
        // and pressed state match the current flags.
        assistButton = new MapActor(new StringBuffer().append(Strings.offPrefix).append(Strings.assistLabel).toString(), 25, this);
        if (HeroActor.assistEnabled) {
            assistButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.assistLabel).toString();
            assistButton.pressed = true;
        }

        autoBattleButton = new MapActor(new StringBuffer().append(Strings.offPrefix).append(Strings.autoBattleLabel).toString(), 18, this);
        if (HeroActor.autoEnabled) {
            autoBattleButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.autoBattleLabel).toString();
            autoBattleButton.pressed = true;
        }

        // The name-tag button is reused, with only its label rewritten.
        if (nameTagsOn) {
            nameTagsButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.nameTagsLabel).toString();
        } else {
            nameTagsButton.text = new StringBuffer().append(Strings.offPrefix).append(Strings.nameTagsLabel).toString();
        }

        MapActor quickButton = new MapActor(Strings.infoLabel, 19, this);

        // The auto, travel and chest entries show their state through the on or off prefix and
        // carry the toggle ids 99, 101 and 107.
        String label = cutsceneSeen ? new StringBuffer().append(Strings.onPrefix).append(Strings.autoLabel).toString()
                : new StringBuffer().append(Strings.offPrefix).append(Strings.autoLabel).toString();
        MapActor entry = new MapActor(label, 99, this);
        menu.add(entry);

        label = matchmakingSeen ? new StringBuffer().append(Strings.onPrefix).append(Strings.travelLabel).toString()
                : new StringBuffer().append(Strings.offPrefix).append(Strings.travelLabel).toString();
        entry = new MapActor(label, 101, this);
        menu.add(entry);

        label = minigameActive ? new StringBuffer().append(Strings.onPrefix).append(Strings.autoChestLabel).toString()
                : new StringBuffer().append(Strings.offPrefix).append(Strings.autoChestLabel).toString();
        entry = new MapActor(label, 107, this);
        menu.add(entry);

        label = Strings.speedLabel;
        entry = new MapActor(label, 103, this);
        menu.add(entry);

        // Menu order: auto, travel, chest, speed, info, auto battle, assist, spam block, name
        // tags, accept invites when present, accept trades, names, HP and range.
        menu.add(quickButton);
        menu.add(autoBattleButton);
        menu.add(assistButton);
        menu.add(spamBlockButton);
        menu.add(nameTagsButton);

        // The extra value that id 44 sends is 1 while tradeBlocked is 0, and 0 otherwise, matching
        // the on or off label.
        acceptTradesButton = new MapActor(new StringBuffer().append(Strings.onPrefix).append(Strings.acceptTradesLabel).toString(), 44, 1, this);
        if (session.tradeBlocked != 0) {
            acceptTradesButton = new MapActor(new StringBuffer().append(Strings.offPrefix).append(Strings.acceptTradesLabel).toString(), 44, 0, this);
        }

        // The invite entry appears only when lastComboId is not negative. It sends extra 1 while
        // partyBlocked is 0, and 0 otherwise.
        if (HeroActor.lastComboId >= 0) {
            acceptInvitesButton = new MapActor(new StringBuffer().append(Strings.onPrefix).append(Strings.acceptInvitesLabel).toString(), 45, 1, this);
            if (session.partyBlocked != 0) {
                acceptInvitesButton = new MapActor(new StringBuffer().append(Strings.offPrefix).append(Strings.acceptInvitesLabel).toString(), 45, 0, this);
            }
            menu.add(acceptInvitesButton);
        }

        menu.add(acceptTradesButton);

        // The names, HP and range buttons are reused, with their labels rewritten from the current
        // flags.
        if (showNames) {
            playerNamesButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.playerNamesLabel).toString();
        } else {
            playerNamesButton.text = new StringBuffer().append(Strings.offPrefix).append(Strings.playerNamesLabel).toString();
        }
        menu.add(playerNamesButton);

        if (showHealth) {
            showHpButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.showHpLabel).toString();
        } else {
            showHpButton.text = new StringBuffer().append(Strings.offPrefix).append(Strings.showHpLabel).toString();
        }
        menu.add(showHpButton);

        if (showRange) {
            showRangeButton.text = new StringBuffer().append(Strings.onPrefix).append(Strings.showRangeLabel).toString();
        } else {
            showRangeButton.text = new StringBuffer().append(Strings.offPrefix).append(Strings.showRangeLabel).toString();
        }
        menu.add(showRangeButton);

        return menu;
    }

    private void refreshMenu() {
        // Replaces the open popup's items in place, so a toggle shows its new state without
        // reopening the menu.
        PopupMenu popup = GameState.popupMenu;
        ObjectList menu = buildMainMenu();
        popup.items = menu;
    }

    public final ObjectList buildToolbar() {
        // Stops the hero's motion before the toolbar is shown.
        session.resetMotion();

        ObjectList toolbar = new ObjectList();
        toolbar.add(findPartyButton);
        toolbar.add(rankingButton);
        toolbar.add(sideQuestButton);
        toolbar.add(emoteButton);
        toolbar.add(exitButton);
        toolbar.add(fleeButton);
        toolbar.add(statsButton);
        toolbar.add(mailboxButton);
        toolbar.add(pkButton);

        // Party and clan entries appear only when there are party members or the hero has a clan.
        if (HeroActor.partyMembers.size() > 0) {
            toolbar.add(partyButton);
        }

        if (session.clan != null) {
            toolbar.add(clanButton);
        }

        toolbar.add(friendsButton);
        toolbar.add(mainMenuButton);
        toolbar.add(enterCodeButton);
        toolbar.add(changeServerButton);

        return toolbar;
    }

    public final void paint(ScreenGraphics graphics) {
        shakeX = 0;
        shakeY = 0;

        // Above 100, the shake is vertical only; at exactly 101 the counter is zeroed and then
        // decremented to -1, so the shake ends after this frame. From 1 to 100, both axes shake
        // and the counter counts down to 0.
        if (Config3.shakeTime > 0) {
            if (Config3.shakeTime > 100) {
                shakeY = MathUtil.randomSpread(3);
                if (Config3.shakeTime == 101) {
                    Config3.shakeTime = 0;
                }
            } else {
                shakeY = MathUtil.randomSpread(3);
                shakeX = MathUtil.randomSignedRange(0, 2);
            }
            Config3.shakeTime--;
        }

        // The shake offset is applied first, then the negated view origin, so the map and actors
        // below are drawn in world coordinates.
        graphics.translate(shakeX, shakeY);
        graphics.translate(-Screen.worldView.x, -Screen.worldView.y);

        // Weather type 0 draws the normal scene. Any other type draws the weather scene in the
        // final else branch.
        if (weatherType == 0) {
            // If the map has not loaded, special map types 5, 8 and 12 draw their own scenes
            // instead.
            if (Config3.mapLoaded) {
                ScreenGraphics gfx = graphics;
                WorldScreen self = this;
                if (GameState.mapEffects != null) {
                    GameState.mapEffects.paintBack(graphics);
                }

                int i;
                // Slots draw relative to the view's x position.
                for (i = 0; i < slots.size(); i++) {
                    ((Slot) slots.get(i)).paint(gfx, Screen.worldView.x);
                }

                // Draw order: layers 0 and 1, then the tile map, then debug and shadow overlays,
                // map effects, particles, layer 2, units merged with layer 3, and finally layers 4
                // and 5.
                paintLayer(gfx, 0);
                paintLayer(gfx, 1);
                GameState.map.paint(gfx);

                DebugConsole debug;
                // While the debug house has a target, a circle of radius maxDistance is drawn
                // around it.
                if ((debug = DebugConsole.getInstance()).house.hasTarget()) {
                    gfx.graphics.setColor(1);
                    gfx.graphics.drawArc(
                        debug.house.targetX - debug.house.maxDistance,
                        debug.house.targetY - debug.house.maxDistance,
                        debug.house.maxDistance << 1,
                        debug.house.maxDistance << 1,
                        0, 360);
                }

                // Map size in pixels is tiles*24. Example: a 10 by 10 map is 240 by 240; a rect at
                // 48,48 sized 96 by 72 leaves a top band 48 high, a left band 48 wide from y 48
                // down, a bottom band from x 48 and y 120, a right band from x 144 of height 72,
                // and a strip 100 pixels high above the map.
                if (fullShadow) {
                    gfx.fillRectColored(0, 0,
                        GameState.map.widthTiles * 24,
                        GameState.map.heightTiles * 24,
                        shadowColor);
                } else if (shadowW > 0) {
                    int color = shadowColor;
                    int shadowHeight = shadowH;
                    int shadowWidth = shadowW;
                    int shadowTop = shadowY;
                    int shadowLeft = shadowX;

                    gfx.fillRectColored(0, 0, GameState.map.widthTiles * 24, shadowTop, color);
                    gfx.fillRectColored(0, shadowTop, shadowLeft,
                        GameState.map.heightTiles * 24 - shadowTop, color);
                    gfx.fillRectColored(shadowLeft, shadowTop + shadowHeight,
                        GameState.map.widthTiles * 24 - shadowLeft,
                        GameState.map.heightTiles * 24 - (shadowTop + shadowHeight), color);
                    gfx.fillRectColored(shadowLeft + shadowWidth, shadowTop,
                        GameState.map.widthTiles * 24 - (shadowLeft + shadowWidth),
                        shadowHeight, color);
                    gfx.fillRectColored(0, -100, GameState.map.widthTiles * 24, 100, color);
                }

                if (GameState.mapEffects != null) {
                    GameState.mapEffects.paintFront(gfx);
                }

                if (bottomOverlay != null) {
                    bottomOverlay.paintFront(gfx);
                }

                // Type-0 particles pick frame variant*3 + stage, so variant 1 at stage 2 draws
                // frame 5.
                for (i = 0; i < particles.size(); i++) {
                    Particle particle;
                    if ((particle = (Particle) particles.get(i)).type == 0) {
                        HudPanel.sprite17.drawFrame(particle.variant * 3 + particle.stage,
                            particle.x, particle.y, particle.kind, 3, gfx);
                    }
                }

                Camera.paintTapMarker(gfx);

                // On map type 10, except in low-end mode, each visible unit without hideMarker
                // gets the arrow image drawn twice, unflipped to its left and mirrored (transform
                // 2) to its right. The image is loaded the first time it is needed.
                if (Config3.mapType == 10 && !GameState.lowEndMode) {
                    for (i = 0; i < units.size(); i++) {
                        Actor unit;
                        if ((unit = (Actor) units.get(i)).isOnScreen() && !unit.hideMarker) {
                            if (Camera.targetArrow == null) {
                                (Camera.targetArrow = GameImage.loadImage("/interface/lol11.png")).updateSize();
                            }
                            gfx.drawRegion(Camera.targetArrow, 0, 0,
                                Camera.targetArrow.width, Camera.targetArrow.height, 0,
                                unit.posX - Camera.targetArrow.width / 2, unit.posY, 3);
                            gfx.drawRegion(Camera.targetArrow, 0, 0,
                                Camera.targetArrow.width, Camera.targetArrow.height, 2,
                                unit.posX + Camera.targetArrow.width / 2, unit.posY, 3);
                        }
                    }
                }

                paintLayer(gfx, 2);

                // Effects draw in three phases by fireCooldown: -1 before the units, 0 after the
                // units and 1 after layers 4 and 5. Each phase runs only while showHealth is set.
                if (showHealth) {
                    for (i = 0; i < entities.size(); i++) {
                        ChaserEntity chaser;
                        if ((chaser = (ChaserEntity) entities.get(i)) != null
                                && (showHealth || chaser.chaseTarget != null && chaser.chaseTarget.id == session.id)
                                && chaser.fireCooldown == -1 && !chaser.removed && !chaser.locked) {
                            chaser.draw(gfx);
                        }
                    }
                    for (i = 0; i < traps.size(); i++) {
                        Trap trap;
                        if ((trap = (Trap) traps.get(i)) != null) {
                            trap.paintBack(gfx);
                        }
                    }
                }

                // Interleave units and layer-3 sprites by depth
                MathUtil.sortByDepth(units);
                drawIndex = 0;
                effectIndex = 0;
                // Both placeholders are pushed far down so that whichever list runs out first
                // loses every comparison.
                dummyTarget.posY = 10000;
                idleDrawable.posY = 10000;
                // The loop runs until both lists are consumed. Each step draws exactly one sprite
                // or consumes one unit.
                while (self.drawIndex < units.size() || self.effectIndex < Config3.layers[3].size()) {
                    try {
                        self.renderTarget = self.dummyTarget;
                        currentDrawable = idleDrawable;
                        if (self.drawIndex < units.size()) {
                            self.renderTarget = (Actor) units.get(self.drawIndex);
                        }
                        if (self.effectIndex < Config3.layers[3].size()) {
                            currentDrawable = (ViewportSprite) Config3.layers[3].get(self.effectIndex);
                        }
                        // A sprite goes first when the unit's foot line (y + yOffset) is at or
                        // below it. For state 1 the sprite's own y is the line. Other sprites
                        // are shifted down by Config3.layerOffset first. Example: sprite y 100,
                        // layerOffset 8, unit foot 105. A type-1 sprite draws before the unit; any
                        // other sprite waits until a unit's foot reaches 108.
                        if (currentDrawable != null
                                && (currentDrawable.state == 1
                                    || self.renderTarget.posY + self.renderTarget.yOffset >= currentDrawable.posY + Config3.layerOffset)
                                && (currentDrawable.state != 1
                                    || self.renderTarget.posY + self.renderTarget.yOffset >= currentDrawable.posY)) {
                            // When the sprite goes first, only the sprite cursor advances, and
                            // continue compares the same unit with the next sprite.
                            self.effectIndex++;
                            if (currentDrawable.isOnScreen() && !DebugConsole.getInstance().dirty) {
                                currentDrawable.paint(gfx);
                            }
                            continue;
                        }
                        // Otherwise the unit is consumed. If the layer-3 slot held null, the
                        // sprite cursor is also advanced past it.
                        self.drawIndex++;
                        if (currentDrawable == null) {
                            self.effectIndex++;
                        }
                        Actor unit = self.renderTarget;
                        // In low-end mode, a full draw is given only to a null unit, the target,
                        // or a unit less than 120 pixels from the hero; others get only a shadow.
                        // For example, a unit 150 pixels away draws just its shadow.
                        if (!GameState.lowEndMode || unit == null || target != null && unit == target
                                || Actor.distance(unit.posX, unit.posY, session.posX, session.posY) < 120) {
                            if (shouldDraw(self.renderTarget)) {
                                // With showRange off, kind-0 units other than the hero use the
                                // simpler paint.
                                if (self.renderTarget.id != session.id && self.renderTarget.kind == 0 && !showRange) {
                                    self.renderTarget.paintSimple(gfx);
                                    continue;
                                }
                                self.renderTarget.paint(gfx);
                            }
                            continue;
                        }
                        self.renderTarget.paintShadow(gfx);
                    } catch (Exception ex) {}
                }

                if (topOverlay != null) {
                    topOverlay.paintBack(gfx);
                }

                // Guide arrows bob along their velocity over a six-frame cycle. For example, at
                // frameCount 14 the step is 2, so velX 3 moves the arrow and its text 6 pixels.
                for (i = 0; i < Config3.arrows.size(); i++) {
                    Particle arrow = (Particle) Config3.arrows.get(i);
                    gfx.drawRegion(HudPanel.arrowImage, 0, 0, 12, 16, Config3.arrowTransforms[arrow.kind],
                        arrow.x + GameState.frameCount % 6 * arrow.velX,
                        arrow.y + GameState.frameCount % 6 * arrow.velY, 3);
                    HudPanel.drawText(gfx, arrow.text, arrow.textX + GameState.frameCount % 6 * arrow.velX,
                        arrow.textY + GameState.frameCount % 6 * arrow.velY, arrow.age);
                }

                if (showHealth) {
                    for (i = 0; i < entities.size(); i++) {
                        ChaserEntity chaser;
                        if ((chaser = (ChaserEntity) entities.get(i)) != null
                                && (showHealth || chaser.chaseTarget != null && chaser.chaseTarget.id == session.id)
                                && chaser.fireCooldown == 0 && !chaser.removed && !chaser.locked) {
                            chaser.draw(gfx);
                        }
                    }
                    for (i = 0; i < traps.size(); i++) {
                        Trap trap;
                        if ((trap = (Trap) traps.get(i)) != null) {
                            trap.paintFront(gfx);
                        }
                    }
                    // Labels draw in two passes, fireCooldown 0 first and then 1, so phase-1
                    // labels sit on top.
                    for (i = 0; i < floatLabels.size(); i++) {
                        ChaserEntity label;
                        if ((label = (ChaserEntity) floatLabels.get(i)) != null && label.fireCooldown == 0
                                && !label.removed && !label.locked) {
                            label.draw(gfx);
                        }
                    }
                    for (i = 0; i < floatLabels.size(); i++) {
                        ChaserEntity label;
                        if ((label = (ChaserEntity) floatLabels.get(i)) != null && label.fireCooldown == 1
                                && !label.removed && !label.locked) {
                            label.draw(gfx);
                        }
                    }
                }

                if (GameState.cinematic != null) {
                    GameState.cinematic.paint(gfx);
                }

                paintLayer(gfx, 4);
                paintLayer(gfx, 5);

                if (showHealth) {
                    for (i = 0; i < entities.size(); i++) {
                        ChaserEntity chaser;
                        if ((chaser = (ChaserEntity) entities.get(i)) != null
                                && (showHealth || chaser.chaseTarget != null && chaser.chaseTarget.id == session.id)
                                && chaser.fireCooldown == 1 && !chaser.removed && !chaser.locked) {
                            chaser.draw(gfx);
                        }
                    }
                }

                // The target marker and hp bar appear only outside view mode and while the
                // movement HUD part is shown.
                if (!isHudHidden((byte) 1) && target != null && viewMode == 0) {
                    if (target.kind == 0 || target.kind == 2) {
                        target.paintTargetMarker(gfx, target.markerFrame, 1);
                    }
                    Actor focused;
                    if (target.state != 4 && (target.kind == 0 || target.kind == 1) && !(focused = target).hideHpBar) {
                        // The bar sits 4 pixels above the head and drops 4 pixels when the target
                        // has a shield. It is 30 wide and starts 15 left of center. Level 100 and
                        // above uses bar type 106 instead of 102.
                        int barY = focused.posY - focused.bodyHeight - focused.headHeight - 4;
                        if (focused.shieldLevel > 0) {
                            barY += 4;
                        }
                        int barX = focused.posX - 15;
                        byte barType = 102;
                        if (focused.level >= 100) {
                            barType = 106;
                        }
                        Camera.drawBar(gfx, barType, focused.hp, focused.maxHp, barX, barY, 0, 4, 30, -1, false, 0, false,
                            focused.barStyle);
                    }
                }

                if (!isHudHidden((byte) 2)) {
                    for (i = 0; i < units.size(); i++) {
                        Actor unit;
                        // The hero's chat bubble is skipped while the hero is paused.
                        if ((unit = (Actor) units.get(i)) == session && HeroActor.paused) {
                            HeroActor.noop();
                        } else if (unit.chatBubble != null) {
                            unit.chatBubble.paint(gfx);
                        }
                    }
                }

                Camera.paintTutorialHints(gfx, true);

                // HUD elements are drawn only when this screen is the current one.
                if (GameState.currentScreen == self) {
                    if (viewMode == 0) {
                        // The map type 3 HUD omits the target arrow, the controls and the info
                        // panel, and shows a score bar and the player's name one eighth of the way
                        // down.
                        if (Config3.mapType != 3 && !isHudHidden((byte) 1)) {
                            Camera.paintTargetArrow(gfx);
                        }
                        GameState.resetClip(gfx);
                        if (GameState.currentScreen == GameState.worldScreen && Config3.mapType != 3 && !isHudHidden((byte) 1)) {
                            if (!GameState.popupMenu.active && GameState.activeDialog == null && GameState.activeDialog == null) {
                                Camera.paintMailButton(gfx, 0, 0);
                                hud.paintControls(gfx);
                                Camera.paintStatusIcons(gfx);
                            }
                            Camera.paintAutoLabel(gfx);
                            Camera.paintAutoStatus(gfx);
                            Camera.paintWaitLabel(gfx);
                            Camera.paintChatPopup(gfx);
                        }
                        if (Config3.mapType == 3) {
                            Camera.paintExpBar(gfx, Config3.teamScore, Config3.enemyScore, GameCanvas.centerX - 47, GameCanvas.screenHeight / 8);
                            Fonts.smallFont.drawString(gfx, HeroActor.playerName, GameCanvas.centerX, GameCanvas.screenHeight / 8 - 10, 2);
                        } else if (!isHudHidden((byte) 1)) {
                            // While following a target, the versus panel replaces the target info
                            // and info panel. The info panel hides experience in compact HUD mode.
                            if (!followingTarget) {
                                Camera.paintTargetInfo(gfx);
                                boolean showExp = true;
                                if (GameState.compactHud) {
                                    showExp = false;
                                }
                                Camera.paintInfoPanel(gfx, 3, 3 + scrollOffset, showExp, Fonts.defaultFont);
                            } else {
                                Camera.paintVersus(gfx, session, nearest);
                            }
                        }
                    } else if (GameState.currentScreen == GameState.worldScreen && !GameState.popupMenu.active
                            && GameState.activeDialog == null) {
                        GameState.resetClip(gfx);
                        Camera.paintPartyBars(gfx);
                        if (GameState.touchMode) {
                            self.paintButtons(gfx);
                        }
                    }

                    GameState.resetClip(gfx);
                    if (!isHudHidden((byte) 1)) {
                        hud.paintOverlay(gfx);
                    }

                    // Without touch, the soft keys are painted at the bottom: left at
                    // 2*(barWidth/3) from the left edge, right mirrored from the right edge, and
                    // center at screen center. For example, barWidth 60 places the left key at x
                    // 40.
                    if (GameState.activeDialog == null && GameState.activeDialog == null && !GameState.popupMenu.active) {
                        if (GameState.touchMode) {
                            self.paintButtons(gfx);
                        } else {
                            WorldScreen screen = self;
                            if (self.leftButton != null) {
                                screen.leftButton.paint(gfx, GameState.barWidth / 3 << 1,
                                    GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 - 1);
                            }
                            if (screen.rightButton != null) {
                                screen.rightButton.paint(gfx, GameCanvas.screenWidth - (GameState.barWidth / 3 << 1),
                                    GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 - 1);
                            }
                            if (screen.centerButton != null) {
                                screen.centerButton.paint(gfx, GameCanvas.centerX,
                                    GameCanvas.screenHeight - MapActor.defaultBoxHeight / 2 - 1);
                            }
                        }
                    }

                    Camera.paintTargetList(gfx);
                    // The stat panel is hidden while a chat popup is shown.
                    if (Camera.currentChat == null) {
                        Camera.drawPanel(gfx, GameCanvas.centerX - Camera.statBarWidth / 2, 0 + scrollOffset, false,
                            Camera.spareValue);
                    }

                    if (!isHudHidden((byte) 1)) {
                        // Slot panels are drawn right-aligned 2 pixels from the edge. The icon
                        // cycles frames 12 to 14 for state 0 and 15 to 17 otherwise, advancing
                        // every 3 frames; for example, frameCount 10 gives offset 0. The hp bar is
                        // 13 pixels below the top and the mp bar 5 pixels below that.
                        for (i = 0; i < slots.size(); i++) {
                            Slot slot;
                            int slotY = (slot = (Slot) slots.get(i)).y + scrollOffset;
                            int slotX = GameCanvas.screenWidth - slot.width - 2;
                            int nameWidth = Fonts.smallFont.stringWidth(slot.name);
                            HudPanel.drawPanelBorder(gfx, slotX, slotY - 1, slot.width, 26);
                            if (slot.state == 0) {
                                HudPanel.sprite01.drawFrame(12 + GameState.frameCount / 3 % 3,
                                    slotX + slot.width / 2 - nameWidth / 2 - 4, slotY + 6, 0, 3, gfx);
                            } else {
                                HudPanel.sprite01.drawFrame(15 + GameState.frameCount / 3 % 3,
                                    slotX + slot.width / 2 - nameWidth / 2 - 4, slotY + 6, 0, 3, gfx);
                            }
                            HudPanel.drawText(gfx, slot.name, slotX + slot.width / 2 + 6, slotY, 2);
                            slotY += 13;
                            Camera.drawBar(gfx, (byte) 1, slot.hp, slot.maxHp, slotX + (slot.width - 44) / 2, slotY,
                                10, 4, 44, -1, false, 0, false, 0);
                            slotY += 5;
                            Camera.drawBar(gfx, (byte) 2, slot.mp, slot.maxMp, slotX + (slot.width - 44) / 2, slotY,
                                10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            } else {
                // Scenes for map types 5, 8 and 12 draw themselves while no map is loaded.
                if (Config3.mapType == 5) {
                    Arena.paint(graphics);
                }
                if (Config3.mapType == 8) {
                    WorldIntro.paint(graphics);
                }
                if (Config3.mapType == 12) {
                    Cinema.paint(graphics);
                }
            }
        } else {
            ScreenGraphics gfx = graphics;
            ScreenGraphics band = graphics;
            // The weather scene fills the screen, stacks colored bands around three quarters of
            // the screen height, and rules a line every 12 pixels across the band plus 12 pixels
            // on each side.
            graphics.setColor(-13499120);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(-697986);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 - weatherBandHeight,
                GameCanvas.screenWidth, weatherBandHeight << 1);
            graphics.setColor(-690283);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 - weatherBandHeight / 2,
                GameCanvas.screenWidth, weatherBandHeight);
            graphics.setColor(-3534275);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 - weatherBandHeight - 8,
                GameCanvas.screenWidth, 8);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 + weatherBandHeight,
                GameCanvas.screenWidth, 8);
            graphics.setColor(-5238730);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 - weatherBandHeight - 12,
                GameCanvas.screenWidth, 4);
            graphics.fillRect(Screen.worldView.x, Screen.worldView.y + GameCanvas.screenHeight / 4 * 3 + weatherBandHeight + 8,
                GameCanvas.screenWidth, 4);
            graphics.setColor(-814166);
            int row;
            for (row = GameCanvas.screenHeight / 4 * 3 - weatherBandHeight - 12;
                    row < GameCanvas.screenHeight / 4 * 3 + weatherBandHeight + 12; row += 12) {
                band.fillRect(Screen.worldView.x, Screen.worldView.y + row, GameCanvas.screenWidth, 1);
            }
            // Only drops of kind 0 or 1 are drawn; resetDrop assigns the kinds.
            for (row = 0; row < weatherParticles.size(); row++) {
                Particle drop;
                if ((drop = (Particle) weatherParticles.get(row)).kind <= 1) {
                    band.setColor(drop.color);
                    band.fillRect(Screen.worldView.x + drop.x - drop.width / 2, Screen.worldView.y + drop.y - drop.height / 2,
                        drop.width, drop.height);
                }
            }
            int i;
            // Only effects aimed at the hero are drawn here: fireCooldown -1 before the units, and
            // 0 or above after them.
            for (i = 0; i < entities.size(); i++) {
                ChaserEntity chaser;
                if ((chaser = (ChaserEntity) entities.get(i)) != null && chaser.target != null
                        && chaser.target == session && chaser.fireCooldown == -1 && !chaser.removed && !chaser.locked) {
                    chaser.draw(gfx);
                }
            }
            MathUtil.sortByDepth(units);
            for (i = 0; i < units.size(); i++) {
                Actor unit;
                // Units appear in this scene only if they are flagged showInEvent or are the hero.
                if (!(unit = (Actor) units.get(i)).removed && (unit.showInEvent || unit == session)) {
                    unit.paint(gfx);
                }
            }
            for (i = 0; i < entities.size(); i++) {
                ChaserEntity chaser;
                if ((chaser = (ChaserEntity) entities.get(i)) != null && chaser.target != null
                        && chaser.target == session && chaser.fireCooldown >= 0 && !chaser.removed && !chaser.locked) {
                    chaser.draw(gfx);
                }
            }
        }
        // Drawn after both scene branches, so it appears whatever the weather or map state.
        hud.paintSideListButton(graphics);
    }

    private static boolean shouldDraw(Actor unit) {
        // Null units are never drawn. Units flagged as always drawn skip the on-screen test.
        if (unit == null) {
            return false;
        }
        if (Actor.isAlwaysDrawn(unit)) {
            return true;
        }
        return unit.isOnScreen();
    }

    private static void paintLayer(ScreenGraphics gfx, int layer) {
        // Skipped while the debug console is dirty. currentDrawable is left pointing at the last
        // sprite tested.
        if (!DebugConsole.getInstance().dirty) {
            for (int i = 0; i < Config3.layers[layer].size(); i++) {
                if ((currentDrawable = (ViewportSprite) Config3.layers[layer].get(i)).isOnScreen()) {
                    currentDrawable.paint(gfx);
                }
            }
        }
    }

    public final void onUpdate() {
        DebugConsole debug = DebugConsole.getInstance();
        try {
            // With the debug console enabled and not paused, targetable units have their
            // destination and server position pinned to where they stand, so neither movement nor
            // correction moves them.
            if (debug.enabled && !debug.paused) {
                for (int i = 0; i < units.size(); i++) {
                    Actor unit;
                    if (DebugConsole.isTargetable(unit = (Actor) units.get(i))) {
                        int screenX = unit.posX;
                        unit.destX = screenX;
                        unit.serverX = screenX;
                        unit.posX = screenX;
                        int screenY = unit.posY;
                        unit.destY = screenY;
                        unit.serverY = screenY;
                        unit.posY = screenY;
                    }
                }
            }
            // While the debug console is paused, targetable units are moved to the console's
            // counter and index values as x and y.
            if (debug.paused) {
                for (int i = 0; i < units.size(); i++) {
                    Actor unit;
                    if (DebugConsole.isTargetable(unit = (Actor) units.get(i))) {
                        int teleportX = debug.counter;
                        unit.destX = teleportX;
                        unit.serverX = teleportX;
                        unit.posX = teleportX;
                        int teleportY = debug.index;
                        unit.destY = teleportY;
                        unit.serverY = teleportY;
                        unit.posY = teleportY;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Without a loaded map, only the special scenes update. Map types 8 and 12 also drain the
        // spawn queue; type 5 does not.
        if (!Config3.mapLoaded) {
            if (Config3.mapType == 5) {
                Arena.update();
            }
            if (Config3.mapType == 8) {
                WorldIntro.update();
                // Drains the queue from the head. Entries flagged selected by markSpawnRemoved are
                // dropped without being applied.
                while (0 < spawnQueue.size()) {
                    MoveInfo spawn;
                    if (!(spawn = (MoveInfo) spawnQueue.get(0)).selected) {
                        applySpawn(spawn);
                    }
                    spawnQueue.removeAt(0);
                }
            }
            if (Config3.mapType == 12) {
                Cinema.update();
                while (0 < spawnQueue.size()) {
                    MoveInfo spawn;
                    if (!(spawn = (MoveInfo) spawnQueue.get(0)).selected) {
                        applySpawn(spawn);
                    }
                    spawnQueue.removeAt(0);
                }
            }
        } else {
            if (GameState.cinematic != null) {
                GameState.cinematic.update();
            }
            int i;
            for (i = 0; i < slots.size(); i++) {
                ((Slot) slots.get(i)).update();
            }
            // The target list keeps refreshing while its timer is above -5; onShow resets the
            // timer to 0.
            if (Camera.targetListTimer > -5) {
                Camera.updateTargetList();
            }
            if (GameState.mapEffects != null) {
                GameState.mapEffects.update();
                GameState.mapEffects.animate();
            }
            // Only layer-3 sprites in state 1 are updated.
            for (i = 0; i < Config3.layers[3].size(); i++) {
                ViewportSprite sprite;
                if ((sprite = (ViewportSprite) Config3.layers[3].get(i)).state == 1 || sprite.state == 1) {
                    sprite.update();
                }
            }
            while (0 < spawnQueue.size()) {
                MoveInfo spawn;
                if (!(spawn = (MoveInfo) spawnQueue.get(0)).selected) {
                    applySpawn(spawn);
                }
                spawnQueue.removeAt(0);
            }
            try {
                // Packet layout: short caster id, byte kind, int hp, int mp, short skill, byte hit
                // count; then per hit a short id, byte kind, int damage, an int bonus only for
                // packet type 0, int remaining, byte count, and count triples of shorts.
                while (0 < incomingPackets.size()) {
                    ByteStreamBuffer packet = (ByteStreamBuffer) incomingPackets.get(0);
                    try {
                        // While the connection is not in its connecting state, processing stops
                        // and the remaining packets stay queued.
                        if (!NetworkConnection.getInstance().connecting) {
                            break;
                        }
                        short unitId = packet.getDataInput().readShort();
                        byte unitKind = packet.getDataInput().readByte();
                        Actor caster;
                        // A packet from an unknown caster is dropped. So is one from a caster 240
                        // or more pixels from the hero on a low-end device.
                        if ((caster = Actor.findActor((int) unitId, unitKind)) == null
                                || GameState.lowEndMode && session != caster
                                    && Actor.distance(session.posX, session.posY, caster.posX, caster.posY) >= 240) {
                            // The dropped packet is removed before continue, so the loop moves on.
                            incomingPackets.removeAt(0);
                            continue;
                        }
                        // The hit flash starts only when the caster was not already in combat.
                        // Each packet resets the combat timer to 150.
                        if (caster.combatTimer <= 0) {
                            caster.hitFlash = 20;
                        }
                        caster.combatTimer = 150;
                        caster.hp = packet.getDataInput().readInt();
                        caster.mp = packet.getDataInput().readInt();
                        short skillId = packet.getDataInput().readShort();
                        byte hitCount;
                        // A packet with no hits still updates hp and mp but queues no attack.
                        if ((hitCount = packet.getDataInput().readByte()) <= 0) {
                            incomingPackets.removeAt(0);
                            continue;
                        }
                        ObjectList hits = new ObjectList();
                        for (int h = 0; h < hitCount; h++) {
                            short hitId = packet.getDataInput().readShort();
                            byte hitKind = packet.getDataInput().readByte();
                            SpriteData hit = new SpriteData(hitId, hitKind);
                            int damage = packet.getDataInput().readInt();
                            int bonus = 0;
                            if (packet.type == 0) {
                                bonus = packet.getDataInput().readInt();
                            }
                            int remaining = packet.getDataInput().readInt();
                            byte count = packet.getDataInput().readByte();
                            hit.frameTable = new int[count];
                            hit.hitTable = new int[count];
                            hit.soundTable = new int[count];
                            for (int k = 0; k < count; k++) {
                                hit.frameTable[k] = packet.getDataInput().readShort();
                                hit.hitTable[k] = packet.getDataInput().readShort();
                                hit.soundTable[k] = packet.getDataInput().readShort();
                            }
                            hit.setPosition(damage, remaining, bonus);
                            hits.add(hit);
                        }
                        // The hits are queued as an attack with the decoded skill id.
                        caster.queueAttack(new Command2((short) -1, skillId), hits);
                    } catch (Exception ex) {}
                    // The packet is removed whether or not decoding succeeded, so a malformed
                    // packet cannot block the queue.
                    incomingPackets.removeAt(0);
                }
            } catch (Exception ex) {}
            for (i = 0; i < units.size(); i++) {
                Actor unit;
                // Live units are updated and their sort key refreshed. A kind-0 unit that stays
                // off screen for 1000 consecutive updates is marked removed.
                if ((unit = (Actor) units.get(i)) != null && !unit.removed) {
                    unit.update();
                    unit.sortY = unit.posY + unit.yOffset;
                    if (unit.kind == 0) {
                        if (shouldDraw(unit)) {
                            unit.hiddenTicks = 0;
                        } else {
                            unit.hiddenTicks++;
                            if (unit.hiddenTicks >= 1000) {
                                unit.removed = true;
                            }
                        }
                        if (followingTarget && unit != session && nearest == null) {
                            nearest = unit;
                        }
                    }
                } else if (GameState.lowEndMode) {
                    units.removeAt(i);
                    i--;
                } else if (unit != null && unit.fadeTicks > 0) {
                    unit.fadeTicks--;
                    unit.update();
                    unit.sortY = unit.posY + unit.yOffset;
                } else {
                    units.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < traps.size(); i++) {
                Trap trap;
                if ((trap = (Trap) traps.get(i)) != null) {
                    trap.update();
                    if (trap.done) {
                        traps.removeAt(i);
                    }
                }
            }
            activeEffectCount = 0;
            // Null and removed effects are deleted. Locked ones stay in the list but are neither
            // ticked nor counted toward the effect cap.
            for (i = 0; i < entities.size(); i++) {
                ChaserEntity chaser;
                if ((chaser = (ChaserEntity) entities.get(i)) != null && !chaser.removed) {
                    if (!chaser.locked) {
                        activeEffectCount++;
                        chaser.tick();
                    }
                } else {
                    entities.removeAt(i);
                    i--;
                }
            }
            for (i = 0; i < floatLabels.size(); i++) {
                ChaserEntity label;
                if ((label = (ChaserEntity) floatLabels.get(i)) != null && !label.removed && !label.locked) {
                    label.tick();
                }
            }
            // The countdown clears the center command only if it is still the info button. Any
            // other command set meanwhile is left alone.
            if (cameraTimer > 0 && --cameraTimer == 0 && centerButton == framedPlayerInfoButton) {
                centerButton = null;
            }
            // Camera priority: an active drag scrolls to dragStart minus dragOffset; viewMode 0
            // follows the hero unless paused; otherwise the camera follows previewUnit, or pans
            // freely when it is null. Maps 100 and 101 scroll with the free-camera flag.
            if (dragging) {
                Screen.worldView.scrollTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
            } else if (viewMode == 0) {
                if (!paused) {
                    boolean centered = false;
                    // While cameraTimer runs and another unit is present, the camera frames the
                    // first unit other than the hero. On map 59 it frames the first kind-1 unit
                    // instead. The info button is added once, except on map 59.
                    if (cameraTimer > 0 && units.size() > 1) {
                        for (int u = 0; u < units.size(); u++) {
                            Actor unit = (Actor) units.get(u);
                            if (GameState.map.mapId == 59) {
                                if (unit.kind == 1) {
                                    // centerOn places the unit mid-screen horizontally and two
                                    // thirds of the way down. For example, a screen height of 240
                                    // gives an offset of 160.
                                    Screen.worldView.centerOn(unit.posX - GameCanvas.screenWidth / 2, unit.posY - (GameCanvas.screenHeight / 3 << 1));
                                    centered = true;
                                    break;
                                }
                            } else if (unit != session) {
                                Screen.worldView.centerOn(unit.posX - GameCanvas.screenWidth / 2, unit.posY - (GameCanvas.screenHeight / 3 << 1));
                                centered = true;
                                break;
                            }
                        }
                        if (framedPlayerInfoButton == null && GameState.map.mapId != 59) {
                            framedPlayerInfoButton = new MapActor(Strings.playerInfoLabel, 47, this);
                            WorldScreen world = GameState.worldScreen;
                            world.centerButton = world.framedPlayerInfoButton;
                            world = GameState.worldScreen;
                            // The info button put on the center key is the one that layoutButton
                            // returns.
                            world.framedPlayerInfoButton = HudPanel.layoutButton(world.framedPlayerInfoButton, 0);
                        }
                    }
                    if (!centered) {
                        // Map type 7 frames the hero four fifths of the way down, for example 192
                        // on a 240-pixel screen.
                        if (Config3.mapType == 7) {
                            Screen.worldView.centerOn(session.posX - GameCanvas.screenWidth / 2, session.posY - (GameCanvas.screenHeight / 5 << 2));
                        } else {
                            Screen.worldView.centerOn(session.posX - GameCanvas.screenWidth / 2, session.posY - (GameCanvas.screenHeight / 3 << 1));
                        }
                    }
                }
            } else if (previewUnit == null) {
                Screen.worldView.scrollTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
            } else {
                Screen.worldView.centerOn(previewUnit.posX - GameCanvas.screenWidth / 2, previewUnit.posY - (GameCanvas.screenHeight / 3 << 1));
            }
            Screen.worldView.update();
            // A dead target is dropped together with whatever command is on the center key.
            if (target != null && target.isDead()) {
                target = null;
                centerButton = null;
            }
            // The count is taken once, and the head is consumed on each pass. Visible effects are
            // inserted before the first locked, non-removed entity, or appended when there is
            // none. Invisible ones are discarded.
            i = pendingHits.size();
            int n;
            for (n = 0; n < i; n++) {
                ChaserEntity pending;
                if ((pending = (ChaserEntity) pendingHits.get(0)).isVisible()) {
                    int slot;
                    if ((slot = findReusableSlot(entities)) == entities.size()) {
                        entities.add(pending);
                    } else {
                        entities.insertElementAt(pending, slot);
                    }
                }
                pendingHits.removeAt(0);
            }
            Camera.updateWobbles();
            Camera.advanceTapMarker();
            Camera.updateTimers();
            if (topOverlay != null) {
                topOverlay.update();
            }
            if (bottomOverlay != null) {
                bottomOverlay.animate();
            }
            for (n = 0; n < particles.size(); n++) {
                Particle particle = (Particle) particles.get(n);
                // For a lifetime of 18, stage 1 starts at age 12 (4*(18/6)) and stage 2 at age 15.
                // The particle is removed at age 18 or more when over 20 particles exist, after
                // age 27 in any case, or at age 100.
                particle.age++;
                if (particle.type == 0) {
                    if (particle.age == particle.lifetime / 6 << 2) {
                        particle.stage = 1;
                    }
                    if (particle.age == particle.lifetime / 6 * 5) {
                        particle.stage = 2;
                    }
                    if (particle.age >= particle.lifetime && particles.size() > 20
                            || particle.age > particle.lifetime + particle.lifetime / 2 || particle.age >= 100) {
                        particles.remove(particle);
                        n--;
                    }
                }
            }
            if (weatherType != 0) {
                for (n = 0; n < weatherParticles.size(); n++) {
                    Particle drop;
                    (drop = (Particle) weatherParticles.get(n)).update();
                    // A drop that passes 10 pixels beyond the left edge restarts up to a quarter
                    // screen width beyond the right edge, at a height of 5 + 10n plus a small
                    // random spread, with new speed, size, color and kind.
                    if (drop.x < -10) {
                        int screenWidth = GameCanvas.screenWidth;
                        drop.x = screenWidth + MathUtil.randomInt(screenWidth / 4);
                        drop.y = 5 + n * 10 + MathUtil.randomSpread(4);
                        resetDrop(drop);
                    }
                }
            }
            // After 50 updates on this screen with no dialog open, the hint state ends and
            // spamBlockButton is performed once.
            if (GameState.hintState == 1) {
                if (GameState.activeDialog == null && GameState.currentScreen == this) {
                    hintTicks++;
                }
                if (hintTicks >= 50) {
                    GameState.hintState = 0;
                    GameState.worldScreen.spamBlockButton.activate();
                }
            }
            // Work is spread over a 4000-frame cycle: resource group 1 at 3999, group 2 at 1000,
            // group 3 at 2000, group 4 at 3000, and a unit sync at 2100. For example, frameCount
            // 6100 gives 2100 and syncs units.
            if ((n = GameState.frameCount % 4000) == 3999) {
                releaseResources(1);
            } else if (n == 1000) {
                releaseResources(2);
            } else if (n == 2000) {
                releaseResources(3);
            } else if (n == 3000) {
                releaseResources(4);
            } else if (n == 2100) {
                Network.getInstance().syncUnits(units);
            }
            // While a reload countdown runs, the map refreshes when refreshCounter reaches 1000
            // (which is reset), and again when the countdown hits 10, after which every layer is
            // re-sorted by depth.
            if (MessageHandler.reloadCountdown > 0) {
                if (Config3.refreshCounter == 1000) {
                    Config3.refreshCounter = 0;
                    GameState.map.refresh();
                }
                if (--MessageHandler.reloadCountdown == 10) {
                    GameState.map.refresh();
                    for (int layer = 0; layer < Config3.layers.length; layer++) {
                        MathUtil.sortByDepth(Config3.layers[layer]);
                    }
                }
            }
            if (cutsceneSeen) {
                questController.update();
            }
            if (matchmakingSeen) {
                lotteryController.update();
            }
            if (minigameActive) {
                ChestUi.update();
            }
        }
    }

    private static boolean canAddEffect() {
        // Low-end devices allow new effects while at most 20 are active; others allow them up to
        // 100. For example, 21 active effects on a low-end device blocks new effects from actors
        // other than the hero.
        return (!GameState.lowEndMode || activeEffectCount <= 20) && activeEffectCount <= 100;
    }

    public static void markSpawnRemoved(short id) {
        // Flags matching kind-0 spawns as selected so the queue drain skips them. The entries stay
        // in the queue until drained.
        for (int i = 0; i < spawnQueue.size(); i++) {
            MoveInfo spawn = (MoveInfo) spawnQueue.get(i);
            if (id == spawn.id && spawn.kind == 0) {
                spawn.selected = true;
            }
        }
    }

    public static void releaseResources(int group) {
        // Groups 0 and 1 release trap images and the low-res, high-res and object sets, and remove
        // locked effects. Group 2 releases mob, creature and item sheets and evicts stale cache
        // entries. Group 3 releases item, entry, icon and default sheets and removes locked
        // labels. Group 4 releases bank, body, tile and weapon images. Other values release
        // nothing. A garbage collection is requested in every case.
        if (group != 0 && group != 1) {
            if (group != 0 && group != 2) {
                if (group != 0 && group != 3) {
                    if (group == 0 || group == 4) {
                        IconLoader.release(IconLoader.bankC);
                        IconLoader.release(IconLoader.bodyImages);
                        IconLoader.release(IconLoader.tileCache);
                        IconLoader.release(IconLoader.weaponImages);
                    }
                } else {
                    IconLoader.release(IconLoader.itemSet);
                    IconLoader.release(IconLoader.entrySheets);
                    IconLoader.release(IconLoader.iconCache);
                    IconLoader.release(IconLoader.defaultSheet);
                    for (group = 0; group < floatLabels.size(); group++) {
                        ChaserEntity label;
                        if ((label = (ChaserEntity) floatLabels.get(group)).locked) {
                            label.removed = true;
                        }
                    }
                }
            } else {
                IconLoader.release(IconLoader.mobImages);
                IconLoader.release(IconLoader.creatureSet);
                CacheManager.evictStale(CacheManager.cache);
                IconLoader.release(IconLoader.itemSheet);
            }
        } else {
            IconLoader.releaseAll(Trap.images);
            IconLoader.release(IconLoader.lowRes);
            IconLoader.release(IconLoader.highRes);
            IconLoader.release(IconLoader.objectSet);
            for (group = 0; group < entities.size(); group++) {
                ChaserEntity chaser;
                if ((chaser = (ChaserEntity) entities.get(group)).locked) {
                    chaser.removed = true;
                }
            }
        }
        System.gc();
    }

    private static void applySpawn(MoveInfo spawn) {
        Actor existing;
        // For an unknown id, kind 1 creates a Unit and requests its monster data, while kinds 0
        // and 2 create a MenuItem facing direction 0 or 2 at random and request character data.
        // Both record the spawn time. Other kinds are ignored.
        if ((existing = Actor.findActor((int) spawn.id, spawn.kind)) == null) {
            if (spawn.kind == 1) {
                Actor spawned = new Unit(spawn.id, spawn.x, spawn.y);
                units.add(spawned);
                Network.getInstance().requestMonster(spawn.id);
                spawned.spawnTime = GameState.nowMillis;
                return;
            }
            if (spawn.kind == 0 || spawn.kind == 2) {
                Actor spawned;
                (spawned = new MenuItem(spawn.id, spawn.kind, "", spawn.x, spawn.y)).direction =
                        MathUtil.randomInt(2) == 0 ? 0 : 2;
                units.add(spawned);
                Network.getInstance().requestCharacter(spawn.id);
                spawned.spawnTime = GameState.nowMillis;
                return;
            }
        } else if (Actor.distance(existing.serverX, existing.serverY, spawn.x, spawn.y) >= existing.syncDistance) {
            // For the hero, only the server position changes; positionDirty marks it for the
            // hero's own correction.
            if (existing == session) {
                existing.serverX = spawn.x;
                existing.serverY = spawn.y;
                existing.positionDirty = true;
                return;
            }
            // Other actors move only when their state is not 2 or 4 and they have no move lock. A
            // negative moveDelay is replaced with 1 to 10 from the frame count; for example,
            // frameCount 37 gives 8.
            if (existing.state != 2 && existing.state != 4 && existing.moveLock == null) {
                if (existing.moveDelay < 0) {
                    existing.moveDelay = GameState.frameCount % 10 + 1;
                }
                existing.destX = spawn.x;
                existing.destY = spawn.y;
            }
        }
    }

    public final void handleKeys() {
        // While asleep, key 5 is consumed and triggers whatever is on the center key, normally the
        // wake button.
        if (session.exitPending && GameState.keyPressed[5] && centerButton != null) {
            GameState.consumeKey(5);
            GameState.releaseKey(5);
            centerButton.activate();
        }
        if (viewMode == 0) {
            if (session != null) {
                session.handleInput();
            }
        } else {
            boolean moved = false;
            // Only one direction is taken per frame, in the order 0, 2, 1, 3, and each step
            // changes the offset by 10.
            if (GameState.isKeyPressed(0)) {
                dragOffsetX += 10;
                moved = true;
            } else if (GameState.isKeyPressed(2)) {
                dragOffsetX -= 10;
                moved = true;
            } else if (GameState.isKeyPressed(1)) {
                dragOffsetY += 10;
                moved = true;
            } else if (GameState.isKeyPressed(3)) {
                dragOffsetY -= 10;
                moved = true;
            }
            if (moved) {
                dragTimer = 40;
                // The first step of a drag records the view origin and zeroes the offsets, so that
                // step itself does not move the camera.
                if (!dragging) {
                    dragStartX = Screen.worldView.x;
                    dragStartY = Screen.worldView.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    dragging = true;
                } else {
                    // The clamps keep dragStart minus the offset within 0 and the view maximum.
                    // For example, with dragStartX 50 and an offset of 60 the position would be
                    // -10, so the offset becomes 50 and the position 0.
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }
                    if (dragStartX - dragOffsetX >= Screen.worldView.maxX) {
                        dragOffsetX = dragStartX - Screen.worldView.maxX;
                    }
                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }
                    if (dragStartY - dragOffsetY >= Screen.worldView.maxY) {
                        dragOffsetY = dragStartY - Screen.worldView.maxY;
                    }
                }
            }
        }
        super.handleKeys();
    }

    public final void handlePointer() {
        super.handlePointer();
        // On a loaded map with this screen current, viewMode 0 sends taps to the notice popup and
        // then the HUD; view modes use them to drag the camera. Special map types send them to
        // Arena instead.
        if (Config3.mapLoaded) {
            if (GameState.currentScreen == GameState.worldScreen) {
                if (viewMode == 0) {
                    // The notice popup takes a tap on it before the HUD and the map do.
                    Camera.updateChatPopup();
                    hud.update();
                    return;
                }
                Camera.updateDrag();
            }
        } else if (Config3.mapType == 5 || Config3.mapType == 8 || Config3.mapType == 12) {
            Arena.handleKeys();
        }
    }

    public static void addModifier(Cursor object, boolean sort) {
        // Cursors live in both modifiers and layer 3. Passing sort as false lets a caller add
        // several and sort once.
        modifiers.add(object);
        Config3.layers[3].add(object);
        if (sort) {
            MathUtil.sortByDepth(Config3.layers[3]);
        }
    }

    public static void removeModifier(Cursor object) {
        // Removes the cursor from both lists that addModifier filled.
        modifiers.remove(object);
        Config3.layers[3].remove(object);
    }

    public static void addUnit(Actor unit) {
        units.add(unit);
    }

    public static ViewportSprite createTextSprite(String text) {
        return new TextSprite(text);
    }

    public static void clearUnits() {
        for (int i = 0; i < units.size(); i++) {
            Actor unit;
            // Marks every unit removed except the hero and kind-10 units owned by the hero.
            // onUpdate deletes them later. The modifiers list is emptied, but layer 3 is not
            // touched here.
            if ((unit = (Actor) units.get(i)) != session && (unit.kind != 10 || unit.ownerId != session.id)) {
                unit.removed = true;
            }
        }
        modifiers.clear();
        WorldScreen world = GameState.worldScreen;
        // The shadow mask is reset so the next map starts untinted.
        GameState.worldScreen.shadowColor = 0;
        GameState.worldScreen.shadowX = 0;
        GameState.worldScreen.shadowY = 0;
        GameState.worldScreen.shadowW = 0;
        GameState.worldScreen.shadowH = 0;
        GameState.worldScreen.fullShadow = false;
    }

    public static void removeSecondaryUnits() {
        for (int i = 0; i < units.size(); i++) {
            Actor unit;
            // Kind-2 units are deleted immediately, not flagged. i-- rechecks the index that the
            // next element moved into.
            if ((unit = (Actor) units.get(i)).kind == 2) {
                units.remove(unit);
                i--;
            }
        }
    }

    public static int findReusableSlot(ObjectList list) {
        // Returns the index of the first locked, non-removed entry, or the list size when there is
        // none. For example, a list with a locked entry at index 1 of three gives 1, and the
        // caller inserts before it.
        int size = list.size();
        for (int i = 0; i < list.size(); i++) {
            ChaserEntity chaser;
            if ((chaser = (ChaserEntity) list.get(i)).locked && !chaser.removed) {
                return i;
            }
        }
        return size;
    }

    public static void addEffectToward(short effectId, int type, int x, int y, int duration, byte direction, Actor owner) {
        // The hero's effects are always queued; other owners' effects only while canAddEffect
        // allows. Queued effects reach entities on the next update.
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern(effectId, (byte) type, x, y, duration, direction, owner);
            pendingHits.add(animation);
        }
    }

    public static void addEffect(short effectId, int type, int x, int y, byte direction, Actor owner) {
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern(effectId, (byte) type, x, y, direction, owner);
            pendingHits.add(animation);
        }
    }

    public static void addEffectBetween(short effectId, int type, int x, int y, int toX, int toY, byte direction, Actor owner) {
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern(effectId, (byte) type, x, y, toX, toY, direction, owner);
            pendingHits.add(animation);
        }
    }

    /**
     * Builds a status effect with a fixed id, binds it to the unit with the given duration and
     * attaches it.
     */
    public static void attachEffect(Actor unit, short duration) {
        StatusEffect effect;
        (effect = new StatusEffect((short) 2060)).owner = unit;
        effect.setDuration(duration);
        unit.addStatusEffect(effect);
    }

    public static void addTimedEffect(short effectId, int type, int x, int y, short duration, byte direction, byte flags,
            Actor owner) {
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern(effectId, (byte) type, x, y, duration, direction, flags, owner, 0);
            pendingHits.add(animation);
        }
    }

    /**
     * Strike effects use a fixed effect id and type 10, with the given delay.
     */
    public static void addStrikeEffect(int x, int y, short duration, byte direction, short delay, Actor owner) {
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern((short) 179, (byte) 10, x, y, duration, direction, delay, (byte) 0,
                    owner);
            pendingHits.add(animation);
        }
    }

    /**
     * Returns the effect without queueing it and without the effect cap, so adding it to a list is
     * left to the caller.
     */
    public static ChaserEntity createTimedEffect(short effectId, int type, int x, int y, short duration, byte direction,
            byte flags, Actor owner) {
        return new AttackPattern(effectId, (byte) type, x, y, duration, direction, flags, owner, 0);
    }

    public static void addTimedEffectExtra(short effectId, int type, int x, int y, short duration, byte direction,
            byte flags, Actor owner, int extra) {
        if (owner == session || canAddEffect()) {
            AttackPattern animation = new AttackPattern(effectId, (byte) type, x, y, duration, direction, flags, owner,
                    extra);
            pendingHits.add(animation);
        }
    }

    public static void addSkillHits(Command2 skill, Actor caster, ObjectList hits) {
        // Skill hit effects are queued with no effect cap.
        SkillEffect effect = new SkillEffect(skill.skillId, 0, caster, hits);
        pendingHits.add(effect);
    }

    public static void addSingleHit(Actor caster, SpriteData hit, int x, int y) {
        // Wraps one hit in a list and queues it as a skill effect at the given point.
        ObjectList hits;
        (hits = new ObjectList()).add(hit);
        SkillEffect effect = new SkillEffect(-1, caster, hits, x, y);
        pendingHits.add(effect);
    }

    public static void addSkillEffect(Command2 skill, Actor caster) {
        SkillEffect effect = new SkillEffect(skill, caster);
        pendingHits.add(effect);
    }

    public static void addSkillEffectAt(Command2 skill, Actor caster) {
        // Places the effect at the skill's stored point and target tiles.
        SkillEffect effect = new SkillEffect(skill, caster, skill.pointX, skill.pointY, skill.targetTiles);
        pendingHits.add(effect);
    }

    public static void addFloatLabel(String text, int x, int y, byte style) {
        MonsterSprite label = new MonsterSprite(text, x, y, style);
        int slot;
        // The label is inserted before the first locked, non-removed label, or appended when there
        // is none.
        if ((slot = findReusableSlot(floatLabels)) == floatLabels.size()) {
            floatLabels.add(label);
        } else {
            floatLabels.insertElementAt(label, slot);
        }
    }

    public static void addFloatLabelWithIcon(String text, int x, int y, byte style, AnimatedSprite icons, int icon) {
        MonsterSprite label = new MonsterSprite(text, x, y, style, icons, icon);
        int slot;
        if ((slot = findReusableSlot(floatLabels)) == floatLabels.size()) {
            floatLabels.add(label);
        } else {
            floatLabels.insertElementAt(label, slot);
        }
    }

    public static void addFloatNumber(int value, int bonus, int x, int y, byte style) {
        MonsterSprite label = new MonsterSprite(value, bonus, x, y, style);
        int slot;
        if ((slot = findReusableSlot(floatLabels)) == floatLabels.size()) {
            floatLabels.add(label);
        } else {
            floatLabels.insertElementAt(label, slot);
        }
    }

    public static ChaserEntity createEffect(short effectId, int x, int y, byte direction) {
        // Returns an ownerless effect of type 0 without queueing it.
        return new AttackPattern(effectId, (byte) 0, x, y, direction, (Actor) null);
    }

    public static ChaserEntity createEffectBetween(short effectId, int type, int x, int y, int toX, int toY) {
        return new AttackPattern(effectId, (byte) type, x, y, toX, toY, (byte) 0, (Actor) null);
    }

    /**
     * Builds an ownerless effect with fixed id and type and a duration of 2300, not queued.
     */
    public static ChaserEntity createDefaultEffect(int x, int y) {
        return new AttackPattern((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor) null);
    }

    public static void clearWeather() {
        // Ends the weather scene and clears every unit's showInEvent flag so the next weather
        // scene starts empty.
        weatherType = 0;
        weatherParticles.clear();
        for (int i = 0; i < units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) units.get(i)).showInEvent) {
                unit.showInEvent = false;
            }
        }
    }

    public static void startWeather() {
        // One drop per 10 pixels of screen height; for example, 240 gives 24 drops.
        int count = GameCanvas.screenHeight / 10;
        weatherType = 1;
        weatherParticles.clear();
        for (int i = 0; i < count; i++) {
            Particle drop;
            resetDrop(drop = new Particle());
            weatherParticles.add(drop);
        }
    }

    private static Particle resetDrop(Particle drop) {
        // Drops move left at 25 to 35 per update, with widths from the 16 to 30 range and heights
        // of half the 2 to 7 range. About one in four calls picks the second color.
        drop.velX = -MathUtil.randomRange(25, 35);
        drop.width = MathUtil.randomRange(16, 30);
        drop.height = MathUtil.randomRange(2, 7) / 2;
        drop.color = -806463;
        if (MathUtil.randomInt(4) == 3) {
            drop.color = -985749;
        }
        // Inside the band, kind is drawn from a smaller range than outside it, so kinds 0 and 1
        // (the only drawn kinds) are more likely there.
        if (drop.y >= GameCanvas.screenHeight / 4 * 3 - weatherBandHeight - 12
                && drop.y <= GameCanvas.screenHeight / 4 * 3 + weatherBandHeight + 12) {
            drop.kind = MathUtil.randomInt(4);
        } else {
            drop.kind = MathUtil.randomInt(10);
        }
        return drop;
    }

    public final void setViewMode(byte mode) {
        // Entering or leaving a mode cancels any drag. A non-zero mode also centers on the hero,
        // takes the drag start from the view's target, and sets the view menu and exit on the soft
        // keys. Mode 0 leaves the soft keys as they are.
        viewMode = mode;
        dragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (viewMode != 0) {
            viewChanged = true;
            previewUnit = null;
            centerButton = null;
            leftButton = viewMenuButton;
            rightButton = exitViewButton;
            Screen.worldView.centerOn(session.posX - GameCanvas.screenWidth / 2, session.posY - (GameCanvas.screenHeight / 3 << 1));
            dragStartX = Screen.worldView.targetX;
            dragStartY = Screen.worldView.targetY;
        }
    }

    public static void setPaused(boolean value) {
        paused = value;
    }

    public static void addParticle(int x, int y, int kind, byte variant) {
        // No particles are added in low-end mode or when more than 100 exist. The position is
        // jittered slightly, and lifetime is shorter once 50 or more exist.
        if (!GameState.lowEndMode && particles.size() <= 100) {
            Particle particle;
            (particle = new Particle(x + MathUtil.randomSpread(2), y + MathUtil.randomSpread(2))).type = 0;
            particle.variant = variant % 2;
            if (particles.size() < 50) {
                particle.lifetime = MathUtil.randomRange(15, 25);
            } else {
                particle.lifetime = MathUtil.randomRange(8, 15);
            }
            particle.kind = kind;
            particles.add(particle);
        }
    }

    public static void addHitSpark(int x, int y, int direction) {
        // Hit sparks use a fixed ownerless effect, so they are subject to the effect cap.
        addEffect((short) 157, 0, x, y, (byte) direction, (Actor) null);
    }

    public static void queueMarker(int x, int y) {
        TutorialHint marker = new TutorialHint(x, y);
        effectQueue.add(marker);
    }

    public static void requestPlayerInfo(String name) {
        Network.getInstance().requestPlayerInfo(name);
    }

    public static void openChatWith(String name) {
        // Opens a chat tab for the name. When SpamBlockMenu.isAllowed(1, name) returns true, a
        // second tab call adds the blocked notice. A direct message entry is then posted and the
        // chat screen is shown.
        GameState.chatScreen.addChatTab(name, "", "", (byte) 0, true);
        if (SpamBlockMenu.isAllowed(1, name)) {
            GameState.chatScreen.addChatTab(name, "", Strings.blockedNotice, (byte) 0, true);
        }
        Message.postMessage(-1, (byte) 2, name, "", 0, 0);
        GameState.chatScreen.showScreen(GameState.worldScreen);
    }

    public static boolean isHudHidden(byte part) {
        // lockAll hides every part. Part 0 is hidden when chat is disabled, part 1 when movement
        // is disabled, and part 2 when items are disabled. For example, canMove false hides the
        // target marker, HUD controls and info panel.
        if (lockAll) {
            return true;
        }
        if (part == 0 && !canUseChat) {
            return true;
        }
        if (part == 1 && !canMove) {
            return true;
        }
        return part == 2 && !canUseItems;
    }

    private static boolean isFreeCameraMap() {
        // Maps 100 and 101 pass the free-camera flag to scrollTo.
        return GameState.map.mapId == 100 || GameState.map.mapId == 101;
    }

    public static short findTargetId() {
        // Prefers the current target when it is attackable. Otherwise it returns the first live,
        // attackable unit within 160 pixels of the hero, or -1 when there is none.
        if (target != null && target.attackableFlag > 0) {
            return target.id;
        }
        for (int i = 0; i < units.size(); i++) {
            Actor unit;
            if (!(unit = (Actor) units.get(i)).removed && unit.attackableFlag > 0
                    && Actor.distance(session.posX, session.posY, unit.posX, unit.posY) <= 160) {
                return unit.id;
            }
        }
        return -1;
    }

    public static void addTrap(short trapId, int x, int y) {
        // Traps are ticked by onUpdate and drawn only while showHealth is set.
        Trap trap = new Trap(trapId, x, y);
        traps.add(trap);
    }

    public static MoveInfo findSpawn(short id, byte kind) {
        // Returns the first unselected queued spawn that matches both id and kind, or null.
        for (int i = 0; i < spawnQueue.size(); i++) {
            MoveInfo spawn;
            if (!(spawn = (MoveInfo) spawnQueue.get(i)).selected && spawn.id == id && spawn.kind == kind) {
                return spawn;
            }
        }
        return null;
    }

    public static Actor findUnit(short id) {
        // Matches on id alone, whatever the kind, and returns the first match or null.
        for (int i = 0; i < units.size(); i++) {
            Actor unit;
            if ((unit = (Actor) units.get(i)) != null && unit.id == id) {
                return unit;
            }
        }
        return null;
    }

    public static void cinitclone() {
        // The hero is recreated, target and nearest are cleared, and every list is rebuilt. The
        // name, health and range displays start on, stage starts at -1, and the weather band
        // height is taken from the current screen height.
        session = new HeroActor();
        target = null;
        nearest = null;
        units = new ObjectList((byte) 0);
        pendingHits = new ObjectList((byte) 0);
        entities = new ObjectList((byte) 0);
        floatLabels = new ObjectList((byte) 0);
        modifiers = new ObjectList((byte) 0);
        spawnQueue = new ObjectList((byte) 0);
        incomingPackets = new ObjectList((byte) 0);
        traps = new ObjectList();
        idleDrawable = new ViewportSprite();
        hud = new Camera();
        unreadCount = 0;
        dragging = false;
        paused = false;
        followingTarget = false;
        viewMode = 0;
        previewUnit = null;
        viewChanged = false;
        muted = false;
        showNames = true;
        showHealth = true;
        showRange = true;
        stage = -1;
        speedLevel = 0;
        scrollOffset = 0;
        slots = new ObjectList((byte) 0);
        new ObjectList((byte) 0);
        actionPanelOpen = true;
        autoAttack = false;
        nameTagsOn = true;
        showGrid = false;
        canMove = true;
        canUseItems = true;
        lockAll = false;
        canUseChat = true;
        hideHud = false;
        stayInside = false;
        allowAutoPath = false;
        noTargets = false;
        cutsceneSeen = false;
        eventId = 0;
        matchmakingSeen = false;
        playerList = new ObjectList((byte) 0);
        skillIds = new short[]{115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172};
        minigameActive = false;
        showQuickSlots = false;
        horizontalIcons = false;
        ignorePriority = false;
        worldWar = false;
        pvpLayout = 0;
        autoDots = 0;
        weatherType = 0;
        shakeX = 0;
        shakeY = 0;
        weatherParticles = new ObjectList();
        weatherBandHeight = GameCanvas.screenHeight / 6;
        hintTicks = 0;
        particles = new ObjectList();
    }

    public static void clears() {
        // Sets every static reference to null and resets the flags. After this, onUpdate, paint
        // and the static helpers cannot run until cinitclone rebuilds the state.
        session = null;
        target = null;
        focus = null;
        nearest = null;
        units = null;
        pendingHits = null;
        entities = null;
        floatLabels = null;
        modifiers = null;
        spawnQueue = null;
        incomingPackets = null;
        traps = null;
        currentDrawable = null;
        idleDrawable = null;
        hud = null;
        targetActionButton = null;
        wakeButton = null;
        loginButton = null;
        unreadCount = 0;
        dragging = false;
        paused = false;
        followingTarget = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragTimer = 0;
        topOverlay = null;
        bottomOverlay = null;
        viewMode = 0;
        previewUnit = null;
        viewChanged = false;
        muted = false;
        showNames = false;
        showHealth = false;
        showRange = false;
        effectQueue = null;
        stage = 0;
        speedLevel = 0;
        cameraTimer = 0;
        scrollOffset = 0;
        slots = null;
        actionPanelOpen = false;
        autoAttack = false;
        nameTagsOn = false;
        showGrid = false;
        canMove = false;
        canUseItems = false;
        lockAll = false;
        canUseChat = false;
        hideHud = false;
        stayInside = false;
        allowAutoPath = false;
        noTargets = false;
        bankWindow = null;
        isLoading = false;
        cutsceneSeen = false;
        eventId = 0;
        matchmakingSeen = false;
        playerList = null;
        skillIds = null;
        minigameActive = false;
        showQuickSlots = false;
        horizontalIcons = false;
        ignorePriority = false;
        worldWar = false;
        pvpLayout = 0;
        autoDots = 0;
        weatherType = 0;
        shakeX = 0;
        shakeY = 0;
        weatherParticles = null;
        weatherBandHeight = 0;
        activeEffectCount = 0;
        hintTicks = 0;
        particles = null;
    }
}
