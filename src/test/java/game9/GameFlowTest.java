package game9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.StandInServer;

/**
 * The user's path through the game, in order, against the stand-in server: the program starts
 * under MicroEmulator's headless host (lib.Start, the MIDlet it runs), shows the login screen,
 * logs in and gets the character list.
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
        GameState.loginScreen.confirmButton.activate();
        await("the character screen", () -> GameState.currentScreen instanceof BattleScreen);
        assertTrue(HeroActor.playerName, HeroActor.playerName.startsWith("Guest"));
        assertEquals(0, BattleScreen.party.size());
    }
}
