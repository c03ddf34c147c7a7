package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.StandInServer;

/**
 * The user's path through the game, in order, against the stand-in server: the program starts
 * under MicroEmulator's headless host (lib.Start, the MIDlet it runs), shows the login screen,
 * logs in, makes and picks a character, enters the world map, walks and chats. Each step runs the
 * game's own code on the game's thread, as the screen's buttons and the canvas's input do.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
    private static StandInServer server;

    @BeforeClass
    public static void start() throws Exception {
        // The client always connects on port 2239; a loopback address of its own keeps the test
        // apart from a stand-in server run by hand on 127.0.0.1.
        System.setProperty("game.server", "127.0.0.9");
        System.setProperty("standin.quiet", "true");
        server = new StandInServer("127.0.0.9", 2239);
        server.start();
        // The system class loader lets the test read the game's state.
        org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "lib.Start"});
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Waits up to 10 s for the condition the game's threads bring about. */
    private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void test1StartShowsTheLoginScreen() throws Exception {
        await("the login screen", () -> GameState.currentScreen instanceof FrameHandler);
        assertSame(GameState.loginScreen, GameState.currentScreen);
        assertNotNull(GameMidlet.canvas);
    }

    @Test
    public void test2LoginGetsTheCharacterList() throws Exception {
        // An empty user name plays as a guest; the login button sends the request.
        GameState.pushCommand(() -> GameState.loginScreen.confirmButton.activate());
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen);
        assertTrue(HeroActor.playerName, HeroActor.playerName.startsWith("Guest"));
        assertEquals(0, BattleScreen.party.size());
    }

    @Test
    public void test3MakeAndPickACharacterEntersTheWorld() throws Exception {
        // The empty first slot opens the creation screen; its send button sends the typed name.
        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the creation screen", () -> GameState.currentScreen == MenuScreen2.getInstance());
        java.lang.reflect.Field input = MenuScreen2.class.getDeclaredField("inputBox");
        input.setAccessible(true);
        final Config name = (Config) input.get(MenuScreen2.getInstance());
        GameState.pushCommand(() -> {
            name.setText("Hero");
            MenuScreen2.getInstance().onPointerPress(0, 0);
        });
        await("the new character", () -> GameState.currentScreen instanceof BattleScreen && BattleScreen.party.size() == 1);

        GameState.pushCommand(() -> GameState.battleScreen.onPointerPress(0, 0));
        await("the world map", () -> GameState.currentScreen == GameState.worldScreen && WorldScreen.units.size() > 1);
        assertEquals("Hero", WorldScreen.session.name);
        assertTrue(Config3.mapLoaded);
        assertTrue(GameState.map.widthTiles > 0);
        // A monster's details name its template, which the unit then asks for and is built from.
        await("a monster's template", () -> {
            for (int i = 0; i < WorldScreen.units.size(); i++) {
                Object unit = WorldScreen.units.get(i);
                if (unit instanceof Unit && ((Unit) unit).typeId > 0) {
                    SpawnConfig template = (SpawnConfig) Unit.sharedPathCache.get(String.valueOf(((Unit) unit).typeId));
                    return template != null && template.ready;
                }
            }
            return false;
        });
    }

    @Test
    public void test4HeroWalksOnTheArrowKey() throws Exception {
        final int startX = WorldScreen.session.posX;
        int right = GameState.canvas.getKeyCode(Canvas.RIGHT);
        GameState.canvas.keyPressed(right);
        Thread.sleep(300);
        GameState.canvas.keyReleased(right);
        await("the hero to walk right", () -> WorldScreen.session.posX > startX);
        Thread.sleep(500);
        // The server accepted the move: it sends no correction back to the old place.
        assertTrue(WorldScreen.session.posX > startX);
    }

    @Test
    public void test5ChatLineComesBackFromTheServer() throws Exception {
        GameState.pushCommand(() -> {
            ChatScreen.getInstance().chatField.setText("xin chao");
            ChatScreen.getInstance().sendMessage();
        });
        await("the chat line", () -> {
            for (int i = 0; i < GameState.chatScreen.tabs.size(); i++) {
                ObjectList rows = ((ChatBubble) GameState.chatScreen.tabs.get(i)).rows_;
                for (int j = 0; j < rows.size(); j++) {
                    if (((TimestampEntry) rows.get(j)).title.equals("Hero: xin chao")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void test6ChatAndMailButtonsOpenAndDrawTheirScreens() throws Exception {
        // The world screen's chat button (command 14) and mail button (23), then a frame painted.
        final Graphics g = Image
                .createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        for (final int command : new int[] {14, 23}) {
            final Throwable[] failure = new Throwable[1];
            final boolean[] done = new boolean[1];
            GameState.pushCommand(() -> {
                try {
                    GameState.worldScreen.onPointerPress(command, 0);
                    GameState.canvas.paint(g);
                } catch (Throwable e) {
                    failure[0] = e;
                }
                done[0] = true;
            });
            await("button " + command, () -> done[0]);
            if (failure[0] != null) {
                throw new AssertionError("button " + command, failure[0]);
            }
            assertNotSame(GameState.worldScreen, GameState.currentScreen);
            GameState.pushCommand(() -> GameState.worldScreen.showScreen(null));
        }
    }
}
