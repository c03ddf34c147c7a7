package game9;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas and the state that screens, input and packets share: the current screen and
 * the overlays above it (dialog, popup menu, chat box), key and pointer state with their hit
 * tests, the frame counter and clock, layout sizes, display modes, and the packet handler.
 * <p>
 * Key indices: 0 to 9 are the number keys, 10 '*', 11 '#', 12 and 13 the soft keys (also 40 and
 * 41), 14 clear and 5 fire. The direction methods take 0 to 3 for left, up, right and down; those
 * are kept apart from the number keys, and clearing an index below 4 clears both.
 */
public class GameState extends GameCanvas {

    /** Number of key slots; the four directions sit at the top. */
    private static final int KEY_COUNT = 48;
    /** First slot of the four directions (left, up, right, down). */
    private static final int DIRECTIONS = 44;
    /** Pointer travel, in pixels, after which a press counts as a drag. */
    private static final int DRAG_DISTANCE = 10;

    /** The canvas itself, shown by GameCanvas.showOn and the settings form. */
    public static GameState canvas;
    /** Handler of the packets PacketDispatcher does not decode itself. */
    public static MessageHandler messageHandler;
    /** The map being played. */
    public static Config3 map;

    // ---------------------------------------------------------------- screens and overlays
    /** The screen being updated and painted. */
    public static Screen currentScreen;
    /** The main game screen. */
    public static WorldScreen worldScreen;
    /** The chat screen with its tabs. */
    public static ChatScreen2 chatScreen;
    /** The game menu: one item panel per tab (left and right switch tabs); also the tutorial's target. */
    public static Mode menuScreen;
    /** The login screen (user name, password), the first screen; packet -109 comes back to it. */
    public static FrameHandler loginScreen;
    /**
     * The screen whose confirm button WorldScreen presses when no user name is stored:
     * the login screen too, whose confirm button logs in (as a guest when empty).
     */
    public static Screen loginMenu;
    /** The battle screen, built on first use by BattleScreen. */
    public static BattleScreen battleScreen;
    /** A screen that draws nothing of its own. */
    public static Screen emptyScreen;
    /**
     * The three panel screens Screen.isActiveState looks at: the game menu (menuScreen), the shop
     * and the last panel screen the server opened (the equipment, the storage...).
     */
    public static Mode menuA;
    public static Mode menuB;
    public static Mode menuC;
    /** Panel screen reopened over the current screen when a lift effect puts the hero down. */
    public static Mode overlay;
    /** The modal dialog, or null. */
    public static OptionMenu activeDialog;
    /** The panel under the dialog, closed after it, or null. */
    public static HudPanel activeList;
    /** A popup panel that takes commands before the screen, or null. */
    public static HudPanel popupScreen;
    /** A panel that takes commands after the chat box, or null. */
    public static HudPanel overlayScreen;
    /** A dialog waiting for the level to finish loading, or null. */
    public static OptionMenu pendingPopup;
    /** The popup menu of choices. */
    public static PopupMenu popupMenu;
    /** The menu that has the input while it is active: the popup menu or another menu screen. */
    public static PopupMenu focusedMenu;
    /** Whether a menu was opened since this frame's input began (closeMenu keeps it open). */
    private static boolean menuOpened;
    /** The item menu whose commands the item entries offer. */
    public static ItemActionMenu itemMenu;
    /** The item menu of kind 5 (sell, deposit); items offer its sell command there. */
    public static ItemActionMenu extraMenu;
    /** The mode panel of the profile menu, and its entries. */
    public static Mode activeMode;
    public static ObjectList modeEntries;
    /** Mailbox list. */
    public static ListWindow messageBox;
    /** Clan panel, built by the world screen on first use. */
    public static TabbedPanel clanPanel;
    /** Shop window of the current session. */
    public static ShopWindow shopWindow;
    /** Battle and level effects, built by BattleScreen and LevelScreen. */
    public static Effects effects;
    /** Cutscene played over the world, or null. */
    public static Cinema cinematic;
    /** Effects layered on the map, or null. */
    public static Overlay mapEffects;
    /** Auto-play controller. */
    public static Controller controller;
    /** Set when a popup has used up the input of this frame. */
    public static boolean redraw;
    /** Set while a blocking exchange with an NPC runs. */
    public static boolean busy;
    /** Per-level objects dropped when a new level loads. */
    public static ObjectList assets;
    /** Sound player of the menus. */
    public static SoundPlayer sound;
    /** Commands run on the game thread at the start of the next frame. */
    private static Vector commands;

