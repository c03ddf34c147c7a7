/*
 * Runs the main in-game screen: it builds the command buttons, handles numbered command actions,
 * advances the world each frame and paints it. Most state lives in static fields shared with the
 * rest of the game. These include the entity list, the effect and text-effect lists, the spawn and
 * packet queues, and the flags that gate what is drawn. Each update drains spawnQueue and
 * packetQueue into entities and skill casts, moves pendingEvents into effects, ticks everything
 * and steers the camera. Paint then draws tile layers, then entities merged with layer-3 sprites
 * by depth, then effects and HUD. The static lists exist only between cinitclone, which the static
 * initializer runs, and clears, which sets them to null.
 */
package game8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Screen object for play. The button fields belong to the instance, while the scene lists and
 * display flags are static so other classes can reach them without holding this screen.
 */
public final class Effects extends ScreenBase {

    /**
     * Local player's data. Other code compares entities with this reference by identity to tell
     * the player apart from everyone else.
     */
    public static GameData player;
    /**
     * Current attack target. update clears it, together with centerCommand, as soon as isDead
     * reports true.
     */
    public static Actor target;
    /**
     * Actor that the social and inspection actions act on, such as inspect, invite, report, friend
     * chat and market. Each of those cases does nothing when this is null.
     */
    public static Actor nearTarget;
    /**
     * Filled in update while autoPlay is on, with the first type-0 actor that is not the player.
     * paint then shows it against the player in the versus header.
     */
    public static Actor lastTarget;
    /**
     * Every actor in the scene, the player included. paint re-sorts it by depth each frame, and
     * update drops removed actors once any fade-out has finished.
     */
    public static ObjectList entities;
    /**
     * Staging list for effects and scenes created by the add methods. update moves each one into
     * effects only if its start() returns true.
     */
    private static ObjectList pendingEvents;
    /**
     * Effects that are running. New entries go in before the first paused one (see
     * findInsertIndex), so paused effects collect at the end of the list.
     */
    public static ObjectList effects;
    public static ObjectList textEffects;
    public static ObjectList companions;
    /**
     * Queue of Reward records for actors to create or move. update drains it every frame and skips
     * entries whose handled flag is set.
     */
    public static ObjectList spawnQueue;
    /**
     * Queue of PacketStream hit reports. update decodes them into hp changes and skill casts.
     */
    public static ObjectList packetQueue;
    /**
     * Quest objects added by addRipple. They are updated each frame, removed when done, and
     * painted in a bottom pass and a top pass around the entities.
     */
    private static ObjectList widgets;
    /**
     * Position in entities during the depth merge in paint.
     */
    private int drawCursor;
    /**
     * Position in layer 3 during the same merge.
     */
    private int drawIndex;
    private Actor currentEntity;
    private Actor sentinelEntity = new Actor();
    private static ScreenSprite currentLayer;
    private static ScreenSprite sentinelLayer;
    public static Background hud;
    /**
     * Command buttons. The first number after each label matches a case in performAction, and the
     * optional second number arrives as its arg. For example, buttonRoster is built with 2, 0 and
     * reaches case 2 with arg 0.
     */
    public Actor3 buttonLeave;
    public Actor3 buttonTeam;
    public Actor3 buttonMain;
    public Actor3 buttonShop;
    public Actor3 buttonInventory;
    public Actor3 buttonQuests;
    public Actor3 buttonFriends;
    public Actor3 buttonRanking;
    public Actor3 buttonSkills;
    public Actor3 buttonMail;
    private Actor3 buttonContacts;
    public Actor3 buttonSkin;
    public Actor3 buttonGuild;
    public Actor3 buttonTrade;
    public Actor3 buttonParty;
    public Actor3 buttonMap;
    public Actor3 buttonCraft;
    public Actor3 buttonSearch;
    public Actor3 buttonTouchToggle;
    public Actor3 buttonMarket;
    public Actor3 buttonRoster;
    public Actor3 buttonAutoSkill;
    public Actor3 buttonAuto;
    public Actor3 buttonAssist;
    public Actor3 buttonReselect;
    public Actor3 buttonRally;
    public Actor3 buttonDisband;
    public Actor3 buttonSelectRole;
    private Actor3 buttonConfirm;
    private Actor3 buttonRequests;
    public Actor3 buttonClan;
    public Actor3 buttonPvp;
    public Actor3 buttonNotice;
    private Actor3 buttonAutoMode;
    private Actor3 buttonHudToggle;
    private Actor3 buttonScore;
    private Actor3 buttonSound;
    private Actor3 buttonMusic;
    private Actor3 buttonReturn;
    public Actor3 buttonCollect;
    public Actor3 buttonInvite;
    public Actor3 buttonLog;
    private Actor3 buttonStatus;
    private Actor3 buttonLanguage;
    public Actor3 buttonBlock;
    public Actor3 buttonUnlock;
    private Actor3 buttonLeftPanel;
    private Actor3 buttonRightPanel;
    public Actor3 buttonUpgrade;
    public Actor3 buttonDonate;
    public Actor3 buttonHelpAlt;
    public static Actor3 buttonHome;
    /**
     * Placed in the centre soft-key slot by setFollowCamera(true). Its action 62 sends a zone
     * request and turns camera following off again.
     */
    private static Actor3 buttonAbout;
    public static Actor3 buttonHelp;
    /**
     * Count of quest-book entries whose marked flag is set, recomputed by countAlive.
     */
    public static int aliveCount;
    /**
     * True while a pan key is moving the camera in non-zero mode. The camera then sits at
     * dragStart minus dragOffset.
     */
    public static boolean dragging;
    public static boolean loadingScreen;
    public static boolean autoPlay;
    /**
     * Camera panning offsets accumulated by updateKeys in steps of 10 pixels and clamped to the
     * map bounds.
     */
    public static int dragOffsetX;
    public static int dragOffsetY;
    /**
     * Camera position captured when panning begins, or when setMode switches to a non-zero mode.
     */
    public static int dragStartX;
    public static int dragStartY;
    /**
     * Set to 40 whenever a pan key moves the camera.
     */
    public static int dragTimer;
    /**
     * Weather painted in front of entities and updated each frame. overlay is advanced each frame
     * and painted behind them.
     */
    public static Weather weather;
    public static Weather overlay;
    /**
     * 0 means normal play, where the player reads input and the camera follows the player. Any
     * other value gives free panning, the spectate list and the auto/assist soft keys set by
     * setMode.
     */
    public static byte mode;
    /**
     * Actor the camera follows in non-zero mode. Null leaves the camera on the panned position.
     */
    public static Actor selectedEntity;
    public static boolean modeChanged;
    public static boolean chatOpen;
    /**
     * Display toggles flipped by actions 55, 60 and 61. showHealth gates every effect, widget and
     * text-effect pass in paint. showLevels decides whether other type-0 actors get a full paint
     * or paintSimple.
     */
    public static boolean showNames;
    public static boolean showHealth;
    public static boolean showLevels;
    private PromptDialog dialog;
    private PromptDialog rallyDialog;
    public static ObjectList eventQueue;
    public static int mapId;
    public static int difficulty;
    /**
     * Frames left in which the camera follows another actor instead of the player. At zero it also
     * takes the return button out of the centre slot.
     */
    public static int spectateTimer;
    /**
     * Vertical offset added to the header and the HUD entry panels.
     */
    public static int hudOffset;
    /**
     * Entries painted as panels at the right edge, each with hp and mp bars, and updated each
     * frame.
     */
    public static ObjectList hudEntries;
    /**
     * Permission flags. isBlocked reads allowChat, allowMail, allowGuild and blockAll to hide
     * parts of the HUD. allowNames is flipped by action 43 and shown in the settings menu.
     */
    public static boolean allowMove;
    public static boolean allowAttack;
    public static boolean allowNames;
    public static boolean allowTrade;
    public static boolean allowMail;
    public static boolean allowGuild;
    public static boolean blockAll;
    public static boolean allowChat;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagH;
    public static boolean flagI;
    public static ObjectInfo selectedInfo;
    public static boolean flagK;
    /**
     * Rectangle left clear when the map is dimmed with overlayColor, in map pixels. Width 0 turns
     * the dimming off.
     */
    public int highlightX;
    public int highlightY;
    public int highlightWidth;
    public int highlightHeight;
    public int overlayColor;
    /**
     * When true, the whole map is covered with overlayColor and the highlight rectangle is
     * ignored.
     */
    public boolean overlayFull = false;
    /**
     * While true, update calls autoPilot.update every frame. Actions 99 and 100 turn it on and
     * off.
     */
    public static boolean autoPilotEnabled;
    public static short sessionId;
    /**
     * While true, update calls autoTarget.update every frame. Actions 101 and 102 turn it on and
     * off.
     */
    public static boolean autoTargetEnabled;
    public static ObjectList pickups;
    public static short[] soundIds;
    /**
     * While true, update calls TradeManager.update. Action 107 reads it to choose between disable
     * and open.
     */
    public static boolean tradeEnabled;
    private AutoPilot autoPilot = new AutoPilot();
    private AutoTarget autoTarget = new AutoTarget();
    /**
     * 0 draws the loaded world. Any other value replaces it with the banded backdrop, the
     * streaming particles and only the player's effects.
     */
    public static byte backgroundMode;
    /**
     * Random shake offsets, recomputed at the start of every paint and applied before the camera
     * translation.
     */
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    /**
     * Streaks for the backdrop, created by enterBackgroundMode and recycled in update when they
     * leave the left edge.
     */
    private static ObjectList particles;
    /**
     * Half the thickness of the backdrop's central band, set to GameCanvas.height / 6 in
     * cinitclone.
     */
    private static int groundHeight;
    /**
     * Number of unpaused, unfinished effects counted in the last update. canSpawnEffects limits
     * new effects against it.
     */
    private static int activeEffectCount;
    /**
     * Frames counted while helpState is 1. At 50 the language button's action runs.
     */
    private static int helpTicks;
    /**
     * Short-lived spark particles from addSpark, capped near 100 and aged in update.
     */
    private static ObjectList debris;

    static {
        // Registers the class and creates all static lists at class load, so the static add and
        // find methods work before any screen instance exists.
        Static.regClass(39);
        cinitclone();
    }

    /**
     * Called when this screen becomes active. It clears the game screen's soft keys before the
     * superclass runs, reapplies the current mode and clears sparks. It then restores saved skills
     * or items when the map is loaded, and recomputes aliveCount and the clan unread flag.
     */
    public final void onEnter() {
        // These are cleared on GameState.gameScreen, which may be a different object from this
        // one.
        GameState.gameScreen.leftCommand = null;
        GameState.gameScreen.rightCommand = null;
        GameState.gameScreen.centerCommand = null;
        Background.tutorialStep = 0;
        super.onEnter();
        GameState.nextScreen = null;
        // Reapplying the stored mode resets drag state. In a non-zero mode it also re-centres the
        // pan start on the player and sets the spectator soft keys.
        setMode(mode);
        debris.clear();

        if (GameState.tileMap.isLoaded()) {
            // restoreMask acts as two bits: 1 or 3 restores skills, and 2 or 3 restores items. For
            // example, 3 restores both, and 0 restores neither.
            if (GameData.restoreMask == 1 || GameData.restoreMask == 3) {
                GameData.restoreSkills();
            }

            if (GameData.restoreMask == 2 || GameData.restoreMask == 3) {
                GameData.restoreItems();
            }
        }

        // Cleared so that update creates a fresh return button the next time the spectate timer
        // points the camera at another actor.
        buttonReturn = null;
        countAlive();
        TabbedMenu.hasUnread = false;

        // Sets the flag on the first unread clan chat line. It stays false when the player has no
        // clan or the clan menu was never built.
        if (player.clan != null && GameState.clanMenu != null) {
            for (int i = 0; i < GameState.clanMenu.lines.size(); i++) {
                if (((ChatLine) GameState.clanMenu.lines.get(i)).unread) {
                    TabbedMenu.hasUnread = true;
                    break;
                }
            }
        }
    }

    /**
     * Sets the player's follow flag and always zeroes areaId. Action 62 reads areaId before
     * calling this with false, so that order must be kept. While following, updateKeys runs the
     * centre command (buttonAbout) on key 5.
     */
    public final void setFollowCamera(boolean flag) {
        player.followCamera = flag;
        player.areaId = 0;

        if (flag) {
            centerCommand = buttonAbout;
        } else {
            centerCommand = null;
        }
    }

    /**
     * Sets both key-repeat counters to 2.
     */
    public final void resetTiming() {
        GameState.keyRepeatLeft = 2;
        GameState.keyRepeatRight = 2;
    }

    /**
     * Counts Item3 entries in the quest book with marked set. The result is 0 when the quest book
     * or its entries are null.
     */
    public static void countAlive() {
        aliveCount = 0;

        if (GameState.questBook != null && GameState.questBook.entries != null) {
            for (int i = 0; i < GameState.questBook.entries.size(); i++) {
                if (((Item3) GameState.questBook.entries.get(i)).marked) {
                    aliveCount++;
                }
            }
        }
    }

