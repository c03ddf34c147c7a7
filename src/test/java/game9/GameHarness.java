package game9;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.StandInServer;

/**
 * What the tests share: the stand-in server on a free loopback address (the client always
 * connects on port 2239; the setting game.server points it there), the program started under
 * MicroEmulator's headless host (lib.Start), and waiting for and tapping what the game's threads
 * bring about. Each test class runs in a JVM of its own (pom.xml), so each starts the program
 * once, from the start.
 */
public abstract class GameHarness {
    /**
     * Set by startServer and stopped after each class.
     */
    protected static StandInServer server;
    /** The loopback address the stand-in listens on and the client connects to. */
    protected static String address;

    @BeforeClass
    public static void startProgram() throws Exception {
        // A value given on the command line is kept; only an unset one becomes true.
        System.setProperty("standin.quiet", System.getProperty("standin.quiet", "true"));
        startServer();
        // Set only after startServer, because the address is known once a candidate has bound, and
        // before the program starts.
        System.setProperty("game.server", address);
        // The system class loader lets the test read the game's state.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "lib.Start"});
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the stand-in on the address used before, else on a free one of 127.0.0.100-249. */
    protected static void startServer() throws IOException {
        Random random = new Random();
        // Up to 52 random tries (i = 0 to 51) while no address is chosen; a bind clash throws
        // IOException and another candidate is drawn. With an address already set there is one try
        // only, since the client was pointed at that address.
        for (int i = 0; ; i++) {
            // 100 + nextInt(150) gives 100 to 249.
            String candidate = address != null ? address : "127.0.0." + (100 + random.nextInt(150));
            try {
                StandInServer started = new StandInServer(candidate, 2239);
                started.start();
                server = started;
                address = candidate;
                return;
            } catch (IOException e) {
                // This rethrows at once on a reused address, or after the 52nd failed random one.
                if (address != null || i > 50) {
                    throw e;
                }
            }
        }
    }

    /** Waits up to 20 s for the condition the game's threads bring about. */
    protected static void await(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a false result, so a condition that already holds
        // never sleeps. The last poll may come up to 50 ms past 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Runs the action on the game's thread, between two frames, and waits until it has run. */
    protected static void run(Runnable action) throws Exception {
        // These are arrays because the lambda can capture only effectively final locals; the
        // game's thread writes them and this thread polls them.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        GameState.pushCommand(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                // The failure is caught so that done is still set; without that, the wait would
                // time out instead of reporting the action's own failure.
                failure[0] = e;
            }
            done[0] = true;
        });
        // Polls from the test thread until the command has run between two frames.
        await("the game's thread", () -> done[0]);
        if (failure[0] != null) {
            throw new AssertionError("on the game's thread", failure[0]);
        }
    }

    /**
     * Taps the point, as the touch screen does, until the condition holds: a first tap may only
     * focus what a second one activates.
     */
    protected static void tap(final int x, final int y, Callable<Boolean> condition) throws Exception {
        // At most two taps; none if the condition already holds.
        for (int i = 0; i < 2 && !condition.call(); i++) {
            // This stays -1 until the command has run, so the wait cannot pass on a frame count
            // read before the tap.
            final int[] frame = {-1};
            GameState.pushCommand(() -> {
                GameState.canvas.pointerPressed(x, y);
                GameState.canvas.pointerReleased(x, y);
                // The tap's frame, set once the command has run. The wait below ends once the
                // frame count is more than 2 past it and the condition holds, or in any case once
                // it is more than 15 past it. From frame 40, that is at frame 43 with the
                // condition, else at 56, which then lets a second tap go.
                frame[0] = GameState.frameCount;
            });
            // The next frame takes the tap (a command pushed by a command runs in the same frame);
            // what it asked the server for has some frames to come before a second tap.
            await("a tap", () -> frame[0] >= 0 && (GameState.frameCount > frame[0] + 15
                    || GameState.frameCount > frame[0] + 2 && condition.call()));
        }
    }

    /**
     * Opens the game menu on '#' and goes to its tab, as a player does: Left hands the keys back
     * to the tab list (the menu keeps the panel focused when it was closed so), Down moves on.
     */
    protected static Mode openTab(final int tab) throws Exception {
        // Waits so that '#' is pressed on the world screen with no dialog over it.
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen && GameState.activeDialog == null);
        final Mode menu = GameState.menuScreen;
        key(Canvas.KEY_POUND);
        // Layer 0 is the first tab; the Downs below count layers from it.
        await("the game menu", () -> GameState.currentScreen == menu && menu.layer == 0);
        // State 0 is the tab list holding the keys. At most 10 Lefts are sent, each followed by a
        // wait of two frames so the key is handled before state is read again.
        for (int i = 0; i < 10 && menu.state != 0; i++) {
            final int frame = GameState.frameCount;
            key(GameState.canvas.getKeyCode(Canvas.LEFT));
            await("a frame", () -> GameState.frameCount > frame + 1);
        }
        // Each Down waits for layer to reach i, so tab N is N Downs from the first.
        for (int i = 1; i <= tab; i++) {
            final int next = i;
            key(GameState.canvas.getKeyCode(Canvas.DOWN));
            await("tab " + next, () -> menu.layer == next);
        }
        return menu;
    }

    /**
     * Puts Strike (potion null) or the potion in the quick slot of that index, as a player does in
     * the game menu: in the skills tab, Right onto its first row, whose slot button offers the
     * slots; in the bag, the potion's cell offers "Gán phím". Then back on the world map.
     */
    protected static void fillSlot(final int slot, final Item potion) throws Exception {
        final Mode menu = openTab(potion == null ? 3 : 0);
        if (potion == null) {
            key(GameState.canvas.getKeyCode(Canvas.RIGHT));
            await("the skill's slot button", () -> menu.state == 1 && menu.currentPanel instanceof ItemListScreen
                    && menu.currentPanel.confirmButton == ItemListScreen.backButton);
            final MapActor button = menu.currentPanel.confirmButton;
            org.junit.Assert.assertEquals(Strings.labelSlots, button.text);
            tap(button.posX, button.posY, () -> GameState.popupMenu.active);
        } else {
            final ItemActionMenu bag = (ItemActionMenu) menu.currentPanel;
            int i = 0;
            // This has no bound, so the potion must be in the bag; otherwise get runs past the
            // end.
            while (bag.items.get(i) != potion) {
                i++;
            }
            // The cell's centre: column i % columns, row i / columns, less the scroll offset. With
            // 5 columns, index 7 is column 2, row 1.
            tap(bag.innerX + i % ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2,
                    bag.innerY + i / ItemGridMenu.columns * ItemMenu2.cellSide + ItemMenu2.cellSide / 2 - bag.scroller.offset,
                    () -> GameState.popupMenu.active);
            popupEntry(Strings.labelSlots);
        }
        // Slots are 0-based and the entries 1-based, so slot 3 is entry "4".
        popupEntry((potion == null ? Strings.slotPrefix : Strings.labelSlot) + " " + (slot + 1));
        // The menu is closed with its right button, on the game's thread.
        run(() -> menu.rightButton.activate());
        await("the world screen", () -> GameState.currentScreen == GameState.worldScreen);
    }

    /**
     * Sent from the test thread, not through pushCommand.
     */
    private static void key(int code) {
        GameState.canvas.keyPressed(code);
        GameState.canvas.keyReleased(code);
    }

    /** Runs the open popup menu's entry with that text, as a tap on it does (the menu closes first). */
    private static void popupEntry(final String text) throws Exception {
        await("the popup menu", () -> GameState.popupMenu.active);
        run(() -> {
            ObjectList items = GameState.popupMenu.items;
            for (int i = 0; i < items.size(); i++) {
                if (text.equals(((MapActor) items.get(i)).text)) {
                    // The menu is closed before the entry runs, as a tap does. In fillSlot the
                    // first entry opens the slot list in this same popup menu, which a close after
                    // it would shut.
                    GameState.popupMenu.close();
                    ((MapActor) items.get(i)).activate();
                    return;
                }
            }
            // Thrown on the game's thread; run rethrows it here.
            throw new AssertionError("no entry " + text);
        });
    }

    /** The stand-in's world (its state is read and set through reflection, under its lock). */
    protected static Object world() throws Exception {
        // Read without a lock; callers synchronize on the returned world.
        java.lang.reflect.Field field = StandInServer.class.getDeclaredField("world");
        field.setAccessible(true);
        return field.get(server);
    }

    /** A field of an object of the stand-in's (private classes included). */
    protected static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only the object's own class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The tutorial's first hint, which a new character is shown on entering the map (its OK
     * button, a MapActor of the hint's), closed with that button, as a player does.
     */
    protected static void closeTutorialHint() throws Exception {
        // Matched by its single item painted by TutorialHint, so other message dialogs do not
        // pass.
        await("the tutorial hint", () -> GameState.activeDialog instanceof MsgDialog
                && ((MsgDialog) GameState.activeDialog).items.size() == 1
                && ((MapActor) ((MsgDialog) GameState.activeDialog).items.get(0)).painter instanceof TutorialHint);
        final MapActor ok = (MapActor) ((MsgDialog) GameState.activeDialog).items.get(0);
        GameState.pushCommand(ok::activate);
        await("the tutorial hint closed", () -> GameState.activeDialog == null);
    }

    /** From the login screen to the character screen: logs in as a guest and makes a character with the name given in the first slot. */
    protected static void makeCharacter(String heroName) throws Exception {
        await("the login screen", () -> GameState.currentScreen == GameState.loginScreen);
        GameState.pushCommand(() -> GameState.loginScreen.confirmButton.activate());
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen);
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the creation screen", () -> GameState.currentScreen == MenuScreen2.getInstance());
        // inputBox is private, so it is read by reflection.
        java.lang.reflect.Field input = MenuScreen2.class.getDeclaredField("inputBox");
        input.setAccessible(true);
        final Config name = (Config) input.get(MenuScreen2.getInstance());
        // The name is set and confirmed in one command, so no frame runs between them.
        GameState.pushCommand(() -> {
            name.setText(heroName);
            MenuScreen2.getInstance().onPointerPress(0, 0);
        });
        // A party of exactly one is the new character.
        await("the new character", () -> GameState.currentScreen instanceof BattleScreen && BattleScreen.party.size() == 1);
    }

    /**
     * From the login screen to the world map: makes a character (makeCharacter) and plays it, and
     * closes the tutorial's first hint (which the game shows on the first map loaded of a run
     * only).
     */
    protected static void enterWorld(String heroName) throws Exception {
        // Read before makeCharacter loads a map; null here is taken to mean no map has been loaded
        // in this run.
        final boolean firstMap = WorldScreen.effectQueue == null;
        makeCharacter(heroName);
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the world map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        if (firstMap) {
            closeTutorialHint();
        }
    }
}