    // ------------------------------------------------------------------------------- keys
    /** Keys pressed and not yet handled; cleared once handled and at the end of each frame. */
    public static boolean[] keyPressed;
    /** Keys held down now. */
    public static boolean[] keyHeld;
    /** Presses that arrived since the last frame started. */
    private static boolean[] keyPending;
    /** Set once any key arrives: the device has keys to navigate with. */
    private static boolean keyInput;

    // ---------------------------------------------------------------------------- pointer
    /** Last pointer position. */
    public static int pointerX;
    public static int pointerY;
    /** Pointer held down now. */
    public static boolean pointerDown;
    /** A tap (press and release without a drag) not yet handled this frame. */
    public static boolean pointerPressed;
    /** A release not yet handled this frame. */
    public static boolean pointerReleased;
    /** The held pointer has moved far enough to be a drag. */
    public static boolean pointerDragged;
    /** The pointer was lost while held (the canvas was hidden); cleared with the frame. */
    public static boolean pointerCancelled;
    /** Where the pointer went down; the HUD measures drags from here. */
    public static int pressX;
    public static int pressY;
    private static boolean pendingTap;
    private static boolean pendingRelease;
    private static boolean pendingCancel;
    /** The menu that had the input when the pointer went down, or null. */
    private static PopupMenu pressMenu;

    // ----------------------------------------------------------------------- time and modes
    /** Frames run since start. */
    public static int frameCount;
    /** Clock read at the start of the frame, in milliseconds. */
    public static long nowMillis;
    /** Time the game started, restarted by step. */
    public static long startTime;
    /** Pointer controls with on-screen buttons. */
    public static boolean touchMode;
    /** Fewer effects and simpler frames for small devices. */
    public static boolean lowEndMode;
    /** Screen-mode pair every Screen.resetGrid sets to 2. */
    public static int gridW;
    public static int gridH;
    /** Game speed bonus in percent (0, 25 or 50); delays are divided by 1 + bonus / 100. */
    public static int speedBonus;
    /** A second speed bonus in percent, added to speedBonus by some effects. */
    public static int extraSpeedBonus;
    /** Large screens: high-resolution frames and the larger button font. */
    public static boolean highRes;
    public static boolean useAltFont;
    /** Small screens skip some outlines. */
    public static boolean smallScreen;
    /** Display options and states set by the server and the option screens. */
    public static boolean compactHud;
    public static boolean largeFrame;
    public static boolean mirrored;
    public static boolean showBonus;
    public static boolean showPanel;
    public static boolean sidePanel;
    public static boolean useAltIcons;
    public static boolean useDialogImage;
    /** Damage numbers are shown only for fights the player takes part in. */
    public static boolean ownDamageOnly;
    public static byte colorScheme;
    public static byte gameMode;
    public static byte hintState;
    public static byte loginType;
    public static byte tierMode;
    public static byte toggle;
    public static byte spawnState;
    public static byte bonusHintShown;
    public static int iconIndex;
    public static byte pendingMode;
    public static int panelY;

    // ------------------------------------------------------------------------------ layout
    /** Height of a text line and of a list row. */
    public static int lineHeight;
    /** Height of the soft-key bar, also used for headers and margins. */
    public static int barHeight;
    /** Half the width of a soft-key button. */
    public static int barWidth;
    /** Height of the body font. */
    public static int fontHeight;
    /** Offset that centres a text line in a row. */
    public static int textOffset;
    /** Scroll step of grids moved with the keys. */
    public static int scrollStep;

    static {
        Static.regClass(77);
        cinitclone();
    }