    /**
     * Builds every command button with its action code. On devices without a touch screen it also
     * assigns the left and right soft keys.
     */
    public Effects() {
        int centerX = GameCanvas.centerX;
        int centerY = GameCanvas.centerY;
        buttonLeave = new Actor3(Strings.leaveText, 0, this);
        buttonTeam = new Actor3(Strings.teamText, 1, this);
        buttonRoster = new Actor3(Strings.rosterText, 2, 0, this);
        buttonMain = new Actor3(Strings.mainText, 3, 1, this);
        buttonShop = new Actor3(Strings.okText, 27, 2, this);
        buttonAutoSkill = new Actor3(Strings.nextText, 28, this);
        buttonInventory = new Actor3(Strings.menuText, 6, 0, this);
        buttonQuests = new Actor3(Strings.questsText, 7, 0, this);
        buttonFriends = new Actor3(Strings.friendsText, 8, 0, this);
        buttonHome = new Actor3(Strings.homeText, 9, 0, this);
        buttonRanking = new Actor3(Strings.rankingText, 10, 0, this);
        buttonSkills = new Actor3(Strings.skillsText, 11, 0, this);
        buttonHelp = new Actor3(Strings.helpText, 12, 0, this);
        buttonMail = new Actor3(Strings.mailText, 13, 0, this);
        buttonReselect = new Actor3(Strings.okText, 13, 0, this);
        buttonContacts = new Actor3(Strings.contactsText, 14, 0, this);
        buttonSkin = new Actor3(Strings.contactsText, 15, 0, this);
        buttonGuild = new Actor3(Strings.optionsText, 16, 0, this);
        buttonTrade = new Actor3(Strings.confirmText, 17, 0, this);
        buttonParty = new Actor3(Strings.partyText, 20, this);
        buttonMap = new Actor3(Strings.mapText, 21, this);
        buttonCraft = new Actor3(Strings.craftText, 22, this);
        buttonSearch = new Actor3(Strings.searchText, 23, this);
        buttonSearch.highlighted = true;
        buttonTouchToggle = new Actor3(Strings.touchModeText, 24, this);
        buttonMarket = new Actor3(Strings.marketText, 26, this);
        buttonAuto = new Actor3(Strings.optionsText, 29, this);

        // Touch devices get an icon variant of the auto button, made by Draw.withIcon with icon 1.
        if (GameState.touchScreen) {
            buttonAuto = Draw.withIcon(buttonAuto, 1);
        }

        buttonAssist = new Actor3(Strings.okText, 30, this);
        buttonRally = new Actor3(Strings.rallyText, 33, this);
        buttonDisband = new Actor3(Strings.disbandText, 35, this);
        // The label is the prefix and the suffix joined with a single space.
        buttonSelectRole = new Actor3(new StringBuffer().append(Strings.selectRolePrefix).append(" ").append(Strings.selectRoleSuffix).toString(), 36, this);
        buttonConfirm = new Actor3(Strings.confirmDialogText, 37, this);
        new Actor3(Strings.okText, 38, this);
        buttonRequests = new Actor3(Strings.requestsText, 39, this);
        buttonClan = new Actor3(Strings.clanText, 40, this);
        buttonNotice = new Actor3(Strings.noticeText, 41, this);
        buttonPvp = new Actor3(Strings.pvpText, 42, this);
        buttonAutoMode = new Actor3(Strings.autoModeText, 43, this);
        buttonReturn = new Actor3(Strings.nextText, 47, this);
        buttonCollect = new Actor3(Strings.collectText, 48, this);
        buttonInvite = new Actor3(Strings.inviteText, 49, this);
        buttonLog = new Actor3(Strings.homeText, 52, this);
        new Actor3("LockChat", 53, this);
        buttonStatus = new Actor3(Strings.statusLabelText, 55, this);
        buttonLanguage = new Actor3(Strings.languageText, 57, this);
        buttonBlock = new Actor3(Strings.blockText, 58, this);
        buttonUnlock = new Actor3(Strings.unlockText, 59, this);
        buttonLeftPanel = new Actor3(Strings.leftPanelText, 60, this);
        buttonRightPanel = new Actor3(Strings.rightPanelText, 61, this);
        buttonAbout = new Actor3(Strings.aboutText, 62, this);
        buttonUpgrade = new Actor3(Strings.upgradeText, 63, this);
        buttonDonate = new Actor3(Strings.donateText, 64, this);
        buttonHelpAlt = new Actor3(Strings.helpAltText, 65, this);

        // Physical soft keys: right runs action 0 (attack a living target) and left runs action 6.
        if (!GameState.touchScreen) {
            rightCommand = buttonLeave;
            leftCommand = buttonInventory;
        }

        new StageScene();
    }

    /**
     * Every action goes to ActionDispatcher first, and the switch then does the local work. Cases
     * that break out, usually because a required target or state is missing, end with nothing more
     * than the dispatch.
     */
    public final void performAction(int action, int arg) {
        ActionDispatcher.getInstance().dispatch(action, arg);

        switch (action) {
            // Action -52 has no local handling beyond the dispatch above.
            case -52: {
                return;
            }

            // Attacks only a target that exists and is not dead. Otherwise nothing happens
            // locally.
            case 0: {
                if (target != null && !target.isDead()) {
                    Effects.player.attackTarget();
                    return;
                }

                break;
            }

            // Offers two choices: a new team button (action 2, arg 1) and buttonRoster (action 2,
            // arg 0).
            case 1: {
                ObjectList list = new ObjectList();
                list.add(new Actor3(Strings.teamText, 2, 1, this));
                list.add(buttonRoster);
                GameState.showConfirm(Strings.teamMenuTitle, list, true);
                return;
            }

            // Two-step choice. Arg 0 opens a second confirm whose button sends action 2 with arg
            // 2. Args 1 and 2 send select 1 and 0 respectively and close the dialog.
            case 2: {
                if (arg == 0) {
                    GameState.showConfirm(Strings.rosterConfirmText, new Actor3(Strings.rosterText, 2, 2, this), true);
                    return;
                }

                if (arg == 1) {
                    NetworkSender.getInstance()
                            .sendSelect((byte) 1);
                    GameState.closeDialog();
                    return;
                }

                if (arg == 2) {
                    NetworkSender.getInstance()
                            .sendSelect((byte) 0);
                    GameState.closeDialog();
                    return;
                }

                break;
            }

            // The arg is cast to byte, so values outside -128..127 wrap.
            case 3: {
                NetworkSender.getInstance().sendCreate((byte) arg);
                return;
            }

            case 4: {
                GameState.popupMenu.open(buildTopMenu(), 2, Strings.menuText);
                return;
            }

            // Used by the option list built in case 7: arg is that list's option value.
            case 5: {
                NetworkSender.getInstance()
                        .sendOption((byte) arg, (byte) 0);
                GameState.closeDialog();
                return;
            }

            // Sends leave, resets the status bar, switches back to this screen, refreshes the
            // inventory and clears alerts. The guide bubble appears only on maps 10, 14, 15 and
            // 16.
            case 6: {
                NetworkSender.getInstance()
                        .sendLeave();
                GameState.statusBar.setState((byte) 0);
                GameState.screenSwitcher.switchTo(this);
                Effects.player.updateInventory();
                GameState.clearAlerts();

                if (mapId != 10 && mapId != 14 && mapId != 15 && mapId != 16) {
                    break;
                }

                GuideBubble.show(true);
                return;
            }

            // Builds seven entries: a default with arg -1, then options 0..5 mapped to args 3..8
            // and label indices 3..8, each with icon frame (option + 3) * 3. For example, option 0
            // gives arg 3 and frame 9, and option 5 gives arg 8 and frame 24.
            case 7: {
                if (Effects.player.hp <= 0) {
                    GameState.showAlert(Strings.deadText);
                    return;
                }

                ObjectList options = new ObjectList();

                for (int option = -1; option < 6; option++) {
                    Actor3 button;

                    if (option == -1) {
                        button = new Actor3(Strings.defaultOptionText, 5, -1, this);
                    } else {
                        button = new Actor3(Strings.optionNames[option + 3], 5, option + 3, this);
                        button.setIcon(Draw.iconSheet, 3, (option + 3) * 3, 0);
                    }

                    options.add(button);
                }

                GameState.popupMenu.open(options, 2, Strings.questsText);
                return;
            }

            // Refused while the player has no hp. When statusFlag is 0 it sends option -1 and
            // shows the off message; any other value sends option 0 and shows the on message.
            case 8: {
                if (Effects.player.hp <= 0) {
                    GameState.showAlert(Strings.deadText);
                    return;
                }

                if (Effects.player.statusFlag == 0) {
                    NetworkSender.getInstance().sendOption((byte) -1, (byte) 0);
                    Background.showMessage(Strings.statusOffMessage, Fonts.messageFont);
                    return;
                }

                NetworkSender.getInstance().sendOption((byte) 0, (byte) 0);
                Background.showMessage(Strings.statusOnMessage, Fonts.messageFont);
                return;
            }

            case 9: {
                if (target != null) {
                    target.activate();
                    return;
                }

                break;
            }

            // Opens the item menu only when the bag is not empty, resetting it before showing.
            case 10: {
                if (GameData.bagItems.size() > 0) {
                    ItemMenu.getInstance().reset();
                    ItemMenu.getInstance().show(GameState.gameScreen);
                    return;
                }

                break;
            }

            case 11: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendInspect((byte) 0, nearTarget.id);
                    return;
                }

                break;
            }

            // Re-enters the login screen. If a username is typed it logs in with the stored
            // fields; otherwise it runs the main menu's start command.
            case 12: {
                GameState.loginScreen.onEnter();

                if (GameState.loginScreen.usernameField.getText().length() > 0) {
                    GameState.loginScreen.login(false, (byte) 0, GameState.loginScreen.usernameField.getText(), GameState.loginScreen.passwordField.getText());
                    return;
                }

                GameState.mainMenu.startCommand.execute();
                return;
            }

            case 13: {
                SelectScreen.selectedIndex = -1;
                GameState.loginScreen.onEnter();
                return;
            }

            case 14: {
                GameState.friendList.show(GameState.gameScreen);
                return;
            }

            case 15: {
                if (nearTarget != null) {
                    openFriendChat(nearTarget.name);
                    return;
                }

                break;
            }

            case 16: {
                ObjectList list = settingsMenu();
                GameState.popupMenu.open(list, 2, Strings.optionsText);
                return;
            }

            // Toggles chat only when this screen is current, the menu is hidden, no dialog is open
            // and the player is not typing. The assignment inside the if flips the flag and tests
            // the new value, so focus is requested only when opening.
            case 17: {
                if (GameState.currentScreen == this && !GameState.menu.visible && GameState.activeDialog == null && !GameData.typing) {
                    ChatScreen chatscreen = ChatScreen.getInstance();

                    if (ChatScreen.active = !ChatScreen.active) {
                        chatscreen.input.requestFocus();
                    }

                    return;
                }

                break;
            }

            // When the skill bar is on, this turns it off, resets it and rebuilds the visible
            // settings list. Otherwise it opens a centred 160 by 160 popup lifted 5 pixels. For
            // example, centerX 120 gives left 40.
            case 18: {
                if (GameData.skillBarEnabled) {
                    GameData.skillBarEnabled = false;
                    Hud.resetSkillBar();
                    refreshMenu();
                    return;
                }

                PopupMenu2 popup = new PopupMenu2();
                popup.font = Fonts.menuFont;
                popup.init();
                popup.commands = new ObjectList();
                // The button label is null whenever Strings.inventoryOptionText is null.
                Actor3 okButton = new Actor3(Strings.inventoryOptionText == null ? null : Strings.popupOkText, 4, popup);
                popup.commands.add(okButton);
                popup.selectCommand = okButton;
                popup.width = 160;
                popup.minWidth = popup.width;
                popup.padding = 5;
                popup.rowHeight = 28;
                popup.height = 160;
                popup.left = GameCanvas.centerX - popup.width / 2;
                popup.top = GameCanvas.centerY - popup.height / 2 - 5;
                popup.layout(-2, false);
                GameState.showScreen(popup);
                return;
            }

            case 19: {
                InventoryScreen2 screen = new InventoryScreen2();
                screen.init();
                GameState.showScreen(screen);
                return;
            }

