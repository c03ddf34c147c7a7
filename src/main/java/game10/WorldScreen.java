/*
 * Holds the shared static state of the game world and runs it from one screen object: the actor
 * list, the queues that other code fills (packetQueue, timedEvents, pendingEffects), the effect
 * and label lists, and the draw layers kept in Config2.c. Each tick onEvent drains those queues,
 * updates actors and effects, moves the camera held in NavScreen.firstNav and runs periodic cache
 * release. render then draws the layers, and interleaves actors with the layer-3 zones by depth.
 * Button presses arrive in onClick as an action number plus a value, and the same numbers are
 * given to the ActionButtons that the constructor and the menu builders create. cinitclone builds
 * the static state when the class loads, and clears sets it back to null, so nothing that walks
 * these lists may run between clears and the next cinitclone.
 */
package game10;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class WorldScreen extends NavScreen {
    /**
     * The Hero that cinitclone creates. render, onEvent and the spawn helpers compare actors
     * against it by reference, and the camera follows it by default.
     */
    public static Hero mainScreen;
    /**
     * Actor that gets the overhead bar in render and the attack of action 0. onEvent sets it to
     * null, and empties the centre slot kc, once its ak() returns true.
     */
    public static Actor targetEntity;
    /**
     * Actor that the per-actor actions in onClick (11, 15, 20, 28, 35, 41, 42, 52, 53, 54, 58, 64)
     * act on. Each of those cases does nothing while it is null. In this class only clears assigns
     * it.
     */
    public static Actor focusEntity;
    /**
     * Set by onEvent while autoFocus is on, to the first hd 0 actor other than mainScreen, and
     * only when it is still null. render passes it to BattleScreen.a in place of the normal HUD
     * when autoFocus is set.
     */
    public static Actor dropTarget;
    /**
     * Actors of the world. render and onEvent walk it each frame, and onEvent removes entries once
     * their in flag is set (see the rules there). MathUtil.b is applied to it before each draw
     * pass.
     */
    public static ObjectList entityList;
    /**
     * Staging queue for new effects. The spawnEffect, spawnBurst and queue* helpers add to it.
     * onEvent moves the entries whose a() is true into countSelected and drops the rest, so
     * nothing stays here longer than one tick.
     */
    private static ObjectList pendingEffects;
    /**
     * Despite its name, this list holds the live MobileEntity effects that come out of
     * pendingEffects. Entries with aj set and ai clear are reusable slots (see findFreeSlot).
     * Entries with ai set, or null entries, are removed by onEvent.
     */
    public static ObjectList countSelected;
    /**
     * MobileEntity list that FloatingLabels are placed in, reusing free slots the same way
     * countSelected does. onEvent advances the entries but never removes them; releaseCaches(3)
     * marks the spent ones with ai.
     */
    public static ObjectList projectiles;
    /**
     * Kept in step with Config2.c[3] by addSceneObject and removeSceneObject, so that each object
     * added here is also drawn in the depth-sorted zone layer.
     */
    public static ObjectList sceneObjects;
    /**
     * RawRecord queue. onEvent empties it each tick, passing each record whose e flag is clear to
     * applyRecord. markRecordRemoved sets e so that a queued record is discarded without being
     * applied.
     */
    public static ObjectList timedEvents;
    /**
     * StreamBuffer queue of actor action packets, parsed from the head by onEvent. Packets stay
     * queued while GameScreen.sessionDone is false.
     */
    public static ObjectList packetQueue;
    /**
     * Effects ticked by onEvent, which drops them once their d flag is set. render draws them only
     * while showGrid is on, b() before the actors and a() after.
     */
    private static ObjectList overlays;
    /**
     * Cursor into entityList for the depth merge in render. drawIndexB is the matching cursor into
     * Config2.c[3]. Both are reset at the start of each merge.
     */
    private int drawIndexA;
    private int drawIndexB;
    private Actor currentEntity;
    /**
     * Sentinel that render uses once entityList is exhausted. Its dm is set to 10000 before each
     * merge, so every remaining zone compares as lying in front of it and the zones are drawn out.
     */
    private Actor idleEntity = new Actor();
    private static HitZone currentZone;
    /**
     * Zone sentinel that render uses once Config2.c[3] is exhausted. Its dm is set to 10000 each
     * frame, so the remaining actors compare as lying behind it and are drawn.
     */
    private static HitZone idleZone;
    /**
     * BattleScreen instance created by cinitclone. render calls its a, i and k methods, and
     * onResume calls f.
     */
    public static BattleScreen mapRenderer;
    public ActionButton buttonAttack;
    public ActionButton buttonDefend;
    public ActionButton buttonItems;
    public ActionButton buttonMove;
    public ActionButton buttonCancel;
    public ActionButton buttonSkill;
    public ActionButton buttonInfo;
    public ActionButton buttonBag;
    public ActionButton buttonCraft;
    public ActionButton buttonRecall;
    private ActionButton buttonToggleA;
    public ActionButton buttonAuto;
    public ActionButton buttonTarget;
    public ActionButton buttonInventory;
    public ActionButton buttonChat;
    public ActionButton buttonFriends;
    public ActionButton buttonClan;
    public ActionButton buttonMail;
    public ActionButton buttonDebug;
    public ActionButton buttonGuild;
    public ActionButton buttonSettings;
    public ActionButton buttonBack;
    public ActionButton buttonMenuAlt;
    public ActionButton buttonHelp;
    public ActionButton buttonMenu;
    public ActionButton buttonGift;
    public ActionButton buttonStore;
    public ActionButton buttonCamp;
    private ActionButton buttonInvite;
    private ActionButton buttonSocial;
    public ActionButton buttonTrade;
    public ActionButton buttonLock;
    public ActionButton buttonLink;
    private ActionButton buttonShop;
    private ActionButton buttonAutoFight;
    private ActionButton buttonAutoTarget;
    private ActionButton buttonSoundToggle;
    private ActionButton buttonMusicToggle;
    /**
     * Centre-slot button with action 47. onEnter sets it to null, and onEvent builds a new one on
     * demand during a zoom; zoomTimer expiry only empties kc while kc still holds this exact
     * button.
     */
    private ActionButton buttonOpen;
    public ActionButton buttonMap;
    public ActionButton buttonFollow;
    public ActionButton buttonWorld;
    private ActionButton buttonNotice;
    private ActionButton buttonHide;
    public ActionButton buttonReport;
    public ActionButton buttonQuit;
    private ActionButton buttonShowGrid;
    private ActionButton buttonShowNames;
    public ActionButton buttonMenuLog;
    public ActionButton buttonPing;
    public ActionButton buttonReconnect;
    public static ActionButton buttonBroadcast;
    /**
     * Action-62 button that setCameraLocked(true) puts into kc. handleInput fires it on key 5
     * while mainScreen.bx is set.
     */
    private static ActionButton buttonPeek;
    public static ActionButton buttonSave;
    /**
     * Number of ChatEntry items in GameState2.bh.j_2 whose unread flag is set; updateSelectedCount
     * recomputes it.
     */
    public static int selectedCount;
    /**
     * While true, onEvent places the camera at dragStart minus dragOffset instead of following an
     * actor. setViewMode sets it back to false.
     */
    public static boolean cameraDragging;
    /**
     * While true, the viewMode 0 camera in onEvent stays where it is instead of following
     * mainScreen; setTransitionFlag writes it.
     */
    public static boolean cameraLocked;
    public static boolean autoFocus;
    /**
     * Offsets of a free-camera drag, subtracted from dragStartX and dragStartY. handleInput clamps
     * the result to the range 0 to firstNav.e on one axis and 0 to firstNav.f on the other.
     */
    public static int dragOffsetX;
    public static int dragOffsetY;
    public static int dragStartX;
    public static int dragStartY;
    /**
     * Set to 40 each time a directional key moves the free camera in handleInput.
     */
    public static int hintTimer;
    public static Weather weather;
    public static Weather weatherAlt;
    /**
     * 0 is the normal view that follows mainScreen with the combat HUD. Any other value gives the
     * free camera with the actor-pick menu (actions 29 to 32). Change it through setViewMode so
     * that the drag state and soft buttons are reset with it.
     */
    public static byte viewMode;
    /**
     * Actor that the free camera centres on while viewMode is non-zero. Action 31 sets it and
     * action 32 sets it to null, which hands the camera back to the drag position.
     */
    public static Actor hoverEntity;
    public static boolean followEnabled;
    public static boolean showHealth;
    public static boolean showDebug;
    public static boolean showGrid;
    public static boolean showNames;
    /**
     * Dialog built by action 36. Action 37 reads the texts of its buttons, so action 37 needs
     * action 36 to have run first.
     */
    private ChoiceDialog dialogWindow;
    /**
     * Created on the first action 33 and reused afterwards, with its text field emptied on each
     * reuse. Action 34 sends whatever text it holds.
     */
    private ChoiceDialog giftDialog;
    /**
     * TutorialHint list for showTutorialHint. cinitclone does not assign it, so it has to be set
     * before that method is called.
     */
    public static ObjectList hintList;
    public static int mapId;
    public static int tradeBonus;
    /**
     * Counted down once per tick by onEvent. While it is above zero and more than one actor
     * exists, the viewMode 0 camera centres on another actor instead of mainScreen.
     */
    public static int zoomTimer;
    /**
     * Vertical offset added to the y position of the top HUD elements drawn by render.
     */
    public static int topOffsetY;
    public static ObjectList hudEntries;
    public static boolean allowInput;
    public static boolean inputLocked;
    public static boolean petShown;
    public static boolean mirrorFlag;
    /**
     * Checked by isBlocked: allowType0, allowType1 and allowType2 switch drawing categories 0, 1
     * and 2 on, and hideAll blocks all of them at once. render uses category 1 for most HUD parts
     * and category 2 for the actor overlays gt.
     */
    public static boolean allowType1;
    public static boolean allowType2;
    public static boolean hideAll;
    public static boolean allowType0;
    public static boolean lockedFlag1;
    public static boolean lockedFlag2;
    public static boolean lockedFlag3;
    public static boolean lockedFlag4;
    public static DataRecord selectedRecord;
    public static boolean recordLocked;
    /**
     * Rectangle that render keeps uncovered while it shades the rest of the map: offsetLeft and
     * offsetTop are its corner, shakeCount its width, shakeSpan its height and shakeAmount the
     * fill colour. flagFullscreen shades the whole map instead. clearEntities resets all six.
     */
    public int offsetLeft;
    public int offsetTop;
    public int shakeCount;
    public int shakeSpan;
    public int shakeAmount;
    public boolean flagFullscreen = false;
    /**
     * Turned on through actions 99 and 100. While it is true, onEvent calls autoFighter.t() every
     * tick, and the options menu shows the on prefix for this entry.
     */
    public static boolean quitConfirmed;
    public static short serverSlot;
    /**
     * Turned on through actions 101 and 102. While it is true, onEvent calls autoMover.j() every
     * tick.
     */
    public static boolean quitRequested;
    public static ObjectList pendingTrades;
    public static short[] skillIds;
    public static boolean dxActive;
    private AutoFighter autoFighter = new AutoFighter();
    private AutoMoveController autoMover = new AutoMoveController();
    /**
     * 0 draws and updates the normal world. Any other value switches render to the banded
     * background with the particles list; spawnEffects sets it to 1 and resetEffects back to 0.
     */
    public static byte effectMode;
    /**
     * Per-frame shake offsets computed at the top of render from the Config2.u countdown.
     */
    public static int shakeX;
    public static int shakeY;
    private static ObjectList particles;
    /**
     * Half-height of the bands that the non-zero effectMode draws around three quarters of the
     * screen height. cinitclone computes it as screenHeight / 6 (for example 320 / 6 = 53).
     */
    private static int particleHeight;
    /**
     * Count of live, non-reusable effects in countSelected, recomputed on each onEvent tick.
     * hasSpareCapacity reads it to limit new effects.
     */
    private static int activeBoxes;
    /**
     * Ticks spent while GameState2.by is 1 with this screen active and no dialog in GameState2.am.
     * At 50 the hide button fires once.
     */
    private static int idleFrames;
    /**
     * Short-lived spark Particles from spawnSpark. onEvent ages them and removes them, and render
     * draws those whose s is 0 with Painter.ng.
     */
    private static ObjectList sparkEffects;
    
    static {
        // Registers with Static.regClass before cinitclone builds the static lists, so all of them
        // exist before any instance is created.
        Static.regClass(39);
        cinitclone();
    }
    
    /**
     * Empties the three soft-button slots ka, kb and kc that render places bottom left, bottom
     * right and bottom centre. It then re-applies the current view mode, which resets drag state
     * and soft buttons, and empties the sparks. While GameState2.as.b() holds, it summons pets
     * and/or the crowd depending on Hero.an: 1 gives pets, 2 the crowd, 3 both. Finally it sets
     * TabbedPanel.e when any chat message in GameState2.bn.r has its s flag, and returns at the
     * first one found.
     */
    @Override
    public final void onEnter() {
        GameState2.ar.ka = null;
        GameState2.ar.kb = null;
        GameState2.ar.kc = null;
        BattleScreen.bo = 0;
        super.onEnter();
        GameState2.ax = null;
        this.setViewMode(viewMode);
        sparkEffects.b();
        if (GameState2.as.b()) {
            if (Hero.an == 1 || Hero.an == 3) {
                Hero.summonPets();
            }
            if (Hero.an == 2 || Hero.an == 3) {
                Hero.summonCrowd();
            }
        }
        this.buttonOpen = null;
        updateSelectedCount();
        TabbedPanel.e = false;
        if (mainScreen.ji != null && GameState2.bn != null) {
            for (int i = 0; i < GameState2.bn.r.a(); ++i) {
                if (((ChatMessage) GameState2.bn.r.a(i)).s) {
                    TabbedPanel.e = true;
                    return;
                }
            }
        }
    }
    
    /**
     * Stores the lock state in mainScreen.bx and resets mainScreen.bw, which action 62 reads
     * later. Locking puts buttonPeek into kc, where key 5 fires it; unlocking empties kc.
     */
    public final void setCameraLocked(final boolean b) {
        mainScreen.bx = b;
        mainScreen.bw = 0;
        if (b) {
            this.kc = buttonPeek;
        }
        else {
            this.kc = null;
        }
    }
    
    public final void setPhaseTwo() {
        GameState2.ah = 2;
        GameState2.ai = 2;
    }
    
    /**
     * Recounts from zero, so the result is 0 when GameState2.bh or its list is null.
     */
    public static void updateSelectedCount() {
        selectedCount = 0;
        if (GameState2.bh != null && GameState2.bh.j_2 != null) {
            for (int i = 0; i < GameState2.bh.j_2.a(); ++i) {
                if (((ChatEntry) GameState2.bh.j_2.a(i)).unread) {
                    ++selectedCount;
                }
            }
        }
    }
    
    /**
     * Each ActionButton is given the action number that onClick switches on. Where a second number
     * is given, it comes back as the value argument; for example the action-2 button is created
     * with 0 and the one built in case 1 with 1. When GameState2.u is false, bottom left gets the
     * cancel button and bottom right the attack button. When it is true, buttonMenuAlt is passed
     * through Painter.a first, and render draws the soft buttons through l() instead.
     */
    public WorldScreen() {
        int n = GameCanvas.centerX;
        n = GameCanvas.centerY;
        this.buttonAttack = new ActionButton(Strings.k, 0, this);
        this.buttonDefend = new ActionButton(Strings.m, 1, this);
        this.buttonSettings = new ActionButton(Strings.n, 2, 0, this);
        this.buttonItems = new ActionButton(Strings.q, 3, 1, this);
        this.buttonMove = new ActionButton(Strings.i, 27, 2, this);
        this.buttonBack = new ActionButton(Strings.z, 28, this);
        this.buttonCancel = new ActionButton(Strings.u, 6, 0, this);
        this.buttonSkill = new ActionButton(Strings.x, 7, 0, this);
        this.buttonInfo = new ActionButton(Strings.y, 8, 0, this);
        buttonBroadcast = new ActionButton(Strings.ba, 9, 0, this);
        this.buttonBag = new ActionButton(Strings.bh, 10, 0, this);
        this.buttonCraft = new ActionButton(Strings.bk, 11, 0, this);
        buttonSave = new ActionButton(Strings.h, 12, 0, this);
        this.buttonRecall = new ActionButton(Strings.ez, 13, 0, this);
        this.buttonMenu = new ActionButton(Strings.i, 13, 0, this);
        this.buttonToggleA = new ActionButton(Strings.bp, 14, 0, this);
        this.buttonAuto = new ActionButton(Strings.bp, 15, 0, this);
        this.buttonTarget = new ActionButton(Strings.cb, 16, 0, this);
        this.buttonInventory = new ActionButton(Strings.d, 17, 0, this);
        this.buttonChat = new ActionButton(Strings.bn, 20, this);
        this.buttonFriends = new ActionButton(Strings.cp, 21, this);
        this.buttonClan = new ActionButton(Strings.cq, 22, this);
        this.buttonMail = new ActionButton(Strings.cv, 23, this);
        this.buttonMail.hasBadge = true;
        this.buttonDebug = new ActionButton(Strings.cz, 24, this);
        this.buttonGuild = new ActionButton(Strings.dm, 26, this);
        this.buttonMenuAlt = new ActionButton(Strings.cb, 29, this);
        if (GameState2.u) {
            this.buttonMenuAlt = Painter.a(this.buttonMenuAlt, 1);
        }
        this.buttonHelp = new ActionButton(Strings.i, 30, this);
        this.buttonGift = new ActionButton(Strings.fj, 33, this);
        this.buttonStore = new ActionButton(Strings.fz, 35, this);
        this.buttonCamp = new ActionButton(new StringBuffer().append(Strings.an).append(" ").append(Strings.dx).toString(), 36, this);
        this.buttonInvite = new ActionButton(Strings.jx, 37, this);
        new ActionButton(Strings.i, 38, this);
        this.buttonSocial = new ActionButton(Strings.hr, 39, this);
        this.buttonTrade = new ActionButton(Strings.kp, 40, this);
        this.buttonLink = new ActionButton(Strings.lo, 41, this);
        this.buttonLock = new ActionButton(Strings.lp, 42, this);
        this.buttonShop = new ActionButton(Strings.mm, 43, this);
        this.buttonOpen = new ActionButton(Strings.z, 47, this);
        this.buttonMap = new ActionButton(Strings.nz, 48, this);
        this.buttonFollow = new ActionButton(Strings.oh, 49, this);
        this.buttonWorld = new ActionButton(Strings.ba, 52, this);
        new ActionButton("LockChat", 53, this);
        this.buttonNotice = new ActionButton(Strings.po, 55, this);
        this.buttonHide = new ActionButton(Strings.qk, 57, this);
        this.buttonReport = new ActionButton(Strings.qq, 58, this);
        this.buttonQuit = new ActionButton(Strings.F, 59, this);
        this.buttonShowGrid = new ActionButton(Strings.O, 60, this);
        this.buttonShowNames = new ActionButton(Strings.P, 61, this);
        buttonPeek = new ActionButton(Strings.aA, 62, this);
        this.buttonMenuLog = new ActionButton(Strings.aI, 63, this);
        this.buttonPing = new ActionButton(Strings.aN, 64, this);
        this.buttonReconnect = new ActionButton(Strings.aT, 65, this);
        if (!GameState2.u) {
            this.kb = this.buttonAttack;
            this.ka = this.buttonCancel;
        }
        new StageScene();
    }
    
    /**
     * CheatMenu sees every action before the switch, and action numbers with no case fall to
     * default and do nothing else. Several cases build a list of new buttons whose action numbers
     * point back into this switch, so a menu choice arrives here as a second call.
     */
    @Override
    public final void onClick(final int action, final int value) {
        CheatMenu.getInstance().handleAction(action, value);
        switch (action) {
            case -52: {
                break;
            }
            case 0: {
                if (targetEntity != null && !targetEntity.ak()) {
                    mainScreen.u();
                }
                break;
            }
            case 1: {
                // The confirm button built here carries value 1, and buttonSettings carries value
                // 0; both use action 2.
                final ObjectList list;
                (list = new ObjectList()).a(new ActionButton(Strings.m, 2, 1, this));
                list.a(this.buttonSettings);
                GameState2.a(Strings.o, list, true);
                break;
            }
            case 2: {
                // Value 0 comes from buttonSettings and asks again with a value-2 button. Value 1
                // sends b(1) and value 2 sends b(0), and each then closes with GameState2.j(). For
                // example, settings then confirm reaches b(0) through value 2.
                if (value == 0) {
                    GameState2.a(Strings.p, new ActionButton(Strings.n, 2, 2, this), true);
                    break;
                }
                if (value == 1) {
                    Network.a().b((byte)1);
                    GameState2.j();
                    break;
                }
                if (value == 2) {
                    Network.a().b((byte)0);
                    GameState2.j();
                    break;
                }
                break;
            }
            case 3: {
                Network.a().c((byte)value);
                break;
            }
            case 4: {
                GameState2.bb.a(this.buildMainMenu(), 2, Strings.u);
                break;
            }
            case 5: {
                Network.a().a((byte)value, (byte)0);
                GameState2.j();
                break;
            }
            case 6: {
                Network.a().d();
                GameState2.bj.a((byte)0);
                GameState2.bd.a(this);
                mainScreen.e_();
                GameState2.i();
                if (mapId == 10 || mapId == 14 || mapId == 15 || mapId == 16) {
                    TutorialHint.a(true);
                }
                break;
            }
            case 7: {
                if (mainScreen.fi <= 0) {
                    GameState2.a(Strings.gs);
                    break;
                }
                final ObjectList list = new ObjectList();
                // Seven entries. i = -1 gives value -1 with the Strings.aa label, and i = 0 to 5
                // give values 3 to 8 labelled from Strings.aU[3..8], each with Painter.mq frame (i
                // + 3) * 3 (i = 0 gives value 3 and frame 9). Every entry uses action 5, which
                // sends its value.
                for (int i = -1; i < 6; ++i) {
                    ActionButton actionButton;
                    if (i == -1) {
                        actionButton = new ActionButton(Strings.aa, 5, -1, this);
                    }
                    else {
                        (actionButton = new ActionButton(Strings.aU[i + 3], 5, i + 3, this)).a(Painter.mq, 3, (i + 3) * 3, 0);
                    }
                    list.a(actionButton);
                }
                GameState2.bb.a(list, 2, Strings.x);
                break;
            }
            case 8: {
                if (mainScreen.fi <= 0) {
                    GameState2.a(Strings.gs);
                    break;
                }
                // Only allowed while mainScreen.fi is positive. An hg of 0 sends -1 and shows
                // Strings.fx; any other hg sends 0 and shows Strings.fy.
                if (mainScreen.hg == 0) {
                    Network.a().a((byte)(-1), (byte)0);
                    BattleScreen.a(Strings.fx, Fonts.l);
                    break;
                }
                Network.a().a((byte)0, (byte)0);
                BattleScreen.a(Strings.fy, Fonts.l);
                break;
            }
            case 9: {
                if (targetEntity != null) {
                    targetEntity.ap();
                }
                break;
            }
            case 10: {
                if (Hero.bk.a() > 0) {
                    Panel.f().h();
                    Panel.f().a(GameState2.ar);
                }
                break;
            }
            case 11: {
                if (focusEntity != null) {
                    Network.a().d((byte)0, focusEntity.cu);
                }
                break;
            }
            case 12: {
                GameState2.au.c_();
                // Uses the two text fields when the first one is not empty, and otherwise runs
                // GameState2.av.a.e().
                if (GameState2.au.c.h().length() > 0) {
                    GameState2.au.a(false, (byte)0, GameState2.au.c.h(), GameState2.au.d.h());
                    break;
                }
                GameState2.av.a.e();
                break;
            }
            case 13: {
                SlotSelectScene.lastSelected = -1;
                GameState2.au.c_();
                break;
            }
            case 14: {
                GameState2.bg.a(GameState2.ar);
                break;
            }
            case 15: {
                if (focusEntity != null) {
                    postChatMessage(focusEntity.co);
                }
                break;
            }
            case 16: {
                final ObjectList optionsMenu = this.buildOptionsMenu();
                GameState2.bb.a(optionsMenu, 2, Strings.cb);
                break;
            }
            case 17: {
                // The chat toggle only works while this screen is GameState2.al, the list menu is
                // not shown, no dialog is open and Hero.g is false. The assignment inside the
                // condition flips ChatScreen.active, and the text box is prepared only when the
                // new state is active.
                if (GameState2.al == this && !GameState2.ba.d && GameState2.am == null && !Hero.g) {
                    final ChatScreen instance = ChatScreen.getInstance();
                    if (ChatScreen.active = !ChatScreen.active) {
                        instance.textBox.g();
                    }
                }
                break;
            }
            case 18: {
                // When the option is already on, it is turned off, GameState2.bi.f() is called and
                // the open options list is rebuilt so that its labels update.
                if (Hero.bp) {
                    Hero.bp = false;
                    GameState2.bi.f();
                    this.refreshOptions();
                    break;
                }
                final AutoSettingsPanel autoSettingsPanel = new AutoSettingsPanel();
                autoSettingsPanel.g = Fonts.j_2;
                autoSettingsPanel.d();
                autoSettingsPanel.c = new ObjectList();
                final ActionButton okButton = new ActionButton(Strings.ca, 4, autoSettingsPanel);
                autoSettingsPanel.c.a(okButton);
                autoSettingsPanel.kf = okButton;
                // Gives a 160 by 160 panel centred on the canvas and raised by 5; with centerX 120
                // and centerY 160, v = 120 - 80 = 40 and w = 160 - 80 - 5 = 75.
                autoSettingsPanel.t = 160;
                autoSettingsPanel.r = autoSettingsPanel.t;
                autoSettingsPanel.q = 5;
                autoSettingsPanel.j_2 = 28;
                autoSettingsPanel.u = 160;
                autoSettingsPanel.v = GameCanvas.centerX - autoSettingsPanel.t / 2;
                autoSettingsPanel.w = GameCanvas.centerY - autoSettingsPanel.u / 2 - 5;
                autoSettingsPanel.a(-2, false);
                GameState2.a(autoSettingsPanel);
                break;
            }
            case 19: {
                final ItemMenuScreen2 itemMenuScreen2;
                (itemMenuScreen2 = new ItemMenuScreen2()).a();
                GameState2.a(itemMenuScreen2);
                break;
            }
            case 20: {
                if (focusEntity != null) {
                    Network.a().a((byte)0, focusEntity.cu);
                }
                break;
            }
            case 21: {
                if (Ads.a) {
                    Ads.a().a(this);
                    break;
                }
                Network.a().a((byte)2, 0);
                break;
            }
            case 22: {
                Network.a().a((byte)2, (byte)2, (byte)0);
                break;
            }
            case 23: {
                GameState2.bh.a(this);
                break;
            }
            case 24: {
                // Flips BattleScreen.ae between 0 and 1; any other value becomes 0. The label goes
                // back to Strings.cz and is swapped for Strings.da when ae becomes 0.
                if (BattleScreen.ae == 0) {
                    BattleScreen.ae = 1;
                }
                else {
                    BattleScreen.ae = 0;
                }
                this.buttonDebug.label = Strings.cz;
                if (BattleScreen.ae == 0) {
                    this.buttonDebug.label = Strings.da;
                    BattleScreen.a(Strings.fv, Fonts.l);
                }
                else {
                    BattleScreen.a(Strings.fw, Fonts.l);
                }
                // Saves the new ae as one byte under the key "SUB_TYPETOUCH". A failure is only
                // printed, so the setting still changes for this session.
                try {
                    MathUtil.a("SUB_TYPETOUCH", new byte[] { BattleScreen.ae });
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                BattleScreen.i();
                BattleScreen.j();
                break;
            }
            case 25: {
                // Works like case 18 for Hero.bq: when the option is on it is switched off and the
                // menu is rebuilt, and otherwise an ActionMenu opens.
                if (Hero.bq) {
                    Hero.bq = false;
                    GameState2.bi.h();
                    this.refreshOptions();
                    break;
                }
                final ActionMenu actionMenu;
                (actionMenu = new ActionMenu()).a();
                GameState2.a(actionMenu);
                break;
            }
            case 26: {
                final ObjectList list = new ObjectList();
                list.a(new ActionButton(Strings.oz, 54, 0, this));
                list.a(new ActionButton(Strings.pa, 54, 1, this));
                GameState2.bb.a(list, 2, Strings.dm);
                break;
            }
            case 27: {
                GameState2.a(Strings.eo, this.buttonRecall, true);
                break;
            }
            case 28: {
                if (focusEntity != null) {
                    Network.a().b(focusEntity.co);
                }
                break;
            }
            case 29: {
                // Only in the free view. The first entry (action 32) clears hoverEntity. Each
                // actor with a non-zero hl gets an action-31 entry whose value is its cu, and
                // action 31 turns that value back into an Actor for the camera to follow.
                if (viewMode != 0) {
                    final ObjectList list = new ObjectList();
                    final ActionButton actionButton = new ActionButton(Strings.fc, 32, this);
                    list.a(actionButton);
                    for (int i = 0; i < entityList.a(); ++i) {
                        final Actor actor;
                        if ((actor = (Actor)entityList.a(i)).hl != 0) {
                            final ActionButton actorButton = new ActionButton(new StringBuffer().append(Strings.fb).append(actor.co).toString(), 31, actor.cu, this);
                            list.a(actorButton);
                        }
                    }
                    GameState2.bb.a(list, 2, Strings.fd);
                }
                break;
            }
            case 30: {
                if (viewMode != 0) {
                    final BaseScreen service = Network.a();
                    service.v((byte)(-43));
                    service.j();
                }
                break;
            }
            case 31: {
                // Actor.a is called with type 0, so only an actor registered under that id and
                // type can be found; otherwise hoverEntity becomes null.
                hoverEntity = Actor.a(value, (byte)0);
                break;
            }
            case 32: {
                hoverEntity = null;
                break;
            }
            case 33: {
                // The dialog is built once and then reused with its text field emptied. Action 34
                // reads the same field, so 34 requires 33 to have run first.
                if (this.giftDialog == null) {
                    this.giftDialog = new ChoiceDialog();
                    final ActionButton actionButton = new ActionButton(Strings.d, 34, this);
                    this.giftDialog.a(Strings.fk, actionButton, false, Strings.fj);
                }
                else {
                    this.giftDialog.singleButton.b("");
                }
                GameState2.a(this.giftDialog);
                break;
            }
            case 34: {
                Network.a().a((byte)0, this.giftDialog.singleButton.h());
                break;
            }
            case 35: {
                if (focusEntity != null) {
                    Network.a().a((byte)6, focusEntity.cu, focusEntity.hd, 0, "");
                }
                break;
            }
            case 36: {
                GameState2.q();
                // When GameState2.f is 1 after GameState2.q(), only a message is shown; otherwise
                // a fresh dialog is built, with buttonInvite (action 37) as its confirm button.
                if (GameState2.f == 1) {
                    GameState2.a(Strings.pq);
                    break;
                }
                this.dialogWindow = GameState2.a(Strings.bM, Strings.jx, this.buttonInvite);
                GameState2.a(this.dialogWindow);
                break;
            }
            case 37: {
                // Collects the text of each field in the dialog and sends the first two only when
                // at least two exist. The closing message is shown in every case.
                if (this.dialogWindow.buttons != null) {
                    final String[] array = new String[this.dialogWindow.buttons.length];
                    for (int i = 0; i < this.dialogWindow.buttons.length; ++i) {
                        array[i] = this.dialogWindow.buttons[i].h();
                    }
                    if (array.length >= 2) {
                        Network.a().c(array[0], array[1]);
                    }
                }
                GameState2.a(Strings.jy);
                break;
            }
            case 38: {
                GameState2.a(Strings.jz, this.buttonMenu, true);
                break;
            }
            case 39: {
                final ObjectList list;
                (list = new ObjectList()).a(GameState2.ar.buttonSkill);
                list.a(GameState2.ar.buttonInfo);
                GameState2.bb.a(list, 2, Strings.hr);
                break;
            }
            case 40: {
                // Any Hero.n other than 1 sends a request, shows Strings.ap and sets n back to 0.
                // When n is 1, the trade panel is created once for mainScreen.ji and opened, and
                // nothing happens while ji is null.
                if (Hero.n != 1) {
                    Network.a().a((byte)9, "", 0, (byte)0);
                    GameState2.a(Strings.ap, true);
                    Hero.n = 0;
                    break;
                }
                if (mainScreen.ji != null) {
                    if (GameState2.bn == null) {
                        GameState2.bn = new TabbedPanel(mainScreen.ji);
                    }
                    GameState2.bn.a(this);
                }
                break;
            }
            case 41: {
                if (focusEntity != null) {
                    Network.a().a((byte)10, "", focusEntity.cu, (byte)0);
                }
                break;
            }
            case 42: {
                if (focusEntity != null && focusEntity.ji != null) {
                    Network.a().a((byte)11, "", focusEntity.ji.p, (byte)0);
                }
                break;
            }
            case 43: {
                petShown = !petShown;
                break;
            }
            case 44: {
                Network.a().c((byte)0, (byte)value);
                break;
            }
            case 45: {
                Network.a().c((byte)1, (byte)value);
                break;
            }
            case 46: {
                String text = "";
                try {
                    // A read failure leaves the text empty. Only a text longer than ten characters
                    // is shown; anything else shows Strings.dt.
                    text = GameMidlet.f(GameMidlet.g());
                }
                catch (Exception ex) {}
                if (text != null && text.length() > 10) {
                    GameState2.a(text);
                    break;
                }
                GameState2.a(Strings.dt);
                break;
            }
            case 47: {
                // Sends the name of the first actor in list order that is not mainScreen. The
                // break leaves only the inner loop, and the outer break follows right after.
                for (int i = 0; i < entityList.a(); ++i) {
                    final Actor actor;
                    if ((actor = (Actor)entityList.a(i)) != mainScreen) {
                        final String name = actor.co;
                        Network.a().b(name);
                        break;
                    }
                }
                break;
            }
            case 48: {
                // With no slots, shows Strings.oa. With exactly one slot, it always triggers. With
                // several, a slot whose dirty is 0 triggers and one whose dirty is set only has it
                // set back to 0, so the next press triggers it.
                if (Hero.ai.a() == 0) {
                    GameState2.a(Strings.oa);
                    break;
                }
                if (Hero.ai.a() != 1) {
                    for (int i = 0; i < Hero.ai.a(); ++i) {
                        final ProgressSlot progressSlot;
                        if ((progressSlot = (ProgressSlot)Hero.ai.a(i)).dirty == 0) {
                            progressSlot.a();
                        }
                        else {
                            progressSlot.dirty = 0;
                        }
                    }
                    break;
                }
                for (int i = 0; i < Hero.ai.a(); ++i) {
                    ((ProgressSlot)Hero.ai.a(i)).a();
                }
                break;
            }
            case 49: {
                ObjectList list;
                // In Config2.y mode 10 the list is phrases from Strings.bR (action 50); otherwise
                // it is entries from Strings.bS (action 51).
                if (Config2.y == 10) {
                    list = this.buildBattleList();
                }
                else {
                    list = this.buildItemList();
                }
                GameState2.bb.a(list, 2, Strings.oh);
                break;
            }
            case 50: {
                // Chat type 3 by default, 4 when Hero.al is 0. value is the phrase index that
                // buildBattleList gave the button, so it lies within Strings.bR. A local
                // ScrollingText of "name: phrase" is queued on BattleScreen.ak alongside the send.
                byte chatType = 3;
                if (Hero.al == 0) {
                    chatType = 4;
                }
                Network.a().a((byte)value, chatType, mainScreen.co);
                final ScrollingText scrollingText = new ScrollingText(new StringBuffer().append(mainScreen.co).append(": ").append(Strings.bR[value]).toString(), chatType);
                BattleScreen.ak.d(scrollingText);
                break;
            }
            case 51: {
                // Rejects values outside Strings.bS before storing the entry in mainScreen.cp and
                // sending it.
                if (value >= 0 && value < Strings.bS.length) {
                    mainScreen.cp = Strings.bS[value];
                    Network.a().a(Strings.bS[value]);
                }
                break;
            }
            case 52: {
                if (focusEntity != null) {
                    Network.a().c(Messenger.j_2, focusEntity.cu, focusEntity.hd);
                }
                break;
            }
            case 53: {
                if (focusEntity != null) {
                    Network.a().a(new StringBuffer().append("ops lockchat ").append(focusEntity.co).toString());
                }
                break;
            }
            case 54: {
                if (focusEntity != null) {
                    Network.a().a((byte)0, focusEntity.cu, (byte)value);
                }
                break;
            }
            case 55: {
                showDebug = !showDebug;
                GameState2.bi.i();
                break;
            }
            case 56: {
                if (value >= 0 && value < GameMidlet.f.length) {
                    GameMidlet.i();
                }
                break;
            }
            case 57: {
                final SpamSettingsScreen spamSettingsScreen;
                (spamSettingsScreen = new SpamSettingsScreen()).a();
                GameState2.b(spamSettingsScreen);
                break;
            }
            case 58: {
                if (focusEntity != null) {
                    Network.a().c((byte)2, focusEntity.cu, focusEntity.hd);
                }
                break;
            }
            case 59: {
                Network.a().f((byte)(-91), (byte)0);
                break;
            }
            case 60: {
                showGrid = !showGrid;
                break;
            }
            case 61: {
                showNames = !showNames;
                break;
            }
            case 62: {
                // mainScreen.bw from 63 to 65 sends p(1) and from 66 to 87 sends p(2); anything
                // else sends p(0). For example, bw 70 sends 2. The camera lock is then released,
                // which also empties kc.
                if (mainScreen.bw >= 63 && mainScreen.bw <= 65) {
                    Network.a().p((byte)1);
                }
                else if (mainScreen.bw >= 66 && mainScreen.bw <= 87) {
                    Network.a().p((byte)2);
                }
                else {
                    Network.a().p((byte)0);
                }
                GameState2.ar.setCameraLocked(false);
                break;
            }
            case 63: {
                GameState2.bo = new Overlay2(mainScreen.jj);
                break;
            }
            case 64: {
                if (focusEntity != null) {
                    Network.a().a((byte)19, "", focusEntity.cu);
                }
                break;
            }
            case 65: {
                Network.a().h();
                break;
            }
            case 99: {
                // Toggle with confirmation. While the option is off, the menu entry asks for
                // confirmation through a new action-100 button; while it is on, the same entry
                // stops it with AutoFighter.d() and shows Strings.cG.
                if (quitConfirmed) {
                    AutoFighter.d();
                    GameState2.a(Strings.cG);
                    break;
                }
                final ActionButton actionButton = new ActionButton(Strings.cC, 100, this);
                GameState2.a(Strings.cB, actionButton, true);
                break;
            }
            case 100: {
                // Confirmation: closes the dialog, turns the option on and sets AutoFighter.a when
                // AutoFighter.u() holds. From then on onEvent ticks autoFighter.
                GameState2.j();
                quitConfirmed = true;
                if (AutoFighter.u()) {
                    AutoFighter.a = true;
                }
                break;
            }
            case 101: {
                // Same toggle as 99 and 100 for quitRequested, backed by AutoMoveController.
                if (quitRequested) {
                    AutoMoveController.d();
                    GameState2.a(Strings.cR);
                    break;
                }
                final ActionButton actionButton = new ActionButton(Strings.cC, 102, this);
                GameState2.a(Strings.cQ, actionButton, true);
                break;
            }
            case 102: {
                GameState2.j();
                quitRequested = true;
                AutoMoveController.a = true;
                break;
            }
            case 103: {
                // Three choices built as "100", "125" and "150" followed by Strings.dA, sent as
                // actions 104 to 106. The one matching GameState2.bt (0, 25 or 50) is both
                // highlighted and dimmed. Any other bt leaves all three plain.
                final ActionButton actionButton = new ActionButton(new StringBuffer().append("100").append(Strings.dA).toString(), 104, this);
                final ActionButton actionButton2 = new ActionButton(new StringBuffer().append("125").append(Strings.dA).toString(), 105, this);
                final ActionButton actionButton3 = new ActionButton(new StringBuffer().append("150").append(Strings.dA).toString(), 106, this);
                if (GameState2.bt == 0) {
                    actionButton3.highlighted = false;
                    actionButton3.dimmed = false;
                    actionButton2.highlighted = false;
                    actionButton2.dimmed = false;
                    actionButton.highlighted = true;
                    actionButton.dimmed = true;
                }
                else if (GameState2.bt == 25) {
                    actionButton2.highlighted = true;
                    actionButton2.dimmed = true;
                    actionButton3.highlighted = false;
                    actionButton3.dimmed = false;
                    actionButton.highlighted = false;
                    actionButton.dimmed = false;
                }
                else if (GameState2.bt == 50) {
                    actionButton3.highlighted = true;
                    actionButton3.dimmed = true;
                    actionButton.highlighted = false;
                    actionButton.dimmed = false;
                    actionButton2.highlighted = false;
                    actionButton2.dimmed = false;
                }
                final ObjectList list;
                (list = new ObjectList()).a(actionButton);
                list.a(actionButton2);
                list.a(actionButton3);
                GameState2.a(Strings.do1, list, true);
                break;
            }
            case 104: {
                // Each of actions 104 to 106 stores bt as the step above 100 (0, 25 or 50), saves
                // it, closes the dialog and confirms with the label 100 + bt, so 105 shows "125".
                GameState2.bt = 0;
                saveScore(0);
                GameState2.j();
                GameState2.a(new StringBuffer().append(Strings.dB).append("100").append(Strings.dA).toString());
                break;
            }
            case 105: {
                GameState2.bt = 25;
                saveScore(25);
                GameState2.j();
                GameState2.a(new StringBuffer().append(Strings.dB).append("125").append(Strings.dA).toString());
                break;
            }
            case 106: {
                GameState2.bt = 50;
                saveScore(50);
                GameState2.j();
                GameState2.a(new StringBuffer().append(Strings.dB).append("150").append(Strings.dA).toString());
                break;
            }
            case 107: {
                // This case never changes dxActive. When it is set, Trade.p() runs and Strings.dQ
                // is shown; otherwise Trade.j() runs.
                if (dxActive) {
                    Trade.p();
                    GameState2.a(Strings.dQ);
                    break;
                }
                Trade.j();
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Writes the int as four big-endian bytes. DataOutputStream passes them straight to the byte
     * array stream, so toByteArray already has them before close. The key is the
     * microedition.platform property followed by Strings.cY, and a null property is appended as
     * the text "null". Any exception is swallowed, so a failed save gives no sign.
     */
    private static void saveScore(final int i) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(i);
            final String property = System.getProperty("microedition.platform");
            GameMidlet.a(new StringBuffer().append(property).append(Strings.cY).toString(), byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * One action-50 button per phrase, with the array index as value, which is what keeps case
     * 50's lookup in range.
     */
    private ObjectList buildBattleList() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.bR.length; ++i) {
            list.a(new ActionButton(Strings.bR[i], 50, i, this));
        }
        return list;
    }
    
    /**
     * One action-51 button per entry in Strings.bS, with the index as value.
     */
    private ObjectList buildItemList() {
        final ObjectList list = new ObjectList();
        for (int i = 0; i < Strings.bS.length; ++i) {
            list.a(new ActionButton(Strings.bS[i], 51, i, this));
        }
        return list;
    }
    
    /**
     * Rebuilds the options list on every call, so the labels always reflect current state. An on
     * toggle is labelled with the Strings.cm prefix and an off one with Strings.cl. The order is
     * quit (99), 101, 107, 103, item menu (19), auto fight, auto target, hide, shop, music when
     * Hero.at is at least 0, sound, then the notice, grid and names toggles.
     */
    private ObjectList buildOptionsMenu() {
        final ObjectList list = new ObjectList();
        this.buttonAutoTarget = new ActionButton(new StringBuffer().append(Strings.cl).append(Strings.dg).toString(), 25, this);
        if (Hero.bq) {
            this.buttonAutoTarget.label = new StringBuffer().append(Strings.cm).append(Strings.dg).toString();
            this.buttonAutoTarget.isHandDrawn = true;
        }
        this.buttonAutoFight = new ActionButton(new StringBuffer().append(Strings.cl).append(Strings.cj).toString(), 18, this);
        if (Hero.bp) {
            this.buttonAutoFight.label = new StringBuffer().append(Strings.cm).append(Strings.cj).toString();
            this.buttonAutoFight.isHandDrawn = true;
        }
        if (petShown) {
            this.buttonShop.label = new StringBuffer().append(Strings.cm).append(Strings.mm).toString();
        }
        else {
            this.buttonShop.label = new StringBuffer().append(Strings.cl).append(Strings.mm).toString();
        }
        final ActionButton actionButton = new ActionButton(Strings.ck, 19, this);
        String label;
        if (quitConfirmed) {
            label = new StringBuffer().append(Strings.cm).append(Strings.cA).toString();
        }
        else {
            label = new StringBuffer().append(Strings.cl).append(Strings.cA).toString();
        }
        ActionButton toggleButton = new ActionButton(label, 99, this);
        list.a(toggleButton);
        if (quitRequested) {
            label = new StringBuffer().append(Strings.cm).append(Strings.cP).toString();
        }
        else {
            label = new StringBuffer().append(Strings.cl).append(Strings.cP).toString();
        }
        toggleButton = new ActionButton(label, 101, this);
        list.a(toggleButton);
        if (dxActive) {
            label = new StringBuffer().append(Strings.cm).append(Strings.dO).toString();
        }
        else {
            label = new StringBuffer().append(Strings.cl).append(Strings.dO).toString();
        }
        toggleButton = new ActionButton(label, 107, this);
        list.a(toggleButton);
        label = Strings.cZ;
        toggleButton = new ActionButton(label, 103, this);
        list.a(toggleButton);
        list.a(actionButton);
        list.a(this.buttonAutoFight);
        list.a(this.buttonAutoTarget);
        list.a(this.buttonHide);
        list.a(this.buttonShop);
        // Built for value 1 with the on prefix, and replaced by a value 0 button with the off
        // prefix when mainScreen.hq is non-zero. Action 44 sends the button's value.
        this.buttonSoundToggle = new ActionButton(new StringBuffer().append(Strings.cm).append(Strings.mp).toString(), 44, 1, this);
        if (mainScreen.hq != 0) {
            this.buttonSoundToggle = new ActionButton(new StringBuffer().append(Strings.cl).append(Strings.mp).toString(), 44, 0, this);
        }
        // The music entry only appears when Hero.at is not negative. Its value follows
        // mainScreen.hv the same way the sound entry follows hq.
        if (Hero.at >= 0) {
            this.buttonMusicToggle = new ActionButton(new StringBuffer().append(Strings.cm).append(Strings.mq).toString(), 45, 1, this);
            if (mainScreen.hv != 0) {
                this.buttonMusicToggle = new ActionButton(new StringBuffer().append(Strings.cl).append(Strings.mq).toString(), 45, 0, this);
            }
            list.a(this.buttonMusicToggle);
        }
        list.a(this.buttonSoundToggle);
        if (showDebug) {
            this.buttonNotice.label = new StringBuffer().append(Strings.cm).append(Strings.po).toString();
        }
        else {
            this.buttonNotice.label = new StringBuffer().append(Strings.cl).append(Strings.po).toString();
        }
        list.a(this.buttonNotice);
        if (showGrid) {
            this.buttonShowGrid.label = new StringBuffer().append(Strings.cm).append(Strings.O).toString();
        }
        else {
            this.buttonShowGrid.label = new StringBuffer().append(Strings.cl).append(Strings.O).toString();
        }
        list.a(this.buttonShowGrid);
        if (showNames) {
            this.buttonShowNames.label = new StringBuffer().append(Strings.cm).append(Strings.P).toString();
        }
        else {
            this.buttonShowNames.label = new StringBuffer().append(Strings.cl).append(Strings.P).toString();
        }
        list.a(this.buttonShowNames);
        return list;
    }
    
    /**
     * Replaces the items of the open list menu GameState2.ba, so that a toggle made in cases 18
     * and 25 shows at once without closing the menu.
     */
    private void refreshOptions() {
        final ListMenu menu = GameState2.ba;
        final ObjectList optionsMenu = this.buildOptionsMenu();
        menu.items = optionsMenu;
    }
    
    /**
     * mainScreen.e_() runs before the list is built. The bag entry appears only when Hero.bk.a()
     * is positive, and the trade entry only when mainScreen.ji exists, because case 40 needs ji.
     */
    public final ObjectList buildMainMenu() {
        mainScreen.e_();
        final ObjectList list;
        (list = new ObjectList()).a(this.buttonFriends);
        list.a(this.buttonClan);
        list.a(this.buttonMap);
        list.a(this.buttonFollow);
        list.a(this.buttonMenuLog);
        list.a(this.buttonReconnect);
        list.a(this.buttonQuit);
        list.a(this.buttonMail);
        list.a(this.buttonSocial);
        if (Hero.bk.a() > 0) {
            list.a(this.buttonBag);
        }
        if (mainScreen.ji != null) {
            list.a(this.buttonTrade);
        }
        list.a(this.buttonToggleA);
        list.a(this.buttonTarget);
        list.a(this.buttonGift);
        list.a(this.buttonRecall);
        return list;
    }
    
    /**
     * Draws one frame. The graphics are first shifted by the shake offset and then by the negative
     * camera position, so world objects can be drawn at their own coordinates. effectMode 0 draws
     * the world when Config2.ac holds, or otherwise an intro or arena view chosen by Config2.y;
     * any other effectMode draws the banded particle scene. mapRenderer.k runs last in every case.
     */
    public final void render(final ScreenGraphics screenGraphics) {
        // screen shake offset
        shakeX = 0;
        shakeY = 0;
        // Config2.u counts shake frames. Values from 1 to 100 shake on both axes. Above 100 the
        // shake is vertical only, and the count is zeroed on reaching 101, then decremented to -1,
        // which ends it. For example, u = 103 gives three vertical frames (103, 102, 101).
        if (Config2.u > 0) {
            if (Config2.u > 100) {
                shakeY = MathUtil.f(3);
                if (Config2.u == 101) {
                    Config2.u = 0;
                }
            }
            else {
                shakeY = MathUtil.f(3);
                shakeX = MathUtil.b(0, 2);
            }
            Config2.u--;
        }
        screenGraphics.a(shakeX, shakeY);
        screenGraphics.a(-NavScreen.firstNav.a, -NavScreen.firstNav.b);
        if (effectMode == 0) {
            if (Config2.ac) {
                if (GameState2.aw != null) {
                    GameState2.aw.a(screenGraphics);
                }
                for (int i = 0; i < hudEntries.a(); ++i) {
                    ((HudEntry)hudEntries.a(i)).a(screenGraphics, NavScreen.firstNav.a);
                }
                // Layers 0 and 1 of Config2.c are drawn under GameState2.as and everything else.
                drawLayer(screenGraphics, 0);
                drawLayer(screenGraphics, 1);
                GameState2.as.a(screenGraphics);
                final DebugConsole instance;
                // While the console's save data reports b(), outlines a circle of radius f around
                // (d, e); the bounding box starts at centre minus f and is f << 1 wide and high.
                if ((instance = DebugConsole.getInstance()).saveData.b()) {
                    screenGraphics.graphics.setColor(1);
                    screenGraphics.graphics.drawArc(instance.saveData.d - instance.saveData.f, instance.saveData.e - instance.saveData.f, instance.saveData.f << 1, instance.saveData.f << 1, 0, 360);
                }
                if (this.flagFullscreen) {
                    // Map size in pixels is tile count times 24 on each axis.
                    screenGraphics.a(0, 0, GameState2.as.i * 24, GameState2.as.j_2 * 24, this.shakeAmount);
                }
                else if (this.shakeCount > 0) {
                    // darken everything around the highlighted rectangle
                    final int color = this.shakeAmount;
                    final int height = this.shakeSpan;
                    final int width = this.shakeCount;
                    final int top = this.offsetTop;
                    final int left = this.offsetLeft;
                    // Four fills leave a hole at (left, top) of size width by height. On a 240 by
                    // 192 map with left 48, top 24, width 72 and height 48, they cover the top 24
                    // rows, the left 48 columns below that, everything from y 72 down to the right
                    // of x 48, and x 120 onward between y 24 and 72. The fifth fill also covers a
                    // 100-pixel strip above the map.
                    screenGraphics.a(0, 0, GameState2.as.i * 24, top, color);
                    screenGraphics.a(0, top, left, GameState2.as.j_2 * 24 - top, color);
                    screenGraphics.a(left, top + height, GameState2.as.i * 24 - left, GameState2.as.j_2 * 24 - (top + height), color);
                    screenGraphics.a(left + width, top, GameState2.as.i * 24 - (left + width), height, color);
                    screenGraphics.a(0, -100, GameState2.as.i * 24, 100, color);
                }
                if (GameState2.aw != null) {
                    GameState2.aw.b(screenGraphics);
                }
                if (weatherAlt != null) {
                    weatherAlt.b(screenGraphics);
                }
                for (int j = 0; j < sparkEffects.a(); ++j) {
                    final Particle particle;
                    if ((particle = (Particle)sparkEffects.a(j)).s == 0) {
                        // Frame index is u * 3 + q: u picks one of two three-frame sets, and q
                        // advances from 0 to 2 as onEvent ages the spark.
                        Painter.ng.a(particle.u * 3 + particle.q, particle.a, particle.b, particle.n, 3, screenGraphics);
                    }
                }
                BattleScreen.h(screenGraphics);
                if (Config2.y == 10 && !GameState2.g) {
                    for (int k = 0; k < entityList.a(); ++k) {
                        final Actor actor;
                        if ((actor = (Actor)entityList.a(k)).m() && !actor.im) {
                            // The image is loaded on first use and kept in BattleScreen.k, then
                            // drawn at both sides of each matching actor's el.
                            if (BattleScreen.k == null) {
                                BattleScreen.k = GameImage.loadFromPath("/interface/lol11.png");
                                BattleScreen.k.a();
                            }
                            screenGraphics.a(BattleScreen.k, 0, 0, BattleScreen.k.b, BattleScreen.k.c, 0, actor.el - BattleScreen.k.b / 2, actor.em, 3);
                            screenGraphics.a(BattleScreen.k, 0, 0, BattleScreen.k.b, BattleScreen.k.c, 2, actor.el + BattleScreen.k.b / 2, actor.em, 3);
                        }
                    }
                }
                drawLayer(screenGraphics, 2);
                if (showGrid) {
                    // Effects with ad -1 are drawn before the actors, those with ad 0 after the
                    // actors, and those with ad 1 after layers 4 and 5. Effects flagged ai or aj
                    // are never drawn.
                    for (int l = 0; l < countSelected.a(); ++l) {
                        final MobileEntity mobileEntity;
                        if ((mobileEntity = (MobileEntity)countSelected.a(l)) != null && (showGrid || (mobileEntity.aw != null && mobileEntity.aw.cu == mainScreen.cu)) && mobileEntity.ad == -1 && !mobileEntity.ai && !mobileEntity.aj) {
                            mobileEntity.a(screenGraphics);
                        }
                    }
                    for (int n = 0; n < overlays.a(); ++n) {
                        final Effect effect;
                        if ((effect = (Effect)overlays.a(n)) != null) {
                            effect.b(screenGraphics);
                        }
                    }
                }
                // Both cursors restart here. The sentinels get dm 10000 so that once one list runs
                // out, the other drains through the comparison below.
                MathUtil.b(entityList);
                this.drawIndexA = 0;
                this.drawIndexB = 0;
                this.idleEntity.dm = 10000;
                idleZone.dm = 10000;
                // draw actors and zones interleaved by depth
                while (this.drawIndexA < entityList.a() || this.drawIndexB < Config2.c[3].a()) {
                    try {
                        this.currentEntity = this.idleEntity;
                        currentZone = idleZone;
                        if (this.drawIndexA < entityList.a()) {
                            this.currentEntity = (Actor)entityList.a(this.drawIndexA);
                        }
                        if (this.drawIndexB < Config2.c[3].a()) {
                            currentZone = (HitZone)Config2.c[3].a(this.drawIndexB);
                        }
                        if (currentZone != null && (currentZone.u == 1 || this.currentEntity.dm + this.currentEntity.ed >= currentZone.dm + Config2.s) && (currentZone.u != 1 || this.currentEntity.dm + this.currentEntity.ed >= currentZone.dm)) {
                            ++this.drawIndexB;
                            if (currentZone.j() && !DebugConsole.getInstance().e) {
                                currentZone.a(screenGraphics);
                            }
                            continue;
                        }
                        ++this.drawIndexA;
                        // A null zone entry would otherwise stop drawIndexB from moving, so it is
                        // stepped past here.
                        if (currentZone == null) {
                            ++this.drawIndexB;
                        }
                        final Actor entity = this.currentEntity;
                        // When GameState2.g is set, only the target and actors for which Actor.b
                        // against mainScreen's dl and dm is under 120 get a full draw; other
                        // actors get b() instead.
                        if (!GameState2.g || entity == null || (targetEntity != null && entity == targetEntity) || Actor.b(entity.dl, entity.dm, mainScreen.dl, mainScreen.dm) < 120) {
                            if (isVisibleEntity(this.currentEntity)) {
                                // With showNames off, other actors of hd 0 are drawn through a_
                                // instead of a.
                                if (this.currentEntity.cu != mainScreen.cu && this.currentEntity.hd == 0 && !showNames) {
                                    this.currentEntity.a_(screenGraphics);
                                    continue;
                                }
                                this.currentEntity.a(screenGraphics);
                            }
                            continue;
                        }
                        this.currentEntity.b(screenGraphics);
                    }
                    catch (Exception ex) {}
                }
                if (weather != null) {
                    weather.a(screenGraphics);
                }
                for (int index = 0; index < Config2.a.a(); ++index) {
                    final Particle particle = (Particle)Config2.a.a(index);
                    // GameState2.af % 6 gives a six-step cycle, and each step moves the sprite by
                    // (g, h) and the text by the same amount from (i, j).
                    screenGraphics.a(Painter.ki, 0, 0, 12, 16, Config2.g[particle.n], particle.a + GameState2.af % 6 * particle.g, particle.b + GameState2.af % 6 * particle.h, 3);
                    Painter.a(screenGraphics, particle.v, particle.i + GameState2.af % 6 * particle.g, particle.j + GameState2.af % 6 * particle.h, particle.o);
                }
                if (showGrid) {
                    for (int index = 0; index < countSelected.a(); ++index) {
                        final MobileEntity mobileEntity;
                        if ((mobileEntity = (MobileEntity)countSelected.a(index)) != null && (showGrid || (mobileEntity.aw != null && mobileEntity.aw.cu == mainScreen.cu)) && mobileEntity.ad == 0 && !mobileEntity.ai && !mobileEntity.aj) {
                            mobileEntity.a(screenGraphics);
                        }
                    }
                    for (int index = 0; index < overlays.a(); ++index) {
                        final Effect effect;
                        if ((effect = (Effect)overlays.a(index)) != null) {
                            effect.a(screenGraphics);
                        }
                    }
                    for (int index = 0; index < projectiles.a(); ++index) {
                        final MobileEntity mobileEntity;
                        if ((mobileEntity = (MobileEntity)projectiles.a(index)) != null && mobileEntity.ad == 0 && !mobileEntity.ai && !mobileEntity.aj) {
                            mobileEntity.a(screenGraphics);
                        }
                    }
                    for (int index = 0; index < projectiles.a(); ++index) {
                        final MobileEntity mobileEntity;
                        if ((mobileEntity = (MobileEntity)projectiles.a(index)) != null && mobileEntity.ad == 1 && !mobileEntity.ai && !mobileEntity.aj) {
                            mobileEntity.a(screenGraphics);
                        }
                    }
                }
                if (GameState2.ao != null) {
                    GameState2.ao.a(screenGraphics);
                }
                drawLayer(screenGraphics, 4);
                drawLayer(screenGraphics, 5);
                if (showGrid) {
                    for (int index = 0; index < countSelected.a(); ++index) {
                        final MobileEntity mobileEntity;
                        if ((mobileEntity = (MobileEntity)countSelected.a(index)) != null && (showGrid || (mobileEntity.aw != null && mobileEntity.aw.cu == mainScreen.cu)) && mobileEntity.ad == 1 && !mobileEntity.ai && !mobileEntity.aj) {
                            mobileEntity.a(screenGraphics);
                        }
                    }
                }
                if (!isBlocked((byte)1) && targetEntity != null && viewMode == 0) {
                    // The target gets the extra draw with its hf only for hd 0 or 2. The bar sits
                    // 30 wide, starting 15 left of dl, and dr + dz + 4 above dm, moved 4 lower
                    // when gy is positive. Style 106 is used when fn is at least 100, and 102
                    // otherwise.
                    if (targetEntity.hd == 0 || targetEntity.hd == 2) {
                        targetEntity.a(screenGraphics, targetEntity.hf, 1);
                    }
                    final Actor target;
                    if (targetEntity.fv != 4 && (targetEntity.hd == 0 || targetEntity.hd == 1) && !(target = targetEntity).ie) {
                        int barY = target.dm - target.dr - target.dz - 4;
                        if (target.gy > 0) {
                            barY += 4;
                        }
                        final int barX = target.dl - 15;
                        byte barType = 102;
                        if (target.fn >= 100) {
                            barType = 106;
                        }
                        BattleScreen.a(screenGraphics, barType, target.fi, target.fl, barX, barY, 0, 4, 30, -1, false, 0, false, target.hb);
                    }
                }
                if (!isBlocked((byte)2)) {
                    for (int index = 0; index < entityList.a(); ++index) {
                        final Actor actor;
                        // With Hero.g set, the player's own overlay is handled by Hero.r() and its
                        // gt is not drawn.
                        if ((actor = (Actor)entityList.a(index)) == mainScreen && Hero.g) {
                            Hero.r();
                        }
                        else if (actor.gt != null) {
                            actor.gt.a(screenGraphics);
                        }
                    }
                }
                BattleScreen.a(screenGraphics, true);
                // The HUD below is drawn only while this screen is the active GameState2.al.
                if (GameState2.al == this) {
                    if (viewMode == 0) {
                        if (Config2.y != 3 && !isBlocked((byte)1)) {
                            BattleScreen.d(screenGraphics);
                        }
                        GameState2.a(screenGraphics);
                        if (GameState2.al == GameState2.ar && Config2.y != 3 && !isBlocked((byte)1)) {
                            if (!GameState2.ba.d && GameState2.am == null && GameState2.an == null) {
                                // The mini map goes between BattleScreen.b calls, and only when no
                                // menu, dialog or GameState2.an is open.
                                BattleScreen.b(screenGraphics, 0, 0);
                                mapRenderer.a(screenGraphics);
                                BattleScreen.b(screenGraphics);
                            }
                            BattleScreen.l(screenGraphics);
                            BattleScreen.m(screenGraphics);
                            BattleScreen.n(screenGraphics);
                        }
                        if (Config2.y == 3) {
                            BattleScreen.a(screenGraphics, Config2.v, Config2.w, GameCanvas.centerX - 47, GameCanvas.screenHeight / 8);
                            Fonts.c.a(screenGraphics, Hero.ao, GameCanvas.centerX, GameCanvas.screenHeight / 8 - 10, 2);
                        }
                        else if (!isBlocked((byte)1)) {
                            if (!autoFocus) {
                                BattleScreen.e(screenGraphics);
                                boolean showExtra = true;
                                if (GameState2.q) {
                                    showExtra = false;
                                }
                                BattleScreen.a(screenGraphics, 3, 3 + topOffsetY, showExtra, Fonts.j_2);
                            }
                            else {
                                BattleScreen.a(screenGraphics, mainScreen, dropTarget);
                            }
                        }
                    }
                    else if (GameState2.al == GameState2.ar && !GameState2.ba.d && GameState2.am == null) {
                        GameState2.a(screenGraphics);
                        BattleScreen.c(screenGraphics);
                        if (GameState2.u) {
                            this.l(screenGraphics);
                        }
                    }
                    GameState2.a(screenGraphics);
                    if (!isBlocked((byte)1)) {
                        mapRenderer.i(screenGraphics);
                    }
                    if (GameState2.am == null && GameState2.an == null && !GameState2.ba.d) {
                        if (GameState2.u) {
                            this.l(screenGraphics);
                        }
                        else {
                            // GameState2.ad / 3 << 1 is (ad / 3) * 2, because division binds
                            // tighter than the shift, so ad 90 puts ka 60 pixels from the left
                            // edge and kb 60 from the right.
                            if (this.ka != null) {
                                this.ka.c(screenGraphics, GameState2.ad / 3 << 1, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 - 1);
                            }
                            if (this.kb != null) {
                                this.kb.c(screenGraphics, GameCanvas.screenWidth - (GameState2.ad / 3 << 1), GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 - 1);
                            }
                            if (this.kc != null) {
                                this.kc.c(screenGraphics, GameCanvas.centerX, GameCanvas.screenHeight - ActionButton.defaultBoxHeight / 2 - 1);
                            }
                        }
                    }
                    BattleScreen.j(screenGraphics);
                    if (BattleScreen.bb == null) {
                        BattleScreen.a(screenGraphics, GameCanvas.centerX - BattleScreen.aw / 2, 0 + topOffsetY, false, BattleScreen.az);
                    }
                    if (!isBlocked((byte)1)) {
                        // Each HUD entry is a 26-high frame at the right edge, b wide. It holds an
                        // icon that cycles every 3 ticks through frames 12 to 14 (a == 0) or 15 to
                        // 17, then text, then two 44-wide bars 13 and 18 pixels below the top. At
                        // af 7, 7 / 3 % 3 = 2 selects frame 14 or 17.
                        for (int index = 0; index < hudEntries.a(); ++index) {
                            final HudEntry hudEntry;
                            int y = (hudEntry = (HudEntry)hudEntries.a(index)).c + topOffsetY;
                            final int x = GameCanvas.screenWidth - hudEntry.b - 2;
                            final int textWidth = Fonts.c.a(hudEntry.i);
                            Painter.drawSmallFrame(screenGraphics, x, y - 1, hudEntry.b, 26);
                            if (hudEntry.a == 0) {
                                Painter.mq.a(12 + GameState2.af / 3 % 3, x + hudEntry.b / 2 - textWidth / 2 - 4, y + 6, 0, 3, screenGraphics);
                            }
                            else {
                                Painter.mq.a(15 + GameState2.af / 3 % 3, x + hudEntry.b / 2 - textWidth / 2 - 4, y + 6, 0, 3, screenGraphics);
                            }
                            Painter.a(screenGraphics, hudEntry.i, x + hudEntry.b / 2 + 6, y, 2);
                            y += 13;
                            BattleScreen.a(screenGraphics, (byte)1, hudEntry.d, hudEntry.e, x + (hudEntry.b - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
                            y += 5;
                            BattleScreen.a(screenGraphics, (byte)2, hudEntry.f, hudEntry.g, x + (hudEntry.b - 44) / 2, y, 10, 4, 44, -1, false, 0, false, 0);
                        }
                    }
                }
            }
            else {
                if (Config2.y == 5) {
                    Arena.a(screenGraphics);
                }
                if (Config2.y == 8) {
                    WorldIntro.a(screenGraphics);
                }
                if (Config2.y == 12) {
                    BattleIntro.a(screenGraphics);
                }
            }
        }
        else {
            // Band scene: solid fills centred three quarters down the screen, with thicknesses
            // derived from particleHeight, then a line every 12 pixels across the band region. All
            // positions add the camera position back, because the graphics were shifted by its
            // negative.
            screenGraphics.a(-13499120);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b, GameCanvas.screenWidth, GameCanvas.screenHeight);
            screenGraphics.a(-697986);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 - particleHeight, GameCanvas.screenWidth, particleHeight << 1);
            screenGraphics.a(-690283);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 - particleHeight / 2, GameCanvas.screenWidth, particleHeight);
            screenGraphics.a(-3534275);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 - particleHeight - 8, GameCanvas.screenWidth, 8);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 + particleHeight, GameCanvas.screenWidth, 8);
            screenGraphics.a(-5238730);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 - particleHeight - 12, GameCanvas.screenWidth, 4);
            screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + GameCanvas.screenHeight / 4 * 3 + particleHeight + 8, GameCanvas.screenWidth, 4);
            screenGraphics.a(-814166);
            for (int y = GameCanvas.screenHeight / 4 * 3 - particleHeight - 12; y < GameCanvas.screenHeight / 4 * 3 + particleHeight + 12; y += 12) {
                screenGraphics.c(NavScreen.firstNav.a, NavScreen.firstNav.b + y, GameCanvas.screenWidth, 1);
            }
            for (int index = 0; index < particles.a(); ++index) {
                final Particle particle;
                // Only particles whose n is at most 1 are drawn, as c by d rectangles in colour e
                // centred on (a, b).
                if ((particle = (Particle)particles.a(index)).n <= 1) {
                    screenGraphics.a(particle.e);
                    screenGraphics.c(NavScreen.firstNav.a + particle.a - particle.c / 2, NavScreen.firstNav.b + particle.b - particle.d / 2, particle.c, particle.d);
                }
            }
            for (int index = 0; index < countSelected.a(); ++index) {
                final MobileEntity mobileEntity;
                // In this scene only effects whose ax is mainScreen are drawn: ad -1 before the
                // actors, and ad 0 or more after them.
                if ((mobileEntity = (MobileEntity)countSelected.a(index)) != null && mobileEntity.ax != null && mobileEntity.ax == mainScreen && mobileEntity.ad == -1 && !mobileEntity.ai && !mobileEntity.aj) {
                    mobileEntity.a(screenGraphics);
                }
            }
            MathUtil.b(entityList);
            for (int index = 0; index < entityList.a(); ++index) {
                final Actor actor;
                // Actors with in set are skipped. Of the rest, only those with ih and mainScreen
                // itself are drawn.
                if (!(actor = (Actor)entityList.a(index)).in && (actor.ih || actor == mainScreen)) {
                    actor.a(screenGraphics);
                }
            }
            for (int index = 0; index < countSelected.a(); ++index) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)countSelected.a(index)) != null && mobileEntity.ax != null && mobileEntity.ax == mainScreen && mobileEntity.ad >= 0 && !mobileEntity.ai && !mobileEntity.aj) {
                    mobileEntity.a(screenGraphics);
                }
            }
        }
        mapRenderer.k(screenGraphics);
    }
    
    /**
     * True when the actor is non-null and either Actor.c accepts it or its own m() holds. onEvent
     * uses this to reset or grow each hd 0 actor's hidden counter.
     */
    private static boolean isVisibleEntity(final Actor actor) {
        return actor != null && (Actor.c(actor) || actor.m());
    }
    
    /**
     * Does nothing while DebugConsole.e is set. The currentZone field is reused as the loop
     * variable, so it still holds the last zone of the layer afterwards.
     */
    private static void drawLayer(final ScreenGraphics screenGraphics, final int n) {
        if (!DebugConsole.getInstance().e) {
            for (int i = 0; i < Config2.c[n].a(); ++i) {
                if ((currentZone = (HitZone)Config2.c[n].a(i)).j()) {
                    currentZone.a(screenGraphics);
                }
            }
        }
    }
    
    /**
     * One world tick. Without Config2.ac, only the arena or intro handler of the current Config2.y
     * runs (modes 8 and 12 also drain timedEvents). With it, the steps run in a fixed order:
     * timers, records, packets, actors, effects, camera, pending effects, sparks, particles, idle
     * hide, periodic cache release and auto helpers. Each later step sees the state left by the
     * earlier ones in the same tick.
     */
    public final void onEvent() {
        final DebugConsole instance = DebugConsole.getInstance();
        try {
            // Debug hold: while debugging is on and not paused, each targetable actor has all
            // three x-type fields (ei, eg, dl) set from el and all three y-type fields from em.
            // While paused, they are pinned to the console's level and gold values instead. A
            // failure is printed and the tick goes on.
            if (instance.debugEnabled && !instance.paused) {
                for (int i = 0; i < entityList.a(); ++i) {
                    final Actor actor;
                    if (DebugConsole.isTargetable(actor = (Actor)entityList.a(i))) {
                        final int x = actor.el;
                        actor.ei = x;
                        actor.eg = x;
                        actor.dl = x;
                        final int y = actor.em;
                        actor.ej = y;
                        actor.eh = y;
                        actor.dm = y;
                    }
                }
            }
            if (instance.paused) {
                for (int i = 0; i < entityList.a(); ++i) {
                    final Actor actor;
                    if (DebugConsole.isTargetable(actor = (Actor)entityList.a(i))) {
                        final int x = instance.level;
                        actor.ei = x;
                        actor.eg = x;
                        actor.dl = x;
                        final int y = instance.gold;
                        actor.ej = y;
                        actor.eh = y;
                        actor.dm = y;
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!Config2.ac) {
            if (Config2.y == 5) {
                Arena.a();
            }
            if (Config2.y == 8) {
                WorldIntro.b();
                while (0 < timedEvents.a()) {
                    final RawRecord rawRecord;
                    if (!(rawRecord = (RawRecord)timedEvents.a(0)).e) {
                        applyRecord(rawRecord);
                    }
                    timedEvents.b(0);
                }
            }
            if (Config2.y == 12) {
                BattleIntro.c();
                while (0 < timedEvents.a()) {
                    final RawRecord rawRecord;
                    if (!(rawRecord = (RawRecord)timedEvents.a(0)).e) {
                        applyRecord(rawRecord);
                    }
                    timedEvents.b(0);
                }
            }
        }
        else {
            if (GameState2.ao != null) {
                GameState2.ao.e();
            }
            for (int k = 0; k < hudEntries.a(); ++k) {
                ((HudEntry)hudEntries.a(k)).a();
            }
            if (BattleScreen.bo > -5) {
                BattleScreen.q();
            }
            if (GameState2.aw != null) {
                GameState2.aw.b();
                GameState2.aw.a();
            }
            // Only zones with u == 1 get their e() update here.
            for (int l = 0; l < Config2.c[3].a(); ++l) {
                final HitZone hitZone;
                if ((hitZone = (HitZone)Config2.c[3].a(l)).u == 1 || hitZone.u == 1) {
                    hitZone.e();
                }
            }
            // Each record is taken from the head. One whose e flag was set by markRecordRemoved is
            // dropped without being applied, and every record leaves the queue whether applied or
            // not.
            while (0 < timedEvents.a()) {
                final RawRecord rawRecord;
                if (!(rawRecord = (RawRecord)timedEvents.a(0)).e) {
                    applyRecord(rawRecord);
                }
                timedEvents.b(0);
            }
            try {
                while (0 < packetQueue.a()) {
                    final StreamBuffer streamBuffer = (StreamBuffer)packetQueue.a(0);
                    try {
                        // Until GameScreen.sessionDone holds, the loop stops without taking the
                        // head off, so all packets wait for a later tick.
                        if (!GameScreen.sessionDone) {
                            break;
                        }
                        // Packet layout: short actor id, byte type, int fi, int fk, short action
                        // id, byte vertex count, then the vertices. Each vertex has short id, byte
                        // type, int first, an int only when flags is 0, int second, byte point
                        // count, and three shorts per point. With flags 0 and two points a vertex
                        // takes 28 bytes; with flags set, 24.
                        final short actorId = streamBuffer.getInput().readShort();
                        final byte actorType = streamBuffer.getInput().readByte();
                        final Actor actor;
                        // The packet is dropped when the actor is unknown, and also while
                        // GameState2.g is set and the actor is 240 or more from mainScreen.
                        if ((actor = Actor.a((int)actorId, actorType)) == null || (GameState2.g && mainScreen != actor && Actor.b(mainScreen.dl, mainScreen.dm, actor.dl, actor.dm) >= 240)) {
                            packetQueue.b(0);
                            continue;
                        }
                        // An actor whose ge had run out also gets ef = 20, and ge is then
                        // refreshed to 150 for every packet that reaches it.
                        if (actor.ge <= 0) {
                            actor.ef = 20;
                        }
                        actor.ge = 150;
                        actor.fi = streamBuffer.getInput().readInt();
                        actor.fk = streamBuffer.getInput().readInt();
                        final short actionId = streamBuffer.getInput().readShort();
                        final byte vertexCount;
                        // A count of zero or less drops the packet, so no empty action is started.
                        // A negative point count later throws when the arrays are created, and the
                        // catch below drops that packet too.
                        if ((vertexCount = streamBuffer.getInput().readByte()) <= 0) {
                            packetQueue.b(0);
                            continue;
                        }
                        final ObjectList list = new ObjectList();
                        for (int i = 0; i < vertexCount; ++i) {
                            final short vertexId = streamBuffer.getInput().readShort();
                            final byte vertexType = streamBuffer.getInput().readByte();
                            final Vertex vertex = new Vertex(vertexId, vertexType);
                            final int first = streamBuffer.getInput().readInt();
                            int optional = 0;
                            if (streamBuffer.flags == 0) {
                                optional = streamBuffer.getInput().readInt();
                            }
                            final int second = streamBuffer.getInput().readInt();
                            final byte pointCount = streamBuffer.getInput().readByte();
                            vertex.f = new int[pointCount];
                            vertex.g = new int[pointCount];
                            vertex.h = new int[pointCount];
                            for (int j = 0; j < pointCount; ++j) {
                                vertex.f[j] = streamBuffer.getInput().readShort();
                                vertex.g[j] = streamBuffer.getInput().readShort();
                                vertex.h[j] = streamBuffer.getInput().readShort();
                            }
                            vertex.a(first, second, optional);
                            list.a(vertex);
                        }
                        actor.b(new Action((short)(-1), actionId), list);
                    }
                    catch (Exception ex) {}
                    // Reached after a normal parse or a swallowed exception, so a bad packet is
                    // removed instead of being retried forever.
                    packetQueue.b(0);
                }
            }
            catch (Exception ex) {}
            // Live actors are updated and ec is set to dm + ed. An hd 0 actor that stays hidden
            // for 1000 ticks in a row gets in set. Flagged actors are removed at once while
            // GameState2.g is set; otherwise they keep updating while gd counts down, and are
            // removed when it reaches 0. Each removal steps the index back so the next entry is
            // not skipped.
            for (int index = 0; index < entityList.a(); ++index) {
                final Actor actor;
                if ((actor = (Actor)entityList.a(index)) != null && !actor.in) {
                    actor.e();
                    actor.ec = actor.dm + actor.ed;
                    if (actor.hd == 0) {
                        if (isVisibleEntity(actor)) {
                            actor.gf = 0;
                        }
                        else {
                            ++actor.gf;
                            if (actor.gf >= 1000) {
                                actor.in = true;
                            }
                        }
                        if (autoFocus && actor != mainScreen && dropTarget == null) {
                            dropTarget = actor;
                        }
                    }
                }
                else if (GameState2.g) {
                    entityList.b(index);
                    --index;
                }
                else if (actor != null && actor.gd > 0) {
                    --actor.gd;
                    actor.e();
                    actor.ec = actor.dm + actor.ed;
                }
                else {
                    entityList.b(index);
                    --index;
                }
            }
            for (int index = 0; index < overlays.a(); ++index) {
                final Effect effect;
                if ((effect = (Effect)overlays.a(index)) != null) {
                    effect.a();
                    if (effect.d) {
                        overlays.b(index);
                    }
                }
            }
            activeBoxes = 0;
            // Null and ai entries are removed. aj entries stay as free slots for findFreeSlot
            // without being updated or counted. Every other entry is updated and counted in
            // activeBoxes.
            for (int index = 0; index < countSelected.a(); ++index) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)countSelected.a(index)) != null && !mobileEntity.ai) {
                    if (!mobileEntity.aj) {
                        ++activeBoxes;
                        mobileEntity.b();
                    }
                }
                else {
                    countSelected.b(index);
                    --index;
                }
            }
            for (int index = 0; index < projectiles.a(); ++index) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)projectiles.a(index)) != null && !mobileEntity.ai && !mobileEntity.aj) {
                    mobileEntity.b();
                }
            }
            // kc is only emptied if it still holds buttonOpen, so a button placed there meanwhile
            // stays.
            if (zoomTimer > 0 && --zoomTimer == 0 && this.kc == this.buttonOpen) {
                this.kc = null;
            }
            if (cameraDragging) {
                NavScreen.firstNav.a(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isSpeedRun());
            }
            else if (viewMode == 0) {
                if (!cameraLocked) {
                    boolean centered = false;
                    // During a zoom on map 59, the camera centres on the first hd 1 actor;
                    // elsewhere it centres on the first actor that is not mainScreen. The y passed
                    // to the camera is dm minus two thirds of the screen height. The open button
                    // is made once per zoom and placed in kc through GameState2.ar.
                    if (zoomTimer > 0 && entityList.a() > 1) {
                        for (int k = 0; k < entityList.a(); ++k) {
                            final Actor actor = (Actor)entityList.a(k);
                            if (GameState2.as.h == 59) {
                                if (actor.hd == 1) {
                                    NavScreen.firstNav.a(actor.dl - GameCanvas.screenWidth / 2, actor.dm - (GameCanvas.screenHeight / 3 << 1));
                                    centered = true;
                                    break;
                                }
                            }
                            else if (actor != mainScreen) {
                                NavScreen.firstNav.a(actor.dl - GameCanvas.screenWidth / 2, actor.dm - (GameCanvas.screenHeight / 3 << 1));
                                centered = true;
                                break;
                            }
                        }
                        if (this.buttonOpen == null && GameState2.as.h != 59) {
                            this.buttonOpen = new ActionButton(Strings.z, 47, this);
                            WorldScreen screen = GameState2.ar;
                            screen.kc = screen.buttonOpen;
                            screen = GameState2.ar;
                            screen.buttonOpen = Painter.a(screen.buttonOpen, 0);
                        }
                    }
                    // Following mainScreen, mode 7 subtracts (screenHeight / 5) << 2 from its dm
                    // and other modes (screenHeight / 3) << 1. With height 320 that is 256 or 212.
                    if (!centered) {
                        if (Config2.y == 7) {
                            NavScreen.firstNav.a(mainScreen.dl - GameCanvas.screenWidth / 2, mainScreen.dm - (GameCanvas.screenHeight / 5 << 2));
                        }
                        else {
                            NavScreen.firstNav.a(mainScreen.dl - GameCanvas.screenWidth / 2, mainScreen.dm - (GameCanvas.screenHeight / 3 << 1));
                        }
                    }
                }
            }
            else if (hoverEntity == null) {
                NavScreen.firstNav.a(dragStartX - dragOffsetX, dragStartY - dragOffsetY, isSpeedRun());
            }
            else {
                NavScreen.firstNav.a(hoverEntity.dl - GameCanvas.screenWidth / 2, hoverEntity.dm - (GameCanvas.screenHeight / 3 << 1));
            }
            NavScreen.firstNav.a();
            if (targetEntity != null && targetEntity.ak()) {
                targetEntity = null;
                this.kc = null;
            }
            // The count is taken before the loop, so entries added during it wait for the next
            // tick. Each pass reads index 0. An entry whose a() holds goes into the first free
            // slot of countSelected or is appended, and every entry is then removed from the head.
            final int pendingCount = pendingEffects.a();
            int index;
            for (index = 0; index < pendingCount; ++index) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)pendingEffects.a(0)).a()) {
                    final int slot;
                    if ((slot = findFreeSlot(countSelected)) == countSelected.a()) {
                        countSelected.a(mobileEntity);
                    }
                    else {
                        countSelected.a(mobileEntity, slot);
                    }
                }
                pendingEffects.b(0);
            }
            BattleScreen.n();
            BattleScreen.o();
            BattleScreen.p();
            if (weather != null) {
                weather.b();
            }
            if (weatherAlt != null) {
                weatherAlt.a();
            }
            // Sparks age one step per tick. q becomes 1 at (p / 6) * 4 and 2 at (p / 6) * 5. A
            // spark is removed at p when more than 20 exist, after p + p / 2, or at 100. For p =
            // 18: q 1 at 12, q 2 at 15, removal at 28, or at 18 when crowded.
            for (index = 0; index < sparkEffects.a(); ++index) {
                final Particle particle = (Particle)sparkEffects.a(index);
                particle.o++;
                if (particle.s == 0) {
                    if (particle.o == particle.p / 6 << 2) {
                        particle.q = 1;
                    }
                    if (particle.o == particle.p / 6 * 5) {
                        particle.q = 2;
                    }
                    if ((particle.o >= particle.p && sparkEffects.a() > 20) || particle.o > particle.p + particle.p / 2 || particle.o >= 100) {
                        sparkEffects.c(particle);
                        --index;
                    }
                }
            }
            if (effectMode != 0) {
                for (index = 0; index < particles.a(); ++index) {
                    final Particle particle;
                    (particle = (Particle)particles.a(index)).a();
                    // A particle that has left the left edge by more than 10 pixels is moved to
                    // the right edge plus up to a quarter width. Its row is 5 + index * 10 plus a
                    // small jitter, and initParticle then gives it new speed, size, colour and n.
                    if (particle.a < -10) {
                        final int width = GameCanvas.screenWidth;
                        particle.a = width + MathUtil.e(width / 4);
                        particle.b = 5 + index * 10 + MathUtil.f(4);
                        initParticle(particle);
                    }
                }
            }
            if (GameState2.by == 1) {
                if (GameState2.am == null && GameState2.al == this) {
                    ++idleFrames;
                }
                if (idleFrames >= 50) {
                    GameState2.by = 0;
                    GameState2.ar.buttonHide.e();
                }
            }
            // periodic cache cleanup
            if ((index = GameState2.af % 4000) == 3999) {
                releaseCaches(1);
            }
            else if (index == 1000) {
                releaseCaches(2);
            }
            else if (index == 2000) {
                releaseCaches(3);
            }
            else if (index == 3000) {
                releaseCaches(4);
            }
            else if (index == 2100) {
                Network.a().a(entityList);
            }
            // Messenger.i counts down. Meanwhile, a Config2.ad of 1000 is reset to 0 with a
            // GameState2.as.c() call, and when the count reaches 10, as.c() runs and MathUtil.b is
            // applied to each Config2.c layer.
            if (Messenger.i > 0) {
                if (Config2.ad == 1000) {
                    Config2.ad = 0;
                    GameState2.as.c();
                }
                if (--Messenger.i == 10) {
                    GameState2.as.c();
                    for (int layer = 0; layer < Config2.c.length; ++layer) {
                        MathUtil.b(Config2.c[layer]);
                    }
                }
            }
            if (quitConfirmed) {
                this.autoFighter.t();
            }
            if (quitRequested) {
                this.autoMover.j();
            }
            if (dxActive) {
                Trade.n();
            }
        }
    }
    
    /**
     * New effects are refused above 100 live boxes, and above 20 while GameState2.g is set; for
     * example, 21 boxes with g set returns false. The spawn helpers bypass this for mainScreen's
     * own effects.
     */
    private static boolean hasSpareCapacity() {
        return (!GameState2.g || activeBoxes <= 20) && activeBoxes <= 100;
    }
    
    /**
     * Only records of type 0 with matching id are flagged, and nothing is removed; onEvent
     * discards them on its next drain and findRecord already skips them.
     */
    public static void markRecordRemoved(final short n) {
        for (int i = 0; i < timedEvents.a(); ++i) {
            final RawRecord rawRecord = (RawRecord)timedEvents.a(i);
            if (n == rawRecord.b && rawRecord.a == 0) {
                rawRecord.e = true;
            }
        }
    }
    
    /**
     * Levels 0 and 1 do the same thing. Levels 1 and 3 also mark the spare (aj) effects in
     * countSelected or projectiles with ai, so that the tick after removes them from
     * countSelected. Every call, with any level, ends with System.gc().
     */
    public static void releaseCaches(final int n) {
        if (n == 0 || n == 1) {
            SpriteCache.b(Effect.b);
            SpriteCache.a(SpriteCache.a);
            SpriteCache.a(SpriteCache.j_2);
            SpriteCache.a(SpriteCache.k);
            for (int i = 0; i < countSelected.a(); ++i) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)countSelected.a(i)).aj) {
                    mobileEntity.ai = true;
                }
            }
        }
        else if (n == 2) {
            SpriteCache.a(SpriteCache.d);
            SpriteCache.a(SpriteCache.b);
            EntryCache.evictStale(EntryCache.cache);
            SpriteCache.a(SpriteCache.m);
        }
        else if (n == 3) {
            SpriteCache.a(SpriteCache.g);
            SpriteCache.a(SpriteCache.n);
            SpriteCache.a(SpriteCache.c);
            SpriteCache.a(SpriteCache.i);
            for (int j = 0; j < projectiles.a(); ++j) {
                final MobileEntity mobileEntity;
                if ((mobileEntity = (MobileEntity)projectiles.a(j)).aj) {
                    mobileEntity.ai = true;
                }
            }
        }
        else if (n == 4) {
            SpriteCache.a(SpriteCache.q);
            SpriteCache.a(SpriteCache.p);
            SpriteCache.a(SpriteCache.l);
            SpriteCache.a(SpriteCache.o);
        }
        System.gc();
    }
    
    /**
     * An unknown id creates an actor: type 1 a Vehicle, and types 0 and 2 a Character2 facing 0 or
     * 2 at random. Each new actor is registered with Network and stamped with GameState2.z. Other
     * types are ignored. A known actor is moved only when Actor.b between its eg, eh and the
     * record's (c, d) reaches its ea.
     */
    private static void applyRecord(final RawRecord rawRecord) {
        final Actor actor;
        if ((actor = Actor.a((int)rawRecord.b, rawRecord.a)) == null) {
            if (rawRecord.a == 1) {
                final Vehicle vehicle = new Vehicle(rawRecord.b, rawRecord.c, rawRecord.d);
                entityList.a(vehicle);
                Network.a().b(rawRecord.b);
                vehicle.ic = GameState2.z;
                return;
            }
            if (rawRecord.a == 0 || rawRecord.a == 2) {
                final Actor character = new Character2(rawRecord.b, rawRecord.a, "", rawRecord.c, rawRecord.d);
                character.fw = (MathUtil.e(2) == 0) ? 0 : 2;
                entityList.a(character);
                Network.a().a(rawRecord.b);
                character.ic = GameState2.z;
            }
        }
        else if (Actor.b(actor.eg, actor.eh, rawRecord.c, rawRecord.d) >= actor.ea) {
            // mainScreen takes the new eg and eh directly and is flagged with ir. Other actors get
            // ei and ej, unless their fv is 2 or 4 or their gu is set. A negative ev is first
            // seeded from af % 10 + 1, which gives 1 to 10; af 37 gives 8.
            if (actor == mainScreen) {
                actor.eg = rawRecord.c;
                actor.eh = rawRecord.d;
                actor.ir = true;
            }
            else if (actor.fv != 2 && actor.fv != 4 && actor.gu == null) {
                if (actor.ev < 0) {
                    actor.ev = GameState2.af % 10 + 1;
                }
                actor.ei = rawRecord.c;
                actor.ej = rawRecord.d;
            }
        }
    }
    
    /**
     * Key 5 fires the centre button while the camera lock is on. GameState2.a(5) and b(5) are
     * called first. In viewMode 0, input goes to mainScreen.t().
     */
    @Override
    public final void handleInput() {
        if (mainScreen.bx && GameState2.j_2[5] && this.kc != null) {
            GameState2.a(5);
            GameState2.b(5);
            this.kc.e();
        }
        if (viewMode == 0) {
            if (mainScreen != null) {
                mainScreen.t();
            }
        }
        else {
            boolean moved = false;
            // Only one direction counts per tick, in the order 0, 2, 1, 3, each moving the offset
            // by 10.
            if (GameState2.c(0)) {
                dragOffsetX += 10;
                moved = true;
            }
            else if (GameState2.c(2)) {
                dragOffsetX -= 10;
                moved = true;
            }
            else if (GameState2.c(1)) {
                dragOffsetY += 10;
                moved = true;
            }
            else if (GameState2.c(3)) {
                dragOffsetY -= 10;
                moved = true;
            }
            if (moved) {
                hintTimer = 40;
                // The first move only records the camera origin and zeroes the offsets, so that
                // first step itself does not shift the view. Later moves clamp the result: with
                // dragStartX 100 and an offset of 110, 100 - 110 is not positive, so the offset
                // becomes 100 and the view sits at 0.
                if (!cameraDragging) {
                    dragStartX = NavScreen.firstNav.a;
                    dragStartY = NavScreen.firstNav.b;
                    dragOffsetX = 0;
                    dragOffsetY = 0;
                    cameraDragging = true;
                }
                else {
                    if (dragStartX - dragOffsetX <= 0) {
                        dragOffsetX = dragStartX;
                    }
                    if (dragStartX - dragOffsetX >= NavScreen.firstNav.e) {
                        dragOffsetX = dragStartX - NavScreen.firstNav.e;
                    }
                    if (dragStartY - dragOffsetY <= 0) {
                        dragOffsetY = dragStartY;
                    }
                    if (dragStartY - dragOffsetY >= NavScreen.firstNav.f) {
                        dragOffsetY = dragStartY - NavScreen.firstNav.f;
                    }
                }
            }
        }
        super.handleInput();
    }
    
    /**
     * With Config2.ac, and only while this screen is GameState2.ar, viewMode 0 resumes mapRenderer
     * and other modes resume BattleScreen. Otherwise modes 5, 8 and 12 resume Arena.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (Config2.ac) {
            if (GameState2.al == GameState2.ar) {
                if (viewMode == 0) {
                    mapRenderer.f();
                    return;
                }
                BattleScreen.g();
            }
        }
        else if (Config2.y == 5 || Config2.y == 8 || Config2.y == 12) {
            Arena.b();
        }
    }
    
    /**
     * Adds the entity both to sceneObjects and to the depth layer Config2.c[3]. Without sort the
     * layer may be out of order until the next MathUtil.b pass, and render's depth merge relies on
     * that order.
     */
    public static void addSceneObject(final Entity entity, final boolean sort) {
        sceneObjects.a(entity);
        Config2.c[3].a(entity);
        if (sort) {
            MathUtil.b(Config2.c[3]);
        }
    }
    
    public static void removeSceneObject(final Entity entity) {
        sceneObjects.c(entity);
        Config2.c[3].c(entity);
    }
    
    public static void addActor(final Actor actor) {
        entityList.a(actor);
    }
    
    /**
     * Returns a new Label, typed as HitZone so that it can go into a Config2.c layer.
     */
    public static HitZone createLabel(final String s) {
        return new Label(s);
    }
    
    /**
     * Actors are only flagged with in here; onEvent removes them later, at once under
     * GameState2.g, or after gd counts down. mainScreen, and hd 10 actors whose cw equals
     * mainScreen's cu, are kept. The shaded-rectangle state of GameState2.ar is also reset.
     */
    public static void clearEntities() {
        for (int i = 0; i < entityList.a(); ++i) {
            final Actor actor;
            if ((actor = (Actor)entityList.a(i)) != mainScreen && (actor.hd != 10 || actor.cw != mainScreen.cu)) {
                actor.in = true;
            }
        }
        sceneObjects.b();
        GameState2.ar.shakeAmount = 0;
        GameState2.ar.offsetLeft = 0;
        GameState2.ar.offsetTop = 0;
        GameState2.ar.shakeCount = 0;
        GameState2.ar.shakeSpan = 0;
        GameState2.ar.flagFullscreen = false;
    }
    
    /**
     * Removes every hd 2 actor at once, stepping the index back so that the next entry is not
     * skipped.
     */
    public static void removeDeadEntities() {
        for (int i = 0; i < entityList.a(); ++i) {
            final Actor actor;
            if ((actor = (Actor)entityList.a(i)).hd == 2) {
                entityList.c(actor);
                --i;
            }
        }
    }
    
    /**
     * Returns the index of the first entry that has aj set and ai clear, or the list size when
     * there is none. Callers compare the result with the size to decide between appending and
     * reusing. Entries must be MobileEntity and non-null.
     */
    public static int findFreeSlot(final ObjectList list) {
        final int size = list.a();
        for (int i = 0; i < list.a(); ++i) {
            final MobileEntity mobileEntity;
            if ((mobileEntity = (MobileEntity)list.a(i)).aj && !mobileEntity.ai) {
                return i;
            }
        }
        return size;
    }
    
    /**
     * Like each spawnEffect overload, this queues only when the owner is mainScreen or
     * hasSpareCapacity() allows it. The second int is narrowed to a byte, so 300 becomes 44.
     */
    public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final int n5, final byte b, final Actor actor) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript(n, (byte)n2, n3, n4, n5, b, actor));
        }
    }
    
    public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final byte b, final Actor actor) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript(n, (byte)n2, n3, n4, b, actor));
        }
    }
    
    public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6, final byte b, final Actor actor) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript(n, (byte)n2, n3, n4, n5, n6, b, actor));
        }
    }
    
    /**
     * Builds an ActorMessage with code 2060, sets the actor on it, attaches the value, and
     * delivers it to the same actor through b().
     */
    public static void notifyHit(final Actor actor, final short value) {
        final ActorMessage message;
        (message = new ActorMessage((short)2060)).a = actor;
        message.a(value);
        actor.b(message);
    }
    
    public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript(n, (byte)n2, n3, n4, n5, b, b2, actor, 0));
        }
    }
    
    /**
     * A spawnEffect with fixed ActionScript arguments 179 and 10, under the same capacity rule.
     */
    public static void spawnBurst(final int n, final int n2, final short n3, final byte b, final short n4, final Actor actor) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript((short)179, (byte)10, n, n2, n3, b, n4, (byte)0, actor));
        }
    }
    
    /**
     * Builds the effect without queueing it and without the capacity check; placing it is left to
     * the caller.
     */
    public static MobileEntity makeEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor) {
        return new ActionScript(n, (byte)n2, n3, n4, n5, b, b2, actor, 0);
    }
    
    public static void spawnEffect(final short n, final int n2, final int n3, final int n4, final short n5, final byte b, final byte b2, final Actor actor, final int n6) {
        if (actor == mainScreen || hasSpareCapacity()) {
            pendingEffects.a(new ActionScript(n, (byte)n2, n3, n4, n5, b, b2, actor, n6));
        }
    }
    
    /**
     * Unlike spawnEffect, the queue* helpers add to pendingEffects without checking capacity.
     */
    public static void queueAction(final Action action, final Actor actor, final ObjectList list) {
        pendingEffects.a(new StageScene(action.a, 0, actor, list));
    }
    
    public static void queueHitEffect(final Actor owner, final Vertex vertex, final int n, final int n2) {
        final ObjectList list;
        (list = new ObjectList()).a(vertex);
        pendingEffects.a(new StageScene(-1, owner, list, n, n2));
    }
    
    public static void queueAction(final Action action, final Actor actor) {
        pendingEffects.a(new StageScene(action, actor));
    }
    
    public static void queueActionAlt(final Action action, final Actor actor) {
        pendingEffects.a(new StageScene(action, actor, action.i, action.j_2, action.l));
    }
    
    /**
     * The floating label takes the first reusable slot in projectiles, or is appended when there
     * is none.
     */
    public static void queueFloatText(final String s, final int n, final int n2, final byte b) {
        final FloatingLabel floatingLabel = new FloatingLabel(s, n, n2, b);
        final int slot;
        if ((slot = findFreeSlot(projectiles)) == projectiles.a()) {
            projectiles.a(floatingLabel);
        }
        else {
            projectiles.a(floatingLabel, slot);
        }
    }
    
    public static void queueFloatText(final String s, final int n, final int n2, final byte b, final AnimatedSprite sprite, final int n3) {
        final FloatingLabel floatingLabel = new FloatingLabel(s, n, n2, b, sprite, n3);
        final int slot;
        if ((slot = findFreeSlot(projectiles)) == projectiles.a()) {
            projectiles.a(floatingLabel);
        }
        else {
            projectiles.a(floatingLabel, slot);
        }
    }
    
    public static void queueFloatingLabel(final int n, final int n2, final int n3, final int n4, final byte b) {
        final FloatingLabel floatingLabel = new FloatingLabel(n, n2, n3, n4, b);
        final int slot;
        if ((slot = findFreeSlot(projectiles)) == projectiles.a()) {
            projectiles.a(floatingLabel);
        }
        else {
            projectiles.a(floatingLabel, slot);
        }
    }
    
    public static MobileEntity makeEffect(final short n, final int n2, final int n3, final byte b) {
        return new ActionScript(n, (byte)0, n2, n3, b, (Actor)null);
    }
    
    public static MobileEntity makeEffect(final short n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        return new ActionScript(n, (byte)n2, n3, n4, n5, n6, (byte)0, (Actor)null);
    }
    
    public static MobileEntity makeRingEffect(final int n, final int n2) {
        return new ActionScript((short)144, (byte)1, n, n2, 2300, (byte)0, (Actor)null);
    }
    
    /**
     * Back to the normal scene: particles are emptied and each actor's ih flag is cleared, since
     * ih is what lets an actor into the band scene.
     */
    public static void resetEffects() {
        effectMode = 0;
        particles.b();
        for (int i = 0; i < entityList.a(); ++i) {
            final Actor actor;
            if ((actor = (Actor)entityList.a(i)).ih) {
                actor.ih = false;
            }
        }
    }
    
    /**
     * Enters the band scene with one particle per 10 pixels of screen height, for example 32 for a
     * height of 320.
     */
    public static void spawnEffects() {
        final int count = GameCanvas.screenHeight / 10;
        effectMode = 1;
        particles.b();
        for (int index = 0; index < count; ++index) {
            final Particle particle = new Particle();
            initParticle(particle);
            particles.a(particle);
        }
    }
    
    /**
     * Sets speed g from the negated MathUtil.c(25, 35), size c and d, and colour e, with one of
     * two colours chosen by MathUtil.e(4) == 3. Particles whose row b lies in the band take n from
     * MathUtil.e(4), others from MathUtil.e(10); render draws only n up to 1. Returns the same
     * object.
     */
    private static Particle initParticle(final Particle particle) {
        particle.g = -MathUtil.c(25, 35);
        particle.c = MathUtil.c(16, 30);
        particle.d = MathUtil.c(2, 7) / 2;
        particle.e = -806463;
        if (MathUtil.e(4) == 3) {
            particle.e = -985749;
        }
        if (particle.b >= GameCanvas.screenHeight / 4 * 3 - particleHeight - 12 && particle.b <= GameCanvas.screenHeight / 4 * 3 + particleHeight + 12) {
            particle.n = MathUtil.e(4);
        }
        else {
            particle.n = MathUtil.e(10);
        }
        return particle;
    }
    
    /**
     * Each call resets the drag. A non-zero mode also turns on followEnabled, empties hoverEntity
     * and kc, puts buttonMenuAlt and buttonHelp into the side slots, centres the camera on
     * mainScreen and takes the drag origin from firstNav.c and firstNav.d. Mode 0 leaves ka and kb
     * as they are.
     */
    public final void setViewMode(final byte mode) {
        viewMode = mode;
        cameraDragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (viewMode != 0) {
            followEnabled = true;
            hoverEntity = null;
            this.kc = null;
            this.ka = this.buttonMenuAlt;
            this.kb = this.buttonHelp;
            NavScreen.firstNav.a(mainScreen.dl - GameCanvas.screenWidth / 2, mainScreen.dm - (GameCanvas.screenHeight / 3 << 1));
            dragStartX = NavScreen.firstNav.c;
            dragStartY = NavScreen.firstNav.d;
        }
    }
    
    public static void setTransitionFlag(final boolean locked) {
        cameraLocked = locked;
    }
    
    /**
     * Skipped while GameState2.g is set, and once more than 100 sparks exist. Past 50 sparks the
     * lifetime range drops from 15 to 25 down to 8 to 15. u is b % 2, which is -1 for a negative
     * odd b.
     */
    public static void spawnSpark(final int n, final int n2, final int n3, final byte b) {
        if (!GameState2.g && sparkEffects.a() <= 100) {
            final Particle particle = new Particle(n + MathUtil.f(2), n2 + MathUtil.f(2));
            particle.s = 0;
            particle.u = b % 2;
            if (sparkEffects.a() < 50) {
                particle.p = MathUtil.c(15, 25);
            }
            else {
                particle.p = MathUtil.c(8, 15);
            }
            particle.n = n3;
            sparkEffects.a(particle);
        }
    }
    
    /**
     * A spawnEffect with id 157 and no owner, so hasSpareCapacity decides.
     */
    public static void spawnSparkAt(final int n, final int n2, final int n3) {
        spawnEffect((short)157, 0, n, n2, (byte)n3, (Actor)null);
    }
    
    public static void showTutorialHint(final int n, final int n2) {
        hintList.a(new TutorialHint(n, n2));
    }
    
    public static void sendChatMessage(final String s) {
        Network.a().b(s);
    }
    
    /**
     * Adds the text to GameState2.bg, plus a second copy with Strings.ql when
     * SpamSettingsScreen.a(1, s) holds. It records a ChatEntry, then passes GameState2.ar to
     * GameState2.bg.a.
     */
    public static void postChatMessage(final String s) {
        GameState2.bg.a(s, "", "", (byte)0, true);
        if (SpamSettingsScreen.a(1, s)) {
            GameState2.bg.a(s, "", Strings.ql, (byte)0, true);
        }
        ChatEntry.a(-1, (byte)2, s, "", 0, 0);
        GameState2.bg.a(GameState2.ar);
    }
    
    /**
     * hideAll blocks every category. Categories 0, 1 and 2 are blocked by their own flag; any
     * other number only by hideAll. For example, b = 1 with allowType1 off returns true.
     */
    public static boolean isBlocked(final byte b) {
        return hideAll || (b == 0 && !allowType0) || (b == 1 && !allowType1) || (b == 2 && !allowType2);
    }
    
    /**
     * The drag camera passes this to firstNav.a; it holds for GameState2.as.h 100 or 101.
     */
    private static boolean isSpeedRun() {
        return GameState2.as.h == 100 || GameState2.as.h == 101;
    }
    
    /**
     * The current target wins while its hx is positive. Otherwise the first actor in list order
     * without in, with positive hx and with Actor.b against mainScreen of at most 160 is returned,
     * not the one with the lowest Actor.b. -1 means none.
     */
    public static short findNearestTarget() {
        if (targetEntity != null && targetEntity.hx > 0) {
            return targetEntity.cu;
        }
        for (int i = 0; i < entityList.a(); ++i) {
            final Actor actor;
            if (!(actor = (Actor)entityList.a(i)).in && actor.hx > 0 && Actor.b(mainScreen.dl, mainScreen.dm, actor.dl, actor.dm) <= 160) {
                return actor.cu;
            }
        }
        return -1;
    }
    
    public static void addEffect(final short n, final int n2, final int n3) {
        overlays.a(new Effect(n, n2, n3));
    }
    
    /**
     * Records flagged by markRecordRemoved are skipped, so only a pending record matches.
     */
    public static RawRecord findRecord(final short n, final byte b) {
        for (int i = 0; i < timedEvents.a(); ++i) {
            final RawRecord rawRecord;
            if (!(rawRecord = (RawRecord)timedEvents.a(i)).e && rawRecord.b == n && rawRecord.a == b) {
                return rawRecord;
            }
        }
        return null;
    }
    
    /**
     * Matches on cu alone, whatever the actor's type, and returns the first match.
     */
    public static Actor findActorById(final short n) {
        for (int i = 0; i < entityList.a(); ++i) {
            final Actor actor;
            if ((actor = (Actor)entityList.a(i)) != null && actor.cu == n) {
                return actor;
            }
        }
        return null;
    }
    
    /**
     * Builds all static state with its starting defaults, such as showDebug, showGrid and
     * showNames on. particleHeight is taken from GameCanvas.screenHeight at this moment, so the
     * canvas size must be known before the class loads or before this is called again.
     */
    public static void cinitclone() {
        mainScreen = new Hero();
        targetEntity = null;
        dropTarget = null;
        entityList = new ObjectList((byte)0);
        pendingEffects = new ObjectList((byte)0);
        countSelected = new ObjectList((byte)0);
        projectiles = new ObjectList((byte)0);
        sceneObjects = new ObjectList((byte)0);
        timedEvents = new ObjectList((byte)0);
        packetQueue = new ObjectList((byte)0);
        overlays = new ObjectList();
        idleZone = new HitZone();
        mapRenderer = new BattleScreen();
        selectedCount = 0;
        cameraDragging = false;
        cameraLocked = false;
        autoFocus = false;
        viewMode = 0;
        hoverEntity = null;
        followEnabled = false;
        showHealth = false;
        showDebug = true;
        showGrid = true;
        showNames = true;
        mapId = -1;
        tradeBonus = 0;
        topOffsetY = 0;
        hudEntries = new ObjectList((byte)0);
        new ObjectList((byte)0);
        allowInput = true;
        inputLocked = false;
        petShown = true;
        mirrorFlag = false;
        allowType1 = true;
        allowType2 = true;
        hideAll = false;
        allowType0 = true;
        lockedFlag1 = false;
        lockedFlag2 = false;
        lockedFlag3 = false;
        lockedFlag4 = false;
        quitConfirmed = false;
        serverSlot = 0;
        quitRequested = false;
        pendingTrades = new ObjectList((byte)0);
        skillIds = new short[] { 115, 116, 117, 118, 119, 121, 128, 129, 130, 131, 168, 169, 170, 171, 172 };
        dxActive = false;
        effectMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = new ObjectList();
        particleHeight = GameCanvas.screenHeight / 6;
        idleFrames = 0;
        sparkEffects = new ObjectList();
    }
    
    /**
     * Sets every static reference to null and every flag and counter to false or zero, which
     * differs from the cinitclone defaults. After this, render, onEvent and the list helpers would
     * dereference null lists, so cinitclone has to run before the screen is used again.
     */
    public static void clears() {
        mainScreen = null;
        targetEntity = null;
        focusEntity = null;
        dropTarget = null;
        entityList = null;
        pendingEffects = null;
        countSelected = null;
        projectiles = null;
        sceneObjects = null;
        timedEvents = null;
        packetQueue = null;
        overlays = null;
        currentZone = null;
        idleZone = null;
        mapRenderer = null;
        buttonBroadcast = null;
        buttonPeek = null;
        buttonSave = null;
        selectedCount = 0;
        cameraDragging = false;
        cameraLocked = false;
        autoFocus = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        dragStartX = 0;
        dragStartY = 0;
        hintTimer = 0;
        weather = null;
        weatherAlt = null;
        viewMode = 0;
        hoverEntity = null;
        followEnabled = false;
        showHealth = false;
        showDebug = false;
        showGrid = false;
        showNames = false;
        hintList = null;
        mapId = 0;
        tradeBonus = 0;
        zoomTimer = 0;
        topOffsetY = 0;
        hudEntries = null;
        allowInput = false;
        inputLocked = false;
        petShown = false;
        mirrorFlag = false;
        allowType1 = false;
        allowType2 = false;
        hideAll = false;
        allowType0 = false;
        lockedFlag1 = false;
        lockedFlag2 = false;
        lockedFlag3 = false;
        lockedFlag4 = false;
        selectedRecord = null;
        recordLocked = false;
        quitConfirmed = false;
        serverSlot = 0;
        quitRequested = false;
        pendingTrades = null;
        skillIds = null;
        dxActive = false;
        effectMode = 0;
        shakeX = 0;
        shakeY = 0;
        particles = null;
        particleHeight = 0;
        activeBoxes = 0;
        idleFrames = 0;
        sparkEffects = null;
    }
}