    /**
     * Builds the canvas and the packet handler, reads the screen and input modes, lays out the
     * sizes, loads the HUD art, lays out the world screen's HUD and shows the login screen.
     */
    public GameState() {
        canvas = this;
        messageHandler = new MessageHandler();
        nowMillis = System.currentTimeMillis();
        startTime = nowMillis;
        // Read before refreshLayout, because row heights and the item panel's origin depend on it.
        touchMode = this.hasPointerEvents();
        // A heap under about 2 MB counts as a low-end device.
        lowEndMode = Runtime.getRuntime().totalMemory() < 2000000L;
        // This sets ItemMenu2.originX, which the item menus built below take as their x.
        refreshLayout();
        HudPanel.loadArt();
        map = new Config3();
        emptyScreen = new Screen();
        popupMenu = new PopupMenu();
        chatScreen = new ChatScreen2();
        sound = new SoundPlayer();
        worldScreen = new WorldScreen();
        WorldScreen.hud.layoutScreen();
        // The game menu, one panel per tab: the bag, the equipment slots, the points, the skills,
        // the quests and, without touch (which has the quick menu instead), the functions list.
        menuScreen = new Mode(ItemMenu2.originX);
        menuScreen.modal = true;                     // drawn over the world, which clears what a dialog left
        menuScreen.panels.add(itemMenu = new ItemActionMenu(Strings.menuTabTitles[0], HeroActor.bagItems, (byte) 0, ItemMenu2.originX));
        itemMenu.buildCommands();
        menuScreen.panels.add(new SlotScreen(Strings.menuTabTitles[1]));
        menuScreen.panels.add(new BuyScreen(Strings.menuTabTitles[2]));
        menuScreen.panels.add(new ItemListScreen(Strings.menuTabTitles[3]));
        menuScreen.panels.add(new ItemListPanel4(Strings.menuTabTitles[4]));
        if (!touchMode) {
            menuScreen.panels.add(new ScrollListScreen(Strings.menuTabTitles[5], new ObjectList()));
        }
        menuA = menuScreen;
        // The bag at the storage (kind 5: deposit), and the shop the server opens (packet 14): its
        // stock first (set when it opens), then the bag to sell from (kind 1). The panels the server
        // opens otherwise (the equipment, the storage) are menuC (MessageHandler.showPanel).
        extraMenu = new ItemActionMenu(Strings.labelStore, HeroActor.bagItems, (byte) 5, ItemMenu2.originX);
        extraMenu.buildCommands();
        menuB = new Mode(ItemMenu2.originX);
        menuB.modal = true;
        ItemActionMenu sellMenu = new ItemActionMenu(Strings.labelSell, HeroActor.bagItems, (byte) 1, ItemMenu2.originX);
        sellMenu.buildCommands();
        menuB.panels.add(sellMenu);
        // The notice list (packet 13, window 2); a notice of kind 3 offers its swap button.
        new ItemMenuScreen(new ObjectList());
        Controller.load();
        loginScreen = new FrameHandler();
        loginMenu = loginScreen;
        loginScreen.onShow();
    }

    /** Recomputes the layout sizes from the button box and the body font. */
    public static void refreshLayout() {
        fontHeight = Fonts.defaultFont.lineHeight();
        // With a 14-pixel font, rows are 22 high with touch and 18 without. That gives a
        // textOffset of 4 or 2 and a scrollStep of 44 or 36.
        lineHeight = touchMode ? fontHeight + 8 : fontHeight + 4;
        textOffset = (lineHeight - fontHeight) / 2;
        barHeight = MapActor.defaultBoxHeight;
        barWidth = MapActor.defaultBoxWidth / 2;
        scrollStep = lineHeight * 2;
        // Widths from 320 up count as high-res and widths under 176 as small. Widths in between
        // are neither.
        highRes = GameCanvas.screenWidth >= 320;
        useAltFont = highRes;
        smallScreen = GameCanvas.screenWidth < 176;
        // The item panels' 225 x 194 slot, centred as the chat screen's panel of that size; rows of
        // the tab list 30 apart and item cells 28 square, 32 on a tall touch screen.
        ItemMenu2.originX = GameCanvas.centerX - ItemMenu2.slotWidth / 2;
        // With centre 120 x 160, a 225 x 194 slot and barHeight 20, originX = 120 - 112 = 8.
        // Without touch, originY = 160 - 97 - 10 = 53.
        ItemMenu2.originY = GameCanvas.centerY - ItemMenu2.slotHeight / 2 - (touchMode ? 0 : barHeight / 2);
        ItemMenu2.rowSpacing = 30;
        ItemMenu2.cellSide = GameCanvas.screenHeight >= 300 && touchMode ? 32 : 28;
    }

    // ---------------------------------------------------------------------- frame loop