            case 20: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendTargetAction((byte) 0, nearTarget.id);
                    return;
                }

                break;
            }

            case 21: {
                if (Ads.enabled) {
                    Ads.getInstance().show(this);
                    return;
                }

                NetworkSender.getInstance().sendAction((byte) 2, 0);
                return;
            }

            case 22: {
                NetworkSender.getInstance().sendPartyAction((byte) 2, (byte) 2, (byte) 0);
                return;
            }

            case 23: {
                GameState.questBook.show(this);
                return;
            }

            // Flips touchMode between 0 and 1 and sets the label to the alternate text when the
            // new mode is 0. It saves the mode as a one-byte record and re-lays out buttons and
            // pad even if saving throws.
            case 24: {
                if (Background.touchMode == 0) {
                    Background.touchMode = 1;
                } else {
                    Background.touchMode = 0;
                }

                buttonTouchToggle.label = Strings.touchModeText;

                if (Background.touchMode == 0) {
                    buttonTouchToggle.label = Strings.touchModeAltText;
                    Background.showMessage(Strings.touchModeMessage, Fonts.messageFont);
                } else {
                    Background.showMessage(Strings.touchModeAltMessage, Fonts.messageFont);
                }

                try {
                    RandomUtil.saveRecord("SUB_TYPETOUCH", new byte[]{Background.touchMode});
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                Background.layoutButtons();
                Background.layoutPad();
                return;
            }

            // Same pattern as case 18, for the item bar. When the bar is already off it opens the
            // options screen instead.
            case 25: {
                if (GameData.itemBarEnabled) {
                    GameData.itemBarEnabled = false;
                    Hud.resetItemBar();
                    refreshMenu();
                    return;
                }

                OptionsScreen screen = new OptionsScreen();
                screen.init();
                GameState.showScreen(screen);
                return;
            }

            // Two market choices, both sending action 54 with arg 0 or 1, which case 54 applies to
            // nearTarget.
            case 26: {
                ObjectList list = new ObjectList();
                list.add(new Actor3(Strings.marketFirstOption, 54, 0, this));
                list.add(new Actor3(Strings.marketSecondOption, 54, 1, this));
                GameState.popupMenu.open(list, 2, Strings.marketText);
                return;
            }

            case 27: {
                GameState.showConfirm(Strings.mailConfirmText, buttonMail, true);
                return;
            }

            case 28: {
                if (nearTarget != null) {
                    String name = nearTarget.name;
                    NetworkSender.getInstance().sendNameRequest(name);
                    return;
                }

                break;
            }

            // Spectate list, only in non-zero mode. It starts with an "all" entry (action 32
            // clears selection), then one entry per entity with a non-zero team, carrying that
            // actor's id as arg for action 31.
            case 29: {
                if (mode != 0) {
                    Effects screen = this;
                    ObjectList list = new ObjectList();
                    Actor3 allButton = new Actor3(Strings.allPlayersText, 32, this);
                    list.add(allButton);

                    for (int index = 0; index < Effects.entities.size(); index++) {
                        Actor actor;

                        if ((actor = (Actor) Effects.entities.get(index)).team != 0) {
                            Actor3 playerButton = new Actor3(new StringBuffer().append(Strings.playerPrefixText).append(actor.name)
                                    .toString(), 31, actor.id, screen);
                            list.add(playerButton);
                        }
                    }

                    GameState.popupMenu.open(list, 2, Strings.spectateTitle);
                    return;
                }

                break;
            }

            // Only in non-zero mode. It prepares the request and sends it at once.
            case 30: {
                if (mode != 0) {
                    ClientService service;
                    (service = NetworkSender.getInstance()).prepareSpectate((byte) -43);
                    service.send();
                    return;
                }

                break;
            }

            // Looks the actor up with type 0. If it is not found the selection becomes null and
            // the camera goes back to free panning.
            case 31: {
                selectedEntity = Actor.find(arg, (byte) 0);
                return;
            }

            case 32: {
                selectedEntity = null;
                return;
            }

            // The rally prompt is built once and reused. On later openings its input is cleared
            // instead.
            case 33: {
                if (rallyDialog == null) {
                    rallyDialog = new PromptDialog();
                    Actor3 sendButton = new Actor3(Strings.confirmText, 34, this);
                    rallyDialog.setup(Strings.promptMessage, sendButton, false, Strings.rallyText);
                } else {
                    rallyDialog.input.setText("");
                }

                GameState.showScreen(rallyDialog);
                return;
            }

            // Sends whatever is in the rally prompt's input, which case 33 created before this
            // button could be shown.
            case 34: {
                NetworkSender.getInstance()
                        .sendText((byte) 0, rallyDialog.input.getText());
                return;
            }

            case 35: {
                if (nearTarget != null) {
                    NetworkSender.getInstance()
                            .sendInvite((byte) 6, nearTarget.id, nearTarget.type, 0, "");
                    return;
                }

                break;
            }

            // When the status check leaves statusCode 1 an alert is shown. Otherwise a new input
            // dialog is built each time and kept in dialog for case 37.
            case 36: {
                GameState.checkStatus();

                if (GameState.statusCode == 1) {
                    GameState.showAlert(Strings.unavailableText);
                    return;
                }

                dialog = GameState.createInputDialog(Strings.inputDialogTitle, Strings.confirmDialogText, buttonConfirm);
                GameState.showScreen(dialog);
                return;
            }

            // Reads every field of the dialog but sends only the first two, and only when there
            // are at least two. The sent alert appears in every case.
            case 37: {
                if (dialog.fields != null) {
                    String[] values = new String[dialog.fields.length];

                    for (int index = 0; index < dialog.fields.length; index++) {
                        values[index] = dialog.fields[index].getText();
                    }

                    if (values.length >= 2) {
                        NetworkSender.getInstance()
                                .sendCredentials(values[0], values[1]);
                    }
                }

                GameState.showAlert(Strings.requestSentText);
                return;
            }

            case 38: {
                GameState.showConfirm(Strings.reselectConfirmText, buttonReselect, true);
                return;
            }

            case 39: {
                ObjectList list = new ObjectList();
                list.add(GameState.gameScreen.buttonQuests);
                list.add(GameState.gameScreen.buttonFriends);
                GameState.popupMenu.open(list, 2, Strings.requestsText);
                return;
            }

            // When clanState is not 1 it sends a clan request, shows an alert and sets clanState
            // to 0. When it is 1 and the player has a clan, it opens the clan menu, creating it
            // the first time.
            case 40: {
                if (GameData.clanState != 1) {
                    NetworkSender.getInstance()
                            .sendClanAction((byte) 9, "", 0, (byte) 0);
                    GameState.showAlert(Strings.clanRequestSentText, true);
                    GameData.clanState = 0;
                    return;
                }

                if (Effects.player.clan != null) {
                    if (GameState.clanMenu == null) {
                        GameState.clanMenu = new TabbedMenu(Effects.player.clan);
                    }

                    GameState.clanMenu.show(this);
                    return;
                }

                break;
            }

            case 41: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendClanAction((byte) 10, "", nearTarget.id, (byte) 0);
                    return;
                }

                break;
            }

            case 42: {
                if (nearTarget != null && nearTarget.clan != null) {
                    NetworkSender.getInstance().sendClanAction((byte) 11, "", nearTarget.clan.id, (byte) 0);
                    return;
                }

                break;
            }

            // Flips allowNames. settingsMenu shows this state on buttonAutoMode's label.
            case 43: {
                allowNames = !allowNames;
                return;
            }

            // Sound and music settings. The buttons from settingsMenu pass 1 when the current
            // setting is 0 and pass 0 otherwise.
            case 44: {
                NetworkSender.getInstance().sendSetting((byte) 0, (byte) arg);
                return;
            }

            case 45: {
                NetworkSender.getInstance().sendSetting((byte) 1, (byte) arg);
                return;
            }

            // A failed fetch leaves code empty. The code is shown only when it is longer than 10
            // characters; otherwise a fallback alert appears.
            case 46: {
                String code = "";

                try {
                    code = GameMidlet.fetchCode(GameMidlet.deviceId());
                } catch (Exception exception) {
                }

                if (code != null && code.length() > 10) {
                    GameState.showAlert(code);
                    return;
                }

                GameState.showAlert(Strings.noCodeText);
                return;
            }

            // Requests only the first entity that is not the player, then stops. With no other
            // entity it does nothing.
            case 47: {
                for (int index = 0; index < entities.size(); index++) {
                    Actor actor;

                    if ((actor = (Actor) entities.get(index)) != player) {
                        String name = actor.name;
                        NetworkSender.getInstance().sendNameRequest(name);
                        return;
                    }
                }

                return;
            }

            // With one collectable it is collected. With several, each in state 0 is collected and
            // the rest are only reset to state 0, so a second press collects them. For example,
            // states [0, 1] collect the first and reset the second.
            case 48: {
                if (GameData.collectables.size() == 0) {
                    GameState.showAlert(Strings.nothingToCollectText);
                    return;
                }

                if (GameData.collectables.size() != 1) {
                    for (int index = 0; index < GameData.collectables.size(); index++) {
                        ItemSlots slots;

                        if ((slots = (ItemSlots) GameData.collectables.get(index)).state == 0) {
                            slots.collect();
                        } else {
                            slots.state = 0;
                        }
                    }

                    return;
                }

                for (int index = 0; index < GameData.collectables.size(); index++) {
                    ((ItemSlots) GameData.collectables.get(index)).collect();
                }

                return;
            }

            // Event mode 10 lists emotes; every other mode lists status texts.
            case 49: {
                ObjectList list;

                if (GameState2.gameMode == 10) {
                    list = emoteMenu();
                } else {
                    list = statusMenu();
                }

                GameState.popupMenu.open(list, 2, Strings.inviteText);
                return;
            }

            // Channel is 4 when channelMode is 0 and 3 otherwise. The emote is sent, and a local
            // "name: emote" line is appended to the message log. arg indexes Strings.emoteNames as
            // set by emoteMenu.
            case 50: {
                byte channel = 3;

                if (GameData.channelMode == 0) {
                    channel = 4;
                }

                NetworkSender.getInstance().sendEmote((byte) arg, channel, Effects.player.name);
                FloatingText text = new FloatingText(new StringBuffer().append(Effects.player.name).append(": ")
                        .append(Strings.emoteNames[arg]).toString(), channel);
                Background.messageLog.append(text);
                return;
            }

            // Out-of-range args are ignored. A valid one sets the player's status text and sends
            // it as a command.
            case 51: {
                if (arg >= 0 && arg < Strings.statusNames.length) {
                    Effects.player.statusText = Strings.statusNames[arg];
                    NetworkSender.getInstance().sendCommand(Strings.statusNames[arg]);
                    return;
                }

                break;
            }

            case 52: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendTargetRequest(Messages.reportType, nearTarget.id,
                            nearTarget.type);
                    return;
                }

                break;
            }

            case 53: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendCommand(new StringBuffer().append("ops lockchat ").append(nearTarget.name).toString());
                    return;
                }

                break;
            }

            case 54: {
                if (nearTarget != null) {
                    NetworkSender.getInstance().sendMarketAction((byte) 0, nearTarget.id, (byte) arg);
                    return;
                }

                break;
            }

            case 55: {
                showNames = !showNames;
                Hud.updateNames();
                return;
            }

            // Only an arg within the server list's range restarts the game.
            case 56: {
                if (arg >= 0 && arg < GameMidlet.serverNames.length) {
                    String[] servers = GameMidlet.serverNames;
                    GameMidlet.restart();
                    return;
                }

                break;
            }

            case 57: {
                ToggleListScreen screen = new ToggleListScreen();
                screen.init();
                GameState.showOverlay(screen);
                return;
            }

            case 58: {
                if (nearTarget != null) {
                    NetworkSender.getInstance()
                            .sendTargetRequest((byte) 2, nearTarget.id,
                                    nearTarget.type);
                    return;
                }

                break;
            }

            case 59: {
                NetworkSender.getInstance().sendUnlock((byte) -91, (byte) 0);
                return;
            }

            case 60: {
                showHealth = !showHealth;
                return;
            }

            case 61: {
                showLevels = !showLevels;
                return;
            }

            // Picks the zone request from the player's areaId: 63..65 sends 1, 66..87 sends 2, and
            // anything else sends 0. For example, 70 sends 2. Following is then turned off, which
            // zeroes areaId, so the check has to come first.
            case 62: {
                if (Effects.player.areaId >= 63 && Effects.player.areaId <= 65) {
                    NetworkSender.getInstance()
                            .sendZoneRequest((byte) 1);
                } else if (Effects.player.areaId >= 66 && Effects.player.areaId <= 87) {
                    NetworkSender.getInstance()
                            .sendZoneRequest((byte) 2);
                } else {
                    NetworkSender.getInstance()
                            .sendZoneRequest((byte) 0);
                }

                GameState.gameScreen.setFollowCamera(false);
                return;
            }

            case 63: {
                GameState.titleLabel = new Label(Effects.player.title);
                return;
            }

            case 64: {
                if (nearTarget != null) {
                    NetworkSender.getInstance()
                            .sendPlayerQuery((byte) 19, "", nearTarget.id);
                    return;
                }

                break;
            }

            case 65: {
                NetworkSender.getInstance().sendHelp();
                return;
            }

            // When auto pilot is already on, it is turned off with an alert. Otherwise
            // confirmation is asked for, and the button runs action 100.
            case 99: {
                if (autoPilotEnabled) {
                    AutoPilot.disable();
                    GameState.showAlert(Strings.autoPilotOffText);
                    return;
                }

                Actor3 enableButton = new Actor3(Strings.enableText, 100, this);
                GameState.showConfirm(Strings.autoPilotConfirmText, enableButton, true);
                return;
            }

            // Marks auto pilot enabled even when canStart refuses. In that case active is left
            // unchanged, but update still calls autoPilot.update each frame.
            case 100: {
                GameState.closeDialog();
                autoPilotEnabled = true;

                if (AutoPilot.canStart()) {
                    AutoPilot.active = true;
                    return;
                }

                break;
            }

            // Same toggle as case 99, for auto target, with action 102 as the confirmation.
            case 101: {
                if (autoTargetEnabled) {
                    AutoTarget.disable();
                    GameState.showAlert(Strings.autoTargetOffText);
                    return;
                }

                Actor3 enableButton = new Actor3(Strings.enableText, 102, this);
                GameState.showConfirm(Strings.autoTargetConfirmText, enableButton, true);
                return;
            }

            // Enables auto target and activates it straight away, with no start check.
            case 102: {
                GameState.closeDialog();
                autoTargetEnabled = true;
                AutoTarget.active = true;
                return;
            }

            // Offers 100, 125 and 150 percent (actions 104..106) and marks the one matching
            // scalePercent 0, 25 or 50. Any other scalePercent leaves none marked.
            case 103: {
                Actor3 scale100 = new Actor3(
                        new StringBuffer().append("100").append(Strings.scaleSuffix)
                                .toString(),
                        104, this);
                Actor3 scale125 = new Actor3(
                        new StringBuffer().append("125").append(Strings.scaleSuffix)
                                .toString(),
                        105, this);
                Actor3 scale150 = new Actor3(
                        new StringBuffer().append("150").append(Strings.scaleSuffix)
                                .toString(),
                        106, this);

                if (GameState.scalePercent == 0) {
                    scale150.selected = false;
                    scale150.marked = false;
                    scale125.selected = false;
                    scale125.marked = false;
                    scale100.selected = true;
                    scale100.marked = true;
                } else if (GameState.scalePercent == 25) {
                    scale125.selected = true;
                    scale125.marked = true;
                    scale150.selected = false;
                    scale150.marked = false;
                    scale100.selected = false;
                    scale100.marked = false;
                } else if (GameState.scalePercent == 50) {
                    scale150.selected = true;
                    scale150.marked = true;
                    scale100.selected = false;
                    scale100.marked = false;
                    scale125.selected = false;
                    scale125.marked = false;
                }

                ObjectList scaleList = new ObjectList();
                scaleList.add(scale100);
                scaleList.add(scale125);
                scaleList.add(scale150);
                GameState.showConfirm(Strings.scaleTitle, scaleList, true);
                return;
            }

            // scalePercent holds the amount above 100, so 0 means 100 percent. Cases 104..106 each
            // store, persist, close and confirm.
            case 104: {
                GameState.scalePercent = 0;
                saveScale(0);
                GameState.closeDialog();
                GameState.showAlert(new StringBuffer().append(Strings.scaleChangedText).append("100").append(Strings.scaleSuffix).toString());
                return;
            }

            case 105: {
                GameState.scalePercent = 25;
                saveScale(25);
                GameState.closeDialog();
                GameState.showAlert(new StringBuffer().append(Strings.scaleChangedText).append("125").append(Strings.scaleSuffix).toString());
                return;
            }

            case 106: {
                GameState.scalePercent = 50;
                saveScale(50);
                GameState.closeDialog();
                GameState.showAlert(new StringBuffer().append(Strings.scaleChangedText).append("150").append(Strings.scaleSuffix).toString());
                return;
            }

            // When trade is already on it is disabled with an alert. Otherwise TradeManager.open
            // is called.
            case 107: {
                if (tradeEnabled) {
                    TradeManager.disable();
                    GameState.showAlert(Strings.tradeOffText);
                    return;
                }

                TradeManager.open();
                break;
            }

            default:
                break;
        }
    }

    /**
     * Writes the scale as a 4-byte big-endian int, so 25 becomes 00 00 00 19. It saves this under
     * the platform property plus a fixed suffix. Any exception is ignored.
     */
    private static void saveScale(int scale) {
        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(outputstream);

        try {
            dataoutputstream.writeInt(scale);
            String s = System.getProperty("microedition.platform");
            GameMidlet.saveRecord(new StringBuffer().append(s).append(Strings.scaleRecordSuffix).toString(), outputstream.toByteArray());
            dataoutputstream.close();
        } catch (Exception exception) {
        }
    }

    /**
     * One button per emote name, each sending action 50 with its index as arg.
     */
    private ObjectList emoteMenu() {
        ObjectList list = new ObjectList();

        for (int index = 0; index < Strings.emoteNames.length; index++) {
            Actor3 button = new Actor3(Strings.emoteNames[index], 50, index, this);
            list.add(button);
        }

        return list;
    }

    /**
     * One button per status name, each sending action 51 with its index as arg.
     */
    private ObjectList statusMenu() {
        ObjectList list = new ObjectList();

        for (int index = 0; index < Strings.statusNames.length; index++) {
            Actor3 button = new Actor3(Strings.statusNames[index], 51, index, this);
            list.add(button);
        }

        return list;
    }

    /**
     * Rebuilds the settings list on every call. Each label gets the on or off prefix from the
     * current state. The music entry appears only when a music track is set (musicTrack >= 0).
     */
    private ObjectList settingsMenu() {
        ObjectList list = new ObjectList();
        buttonScore = new Actor3(new StringBuffer().append(Strings.offPrefix).append(Strings.itemBarText).toString(), 25, this);

        if (GameData.itemBarEnabled) {
            buttonScore.label = new StringBuffer().append(Strings.onPrefix).append(Strings.itemBarText).toString();
            buttonScore.checked = true;
        }

        buttonHudToggle = new Actor3(new StringBuffer().append(Strings.offPrefix).append(Strings.skillBarText).toString(), 18, this);

        if (GameData.skillBarEnabled) {
            buttonHudToggle.label = new StringBuffer().append(Strings.onPrefix).append(Strings.skillBarText).toString();
            buttonHudToggle.checked = true;
        }

        if (allowNames) {
            buttonAutoMode.label = new StringBuffer().append(Strings.onPrefix).append(Strings.autoModeText).toString();
        } else {
            buttonAutoMode.label = new StringBuffer().append(Strings.offPrefix).append(Strings.autoModeText).toString();
        }

        Actor3 inventoryButton = new Actor3(Strings.inventoryOptionText, 19, this);
        String s = autoPilotEnabled ? new StringBuffer().append(Strings.onPrefix).append(Strings.autoPilotText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.autoPilotText).toString();
        Actor3 button = new Actor3(s, 99, this);
        list.add(button);
        s = autoTargetEnabled ? new StringBuffer().append(Strings.onPrefix).append(Strings.autoTargetText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.autoTargetText).toString();
        button = new Actor3(s, 101, this);
        list.add(button);
        s = tradeEnabled ? new StringBuffer().append(Strings.onPrefix).append(Strings.tradeModeText).toString() : new StringBuffer().append(Strings.offPrefix).append(Strings.tradeModeText).toString();
        button = new Actor3(s, 107, this);
        list.add(button);
        s = Strings.scaleText;
        button = new Actor3(s, 103, this);
        list.add(button);
        list.add(inventoryButton);
        list.add(buttonHudToggle);
        list.add(buttonScore);
        list.add(buttonLanguage);
        list.add(buttonAutoMode);
        // The sound label shows the on prefix and passes 1 while soundSetting is 0. Any other
        // setting shows the off prefix and passes 0. Music follows the same rule with
        // musicSetting.
        buttonSound = new Actor3(new StringBuffer().append(Strings.onPrefix).append(Strings.soundText).toString(), 44, 1, this);

        if (player.soundSetting != 0) {
            buttonSound = new Actor3(new StringBuffer().append(Strings.offPrefix).append(Strings.soundText).toString(), 44, 0, this);
        }

        if (GameData.musicTrack >= 0) {
            buttonMusic = new Actor3(new StringBuffer().append(Strings.onPrefix).append(Strings.musicText).toString(), 45, 1, this);

            if (player.musicSetting != 0) {
                buttonMusic = new Actor3(new StringBuffer().append(Strings.offPrefix).append(Strings.musicText).toString(), 45, 0, this);
            }

            list.add(buttonMusic);
        }

        list.add(buttonSound);

        // buttonStatus mirrors showNames, buttonLeftPanel mirrors showHealth and buttonRightPanel
        // mirrors showLevels, matching actions 55, 60 and 61.
        if (showNames) {
            buttonStatus.label = new StringBuffer().append(Strings.onPrefix).append(Strings.statusLabelText).toString();
        } else {
            buttonStatus.label = new StringBuffer().append(Strings.offPrefix).append(Strings.statusLabelText).toString();
        }

        list.add(buttonStatus);

        if (showHealth) {
            buttonLeftPanel.label = new StringBuffer().append(Strings.onPrefix).append(Strings.leftPanelText).toString();
        } else {
            buttonLeftPanel.label = new StringBuffer().append(Strings.offPrefix).append(Strings.leftPanelText).toString();
        }

        list.add(buttonLeftPanel);

        if (showLevels) {
            buttonRightPanel.label = new StringBuffer().append(Strings.onPrefix).append(Strings.rightPanelText).toString();
        } else {
            buttonRightPanel.label = new StringBuffer().append(Strings.offPrefix).append(Strings.rightPanelText).toString();
        }

        list.add(buttonRightPanel);
        return list;
    }

    /**
     * Swaps fresh settings entries into the visible menu so a toggle's new label shows at once.
     */
    private void refreshMenu() {
        ScreenSetting menu = GameState.menu;
        ObjectList items = settingsMenu();
        menu.items = items;
    }

    /**
     * Refreshes the inventory first, because the ranking entry appears only when the bag has
     * items. The clan entry appears only when the player belongs to a clan.
     */
    public final ObjectList buildTopMenu() {
        player.updateInventory();
        ObjectList list = new ObjectList();
        list.add(buttonMap);
        list.add(buttonCraft);
        list.add(buttonCollect);
        list.add(buttonInvite);
        list.add(buttonUpgrade);
        list.add(buttonHelpAlt);
        list.add(buttonUnlock);
        list.add(buttonSearch);
        list.add(buttonRequests);

        if (GameData.bagItems.size() > 0) {
            list.add(buttonRanking);
        }

        if (player.clan != null) {
            list.add(buttonClan);
        }

        list.add(buttonContacts);
        list.add(buttonGuild);
        list.add(buttonRally);
        list.add(buttonMail);
        return list;
    }

    public final void paint(Painter painter) {
        shakeOffsetX = 0;
        shakeOffsetY = 0;

        // Shake values above 100 shake only vertically and stop once the counter reaches 101: the
        // 0 written there becomes -1 after the decrement. Values 1..100 shake on both axes. For
        // example, 150 gives 50 vertical frames and then ends.
        if (GameState2.shakeTicks > 0) {
            if (GameState2.shakeTicks > 100) {
                shakeOffsetY = RandomUtil.randomOffset(3);

                if (GameState2.shakeTicks == 101) {
                    GameState2.shakeTicks = 0;
                }
            } else {
                shakeOffsetY = RandomUtil.randomOffset(3);
                shakeOffsetX = RandomUtil.randomSpread(0, 2);
            }

            GameState2.shakeTicks--;
        }

        // The shake and camera translations add together, so everything below draws in map
        // coordinates.
        painter.translate(shakeOffsetX, shakeOffsetY);
        painter.translate(-camera.x, -camera.y);

        if (backgroundMode == 0) {
            if (GameState2.worldLoaded) {
                int layer;

                if (GameState.sceneEffect != null) {
                    GameState.sceneEffect.paintBelow(painter);
                }

                // HUD entries get a world-space paint with the camera x before the map layers.
                for (layer = 0; layer < hudEntries.size(); layer++) {
                    ((HudEntry) hudEntries.get(layer)).paint(painter, camera.x);
                }

                // Layers 0 and 1 draw under the tile map. Layers 2, 4 and 5 come later, and layer
                // 3 is merged with entities.
                drawLayer(painter, 0);
                drawLayer(painter, 1);
                GameState.tileMap.paint(painter);
                DebugCommands dbg;

                if ((dbg = DebugCommands.getInstance()).marker.isActive()) {
                    painter.graphics.setColor(1);
                    painter.graphics.drawArc(dbg.marker.x - dbg.marker.radius, dbg.marker.y - dbg.marker.radius, dbg.marker.radius << 1,
                            dbg.marker.radius << 1, 0, 360);
                }

                // Tiles are 24 pixels, so the map is columns * 24 by rows * 24. For example, a 10
                // by 8 map with a 24-pixel hole at (48,48) gets four strips: top 240x48, left
                // 48x144, below from (48,72) 192x120, and right from (72,48) 168x24. A band 100
                // pixels above the map is also filled.
                if (overlayFull) {
                    painter.fillRectColored(0, 0, GameState.tileMap.columns * 24, GameState.tileMap.rows * 24, overlayColor);
                } else if (highlightWidth > 0) {
                    // Darken everything around the highlighted rectangle
                    int color = overlayColor;
                    int height = highlightHeight;
                    int width = highlightWidth;
                    int top = highlightY;
                    int left = highlightX;
                    painter.fillRectColored(0, 0, GameState.tileMap.columns * 24, top, color);
                    painter.fillRectColored(0, top, left, GameState.tileMap.rows * 24 - top, color);
                    painter.fillRectColored(left, top + height, GameState.tileMap.columns * 24 - left, GameState.tileMap.rows * 24 - (top + height), color);
                    painter.fillRectColored(left + width, top, GameState.tileMap.columns * 24 - (left + width), height, color);
                    painter.fillRectColored(0, -100, GameState.tileMap.columns * 24, 100, color);
                }

                if (GameState.sceneEffect != null) {
                    GameState.sceneEffect.paintAbove(painter);
                }

                if (overlay != null) {
                    overlay.paintBack(painter);
                }

                // Only kind 0 debris are sparks. variant is 0 or 1 and frame 0..2, so the sheet
                // frame runs from 0 to 5.
                for (layer = 0; layer < debris.size(); layer++) {
                    Particle part;

                    if ((part = (Particle) debris.get(layer)).kind == 0) {
                        Draw.sparkSheet.drawFrame(part.variant * 3 + part.frame, part.x, part.y, part.style, 3, painter);
                    }
                }

                Background.paintGround(painter);

                // In event mode 10, unless graphics are low, each visible on-screen actor gets the
                // marker image on both sides of its anchor. The right copy uses transform 2. The
                // image loads once on first use.
                if (GameState2.gameMode == 10 && !GameState.lowGraphics) {
                    for (layer = 0; layer < Effects.entities.size(); layer++) {
                        Actor actor;

                        if ((actor = (Actor) Effects.entities.get(layer)).isOnScreen() && !actor.hidden) {
                            if (Background.markerImage == null) {
                                (Background.markerImage = Image2.load("/interface/lol11.png")).prepare();
                            }

                            painter.drawRegion(Background.markerImage, 0, 0, Background.markerImage.width, Background.markerImage.height, 0, actor.anchorX - Background.markerImage.width / 2,
                                    actor.anchorY, 3);
                            painter.drawRegion(Background.markerImage, 0, 0, Background.markerImage.width, Background.markerImage.height, 2, actor.anchorX + Background.markerImage.width / 2,
                                    actor.anchorY, 3);
                        }
                    }
                }

                drawLayer(painter, 2);

                // Effects with layer -1 and the widget bottoms draw before the entities. Nothing
                // here draws when showHealth is off.
                if (showHealth) {
                    for (layer = 0; layer < effects.size(); layer++) {
                        Actor2 effect;

                        if ((effect = (Actor2) effects.get(layer)) != null
                                && (showHealth || effect.owner != null && effect.owner.id == player.id) && effect.layer == -1
                                && !effect.finished && !effect.paused) {
                            effect.paint(painter);
                        }
                    }

                    for (layer = 0; layer < widgets.size(); layer++) {
                        Quest quest;

                        if ((quest = (Quest) widgets.get(layer)) != null) {
                            quest.paintBottom(painter);
                        }
                    }
                }

                RandomUtil.sortByDepth(Effects.entities);
                // The depth merge walks both lists at once. A layer sprite is drawn first when the
                // current entity's y plus depthOffset is at or below the sprite's y, plus
                // layerDepthOffset unless the sprite is kind 1. For example, an entity at 50
                // against a sprite at 40 with offset 5 draws the sprite first. The sentinels at
                // 10000 let either list finish after the other runs out.
                drawCursor = 0;
                drawIndex = 0;
                sentinelEntity.y = 10000;
                sentinelLayer.y = 10000;

                // Entities and layer-3 sprites are drawn interleaved by depth
                while (drawCursor < Effects.entities.size() || drawIndex < GameState2.layers[3].size()) {
                    // An exception in one step is swallowed, and the loop carries on with the next
                    // comparison.
                    try {
                        currentEntity = sentinelEntity;
                        currentLayer = sentinelLayer;

                        if (drawCursor < Effects.entities.size()) {
                            currentEntity = (Actor) Effects.entities.get(drawCursor);
                        }

                        if (drawIndex < GameState2.layers[3].size()) {
                            currentLayer = (ScreenSprite) GameState2.layers[3].get(drawIndex);
                        }

                        if (currentLayer != null && (currentLayer.kind == 1 || currentEntity.y + currentEntity.depthOffset >= currentLayer.y + GameState2.layerDepthOffset)
                                && (currentLayer.kind != 1 || currentEntity.y + currentEntity.depthOffset >= currentLayer.y)) {
                            drawIndex++;

                            if (currentLayer.isShown() && !DebugCommands.getInstance().hideSprites) {
                                currentLayer.paint(painter);
                            }

                            continue;
                        }

                        drawCursor++;

                        // A null entry in layer 3 is stepped over together with the entity drawn
                        // in this step.
                        if (currentLayer == null) {
                            drawIndex++;
                        }

                        Actor actor = currentEntity;

                        // With low graphics, only the target and actors within 120 pixels of the
                        // player get the full paint path; the rest get paintLite. Within the full
                        // path, other type-0 actors use paintSimple while showLevels is off.
                        if (!GameState.lowGraphics || actor == null || target != null && actor == target
                                || Actor.distance(actor.x, actor.y, player.x, player.y) < 120) {
                            if (isVisible(currentEntity)) {
                                if (currentEntity.id != player.id && currentEntity.type == 0 && !showLevels) {
                                    currentEntity.paintSimple(painter);
                                    continue;
                                }

                                currentEntity.paint(painter);
                            }

                            continue;
                        }

                        currentEntity.paintLite(painter);
                    } catch (Exception exception) {
                    }
                }

                if (weather != null) {
                    weather.paintFront(painter);
                }

                // Arrows and their text slide through six steps by dx and dy, following frameCount
                // modulo 6.
                for (layer = 0; layer < GameState2.arrows.size(); layer++) {
                    Particle part = (Particle) GameState2.arrows.get(layer);
                    painter.drawRegion(Draw.arrowImage, 0, 0, 12, 16, GameState2.arrowFrames[part.style], part.x + GameState.frameCount % 6 * part.dx,
                            part.y + GameState.frameCount % 6 * part.dy, 3);
                    Draw.drawText(painter, part.text, part.textX + GameState.frameCount % 6 * part.dx,
                            part.textY + GameState.frameCount % 6 * part.dy, part.counter);
                }

                // The top passes: layer-0 effects, widget tops, then text effects of layer 0
                // followed by layer 1, all only while showHealth is on.
                if (showHealth) {
                    for (layer = 0; layer < effects.size(); layer++) {
                        Actor2 effect;

                        if ((effect = (Actor2) effects.get(layer)) != null
                                && (showHealth || effect.owner != null && effect.owner.id == player.id) && effect.layer == 0
                                && !effect.finished && !effect.paused) {
                            effect.paint(painter);
                        }
                    }

                    for (layer = 0; layer < widgets.size(); layer++) {
                        Quest quest;

                        if ((quest = (Quest) widgets.get(layer)) != null) {
                            quest.paintTop(painter);
                        }
                    }

                    for (layer = 0; layer < textEffects.size(); layer++) {
                        Actor2 effect;

                        if ((effect = (Actor2) textEffects.get(layer)) != null && effect.layer == 0 && !effect.finished
                                && !effect.paused) {
                            effect.paint(painter);
                        }
                    }

                    for (layer = 0; layer < textEffects.size(); layer++) {
                        Actor2 effect;

                        if ((effect = (Actor2) textEffects.get(layer)) != null && effect.layer == 1 && !effect.finished
                                && !effect.paused) {
                            effect.paint(painter);
                        }
                    }
                }

                if (GameState.animation != null) {
                    GameState.animation.paint(painter);
                }

                drawLayer(painter, 4);
                drawLayer(painter, 5);

                // Layer-1 effects draw after layers 4 and 5, so they sit above almost everything
                // in the world.
                if (showHealth) {
                    for (layer = 0; layer < effects.size(); layer++) {
                        Actor2 effect;

                        if ((effect = (Actor2) effects.get(layer)) != null
                                && (showHealth || effect.owner != null && effect.owner.id == player.id) && effect.layer == 1
                                && !effect.finished && !effect.paused) {
                            effect.paint(painter);
                        }
                    }
                }

                // In mode 0, with part 1 not blocked, the target gets a marker when it is type 0
                // or 2. It gets a 30-pixel hp bar when it is type 0 or 1, not in state 4, and its
                // bar is not hidden.
                if (!isBlocked((byte) 1) && target != null && mode == 0) {
                    if (target.type == 0 || target.type == 2) {
                        target.paintMarker(painter, target.markerFrame, 1);
                    }

                    Actor shown = target;

                    if (target.state != 4 && (target.type == 0 || target.type == 1) && !shown.hideBar) {
                        // The bar sits 4 pixels above the head, or level with it when mounted. For
                        // example, y 200, bodyHeight 40 and jumpHeight 0 give barY 156, or 160
                        // when mounted. Style 106 is used from level 100.
                        int barY = shown.y - shown.bodyHeight - shown.jumpHeight - 4;

                        if (shown.mountState > 0) {
                            barY += 4;
                        }

                        int barX = shown.x - 15;
                        byte style = 102;

                        if (shown.level >= 100) {
                            style = 106;
                        }

                        Background.paintBar(painter, style, shown.hp, shown.maxHp, barX, barY, 0, 4, 30, -1, false, 0, false,
                                shown.barStyle);
                    }
                }

                // Chat bubbles hide when part 2 is blocked. The player's own slot shows the typing
                // indicator instead while typing.
                if (!isBlocked((byte) 2)) {
                    for (layer = 0; layer < Effects.entities.size(); layer++) {
                        Actor actor;

                        if ((actor = (Actor) Effects.entities.get(layer)) == player && GameData.typing) {
                            GameData.paintTyping();
                        } else if (actor.chatBubble != null) {
                            actor.chatBubble.paint(painter);
                        }
                    }
                }

                Background.paintFloatingTexts(painter, true);

                // HUD drawing happens only while this screen is current. Mode 0 shows the play
                // HUD, and other modes show spectator info.
                if (GameState.currentScreen == this) {
                    if (mode == 0) {
                        if (GameState2.gameMode != 3 && !isBlocked((byte) 1)) {
                            Background.paintTargetInfo(painter);
                        }

                        GameState.paintDialogs(painter);

                        // The pad is drawn only with no menu, dialog or popup open. Minimap, quest
                        // tracker and notices follow whenever part 1 is not blocked.
                        if (GameState.currentScreen == GameState.gameScreen && GameState2.gameMode != 3 && !isBlocked((byte) 1)) {
                            if (!GameState.menu.visible && GameState.activeDialog == null && GameState.activePopup == null) {
                                Background.beginPad(painter, 0, 0);
                                hud.paintPad(painter);
                                Background.endPad(painter);
                            }

                            Background.paintMinimap(painter);
                            Background.paintQuestTracker(painter);
                            Background.paintNotices(painter);
                        }

                        // Event mode 3 shows the two scores and the event title near one eighth of
                        // the screen height, in place of the status header.
                        if (GameState2.gameMode == 3) {
                            Background.paintScore(painter, GameState2.scoreA, GameState2.scoreB, GameCanvas.centerX - 47, GameCanvas.height / 8);
                            Fonts.titleFont.drawString(painter, GameData.eventTitle, GameCanvas.centerX, GameCanvas.height / 8 - 10, 2);
                        } else if (!isBlocked((byte) 1)) {
                            if (!autoPlay) {
                                Background.paintStatus(painter);

                                boolean flag = true;

                                // A compact HUD passes false to the header instead of true.
                                if (GameState.compactHud) {
                                    flag = false;
                                }

                                Background.paintHeader(painter, 3, 3 + hudOffset, flag, Fonts.menuFont);
                            } else {
                                Background.paintVersus(painter, player, lastTarget);
                            }
                        }
                    } else if (GameState.currentScreen == GameState.gameScreen && !GameState.menu.visible && GameState.activeDialog == null) {
                        GameState.paintDialogs(painter);
                        Background.paintSpectator(painter);

                        if (GameState.touchScreen) {
                            paintTouchCommands(painter);
                        }
                    }

                    GameState.paintDialogs(painter);

                    if (!isBlocked((byte) 1)) {
                        hud.paintButtons(painter);
                    }

                    // Soft keys are painted only when nothing covers the screen. Left sits at two
                    // thirds of softKeyWidth, for example 40 for a width of 60, and right mirrors
                    // it from the right edge.
                    if (GameState.activeDialog == null && GameState.activePopup == null && !GameState.menu.visible) {
                        if (GameState.touchScreen) {
                            paintTouchCommands(painter);
                        } else {
                            if (leftCommand != null) {
                                leftCommand.paintAt(painter, GameState.softKeyWidth / 3 << 1, GameCanvas.height - Actor3.buttonHeight / 2 - 1);
                            }

                            if (rightCommand != null) {
                                rightCommand.paintAt(painter, GameCanvas.width - (GameState.softKeyWidth / 3 << 1), GameCanvas.height - Actor3.buttonHeight / 2 - 1);
                            }

                            if (centerCommand != null) {
                                centerCommand.paintAt(painter, GameCanvas.centerX, GameCanvas.height - Actor3.buttonHeight / 2 - 1);
                            }
                        }
                    }

                    Background.paintMessages(painter);

                    // The centred header shows only when no banner is active.
                    if (Background.activeBanner == null) {
                        Background.paintHeader(painter, GameCanvas.centerX - Background.bannerWidth / 2, 0 + hudOffset, false, Background.bannerFont);
                    }

                    if (!isBlocked((byte) 1)) {
                        // Each entry is a 26-pixel panel 2 pixels from the right edge. Its icon
                        // cycles frames 12..14 (kind 0) or 15..17 every 3 frames, and a 44-pixel
                        // hp bar sits 13 pixels down with mp 5 below that. For example, width 80
                        // centres the bars at left + 18.
                        for (layer = 0; layer < hudEntries.size(); layer++) {
                            HudEntry entry;
                            int top = (entry = (HudEntry) hudEntries.get(layer)).y + hudOffset;
                            int left = GameCanvas.width - entry.width - 2;
                            int textWidth = Fonts.titleFont.stringWidth(entry.title);
                            Draw.drawPanel(painter, left, top - 1, entry.width, 26);

                            if (entry.kind == 0) {
                                Draw.iconSheet.drawFrame(12 + GameState.frameCount / 3 % 3, left + entry.width / 2 - textWidth / 2 - 4, top + 6, 0, 3, painter);
                            } else {
                                Draw.iconSheet.drawFrame(15 + GameState.frameCount / 3 % 3, left + entry.width / 2 - textWidth / 2 - 4, top + 6, 0, 3, painter);
                            }

                            Draw.drawText(painter, entry.title, left + entry.width / 2 + 6, top, 2);
                            top += 13;
                            Background.paintBar(painter, (byte) 1, entry.hp, entry.maxHp, left + (entry.width - 44) / 2, top, 10, 4, 44, -1, false, 0,
                                    false, 0);
                            top += 5;
                            Background.paintBar(painter, (byte) 2, entry.mp, entry.maxMp, left + (entry.width - 44) / 2, top, 10, 4, 44, -1, false, 0,
                                    false, 0);
                        }
                    }
                }
            } else {
                if (GameState2.gameMode == 5) {
                    EventScene.paint(painter);
                }

                if (GameState2.gameMode == 8) {
                    WorldIntro.paint(painter);
                }

                if (GameState2.gameMode == 12) {
                    CityIntro.paint(painter);
                }
            }
        } else {
            // The backdrop band is centred at three quarters of the height. For example, height
            // 240 gives centre 180 and groundHeight 40: the band spans 140..220, the inner band
            // 160..200, borders at 132..140 and 220..228, and outer edges at 128..132 and
            // 228..232.
            painter.setColor(-13499120);
            painter.fillRect(camera.x, camera.y, GameCanvas.width, GameCanvas.height);
            painter.setColor(-697986);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - groundHeight, GameCanvas.width, groundHeight << 1);
            painter.setColor(-690283);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - groundHeight / 2, GameCanvas.width, groundHeight);
            painter.setColor(-3534275);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - groundHeight - 8, GameCanvas.width, 8);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 + groundHeight, GameCanvas.width, 8);
            painter.setColor(-5238730);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 - groundHeight - 12, GameCanvas.width, 4);
            painter.fillRect(camera.x, camera.y + GameCanvas.height / 4 * 3 + groundHeight + 8, GameCanvas.width, 4);
            painter.setColor(-814166);

            // Thin lines every 12 pixels across the whole band; with height 240 they run from 128
            // up to, but not including, 232.
            for (int row = GameCanvas.height / 4 * 3 - groundHeight - 12; row < GameCanvas.height / 4 * 3 + groundHeight + 12; row += 12) {
                painter.fillRect(camera.x, camera.y + row, GameCanvas.width, 1);
            }

            // Only particles of style 0 or 1 are painted. Other styles still move but stay
            // invisible.
            for (int layer = 0; layer < particles.size(); layer++) {
                Particle part;

                if ((part = (Particle) particles.get(layer)).style <= 1) {
                    painter.setColor(part.color);
                    painter.fillRect(camera.x + part.x - part.width / 2,
                            camera.y + part.y - part.height / 2, part.width, part.height);
                }
            }

            // In backdrop mode only the player's own effects draw: layer -1 before the actors, and
            // layer 0 or above after them.
            for (int layer = 0; layer < effects.size(); layer++) {
                Actor2 effect;

                if ((effect = (Actor2) effects.get(layer)) != null && effect.caster != null && effect.caster == player
                        && effect.layer == -1 && !effect.finished && !effect.paused) {
                    effect.paint(painter);
                }
            }

            RandomUtil.sortByDepth(Effects.entities);

            for (int layer = 0; layer < Effects.entities.size(); layer++) {
                Actor actor;

                // Only non-removed actors flagged visibleInBackground, or the player, appear over
                // the backdrop.
                if (!(actor = (Actor) Effects.entities.get(layer)).removed && (actor.visibleInBackground || actor == player)) {
                    actor.paint(painter);
                }
            }

            for (int layer = 0; layer < effects.size(); layer++) {
                Actor2 effect;

                if ((effect = (Actor2) effects.get(layer)) != null && effect.caster != null && effect.caster == player
                        && effect.layer >= 0 && !effect.finished && !effect.paused) {
                    effect.paint(painter);
                }
            }
        }

        // The HUD overlay draws last in both world and backdrop modes.
        hud.paintOverlay(painter);
    }

    /**
     * Null is never visible. Actors that are always visible skip the on-screen test.
     */
    private static boolean isVisible(Actor actor) {
        if (actor == null) {
            return false;
        }

        if (Actor.isAlwaysVisible(actor)) {
            return true;
        }

        return actor.isOnScreen();
    }

    /**
     * Paints each shown sprite of one layer in list order, unless the debug hide flag is set. It
     * leaves the last sprite in the static currentLayer.
     */
    private static void drawLayer(Painter painter, int layer) {
        if (!DebugCommands.getInstance().hideSprites) {
            for (int i = 0; i < GameState2.layers[layer].size(); i++) {
                if ((currentLayer = (ScreenSprite) GameState2.layers[layer].get(i)).isShown()) {
                    currentLayer.paint(painter);
                }
            }
        }
    }

    public final void update() {
        DebugCommands debug = DebugCommands.getInstance();

        try {
            // Debug pinning. snapToAnchor (ignored while snapToPoint is on) holds tracked actors
            // at their anchor, and snapToPoint holds them at the debug point. Setting x, lastX and
            // destX together stops any movement toward an older destination.
            if (debug.snapToAnchor && !debug.snapToPoint) {
                for (int index = 0; index < Effects.entities.size(); index++) {
                    Actor actor;

                    if (DebugCommands.isTracked(actor = (Actor) Effects.entities.get(index))) {
                        int anchorX = actor.anchorX;
                        actor.destX = anchorX;
                        actor.lastX = anchorX;
                        actor.x = anchorX;
                        int anchorY = actor.anchorY;
                        actor.destY = anchorY;
                        actor.lastY = anchorY;
                        actor.y = anchorY;
                    }
                }
            }

            if (debug.snapToPoint) {
                for (int index = 0; index < Effects.entities.size(); index++) {
                    Actor actor;

                    if (DebugCommands.isTracked(actor = (Actor) Effects.entities.get(index))) {
                        int pointX = debug.pointX;
                        actor.destX = pointX;
                        actor.lastX = pointX;
                        actor.x = pointX;
                        int pointY = debug.pointY;
                        actor.destY = pointY;
                        actor.lastY = pointY;
                        actor.y = pointY;
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Before the world loads, only the intro scene for modes 5, 8 or 12 runs. Only modes 8 and
        // 12 drain spawnQueue here, so mode 5 keeps its spawns queued.
        if (!GameState2.worldLoaded) {
            if (GameState2.gameMode == 5) {
                EventScene.update();
            }

            if (GameState2.gameMode == 8) {
                WorldIntro.update();

                while (0 < spawnQueue.size()) {
                    Reward reward;

                    if (!(reward = (Reward) spawnQueue.get(0)).handled) {
                        applySpawn(reward);
                    }

                    spawnQueue.removeAt(0);
                }
            }

            if (GameState2.gameMode == 12) {
                CityIntro.update();

                while (0 < spawnQueue.size()) {
                    Reward reward;

                    if (!(reward = (Reward) spawnQueue.get(0)).handled) {
                        applySpawn(reward);
                    }

                    spawnQueue.removeAt(0);
                }
            }
        } else {
            if (GameState.animation != null) {
                GameState.animation.update();
            }

            int index;

            for (index = 0; index < hudEntries.size(); index++) {
                ((HudEntry) hudEntries.get(index)).update();
            }

            // The tutorial advances until tutorialStep falls to -5 or below.
            if (Background.tutorialStep > -5) {
                Background.updateTutorial();
            }

            if (GameState.sceneEffect != null) {
                GameState.sceneEffect.tick();
                GameState.sceneEffect.advance();
            }

            for (index = 0; index < GameState2.layers[3].size(); index++) {
                ScreenSprite sprite;

                // Only kind 1 sprites in layer 3 get a per-frame update.
                if ((sprite = (ScreenSprite) GameState2.layers[3].get(index)).kind == 1 || sprite.kind == 1) {
                    sprite.update();
                }
            }

            // The whole queue is drained each frame. Entries marked handled, for example by
            // cancelNpcSpawn, are discarded without effect.
            while (0 < spawnQueue.size()) {
                Reward reward;

                if (!(reward = (Reward) spawnQueue.get(0)).handled) {
                    applySpawn(reward);
                }

                spawnQueue.removeAt(0);
            }

            // Hit packet layout: short actor id, byte type, int hp, int hp cap, short skill id,
            // byte hit count, then per hit a short id, byte type, int, an extra int only in
            // version 0, int, and a byte count of short triples. For example, a count of 2 reads
            // 12 more bytes.
            try {
                while (0 < packetQueue.size()) {
                    PacketStream packet = (PacketStream) packetQueue.get(0);

                    try {
                        // While disconnected, draining stops and the packet stays queued for a
                        // later frame.
                        if (!Connection2.connected) {
                            break;
                        }

                        short actorId = packet.input().readShort();
                        byte actorType = packet.input().readByte();
                        Actor actor;

                        // An unknown actor, or with low graphics a non-player at 240 pixels or
                        // more from the player, drops this packet and ends draining for the frame.
                        if ((actor = Actor.find((int) actorId, actorType)) == null
                                || GameState.lowGraphics && player != actor && Actor.distance(player.x, player.y, actor.x, actor.y) >= 240) {
                            packetQueue.removeAt(0);
                            break;
                        }

                        // The flash starts only when no hp bar was showing. The bar then stays for
                        // 150 frames.
                        if (actor.hpBarTimer <= 0) {
                            actor.flashTimer = 20;
                        }

                        actor.hpBarTimer = 150;
                        actor.hp = packet.input().readInt();
                        actor.hpCap = packet.input().readInt();
                        short skillId = packet.input().readShort();
                        byte targetCount;

                        // With no hits, only the hp values are applied before the packet is
                        // removed.
                        if ((targetCount = packet.input().readByte()) <= 0) {
                            packetQueue.removeAt(0);
                            continue;
                        }

                        ObjectList hits = new ObjectList();

                        for (int hit = 0; hit < targetCount; hit++) {
                            short hitId = packet.input().readShort();
                            byte hitType = packet.input().readByte();
                            Point3D point = new Point3D(hitId, hitType);
                            int first = packet.input().readInt();
                            int extra = 0;

                            if (packet.version == 0) {
                                extra = packet.input().readInt();
                            }

                            int second = packet.input().readInt();
                            byte valueCount = packet.input().readByte();
                            point.damages = new int[valueCount];
                            point.offsetsX = new int[valueCount];
                            point.offsetsY = new int[valueCount];

                            for (int value = 0; value < valueCount; value++) {
                                point.damages[value] = packet.input()
                                        .readShort();
                                point.offsetsX[value] = packet.input()
                                        .readShort();
                                point.offsetsY[value] = packet.input()
                                        .readShort();
                            }

                            point.setup(first, second, extra);
                            hits.add(point);
                        }

                        actor.castSkill(new ActionSpec((short) -1, skillId), hits);
                    } catch (Exception exception) {
                    }

                    // Reached after success or after a decoding error, so a bad packet cannot
                    // block the queue.
                    packetQueue.removeAt(0);
                }
            } catch (Exception exception) {
            }

            // Live actors are updated and given a depth sort key. A type-0 actor off screen for
            // 1000 consecutive updates is marked removed. Removed or null entries leave at once
            // with low graphics; otherwise they keep updating while fadeTicks counts down, then
            // leave. index-- keeps the next entry from being skipped.
            for (index = 0; index < Effects.entities.size(); index++) {
                Actor actor;

                if ((actor = (Actor) Effects.entities.get(index)) != null && !actor.removed) {
                    actor.update();
                    actor.sortKey = actor.y + actor.depthOffset;

                    if (actor.type == 0) {
                        if (isVisible(actor)) {
                            actor.idleTicks = 0;
                        } else {
                            actor.idleTicks++;

                            if (actor.idleTicks >= 1000) {
                                actor.removed = true;
                            }
                        }

                        if (autoPlay && actor != player && lastTarget == null) {
                            lastTarget = actor;
                        }
                    }
                } else if (GameState.lowGraphics) {
                    Effects.entities.removeAt(index);
                    index--;
                } else if (actor != null && actor.fadeTicks > 0) {
                    actor.fadeTicks--;
                    actor.update();
                    actor.sortKey = actor.y + actor.depthOffset;
                } else {
                    Effects.entities.removeAt(index);
                    index--;
                }
            }

            for (index = 0; index < widgets.size(); index++) {
                Quest quest;

                if ((quest = (Quest) widgets.get(index)) != null) {
                    quest.update();

                    if (quest.done) {
                        widgets.removeAt(index);
                    }
                }
            }

            // Counts running effects for canSpawnEffects. Paused effects stay but are not updated,
            // and finished or null ones are removed in place.
            activeEffectCount = 0;

            for (index = 0; index < effects.size(); index++) {
                Actor2 effect;

                if ((effect = (Actor2) effects.get(index)) != null && !effect.finished) {
                    if (!effect.paused) {
                        activeEffectCount++;
                        effect.update();
                    }
                } else {
                    effects.removeAt(index);
                    index--;
                }
            }

            // Text effects are updated here but not removed. Stage 3 of releaseResources marks
            // paused ones finished.
            for (index = 0; index < Effects.textEffects.size(); index++) {
                Actor2 effect;

                if ((effect = (Actor2) Effects.textEffects.get(index)) != null && !effect.finished && !effect.paused) {
                    effect.update();
                }
            }

            // The short-circuit decrements only while the timer is positive. When it reaches 0 the
            // return button leaves the centre slot, if it is still there.
            if (spectateTimer > 0 && --spectateTimer == 0 && centerCommand == buttonReturn) {
                centerCommand = null;
            }

            // While panning, the camera jumps to the start minus the offset; maps 100 and 101 pass
            // true. In mode 0 it follows the player at the horizontal centre and two thirds down,
            // for example player.y - 160 at height 240. Event mode 7 uses four fifths, 192 at that
            // height.
            if (dragging) {
                camera.jumpTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
            } else if (mode == 0) {
                if (!loadingScreen) {
                    boolean found = false;

                    // While the spectate timer runs and others are present, the camera follows the
                    // first type-1 actor on map 59, and the first non-player actor elsewhere.
                    if (spectateTimer > 0 && Effects.entities.size() > 1) {
                        for (int other = 0; other < Effects.entities.size(); other++) {
                            Actor actor = (Actor) Effects.entities.get(other);

                            if (GameState.tileMap.mapId == 59) {
                                if (actor.type == 1) {
                                    camera.follow(actor.x - GameCanvas.width / 2, actor.y - (GameCanvas.height / 3 << 1));
                                    found = true;
                                    break;
                                }
                            } else if (actor != player) {
                                camera.follow(actor.x - GameCanvas.width / 2, actor.y - (GameCanvas.height / 3 << 1));
                                found = true;
                                break;
                            }
                        }

                        // The return button is built once per spectate (never on map 59), put in
                        // the centre slot, then replaced by an icon variant in buttonReturn.
                        if (buttonReturn == null && GameState.tileMap.mapId != 59) {
                            buttonReturn = new Actor3(Strings.nextText, 47, this);
                            Effects screen = GameState.gameScreen;
                            screen.centerCommand = screen.buttonReturn;
                            screen = GameState.gameScreen;
                            screen.buttonReturn = Draw.withIcon(screen.buttonReturn, 0);
                        }
                    }

                    if (!found) {
                        if (GameState2.gameMode == 7) {
                            camera.follow(player.x - GameCanvas.width / 2, player.y - (GameCanvas.height / 5 << 2));
                        } else {
                            camera.follow(player.x - GameCanvas.width / 2, player.y - (GameCanvas.height / 3 << 1));
                        }
                    }
                }
            } else if (selectedEntity == null) {
                camera.jumpTo(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isFreeCameraMap());
            } else {
                camera.follow(selectedEntity.x - GameCanvas.width / 2, selectedEntity.y - (GameCanvas.height / 3 << 1));
            }

            camera.update();

            /**
             * Remove target if dead
             */
            if (target != null && target.isDead()) {
                target = null;
                centerCommand = null;
            }

            // Only the events present at the start are processed, so any added during start() wait
            // for the next frame. Each processed event leaves the head whether or not it started;
            // started ones go in before the first paused effect.
            index = pendingEvents.size();
            int step;

            for (step = 0; step < index; step++) {
                Actor2 effect;

                if ((effect = (Actor2) pendingEvents.get(0)).start()) {
                    int slot;

                    if ((slot = findInsertIndex(effects)) == effects.size()) {
                        effects.add(effect);
                    } else {
                        effects.insert(effect, slot);
                    }
                }

                pendingEvents.removeAt(0);
            }

            Background.updateMessages();
            Background.updateNotices();
            Background.updateBanner();

            if (weather != null) {
                weather.update();
            }

            if (overlay != null) {
                overlay.advance();
            }

            // A spark of lifetime 18 switches to frame 1 at counter 12 and frame 2 at 15. It is
            // removed at 18 while more than 20 sparks exist, past 27 in any case, or at 100.
            // step-- keeps the loop aligned after the removal.
            for (step = 0; step < debris.size(); step++) {
                Particle particle = (Particle) debris.get(step);
                particle.counter++;

                if (particle.kind == 0) {
                    if (particle.counter == particle.lifetime / 6 << 2) {
                        particle.frame = 1;
                    }

                    if (particle.counter == particle.lifetime / 6 * 5) {
                        particle.frame = 2;
                    }

                    if (particle.counter >= particle.lifetime && debris.size() > 20 || particle.counter > particle.lifetime + particle.lifetime / 2
                            || particle.counter >= 100) {
                        debris.remove(particle);
                        step--;
                    }
                }
            }

            // A backdrop particle past x -10 re-enters up to a quarter width beyond the right
            // edge. Its row comes from its index, so index 3 lands near y 35, and its size, speed
            // and colour are re-randomised.
            if (backgroundMode != 0) {
                for (step = 0; step < particles.size(); step++) {
                    Particle particle;
                    (particle = (Particle) particles.get(step)).update();

                    if (particle.x < -10) {
                        int width = GameCanvas.width;
                        particle.x = width + RandomUtil.random(width / 4);
                        particle.y = 5 + step * 10 + RandomUtil.randomOffset(4);
                        initDebris(particle);
                    }
                }
            }

            // Counts only frames with no dialog open and this screen current. At 50 it clears
            // helpState and runs the language button's action.
            if (GameState.helpState == 1) {
                if (GameState.activeDialog == null && GameState.currentScreen == this) {
                    helpTicks++;
                }

                if (helpTicks >= 50) {
                    GameState.helpState = 0;
                    GameState.gameScreen.buttonLanguage.execute();
                }
            }

            // Each release stage runs once per 4000 frames, at 3999, 1000, 2000 and 3000. The list
            // of visible entities is sent at 2100.
            if ((step = GameState.frameCount % 4000) == 3999) {
                releaseResources(1);
            } else if (step == 1000) {
                releaseResources(2);
            } else if (step == 2000) {
                releaseResources(3);
            } else if (step == 3000) {
                releaseResources(4);
            } else if (step == 2100) {
                NetworkSender.getInstance()
                        .sendVisible(Effects.entities);
            }

            // While reloadTicks counts down, the map reloads when reloadCounter hits 1000 (which
            // resets it). It reloads again when the countdown reaches 10, and then every layer is
            // re-sorted by depth.
            if (Messages.reloadTicks > 0) {
                if (GameState2.reloadCounter == 1000) {
                    GameState2.reloadCounter = 0;
                    GameState.tileMap.reload();
                }

                if (--Messages.reloadTicks == 10) {
                    GameState.tileMap.reload();

                    for (int layer = 0; layer < GameState2.layers.length; layer++) {
                        RandomUtil.sortByDepth(GameState2.layers[layer]);
                    }
                }
            }

            if (autoPilotEnabled) {
                autoPilot.update();
            }

            if (autoTargetEnabled) {
                autoTarget.update();
            }

            if (tradeEnabled) {
                TradeManager.update();
            }
        }
    }

    private static boolean canSpawnEffects() {
        // With low graphics new effects stop at more than 20 running, otherwise at more than 100.
        // For example, a count of 21 refuses with low graphics but allows without. The count comes
        // from the previous update, and player-owned effects skip this check.
        return (!GameState.lowGraphics || activeEffectCount <= 20) && activeEffectCount <= 100;
    }

    /**
     * Marks every queued type-0 reward with this id as handled, so update discards it instead of
     * spawning.
     */
    public static void cancelNpcSpawn(short id) {
        for (int index = 0; index < spawnQueue.size(); index++) {
            Reward reward = (Reward) spawnQueue.get(index);

            if (id == reward.id && reward.type == 0) {
                reward.handled = true;
            }
        }
    }

    // Frees cached resource groups in stages
    public static void releaseResources(int stage) {
        // Stage 0 or 1 frees effect, skill and item images and the shared Quest images, and
        // finishes paused effects. Stage 2 frees monster, NPC, map images and sounds. Stage 3
        // frees pet, mount, hair and weapon images and finishes paused text effects. Stage 4 frees
        // icon, banner, portrait and frame images. The parameter is reused as a loop counter, and
        // every call ends with a GC request.
        if (stage != 0 && stage != 1) {
            if (stage != 0 && stage != 2) {
                if (stage != 0 && stage != 3) {
                    if (stage == 0 || stage == 4) {
                        ImageCache.release(ImageCache.iconImages);
                        ImageCache.release(ImageCache.bannerImages);
                        ImageCache.release(ImageCache.portraitImages);
                        ImageCache.release(ImageCache.frameImages);
                    }
                } else {
                    ImageCache.release(ImageCache.petImages);
                    ImageCache.release(ImageCache.mountImages);
                    ImageCache.release(ImageCache.hairImages);
                    ImageCache.release(ImageCache.weaponImages);

                    for (stage = 0; stage < textEffects.size(); stage++) {
                        Actor2 effect;

                        if ((effect = (Actor2) textEffects.get(stage)).paused) {
                            effect.finished = true;
                        }
                    }
                }
            } else {
                ImageCache.release(ImageCache.monsterImages);
                ImageCache.release(ImageCache.npcImages);
                SoundCache.release(SoundCache.sounds);
                ImageCache.release(ImageCache.mapImages);
            }
        } else {
            ImageCache.releaseShared(Quest.sharedImages);
            ImageCache.release(ImageCache.effectImages);
            ImageCache.release(ImageCache.skillImages);
            ImageCache.release(ImageCache.itemImages);

            for (stage = 0; stage < effects.size(); stage++) {
                Actor2 effect;

                if ((effect = (Actor2) effects.get(stage)).paused) {
                    effect.finished = true;
                }
            }
        }

        System.gc();
    }

    private static void applySpawn(Reward reward) {
        Actor actor;

        // An unknown id creates a new actor: type 1 becomes a Drop, type 0 or 2 a spawned NPC
        // facing 0 or 2, and other types are ignored. Each new actor's details are requested from
        // the server, and spawnTime records when it appeared.
        if ((actor = Actor.find((int) reward.id, reward.type)) == null) {
            if (reward.type == 1) {
                Actor drop = new Drop(reward.id, reward.x, reward.y);
                entities.add(drop);
                NetworkSender.getInstance().requestItem(reward.id);
                drop.spawnTime = GameState.now;
                return;
            }

            if (reward.type == 0 || reward.type == 2) {
                Actor npc;
                (npc = new GameStateSpawn(reward.id, reward.type, "", reward.x, reward.y)).direction = RandomUtil.random(2) == 0 ? 0
                        : 2;
                entities.add(npc);
                NetworkSender.getInstance().requestNpc(reward.id);
                npc.spawnTime = GameState.now;
                return;
            }
        } else if (Actor.distance(actor.lastX, actor.lastY, reward.x, reward.y) >= actor.moveThreshold) {
            if (actor == player) {
                actor.lastX = reward.x;
                actor.lastY = reward.y;
                actor.needsSync = true;
                return;
            }

            if (actor.state != 2 && actor.state != 4 && actor.moveTarget == null) {
                if (actor.moveDelay < 0) {
                    // A negative delay becomes 1..10 from the frame count; frame 1234 gives 5.
                    actor.moveDelay = GameState.frameCount % 10 + 1;
                }

                actor.destX = reward.x;
                actor.destY = reward.y;
            }
        }
    }

    public final void updateKeys() {
        // The centre command fires on key 5 only while the camera follows. The key is released and
        // cleared so the action runs once per press.
        if (player.followCamera && GameState.keysPressed[5] && centerCommand != null) {
            GameState.releaseKey(5);
            GameState.clearKey(5);
            centerCommand.execute();
        }

        if (mode == 0) {
            if (player != null) {
                player.processInput();
            }
        } else {
            // Pan keys move one axis per frame in the priority order 0, 2, 1, 3. The first press
            // only records the start and zeroes the offsets, so its 10 pixels are dropped.
            boolean moved = false;

            if (GameState.isKeyDown(0)) {
                dragOffsetX += 10;
                moved = true;
            } else if (GameState.isKeyDown(2)) {
                dragOffsetX -= 10;
                moved = true;
            } else if (GameState.isKeyDown(1)) {
                dragOffsetY += 10;
                moved = true;
            } else if (GameState.isKeyDown(3)) {
                dragOffsetY -= 10;
                moved = true;
            }

            if (moved) {
                dragTimer = 40;

                if (!dragging) {
                    dragStartX = camera.x;
                    dragStartY = camera.y;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    dragging = true;
                } else {
                    // Clamps the target to 0..maxX and 0..maxY. For example, start 100 with offset
                    // 120 would give -20, so the offset becomes 100 and the camera sits at 0.
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }

                    if (dragStartX - dragOffsetX >= camera.maxX) {
                        dragOffsetX = dragStartX - camera.maxX;
                    }

                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }

                    if (dragStartY - dragOffsetY >= camera.maxY) {
                        dragOffsetY = dragStartY - camera.maxY;
                    }
                }
            }
        }

        super.updateKeys();
    }

    /**
     * The superclass handles touch first. In the loaded world only the game screen reacts, through
     * the HUD in mode 0 or the spectator handler otherwise. Intro modes 5, 8 and 12 pass touch to
     * EventScene.
     */
    public final void updateTouch() {
        super.updateTouch();

        if (GameState2.worldLoaded) {
            if (GameState.currentScreen == GameState.gameScreen) {
                if (mode == 0) {
                    hud.handleTouch();
                    return;
                }

                Background.handleSpectatorTouch();
            }
        } else if (GameState2.gameMode == 5 || GameState2.gameMode == 8 || GameState2.gameMode == 12) {
            EventScene.updateTouch();
        }
    }

    /**
     * Companions also go into layer 3 so the depth merge draws them. Callers adding several can
     * pass false and sort once at the end.
     */
    public static void addCompanion(Companion companion, boolean sort) {
        companions.add(companion);
        GameState2.layers[3].add(companion);

        if (sort) {
            RandomUtil.sortByDepth(GameState2.layers[3]);
        }
    }

    public static void removeCompanion(Companion companion) {
        companions.remove(companion);
        GameState2.layers[3].remove(companion);
    }

    public static void addEntity(Actor actor) {
        entities.add(actor);
    }

    public static ScreenSprite createTextLayer(String textMessage) {
        return new TextSprite(textMessage);
    }

    /**
     * Marks every actor removed except the player and type-10 actors owned by the player, so
     * update fades them out and drops them. It also resets the game screen's dimming overlay.
     */
    public static void clearScene() {
        for (int index = 0; index < entities.size(); index++) {
            Actor actor;

            if ((actor = (Actor) entities.get(index)) != player && (actor.type != 10 || actor.ownerId != player.id)) {
                actor.removed = true;
            }
        }

        companions.clear();
        GameState.gameScreen.overlayColor = 0;
        GameState.gameScreen.highlightX = 0;
        GameState.gameScreen.highlightY = 0;
        GameState.gameScreen.highlightWidth = 0;
        GameState.gameScreen.highlightHeight = 0;
        GameState.gameScreen.overlayFull = false;
    }

    /**
     * Drops type-2 actors immediately, with no fade. index-- keeps the loop on the element that
     * moved into the gap.
     */
    public static void removeItemEntities() {
        for (int index = 0; index < entities.size(); index++) {
            Actor actor;

            if ((actor = (Actor) entities.get(index)).type == 2) {
                entities.remove(actor);
                index--;
            }
        }
    }

    /**
     * Returns the first paused, unfinished entry's index, or the size when there is none. For
     * example, [a, b paused, c] returns 1, which keeps paused entries behind new ones.
     */
    public static int findInsertIndex(ObjectList list) {
        int size = list.size();

        for (int index = 0; index < list.size(); index++) {
            Actor2 effect;

            if ((effect = (Actor2) list.get(index)).paused && !effect.finished) {
                return index;
            }
        }

        return size;
    }

    /**
     * Each addEffect variant queues a SpellEffect in pendingEvents. Effects not owned by the
     * player are dropped once canSpawnEffects refuses.
     */
    public static void addEffect(short effectId, int variant, int x, int y, int duration, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect(effectId, (byte) variant, x, y, duration, direction, owner);
            pendingEvents.add(effect);
        }
    }

    public static void addEffect(short effectId, int variant, int x, int y, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect(effectId, (byte) variant, x, y, direction, owner);
            pendingEvents.add(effect);
        }
    }

    public static void addEffect(short effectId, int variant, int x, int y, int toX, int toY, byte direction, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect(effectId, (byte) variant, x, y, toX, toY, direction, owner);
            pendingEvents.add(effect);
        }
    }

    /**
     * Attaches status 2060 to the actor for the given duration.
     */
    public static void applyStatus(Actor actor, short duration) {
        Equipment2 status;
        (status = new Equipment2((short) 2060)).target = actor;
        status.setDuration(duration);
        actor.addStatus(status);
    }

    /**
     * Skill effect with a target id and draw layer, queued with no start delay.
     */
    public static void addSkillEffect(short effectId, int variant, int x, int y, short targetId, byte direction, byte layer, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect(effectId, (byte) variant, x, y, targetId, direction, layer, owner, 0);
            pendingEvents.add(effect);
        }
    }

    /**
     * Queues projectile effect 179, variant 10, toward the given target at the given speed.
     */
    public static void addProjectile(int x, int y, short targetId, byte targetType, short speed, Actor owner) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect((short) 179, (byte) 10, x, y, targetId, targetType, speed, (byte) 0, owner);
            pendingEvents.add(effect);
        }
    }

    /**
     * Builds the skill effect without queuing it and without the effect limit, so the caller
     * decides where it goes.
     */
    public static Actor2 createSkillEffect(short effectId, int variant, int x, int y, short targetId, byte direction, byte layer, Actor owner) {
        return new SpellEffect(effectId, (byte) variant, x, y, targetId, direction, layer, owner, 0);
    }

    public static void addSkillEffect(short effectId, int variant, int x, int y, short targetId, byte direction, byte layer, Actor owner,
            int delay) {
        if (owner == player || canSpawnEffects()) {
            SpellEffect effect = new SpellEffect(effectId, (byte) variant, x, y, targetId, direction, layer, owner, delay);
            pendingEvents.add(effect);
        }
    }

    /**
     * Scenes are queued without the effect limit. They enter effects through the same start()
     * check in update.
     */
    public static void addScene(ActionSpec spec, Actor actor, ObjectList hits) {
        StageScene scene = new StageScene(spec.id, 0, actor, hits);
        pendingEvents.add(scene);
    }

    public static void addScene(Actor actor, Point3D point, int x, int y) {
        ObjectList hits;
        (hits = new ObjectList()).add(point);
        StageScene scene = new StageScene(-1, actor, hits, x, y);
        pendingEvents.add(scene);
    }

    public static void addScene(ActionSpec spec, Actor actor) {
        StageScene scene = new StageScene(spec, actor);
        pendingEvents.add(scene);
    }

    /**
     * Scene placed at the spec's x, y and range.
     */
    public static void addTargetedScene(ActionSpec spec, Actor actor) {
        StageScene scene = new StageScene(spec, actor, spec.x, spec.y, spec.range);
        pendingEvents.add(scene);
    }

    /**
     * Inserts the text before any paused entry, the same way update places effects. The x
     * parameter is reused for the insert index.
     */
    public static void addText(String text, int x, int y, byte style) {
        ChatMessage message = new ChatMessage(text, x, y, style);

        if ((x = findInsertIndex(textEffects)) == textEffects.size()) {
            textEffects.add(message);
        } else {
            textEffects.insert(message, x);
        }
    }

    public static void addText(String text, int x, int y, byte style, Sprite icon, int frame) {
        ChatMessage message = new ChatMessage(text, x, y, style, icon, frame);

        if ((x = findInsertIndex(textEffects)) == textEffects.size()) {
            textEffects.add(message);
        } else {
            textEffects.insert(message, x);
        }
    }

    public static void addText(int value, int x, int y, int color, byte style) {
        ChatMessage message = new ChatMessage(value, x, y, color, style);

        if ((x = findInsertIndex(textEffects)) == textEffects.size()) {
            textEffects.add(message);
        } else {
            textEffects.insert(message, x);
        }
    }

    /**
     * These factories return effects that are not queued and have no owner.
     */
    public static Actor2 createEffect(short effectId, int x, int y, byte direction) {
        return new SpellEffect(effectId, (byte) 0, x, y, direction, (Actor) null);
    }

    public static Actor2 createEffect(short effectId, int variant, int x, int y, int toX, int toY) {
        return new SpellEffect(effectId, (byte) variant, x, y, toX, toY, (byte) 0, (Actor) null);
    }

    /**
     * Uses fixed effect 144, variant 1, with duration 2300.
     */
    public static Actor2 createBigEffect(int x, int y) {
        return new SpellEffect((short) 144, (byte) 1, x, y, 2300, (byte) 0, (Actor) null);
    }

    /**
     * Leaves backdrop mode, discards its particles and clears every actor's visibleInBackground
     * flag.
     */
    public static void exitBackgroundMode() {
        backgroundMode = 0;
        particles.clear();

        for (int i = 0; i < entities.size(); i++) {
            Actor actor;

            if ((actor = (Actor) entities.get(i)).visibleInBackground) {
                actor.visibleInBackground = false;
            }
        }
    }

    /**
     * Creates one particle per 10 pixels of screen height, for example 24 at height 240, each
     * given random size, speed, colour and style.
     */
    public static void enterBackgroundMode() {
        int count = GameCanvas.height / 10;
        backgroundMode = 1;
        particles.clear();

        for (int j = 0; j < count; j++) {
            Particle particle;
            initDebris(particle = new Particle());
            particles.add(particle);
        }
    }

    /**
     * Gives a particle a leftward speed of 25 to 35, a width of 16 to 30 and a height of
     * randomBetween(2, 7) / 2. One roll in four switches its colour. Its style range is smaller
     * inside the central band than elsewhere, and only styles 0 and 1 are painted.
     */
    private static Particle initDebris(Particle particle) {
        particle.dx = -RandomUtil.randomBetween(25, 35);
        particle.width = RandomUtil.randomBetween(16, 30);
        particle.height = RandomUtil.randomBetween(2, 7) / 2;
        particle.color = -806463;

        if (RandomUtil.random(4) == 3) {
            particle.color = -985749;
        }

        if (particle.y >= GameCanvas.height / 4 * 3 - groundHeight - 12 && particle.y <= GameCanvas.height / 4 * 3 + groundHeight + 12) {
            particle.style = RandomUtil.random(4);
        } else {
            particle.style = RandomUtil.random(10);
        }

        return particle;
    }

    /**
     * Every mode change stops panning. A non-zero mode also clears the selection, sets the auto
     * and assist soft keys, and starts the pan position at the camera's target over the player.
     */
    public final void setMode(byte newMode) {
        mode = newMode;
        dragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;

        if (mode != 0) {
            modeChanged = true;
            selectedEntity = null;
            centerCommand = null;
            leftCommand = buttonAuto;
            rightCommand = buttonAssist;
            camera.follow(player.x - GameCanvas.width / 2, player.y - (GameCanvas.height / 3 << 1));
            dragStartX = camera.targetX;
            dragStartY = camera.targetY;
        }
    }

    public static void setLoadingScreen(boolean flag) {
        loadingScreen = flag;
    }

    public static void addSpark(int x, int y, int style, byte variant) {
        // Skipped with low graphics or once more than 100 sparks exist. Sparks get a 15..25
        // lifetime while fewer than 50 exist, and 8..15 after that.
        if (!GameState.lowGraphics && debris.size() <= 100) {
            Particle particle;
            (particle = new Particle(x + RandomUtil.randomOffset(2), y + RandomUtil.randomOffset(2))).kind = 0;
            particle.variant = variant % 2;

            if (debris.size() < 50) {
                particle.lifetime = RandomUtil.randomBetween(15, 25);
            } else {
                particle.lifetime = RandomUtil.randomBetween(8, 15);
            }

            particle.style = style;
            debris.add(particle);
        }
    }

    /**
     * Queues effect 157 with no owner, so the effect limit applies.
     */
    public static void addMarker(int x, int y, int direction) {
        addEffect((short) 157, 0, x, y, (byte) direction, (Actor) null);
    }

    public static void addGuideBubble(int x, int y) {
        GuideBubble bubble = new GuideBubble(x, y);
        eventQueue.add(bubble);
    }

    public static void requestPlayer(String name) {
        NetworkSender.getInstance()
                .sendNameRequest(name);
    }

    /**
     * Opens a chat entry for the name and adds a blocked note when the name is on toggle list 1.
     * It then posts and shows the friend list.
     */
    public static void openFriendChat(String name) {
        GameState.friendList.addMessage(name, "", "", (byte) 0, true);

        if (ToggleListScreen.contains(1, name)) {
            GameState.friendList.addMessage(name, "", Strings.blockedSuffix, (byte) 0,
                    true);
        }

        Item3.post(-1, (byte) 2, name, "", 0, 0);
        GameState.friendList.show(GameState.gameScreen);
    }

    /**
     * Part 0 is gated by allowChat, part 1 by allowMail and part 2 by allowGuild. blockAll blocks
     * everything, and other part numbers are blocked only then.
     */
    public static boolean isBlocked(byte part) {
        if (blockAll) {
            return true;
        }

        if (part == 0 && !allowChat) {
            return true;
        }

        if (part == 1 && !allowMail) {
            return true;
        }

        return part == 2 && !allowGuild;
    }

    /**
     * True on maps 100 and 101. The result is passed to camera.jumpTo while panning.
     */
    private static boolean isFreeCameraMap() {
        return GameState.tileMap.mapId == 100 || GameState.tileMap.mapId == 101;
    }

    /**
     * Returns the target if it is hostile. Otherwise it returns the first non-removed hostile
     * actor within 160 pixels in list order, not the nearest, or -1 when there is none.
     */
    public static short findNearbyId() {
        if (target != null && target.hostility > 0) {
            return target.id;
        }

        for (int i = 0; i < entities.size(); i++) {
            Actor actor;

            if (!(actor = (Actor) entities.get(i)).removed && actor.hostility > 0 && Actor.distance(player.x, player.y, actor.x, actor.y) <= 160) {
                return actor.id;
            }
        }

        return -1;
    }

    public static void addRipple(short rippleId, int x, int y) {
        Quest ripple = new Quest(rippleId, x, y);
        widgets.add(ripple);
    }

    /**
     * Returns the first unhandled queued reward matching both id and type, or null.
     */
    public static Reward findTimedAction(short id, byte type) {
        for (int index = 0; index < spawnQueue.size(); index++) {
            Reward reward;

            if (!(reward = (Reward) spawnQueue.get(index)).handled && reward.id == id && reward.type == type) {
                return reward;
            }
        }

        return null;
    }

    /**
     * Linear search returning the first actor with this id, of any type, or null.
     */
    public static Actor findEntityById(short id) {
        for (int index = 0; index < entities.size(); index++) {
            Actor actor;

            if ((actor = (Actor) entities.get(index)) != null && actor.id == id) {
                return actor;
            }
        }

        return null;
    }

    /**
     * Creates fresh lists and sets the starting flags. groundHeight comes from GameCanvas.height
     * at the time of the call.
     */
    public static void cinitclone() {
        player = new GameData();
        target = null;
        lastTarget = null;
        entities = new ObjectList((byte) 0);
        pendingEvents = new ObjectList((byte) 0);
        effects = new ObjectList((byte) 0);
        textEffects = new ObjectList((byte) 0);
        companions = new ObjectList((byte) 0);
        spawnQueue = new ObjectList((byte) 0);
        packetQueue = new ObjectList((byte) 0);
        widgets = new ObjectList();
        sentinelLayer = new ScreenSprite();
        hud = new Background();
        aliveCount = 0;
        dragging = false;
        loadingScreen = false;
        autoPlay = false;
        mode = 0;
        selectedEntity = null;
        modeChanged = false;
        chatOpen = false;
        showNames = true;
        showHealth = true;
        showLevels = true;
        mapId = -1;
        difficulty = 0;
        hudOffset = 0;
        hudEntries = new ObjectList((byte) 0);
        new ObjectList((byte) 0);
        allowMove = true;
        allowAttack = false;
        allowNames = true;
        allowTrade = false;
        allowMail = true;
        allowGuild = true;
        blockAll = false;
        allowChat = true;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        autoPilotEnabled = false;
        sessionId = 0;
        autoTargetEnabled = false;
        pickups = new ObjectList((byte) 0);
        soundIds = new short[]{115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172};
        tradeEnabled = false;
        backgroundMode = 0;
        shakeOffsetX = 0;
        shakeOffsetY = 0;
        particles = new ObjectList();
        groundHeight = GameCanvas.height / 6;
        helpTicks = 0;
        debris = new ObjectList();
    }

    /**
     * Sets every static reference to null and resets flags. Until cinitclone runs again, the
     * static add and find methods would meet null lists.
     */
    public static void clears() {
        player = null;
        target = null;
        nearTarget = null;
        lastTarget = null;
        entities = null;
        pendingEvents = null;
        effects = null;
        textEffects = null;
        companions = null;
        spawnQueue = null;
        packetQueue = null;
        widgets = null;
        currentLayer = null;
        sentinelLayer = null;
        hud = null;
        buttonHome = null;
        buttonAbout = null;
        buttonHelp = null;
        aliveCount = 0;
        dragging = false;
        loadingScreen = false;
        autoPlay = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        dragTimer = 0;
        weather = null;
        overlay = null;
        mode = 0;
        selectedEntity = null;
        modeChanged = false;
        chatOpen = false;
        showNames = false;
        showHealth = false;
        showLevels = false;
        eventQueue = null;
        mapId = 0;
        difficulty = 0;
        spectateTimer = 0;
        hudOffset = 0;
        hudEntries = null;
        allowMove = false;
        allowAttack = false;
        allowNames = false;
        allowTrade = false;
        allowMail = false;
        allowGuild = false;
        blockAll = false;
        allowChat = false;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        selectedInfo = null;
        flagK = false;
        autoPilotEnabled = false;
        sessionId = 0;
        autoTargetEnabled = false;
        pickups = null;
        soundIds = null;
        tradeEnabled = false;
        backgroundMode = 0;
        shakeOffsetX = 0;
        shakeOffsetY = 0;
        particles = null;
        groundHeight = 0;
        activeEffectCount = 0;
        helpTicks = 0;
        debris = null;
    }
}