    /**
     * One frame: latches the input that arrived, runs the queued commands, gives the input to
     * the topmost of popup menu, dialog, chat box and screen, updates the screen, animates the
     * focused menu while it is shown (a menu that closed itself picks nothing more), then drops the
     * presses nobody handled.
     */
    protected void tick() {
        nowMillis = System.currentTimeMillis();
        ++frameCount;
        // Latched first, so the queued commands and the handlers below all see the same input for
        // the whole frame.
        latchInput();
        // Each command is removed before it runs, so one that throws is not run again. A command
        // pushed while this loop runs is taken in the same frame.
        while (commands.size() > 0) {
            Runnable command = (Runnable) commands.elementAt(0);
            commands.removeElementAt(0);
            command.run();
        }

        // Cleared before input is handled, so closeMenu closes only menus that were not opened
        // during this frame's input.
        menuOpened = false;
        // Only the first layer in this chain gets the frame's keys and pointer. The order is popup
        // menu, dialog, list, chat box, then screen.
        if (focusedMenu != null && focusedMenu.active) {
            focusedMenu.handleKeys();
            focusedMenu.handlePointer();
        } else if (activeDialog != null) {
            activeDialog.onUpdate();
        } else if (activeList != null) {
            activeList.onUpdate();
            activeList.handleKeys();
            activeList.handlePointer();
        } else if (ChatScreen.chatOpen) {
            ChatScreen.getInstance().handleKeys();
            ChatScreen.getInstance().handlePointer();
        } else if (currentScreen != null) {
            currentScreen.handleKeys();
            currentScreen.handlePointer();
        }

        // The screen updates every frame, even while an overlay holds the input.
        if (currentScreen != null) {
            currentScreen.onUpdate();
        }
        // Checked again because the input above may have closed the menu, and a closed menu is not
        // animated.
        if (focusedMenu != null && focusedMenu.active) {
            focusedMenu.animate();
        }
        // Presses nobody handled are dropped here, so they never act in a later frame.
        endFrame();
    }

    /** Paints the screen, then the chat box, the dialogs and the popup menu over it. */
    public void paint(Graphics g) {
        ScreenGraphics screen = new ScreenGraphics();
        screen.graphics = g;
        // Painted bottom to top, the reverse of tick's input order, so the layer drawn last is the
        // one that takes the input. The clip is reset between layers because each may translate or
        // clip.
        resetClip(screen);
        if (currentScreen != null) {
            currentScreen.paint(screen);
        }
        resetClip(screen);
        if (ChatScreen.chatOpen) {
            ChatScreen.getInstance().paint(screen);
            resetClip(screen);
        }
        if (activeList != null) {
            activeList.paint(screen);
            resetClip(screen);
        }
        if (activeDialog != null) {
            activeDialog.paint(screen);
            resetClip(screen);
        }
        if (focusedMenu != null && focusedMenu.active) {
            focusedMenu.draw(screen);
            resetClip(screen);
        }
    }

    /** Queues a command to run on the game thread at the start of the next frame. */
    public static void pushCommand(Runnable command) {
        commands.addElement(command);
    }

    /** Asks for the canvas to be painted again. */
    public static void requestRepaint() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    /** Undoes any translation and opens the clip to the whole screen. */
    public static void resetClip(ScreenGraphics g) {
        // Translating by the negative offsets brings the origin back to 0,0.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    // ------------------------------------------------------------------------------ keys

    protected void keyPressed(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            keyInput = true;
            // The press goes to keyPending, not keyPressed, so a press during a frame waits for
            // the next latch.
            keyPending[index] = true;
            keyHeld[index] = true;
            // The soft keys are mirrored into slots 40 and 41 for both press and hold.
            if (index == 12 || index == 13) {
                keyPending[index + 28] = true;
                keyHeld[index + 28] = true;
            }
        }
    }

    protected void keyReleased(int keyCode) {
        int index = keyIndex(keyCode);
        if (index >= 0) {
            // Release leaves keyPending alone, so a press and release between two frames still
            // counts as one press.
            keyHeld[index] = false;
            if (index == 12 || index == 13) {
                keyHeld[index + 28] = false;
            }
        }
    }

    /** Key slot of a key code: number keys by digit, the rest by game action; -1 if unused. */
    private int keyIndex(int keyCode) {
        // The KEY_NUM0 to KEY_NUM9 codes are consecutive, so the slot is the digit.
        if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            return keyCode - Canvas.KEY_NUM0;
        }
        switch (keyCode) {
            case Canvas.KEY_STAR:
                return 10;
            case Canvas.KEY_POUND:
                return 11;
            // These are raw codes for the soft keys and clear, which have no Canvas constant. Each
            // soft key has two codes.
            case -6:
            case -21:
                return 12;
            case -7:
            case -22:
                return 13;
            case -8:
                return 14;
            default:
                break;
        }
        int action;
        // getGameAction throws IllegalArgumentException for a code that is not a valid key code.
        // Such codes get no slot.
        try {
            action = this.getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            return -1;
        }
        switch (action) {
            case Canvas.LEFT:
                return DIRECTIONS;
            case Canvas.UP:
                return DIRECTIONS + 1;
            case Canvas.RIGHT:
                return DIRECTIONS + 2;
            case Canvas.DOWN:
                return DIRECTIONS + 3;
            // Fire shares slot 5 with the number key 5.
            case Canvas.FIRE:
                return 5;
            default:
                return -1;
        }
    }

    /** Whether key k (a direction for 0 to 3) was pressed and not yet handled. */
    public static boolean isKeyPressed(int k) {
        // Indices 0 to 3 always mean directions here, so isKeyPressed(2) is right and never the
        // number key 2.
        return k < 4 ? keyPressed[DIRECTIONS + k] : keyPressed[k];
    }

    /** Whether key k (a direction for 0 to 3) is held down. */
    public static boolean isKeyHeld(int k) {
        return k < 4 ? keyHeld[DIRECTIONS + k] : keyHeld[k];
    }

    /** Whether fire or a tap is waiting to be handled. */
    public static boolean keyPressed() {
        return keyPressed[5] || pointerPressed;
    }

    /** Marks the press of key k handled. An index below 4 clears the direction and the number key. */
    public static void consumeKey(int k) {
        // For an index below 4, both the number key and the direction are cleared.
        keyPressed[k] = false;
        if (k < 4) {
            keyPressed[DIRECTIONS + k] = false;
        }
    }

    /** Treats key k as released until it is pressed again, so a held key acts once. */
    public static void releaseKey(int k) {
        consumeKey(k);
        keyHeld[k] = false;
        if (k < 4) {
            keyHeld[DIRECTIONS + k] = false;
        }
    }

    /** Drops every key press and hold. */
    public static void clearKeys() {
        // Pending presses are dropped too, so keys that arrived before the next latch are lost.
        for (int i = 0; i < KEY_COUNT; ++i) {
            keyPressed[i] = false;
            keyHeld[i] = false;
            keyPending[i] = false;
        }
    }

    /** Whether the keys drive the focus: without pointer controls, or once keys have been used. */
    public static boolean isKeypadMode() {
        return !touchMode || keyInput;
    }

    // --------------------------------------------------------------------------- pointer

    protected void pressAt(int x, int y) {
        pointerX = x;
        pointerY = y;
        pressX = x;
        pressY = y;
        pointerDown = true;
        pointerDragged = false;
        // The menu is remembered at the press so the release can tell whether the press closed it.
        pressMenu = focusedMenu != null && focusedMenu.active ? focusedMenu : null;
    }

    protected void dragAt(int x, int y) {
        pointerX = x;
        pointerY = y;
        // Movement of more than 10 pixels on either axis makes a drag. A move of 11 counts and 10
        // does not. The flag stays set until the next press or resetTouch.
        if (MathUtil.abs(x - pressX) > DRAG_DISTANCE || MathUtil.abs(y - pressY) > DRAG_DISTANCE) {
            pointerDragged = true;
        }
    }

    protected void releaseAt(int x, int y) {
        pointerX = x;
        pointerY = y;
        pointerDown = false;
        // A press that a menu took and closed on (the quick menu runs its row on the press) ends
        // there: its release is no tap on what the menu's row opened or on the world beneath.
        if (pressMenu != null && !pressMenu.active) {
            return;
        }
        pendingRelease = true;
        // Every release is flagged, but only one without a drag also counts as a tap.
        if (!pointerDragged) {
            pendingTap = true;
        }
    }

    protected void hideNotify() {
        // A cancel is flagged only when the pointer was held.
        if (pointerDown) {
            pointerDown = false;
            pendingCancel = true;
        }
    }

    /** Whether the pointer is inside the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h) {
        // The edges are inclusive. With x 10 and w 20, pointer x from 10 to 30 is inside.
        return pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h;
    }

    /** Whether a tap waiting to be handled landed inside the rectangle. */
    public static boolean isTappedIn(int x, int y, int w, int h) {
        return pointerPressed && isPointerIn(x, y, w, h);
    }

    /** Whether a release waiting to be handled happened inside the rectangle. */
    public static boolean releasedIn(int x, int y, int w, int h) {
        return pointerReleased && isPointerIn(x, y, w, h);
    }

    /** Drops the pointer's tap, release, drag and cancel. */
    public static void resetTouch() {
        pointerPressed = false;
        pointerReleased = false;
        pointerDragged = false;
        pointerCancelled = false;
        pendingTap = false;
        pendingRelease = false;
        pendingCancel = false;
    }

    /** Makes the input that arrived since the last frame visible to this frame. */
    private static void latchInput() {
        for (int i = 0; i < KEY_COUNT; ++i) {
            if (keyPending[i]) {
                keyPressed[i] = true;
                keyPending[i] = false;
            }
        }
        // Assigned, not combined, and the pending flags are then cleared, so each tap, release and
        // cancel is seen in one frame only.
        pointerPressed = pendingTap;
        pointerReleased = pendingRelease;
        pointerCancelled = pendingCancel;
        pendingTap = false;
        pendingRelease = false;
        pendingCancel = false;
    }

    /** Drops the presses, taps and releases this frame did not handle. */
    private static void endFrame() {
        for (int i = 0; i < KEY_COUNT; ++i) {
            keyPressed[i] = false;
        }
        // pointerDragged is kept because it describes the held pointer. pressAt and resetTouch
        // clear it.
        pointerPressed = false;
        pointerReleased = false;
        pointerCancelled = false;
    }

    // ---------------------------------------------------------------------- overlays

    /** Whether a dialog, the popup menu or the chat box covers the screen. */
    public static boolean isModalOpen() {
        // && binds tighter than ||, so the menu counts only while it is active.
        return activeDialog != null || focusedMenu != null && focusedMenu.active || ChatScreen.chatOpen;
    }

    /** Shows a dialog over the screen. */
    public static void showDialog(OptionMenu dialog) {
        activeDialog = dialog;
    }

    /** Closes the dialog. */
    public static void closeDialog() {
        activeDialog = null;
    }

    /**
     * Closes the menu that has the input, the one whose button was just run (MapActor.activate);
     * a menu that a button's command has opened in this frame stays open, also when that button
     * was run by another menu's button.
     */
    public static void closeMenu() {
        // A menu opened during this frame's input sets menuOpened through focusMenu and is left
        // open.
        if (focusedMenu != null && !menuOpened) {
            focusedMenu.close();
        }
    }

    /** Gives the input to menu, which a menu does when it opens. */
    public static void focusMenu(PopupMenu menu) {
        focusedMenu = menu;
        menuOpened = true;
    }

    /** Shows the dialog that waited for the level, if any. */
    public static void showPendingPopup() {
        if (pendingPopup != null) {
            showDialog(pendingPopup);
            // Cleared after showing, so the waiting dialog appears once.
            pendingPopup = null;
        }
    }

    /** Shows a message with a close button. */
    public static void showMessage(String text) {
        showMessage(text, false);
    }

    /** Shows a message with a close button; a waiting message closes itself after a while. */
    public static void showMessage(String text, boolean waiting) {
        MsgDialog dialog = new MsgDialog();
        // Kind 1 marks a waiting message, 0 a plain one.
        dialog.showMenu(text, new ObjectList(), true, (byte) (waiting ? 1 : 0));
        showDialog(dialog);
    }

    /** Shows a question with one action button, and a close button when addClose is set. */
    public static void showConfirm(String text, MapActor action, boolean addClose) {
        ObjectList buttons = new ObjectList();
        buttons.add(action);
        showMenu(text, buttons, addClose);
    }

    /** Shows a text with a row of buttons, and a close button when addClose is set. */
    public static void showMenu(String text, ObjectList buttons, boolean addClose) {
        MsgDialog dialog = new MsgDialog();
        dialog.showMenu(text, buttons, addClose, (byte) 0);
        showDialog(dialog);
    }

    /** Shows a text with a row of buttons and a close button. */
    public static void showMenu(String text, ObjectList buttons) {
        showMenu(text, buttons, true);
    }

    /** Shows a text with choice buttons, a note under them and a close button. */
    public static void showChoice(String text, ObjectList choices, String note) {
        MsgDialog dialog = new MsgDialog();
        dialog.showWithNote(text, choices, true, note);
        showDialog(dialog);
    }

    /**
     * Builds an account dialog without showing it: the prompt over two fields, the user name and
     * the (hidden) password, which target's command reads from choiceButtons. text is the label
     * that target already carries.
     */
    public static Dialog createInputDialog(String prompt, String text, MapActor target) {
        Dialog dialog = new Dialog();
        dialog.showChoices(new String[] {Strings.userNameLabel, Strings.passwordLabel}, prompt, (short) 0, target, null);
        dialog.choiceButtons[1].setMode(1);
        return dialog;
    }

    /** Shows a text input dialog and returns it. */
    public static Dialog showInput(String prompt, MapActor target, String text) {
        Dialog dialog = new Dialog();
        dialog.showInput(prompt, target, false, text);
        showDialog(dialog);
        return dialog;
    }

    /** Shows a notice: a waiting message that timed out tells of the lost connection with it. */
    public static void showNotice(String text) {
        showMessage(text);
    }

    /** Closes every overlay and goes back to the login screen. */
    public static void openMainMenu() {
        closeDialog();
        activeList = null;
        closeMenu();
        ChatScreen.chatOpen = false;
        if (loginScreen != null) {
            loginScreen.onShow();
        }
    }

    /** Restarts the start-up timer. */
    public static void resetStartTime() {
        startTime = nowMillis;
    }

    // -------------------------------------------------------------------------- modes

    /** Whether effects are reduced. */
    public static boolean isLowDetail() {
        return lowEndMode;
    }

    /** Clock time as hh:mm. */
    public static String timeString() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        int hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = now.get(java.util.Calendar.MINUTE);
        // Hours and minutes are padded to two digits, so 9:05 shows as "09:05".
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }

    public static void cinitclone() {
        // clears sets these to null, so this must run again before the next frame or key event.
        keyPressed = new boolean[KEY_COUNT];
        keyHeld = new boolean[KEY_COUNT];
        keyPending = new boolean[KEY_COUNT];
        commands = new Vector();
        assets = new ObjectList();
        // Set to 2 here, while clears sets them to 0.
        gridW = 2;
        gridH = 2;
    }

    public static void clears() {
        canvas = null;
        messageHandler = null;
        map = null;
        currentScreen = null;
        worldScreen = null;
        chatScreen = null;
        menuScreen = null;
        loginScreen = null;
        loginMenu = null;
        battleScreen = null;
        emptyScreen = null;
        menuA = null;
        menuB = null;
        menuC = null;
        focusedMenu = null;
        activeDialog = null;
        activeList = null;
        popupScreen = null;
        overlayScreen = null;
        pendingPopup = null;
        popupMenu = null;
        focusedMenu = null;
        assets = null;
        overlay = null;
        sound = null;
        itemMenu = null;
        extraMenu = null;
        activeMode = null;
        modeEntries = null;
        messageBox = null;
        clanPanel = null;
        shopWindow = null;
        effects = null;
        cinematic = null;
        mapEffects = null;
        controller = null;
        redraw = false;
        busy = false;
        commands = null;
        keyPressed = null;
        keyHeld = null;
        keyPending = null;
        keyInput = false;
        pointerX = 0;
        pointerY = 0;
        pointerDown = false;
        pointerPressed = false;
        pointerReleased = false;
        pointerDragged = false;
        pointerCancelled = false;
        pressX = 0;
        pressY = 0;
        pendingTap = false;
        pendingRelease = false;
        pendingCancel = false;
        frameCount = 0;
        nowMillis = 0L;
        startTime = 0L;
        touchMode = false;
        lowEndMode = false;
        gridW = 0;
        gridH = 0;
        speedBonus = 0;
        extraSpeedBonus = 0;
        highRes = false;
        useAltFont = false;
        smallScreen = false;
        compactHud = false;
        largeFrame = false;
        mirrored = false;
        showBonus = false;
        showPanel = false;
        sidePanel = false;
        useAltIcons = false;
        useDialogImage = false;
        colorScheme = 0;
        gameMode = 0;
        hintState = 0;
        loginType = 0;
        tierMode = 0;
        toggle = 0;
        spawnState = 0;
        bonusHintShown = 0;
        iconIndex = 0;
        pendingMode = 0;
        panelY = 0;
        lineHeight = 0;
        barHeight = 0;
        barWidth = 0;
        fontHeight = 0;
        textOffset = 0;
        scrollStep = 0;
    }
}
